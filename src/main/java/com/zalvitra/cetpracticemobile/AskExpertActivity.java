/*
 * Sends a student's free-text question to a SOAP web service and shows the service's reply as a
 * toast. onCreate links the submit view to a blank-text check, and that check starts an
 * askExpertTask. The task shows the progress bar, makes the call on a background thread with the
 * saved user name and the question, and hides the bar again in onPostExecute. Any exception from
 * the call is kept in the task's ep field, and onPostExecute uses it to choose between a generic
 * connection message and the reply text.
 */
package com.zalvitra.cetpracticemobile;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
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

public class AskExpertActivity extends ActionBarActivity {
	EditText etquestion;
	TextView tvsubmit;
	ProgressBar pb;
	SharedPreferences userdetails;
	/**
	 * Read once in onCreate from the userdetails preferences. It stays "" if nothing was saved
	 * under "uname", and that empty value is still sent as uid.
	 */
	String uname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar bar = getSupportActionBar();
		setContentView(R.layout.askexpert);
		bar.setIcon(R.drawable.cetpractice);
		bar.setHomeButtonEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayShowTitleEnabled(false);
		etquestion = (EditText) findViewById(R.id.et_question);
		tvsubmit = (TextView) findViewById(R.id.tv_submit);
		pb = (ProgressBar) findViewById(R.id.progressBar);
		userdetails = getSharedPreferences("userdetails", MODE_PRIVATE);
		uname = userdetails.getString("uname", "");
		tvsubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// trim() makes a question of only spaces count as empty, so nothing is sent. Each
				// accepted tap starts a new task, with no check for one already running.
				if (etquestion.getText().toString().trim().equals("")) {
					Toast.makeText(getApplicationContext(), "Fields cannot be empty", Toast.LENGTH_SHORT).show();
				} else {
					new askExpertTask().execute();
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow enabled in onCreate acts like the back key rather than opening a parent
		// screen.
		if (item.getItemId() == android.R.id.home) {
			super.onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public class askExpertTask extends AsyncTask<Void, Void, String> {
		private final String URL = WebService.siteAddress + "login.asmx";
		private static final String NAMESPACE = "http://www.examprep.example/";
		private static final String METHOD_NAME = "AskExpert";
		private static final String SOAP_ACTION = "http://www.examprep.example/AskExpert";
		/**
		 * Set by a failed call or a failed reply parse, and read in onPostExecute. An AsyncTask
		 * instance can run only once, so this field never needs resetting.
		 */
		private Exception ep;
		/**
		 * Stays null when the call fails, so doInBackground then returns null.
		 */
		String auth;

		@Override
		protected void onPreExecute() {
			pb.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			PropertyInfo pi = new PropertyInfo();
			pi.setName("uid");
			pi.setValue(uname);
			request.addProperty(pi);

			PropertyInfo pi1 = new PropertyInfo();
			pi1.setName("question");
			pi1.setValue(etquestion.getText().toString());
			request.addProperty(pi1);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			// dotNet makes ksoap2 write the parameters in the namespace-qualified form that .NET
			// ASMX services read.
			envelope.dotNet = true;
			HttpTransportSE androidhttptransport = new HttpTransportSE(URL);
			try {
				// debug keeps the raw request and response text on the transport.
				androidhttptransport.debug = true;
				androidhttptransport.call(SOAP_ACTION, envelope);
				SoapObject response = (SoapObject) envelope.bodyIn;
				// Only the first property of the reply body is used, and it becomes the text shown
				// to the student.
				auth = response.getPropertyAsString(0).toString();
			} catch (SocketTimeoutException ie) {
				ep = ie;
			} catch (IOException e) {
				ep = e;
			} catch (Exception e) {
				ep = e;
			}
			return auth;
		}

		@Override
		protected void onPostExecute(String result) {
			pb.setVisibility(View.GONE);
			// The branch is chosen by ep, not by result, so a successful call shows its reply even
			// when that reply is empty.
			if (ep != null) {
				Toast.makeText(getApplicationContext(), "server not responding please check your internet connection and try again...", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
}
