/*
 * Registers a new account through a SOAP "register" call and, on success, sends the user to the
 * login screen. onCreate wires the form and a course spinner. The register button validates the
 * fields in a fixed order and, once they all pass, starts registertask. The task sends seven
 * properties, turns the reply into one of two fixed messages, and hands that message to alertone1
 * (success) or alertone (failure). The selected course code is kept in tempvalue and the message
 * in res; both are fields shared between the click handler and the task.
 */
package com.zalvitra.cetpracticemobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class RegisterActivity extends ActionBarActivity{
	
	/**
	 * The endpoint, SOAP action, method and namespace are fixed here rather than built from a
	 * shared base address.
	 */
	private static final String SOAP_ACTION2 = "http://www.quizportal.example/register";
	private static final String URL2 = "https://www.quizportal.example/login.asmx";
	private static final String METHOD_NAME2 = "register";
	private static final String NAMESPACE2 = "http://www.quizportal.example/";
	
	
	/**
	 * Only six of these fields are bound in onCreate. regemailid, reginstitute and regcourseid are
	 * never looked up, so they stay null.
	 */
	EditText reguserid,regpassword,regconfirmpassword,regname,regemailid,reginstitute,regcity,regcourseid,regmobilenum;
	Spinner course;
	TextView tvregister,tvclear;
	SoapObject alertOne;
	String auth,tempvalue;
	Dialog registerdialog;
	ArrayAdapter<String> adapter;
	/**
	 * The spinner labels double as the keys the register handler compares against; renaming one
	 * means changing the matching branch as well.
	 */
	String courseselect[] = { "ENGINEERING", "MEDICINE" };
	String res,resone;
	AlertDialog alertDialogBuilder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar bar= getSupportActionBar();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.register);
		bar.setIcon(R.drawable.cetpractice);
		bar.setHomeButtonEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayShowTitleEnabled(false);
		
		reguserid= (EditText) findViewById(R.id.edt_uid);
		regpassword=(EditText) findViewById(R.id.edt_password);
		regconfirmpassword=(EditText) findViewById(R.id.edt_confirmpassword);
		regname=(EditText) findViewById(R.id.edt_name);
		regmobilenum = (EditText) findViewById(R.id.edt_mobnum);
		regcity = (EditText) findViewById(R.id.edt_city);
		
		tvregister=(TextView) findViewById(R.id.btnRegister);
		tvclear = (TextView) findViewById(R.id.btnClear);
		course=(Spinner)findViewById(R.id.spinner1);
		
		// This local adapter shadows the adapter field, so the field itself is never assigned.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,courseselect);
		course.setAdapter(adapter);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		tvregister.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				hideSoftKeyboard(RegisterActivity.this,v);
				
				
				// The spinner's selection is mapped to the course id sent as "cid": "ENGINEERING"
				// becomes "6" and "MEDICINE" becomes "7".
				if (course.getSelectedItem().equals("ENGINEERING")) {
				    tempvalue = "6"; }
				else if (course.getSelectedItem().equals("MEDICINE")) {
			    tempvalue = "7";
				}
		
				
				// The checks run in order and only the first failure is reported. The order is:
				// all six fields non-empty after trimming, password length, password match, then
				// user id format.
				if (reguserid.getText().toString().trim().equals("")
						|| regname.getText().toString().trim().equals("")
						|| regcity.getText().toString().trim().equals("")
						|| regpassword.getText().toString().trim().equals("")
						|| regmobilenum.getText().toString().trim().equals("")
						|| regconfirmpassword.getText().toString().trim().equals(""))
				{
					Toast.makeText(getApplicationContext(),
					"Fields cannot be empty", Toast.LENGTH_SHORT).show();
				}
				else 
					if(regpassword.getText().toString().trim().length()<6)
					{
					regpassword.setError("Password should contain more than 6 letters");
					}
				
				else if (!regpassword.getText().toString()
						.equals(regconfirmpassword.getText().toString()))
				{
					regconfirmpassword.setError("Password should be same ");
				}
				else if (isValidEmail(reguserid.getText().toString())== false) {
					Toast.makeText(getApplicationContext(),
							"Enter valid email",Toast.LENGTH_SHORT).show();
				}
				else
				{
					// The task reads the form fields while it runs, so it sends what the fields
					// hold at that moment.
					new registertask().execute();
			     	
				}
				
			}

		});
		// Clears the six bound fields but not the spinner, then moves focus back to the user id
		// field.
		tvclear.setOnClickListener (new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reguserid.setText("");
				regconfirmpassword.setText("");
				regpassword.setText("");
				regcity.setText("");
				regname.setText("");
				regmobilenum.setText("");
				reguserid.requestFocus();
			}
		});
		
		
	}

	public static void hideSoftKeyboard(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
	}

	/**
	 * A null input gives false. Otherwise it returns true only when the whole sequence matches
	 * Android's EMAIL_ADDRESS pattern, because matches() requires a full match and not a match on
	 * a part.
	 */
	public final static boolean isValidEmail(CharSequence target) {
		if (target == null)
			return false;
		else
			return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);

	}

	/**
	 * A small holder for a message and a status; the task sets only mess, and only on success.
	 */
	class pair {
		String mess;
		String status;
	}

	/**
	 * One registration request per execute(). A ProgressDialog is shown for its duration, and the
	 * message string returned from doInBackground drives which dialog follows.
	 */
	public class registertask extends AsyncTask<Void, Void, String> {
		pair p = null;
		private Exception ep;

		/**
		 * Built when the task object is created, tied to this activity's window.
		 */
		private ProgressDialog dialog = new ProgressDialog(RegisterActivity.this);

		@Override
		protected void onPreExecute() {

			dialog.setTitle("Loading...");
			dialog.show();
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(Void... params) {
			SoapObject request = new SoapObject(NAMESPACE2, METHOD_NAME2);

		    PropertyInfo pi = new PropertyInfo();
	        pi.setName("uid");
	        // The uid property is given the user id text but declares Integer as its type.
	        pi.setValue(reguserid.getText().toString());
	        pi.setType(Integer.class);
	        request.addProperty(pi);
	        

	        PropertyInfo pi2 = new PropertyInfo();
	        pi2.setName("pwd");
	        pi2.setValue(regpassword.getText().toString());
	        pi2.setType(String.class);
	        request.addProperty(pi2);
	        
	        
	        PropertyInfo pi3 = new PropertyInfo();
	        pi3.setName("cnfmpwd");
	        pi3.setValue(regconfirmpassword.getText().toString());
	        pi3.setType(String.class);

	        request.addProperty(pi3);
	        
	        PropertyInfo pi4 = new PropertyInfo();
	        pi4.setName("name");
	        pi4.setValue(regname.getText().toString());
	        pi4.setType(String.class);

	        request.addProperty(pi4);
	        
	        
	        
	        PropertyInfo pi5 = new PropertyInfo();
	        pi5.setName("mbno");
	        pi5.setValue(regmobilenum.getText().toString());
	        pi5.setType(String.class);

	        request.addProperty(pi5);
	        
	        PropertyInfo pi6 = new PropertyInfo();
	        pi6.setName("city");
	        pi6.setValue(regcity.getText().toString());
	        pi6.setType(String.class);

	        request.addProperty(pi6);
	        
	        
	        // Sends the course code chosen in the register click handler, "6" or "7".
	        PropertyInfo pi7 = new PropertyInfo();
	        pi7.setName("cid");
	        pi7.setValue(tempvalue);
	        pi7.setType(String.class);

	        request.addProperty(pi7);
		

			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			// .NET-style encoding is turned on so the ASMX service can bind the named parameters.
			envelope.dotNet = true;
			HttpTransportSE androidhttptransport = new HttpTransportSE(URL2);
			try {
				androidhttptransport.debug = true;
				androidhttptransport.call(SOAP_ACTION2, envelope);
				SoapObject response = (SoapObject) envelope.bodyIn;

				p = new pair();
				// Success is decided by whether the lowercase text "success" appears anywhere in
				// the response's string form. A reply containing "Success" with a capital S would
				// fall to the failure message.
				if (String.valueOf(response).contains("success")) {
					res = "User succesfully registered"; 
					p.mess = res;
				} else {
					// Every non-success reply collapses into this one message; any detail the
					// server returned is not shown.
					res = "Invalid username or User already registered";
				}

			} catch (SocketTimeoutException ie) {
				ep = ie;
			} catch (IOException e) {
				ep = e;
			} catch (Exception e) {
				ep = e;
			}
			return res;
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed before any message is shown, whether the call succeeded or
			// failed.
			if (dialog.isShowing())
				dialog.dismiss();

			if (ep != null) {
				Toast.makeText(getApplicationContext(),"server not responding please check your internet connection and try again...", Toast.LENGTH_SHORT).show();
			} else {
				// The comparison string must match the text assigned to res in doInBackground
				// character for character, misspelling included, or a successful registration
				// would open the failure dialog.
				if (result.equals("User succesfully registered")) {

					alertone1("User successfully registered");
				} else {
					alertone(result);
				}
				super.onPostExecute(result);
			}
			
	  }

	}
	/**
	 * Shows the success message. Pressing Ok opens LoginActivity, with CLEAR_TOP dropping any
	 * activities above an existing login screen, and then finishes this screen.
	 */
	private void alertone1(String s) {
		alertDialogBuilder = new AlertDialog.Builder(this)
			.setMessage(s)
				.setNegativeButton("Ok", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(RegisterActivity.this,
								LoginActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						dialog.dismiss();
						finish();
					}

				}).show();
	}

	/**
	 * Shows the failure message. Ok only closes the dialog, so the user stays on the filled-in
	 * form and can try again.
	 */
	private void alertone(String s) {
		alertDialogBuilder = new AlertDialog.Builder(this)
			.setMessage(s)
				.setNegativeButton("Ok", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}

				}).show();
	}
	/**
	 * Returns true when there is an active network that reports itself connected, whatever its
	 * type. Otherwise it shows a "No Network Connectivity" dialog and returns false.
	 */
	public boolean CheckInternetConnection() {
		Boolean haveConnectedWifi = false;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nf = cm.getActiveNetworkInfo();
		if (nf != null && nf.isConnected()) {
			haveConnectedWifi = true;
		}
		if (!(haveConnectedWifi)) {
			new AlertDialog.Builder(this)
					.setMessage(
							"No Network Connectivity\nPlease check connection and try again.")
					.setNegativeButton("Okay",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
		}
		return haveConnectedWifi;

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// The action bar's home/up button returns to MainActivityThree, clearing activities above
		// it, and closes this screen.
		case android.R.id.home:

			Intent intent = new Intent(this, MainActivityThree.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
		
	}
	
	
}
