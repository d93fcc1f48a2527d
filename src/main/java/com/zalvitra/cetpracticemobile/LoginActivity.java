/*
 * Handles sign-in and password recovery against the login SOAP service. The login button checks
 * that both fields are non-empty and runs logintask, which sends the credentials and packs the
 * reply into a pair. On success, onPostExecute saves the username, password and branch id in the
 * "userdetails" preferences that later screens read, then opens StudentHomePage and finishes. The
 * forgot-password link opens a custom dialog whose OK button runs the forgotpassword task. Each
 * task records any exception in its own ep field, so its UI-thread callback can show one
 * connection-error toast.
 */
package com.zalvitra.cetpracticemobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class LoginActivity extends ActionBarActivity {
	TextView register, loginimage, forgotpassword,forgpass;
	EditText username, password, uidalert;
	ProgressBar pb, pbone;
	AlertDialog alertDialogBuilder;
	SharedPreferences userdetails; 
	/**
	 * Working strings shared across the activity: each login attempt overwrites result,
	 * displayname, studentname and branchid, and the forgot-password task leaves its reply in
	 * auth.
	 */
	String displayname,displaynameone,uname,upassword,branchid,result,studentname,sbranchid,auth;
	Editor edit;
	SoapObject alertOne;
	Dialog dialog, passworddialog;
	ImageView ok;
	// URL = Site address + service name
	// NameSpace = Same to website name
	// METHOD_NAME = service function field name

	private static final String NAMESPACE1 = "http://www.examprep.example/";
	/**
	 * The constants ending in 1 serve the forgot-password call, and the unsuffixed group below
	 * serves login; both use the same endpoint.
	 */
	private static final String URL1 = "https://www.examprep.example/login.asmx";
	private static final String SOAP_ACTION1 = "http://www.examprep.example/forgotpwd";
	private static final String METHOD_NAME1 = "forgotpwd";
	
	private static final String NAMESPACE = "http://www.examprep.example/";
	private static final String URL = "https://www.examprep.example/login.asmx";
	private static final String SOAP_ACTION = "http://www.examprep.example/loginvrf";
	private static final String METHOD_NAME = "loginvrf";



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar ab=getSupportActionBar();
		// Keeps the keyboard closed when the screen opens, until the user taps a field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.loginactivity);
		ab.setIcon(R.drawable.cetpractice);
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowTitleEnabled(false);
		ab.setDisplayShowTitleEnabled(false);

		username=(EditText)findViewById(R.id.et_username);
		password=(EditText)findViewById(R.id.et_regpassword);
		loginimage=(TextView)findViewById(R.id.tv_login);
		forgotpassword=(TextView)findViewById(R.id.tv_forgotpassword);
		pb=(ProgressBar)findViewById(R.id.progressBar);
		userdetails=getSharedPreferences("userdetails", MODE_PRIVATE);
		uname=userdetails.getString("uname","");
		upassword=userdetails.getString("password","");
		sbranchid=userdetails.getString("bid","");
		register=(TextView)findViewById(R.id.tv_newuserid);
		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		loginimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyboard(LoginActivity.this, v);
				// This check uses the raw text, so whitespace-only input counts as filled; the
				// forgot-password check below trims first.
				if (username.getText().toString().equals("")
						|| password.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(),
							"Fields cannot be empty", Toast.LENGTH_SHORT)
							.show();
				} else {
					new logintask().execute();
				}
			}
		});
		forgotpassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final Animation animTranslate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_click);
				v.startAnimation(animTranslate);
				// A new dialog is built on every tap and kept in passworddialog, which the
				// forgotpassword task later dismisses. pbone and uidalert likewise point at the
				// latest dialog's views, and the task reads the user id from uidalert.
				passworddialog = new Dialog(LoginActivity.this,R.style.ThemeWithCorners);
				passworddialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				passworddialog.setContentView(R.layout.alert);

				pbone = (ProgressBar) passworddialog
						.findViewById(R.id.progressBar1);
				uidalert = (EditText) passworddialog
						.findViewById(R.id.emailalert);
				TextView ok = (TextView) passworddialog
						.findViewById(R.id.iv_ok);
				TextView cancel = (TextView) passworddialog
						.findViewById(R.id.iv_cancel);
				cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						passworddialog.dismiss();
					}
				});
				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (uidalert.getText().toString().trim()
								.equals("")) {
							Toast.makeText(getApplicationContext(),
									"Please enter user id",
									Toast.LENGTH_SHORT).show();
						} else {
							new forgotpassword().execute();
							hideSoftKeyboard(LoginActivity.this, v);
						}

					}
				});
				passworddialog.show();
			}
		});

	}
	/**
	 * Any view attached to the activity's window works, because only its window token is used to
	 * tell the input method which keyboard to close.
	 */
	public static void hideSoftKeyboard(Activity activity,View view) {
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getApplicationWindowToken(),0);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret=false;
		switch(item.getItemId()){
		case android.R.id.home:
			super.onBackPressed();
			ret=true;
			break;
		default:
			ret=super.onOptionsItemSelected(item);
		}
		return ret;
	}
	/**
	 * Shows a plain message box; the empty Ok handler relies on AlertDialog closing itself when a
	 * button is pressed.
	 */
	private void alertone(String disp) {

		alertDialogBuilder = new AlertDialog.Builder(LoginActivity.this)
		.setMessage(disp).setNegativeButton("Ok", new DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}

	/**
	 * Sends the entered user id to forgotpwd and returns the reply text, which is shown to the
	 * user exactly as received.
	 */
	public class forgotpassword extends AsyncTask<Void, Void, String>{
		private Exception ep;
		private ProgressDialog dialog = new ProgressDialog(LoginActivity.this);
		@Override
		protected void onPreExecute() {
			dialog.setTitle("Loading....");
			dialog.show();
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(Void... params) {
			SoapObject request = new SoapObject(NAMESPACE1, METHOD_NAME1);
			PropertyInfo pi1=new PropertyInfo();
			pi1.setName("uid");
			pi1.setValue(uidalert.getText().toString());
			pi1.setType(String.class);
			request.addProperty(pi1);

			// Unlike the login call, this one uses a SOAP 1.2 envelope.
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;
			HttpTransportSE androidhttptransport = new HttpTransportSE(URL1);
			try {
				androidhttptransport.debug=true;
				androidhttptransport.call(SOAP_ACTION1, envelope);
				SoapObject response = (SoapObject) envelope.bodyIn;
				Log.i("myApp", response.toString());
				System.out.println("response"+response);
				if (response != null) {
					// The first property of the reply body is taken as the whole message.
					auth = response.getProperty(0).toString();
					Log.d("auth", auth);

				}
			}catch(SocketTimeoutException ie){
				ep=ie;
			}
			catch(IOException e){
				ep=e;
			}
			catch(Exception e){
				ep=e;
			}
			return auth;
		}
		@Override
		protected void onPostExecute(String result) {	
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			if(ep!=null)
			{
				Toast.makeText(getApplicationContext(), "server not responding please check your internet connection and try again...", Toast.LENGTH_SHORT).show();
			} else{
				// Only the exact text "Enter correct user id" keeps the dialog open for another
				// try; any other reply closes it after the toast. String.valueOf turns a null
				// result into "null" instead of throwing.
				if (String.valueOf(result).equals("Enter correct user id")) {
					Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(getApplicationContext(), result,Toast.LENGTH_SHORT).show();
					passworddialog.dismiss();
				}
				super.onPostExecute(result);
			}
		}
	}
	
	/**
	 * Carries the login reply from doInBackground to onPostExecute. resultone holds the status; on
	 * failure only displaynameone is filled.
	 */
	class pair{
		private String displaynameone,resultone,studentnameone,branchidone;

	}
	/**
	 * Sends the typed username and password to loginvrf and returns a pair. p is null only when an
	 * exception is thrown before the reply is parsed, and that case always sets ep.
	 */
	public class logintask extends AsyncTask<Void, Void, pair>
	{
		private Exception ep;
		pair p = null;
		private ProgressDialog dialog = new ProgressDialog(LoginActivity.this);
		@Override
		protected void onPreExecute() {
			pb.setVisibility(View.VISIBLE);

			super.onPreExecute();
		}
		@Override
		protected pair doInBackground(Void... params) {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			PropertyInfo pi=new PropertyInfo();
			pi.setName("uname");
			pi.setValue(username.getText().toString());
			pi.setType(String.class);
			request.addProperty(pi);

			PropertyInfo pi1=new PropertyInfo();
			pi1.setName("pwd");
			pi1.setValue(password.getText().toString());
			pi1.setType(String.class);
			request.addProperty(pi1);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;
			HttpTransportSE androidhttptransport = new HttpTransportSE(URL);
			try {
				androidhttptransport.debug=true;
				androidhttptransport.call(SOAP_ACTION, envelope);
				SoapObject response = (SoapObject) envelope.bodyIn;
				// The reply fields sit under the body's first child, and result decides which
				// others are read. On "Fail", in any letter case, only uname is read; otherwise
				// displayname, studentuname and branchid are read.
				SoapObject  resultOne=(SoapObject) response.getProperty(0);
				result = resultOne.getPropertyAsString("result").toString();
				p = new pair();
				Log.d("result", result);
				if (result.equalsIgnoreCase("Fail")) {
					displaynameone = resultOne.getPrimitivePropertyAsString("uname").toString();
					p.displaynameone = displaynameone;
				} else {
					displayname = resultOne.getPropertyAsString("displayname").toString();
					Log.d("displayname", displayname);
					studentname = resultOne.getPropertyAsString("studentuname").toString();
					Log.d("studentname", studentname);
					branchid = resultOne.getPropertyAsString("branchid").toString();
					Log.d(" branchid", branchid);
					p.displaynameone = displayname;
					p.studentnameone = studentname;
					p.branchidone = branchid;
				}
				// Set last, so a pair that has a status also has its other fields parsed; any
				// exception before this point leaves ep set.
				p.resultone = result;
			}catch(SocketTimeoutException ie){
				ep=ie;
			}
			catch(IOException e){
				ep=e;
			}
			catch(Exception e){
				ep=e;
			}
			return p;
		}
		@Override
		protected void onPostExecute(pair result) {	
			pb.setVisibility(View.GONE);
			// ep is tested first because, when it is set, result may be null or lack a status;
			// when ep is null, both are filled.
			if(ep!=null)
			{
				Toast.makeText(getApplicationContext(), "server not responding please check your internet connection and try again...", Toast.LENGTH_SHORT).show();
			} else if (result.resultone.equalsIgnoreCase("Fail")) {
				Toast.makeText(getApplicationContext(), "Login Failed", Toast.LENGTH_SHORT).show();
			} else{     	
				// Writes the keys ExamsList reads back (uname, password, bid); commit writes
				// synchronously, so the values are stored before the next screen starts.
				userdetails = getSharedPreferences("userdetails", MODE_PRIVATE);
				edit = userdetails.edit();
				edit.putString("uname", username.getText().toString());
				edit.putString("password", password.getText().toString());
				edit.putString("bid", result.branchidone);
				edit.commit();   	
				Intent intent=new Intent(LoginActivity.this,StudentHomePage.class);
				intent.putExtra("bid", result.branchidone);
				intent.putExtra("sn", result.studentnameone);
				startActivity(intent);
				// Finishing removes the login screen, so Back from the home page does not return
				// to it.
				finish();
			}
			super.onPostExecute(result);
		}
	}
}
