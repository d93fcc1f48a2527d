/*
 * Hosts a form that refers a friend by sending the friend's email, name and mobile number to a
 * SOAP web service, together with the signed-in user's id. The fragment inflates the form and
 * reads the user id from the "userdetails" preferences. On submit it checks that the fields are
 * filled in, then starts referFriendTask. The task shows the progress bar, sends the request off
 * the UI thread, and reports the outcome in a toast. The task writes its reply into the fragment's
 * auth field and reads the ids held in the fragment's fields.
 */
package com.zalvitra.cetpracticemobile;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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

public class ReferFriendActivity extends Fragment {
	// The form reuses the password layout's fields for the friend's email, name and mobile number.
	EditText et_email,et_name,et_mobile;
	SharedPreferences userdetails;
	String uname,upassword;

	String auth;
	TextView tvsubmit,tvclear;
	ProgressBar pb;
    /**
     * Keeps the soft keyboard hidden when the screen opens, so the form does not appear with the
     * keyboard already up.
     */
    public void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View  view=inflater.inflate(R.layout.referfriend, container,false);
		
		et_email=(EditText)view.findViewById(R.id.et_currentpassword);
		et_name=(EditText)view.findViewById(R.id.et_newpassword);
		et_mobile=(EditText)view.findViewById(R.id.et_newconfirmpassword);
		
		
		
		
		 Typeface.createFromAsset(getActivity().getAssets(),"fonts/Roboto-Black.ttf");
		 Typeface.createFromAsset(getActivity().getAssets(),"fonts/Roboto-Regular.ttf");

		// The user id comes from the private "userdetails" preferences; if no "uname" entry exists
		// it is the empty string, and that empty string is sent as uid.
		userdetails=getActivity().getSharedPreferences("userdetails", getActivity().MODE_PRIVATE);
		uname = userdetails.getString("uname", "");
		

		tvsubmit = (TextView) view.findViewById(R.id.tv_submit);
		tvclear = (TextView) view.findViewById(R.id.tv_clear);

		
		
		 pb =(ProgressBar) view.findViewById(R.id.progressBar);



		tvsubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Whitespace-only input counts as empty, so "  " in any one of the three fields
				// blocks the request and shows a toast instead.
				if(et_email.getText().toString().trim().equals("")||et_name.getText().toString().trim().equals("")||et_mobile.getText().toString().trim().equals(""))
				{
					Toast.makeText(getActivity(), "Fields cannot be empty", Toast.LENGTH_SHORT).show();
				}
				else{
					// The form is cleared straight after execute(); this is safe because the task
					// copied the field text while it was being constructed.
					new referFriendTask().execute();
					hideSoftKeyboard(getActivity(),v);
					et_name.setText("");
					et_mobile.setText("");
					et_email.setText("");
				}
				
			}
		});
		tvclear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et_name.setText("");
				et_mobile.setText("");
				et_email.setText("");
				
			}
		});
	
		return view;
	}
	
	/**
	 * Uses the view's window token to dismiss the keyboard; the flags argument of 0 means no
	 * special hide behaviour.
	 */
	public static void hideSoftKeyboard(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
	}

	/**
	 * Runs one Referafriend SOAP call per execute(). The UI steps (onPreExecute, onPostExecute)
	 * run on the main thread and the network call runs in doInBackground.
	 */
	public class referFriendTask extends AsyncTask<Void, Void, String> {
		/**
		 * Built by appending "login.asmx" to WebService.siteAddress, so the base address must end
		 * where that path can follow.
		 */
		private final String URL = WebService.siteAddress+"login.asmx";
		private static final String METHOD_NAME = "Referafriend";
		private static final String NAMESPACE = "http://www.quizportal.example/";
		private static final String SOAP_ACTION = "http://www.quizportal.example/Referafriend";
		/**
		 * Holds any exception from the call; it is non-null only when the request or reply parsing
		 * failed, and onPostExecute checks it first.
		 */
		private Exception ep;
		// read on the UI thread when the task is made, before submit clears the form
		private final String email = et_email.getText().toString();
		private final String name = et_name.getText().toString();
		private final String mobile = et_mobile.getText().toString();

		@Override
		protected void onPostExecute(String result) {
			// The progress bar is hidden before the detached check, so it never stays visible
			// after the task ends.
			pb.setVisibility(ProgressBar.GONE);
			// If the fragment has been detached by the time the reply arrives, there is no context
			// for a toast, so the result is dropped.
			if (getActivity() == null) {
				return;
			}
			if (   ep != null) {
				Toast.makeText(getActivity(),"server not responding please check your internet connection and try again...", Toast.LENGTH_SHORT).show();
			} else {
				// Only the exact reply "Success" counts as success; any other string from the
				// service is shown as an error message.
				if(result.equals("Success")){
				Toast.makeText(getActivity(),"Successfully referred a friend", Toast.LENGTH_SHORT).show();
				}else{
					// The reply is parsed as HTML before it is shown, so markup such as <br> in a
					// server message is rendered rather than printed.
					Toast.makeText(getActivity(),Html.fromHtml(result), Toast.LENGTH_SHORT).show();
				}
				super.onPostExecute(result);
		}

		}


		@Override
		protected void onPreExecute() {
			pb.setVisibility(ProgressBar.VISIBLE);
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(Void... params) {

			// Four properties are added in order: uid, Refertoemail, Refertoname and
			// Refertomobile. Their names must match the service's parameter names exactly.
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		    PropertyInfo pi = new PropertyInfo();
	        pi.setName("uid");
	        pi.setValue(uname);
	        	        request.addProperty(pi);
	        
	        PropertyInfo pi2 = new PropertyInfo();
	        pi2.setName("Refertoemail");
	        pi2.setValue(email);
	        	        request.addProperty(pi2);
	        

	        PropertyInfo pi3 = new PropertyInfo();
	        pi3.setName("Refertoname");
	        pi3.setValue(name);
	        	        request.addProperty(pi3);
	        
	        PropertyInfo pi4 = new PropertyInfo();
	        pi4.setName("Refertomobile");
	        pi4.setValue(mobile);
	        	        request.addProperty(pi4);
	        
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			// dotNet = true switches ksoap2 to the .NET-style encoding that ASMX services expect;
			// without it the server may not bind the parameters.
			envelope.dotNet = true;
			HttpTransportSE androidhttptransport = new HttpTransportSE(URL);
			try {
				androidhttptransport.debug = true;
				androidhttptransport.call(SOAP_ACTION, envelope);
				SoapObject response = (SoapObject) envelope.bodyIn;
				// The result is the first property of the response body as text. For example, a
				// body holding only "Success" yields "Success".
				auth = response.getPropertyAsString(0).toString();
				
			} catch (SocketTimeoutException ie) {
				ep = ie;
			} catch (IOException e) {
				ep = e;
			} catch (Exception e) {
				ep = e;
			}
			// On failure auth keeps whatever it held before; onPostExecute ignores it because ep
			// is set.
			return auth;
	}

}
}
