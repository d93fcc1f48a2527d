/*
 * Lists the practice papers of one subject and opens the chosen one in PracticeExam. onCreate
 * takes the subject id and title from the launching intent, and the user name and branch id from
 * the userdetails preferences, then starts practicechaptersTask. The task sends a
 * getpracticechapters SOAP request with those three values and turns each reply row into a map of
 * five fields. onPostExecute either shows a connection error or lists the paper names. A tap
 * copies that row's fields into intent extras for PracticeExam.
 */
package com.zalvitra.cetpracticemobile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

// The chapters of a practice subject; a chapter opens its practice test.
public class PracticeChapters extends ActionBarActivity {
	/**
	 * These five names are both the field names read from each reply row and the keys of the row
	 * maps, so renaming one changes which reply field is read.
	 */
	static final String KEY_QPID = "QpID";
	static final String KEY_QPNAME = "QpName";
	static final String KEY_TOTALQUESTIONS = "TotalQuestions";
	static final String KEY_TOTALTIME = "TotalTime";
	static final String KEY_ATTEMPT = "Attempt";
	TextView tvtitle;
	LinearLayout llpb;
	ProgressBar pb;
	ListView lvchapters;
	SharedPreferences userdetails;
	/**
	 * subjectid is null if the launching intent has no "subjectid" extra, and that null is what
	 * the request then carries.
	 */
	String uname, branchid, subjectid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar bar = getSupportActionBar();
		setContentView(R.layout.listviewexamstwo);
		bar.setIcon(R.drawable.cetpractice);
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayShowTitleEnabled(false);
		bar.setDisplayShowHomeEnabled(true);
		tvtitle = (TextView) findViewById(R.id.tv_title);
		llpb = (LinearLayout) findViewById(R.id.llpg);
		pb = (ProgressBar) findViewById(R.id.progressBar);
		lvchapters = (ListView) findViewById(R.id.listqptypes);
		userdetails = getSharedPreferences("userdetails", MODE_PRIVATE);
		uname = userdetails.getString("uname", "");
		branchid = userdetails.getString("bid", "");
		subjectid = getIntent().getStringExtra("subjectid");
		// The screen title is the subject name passed in by the caller, not text fetched from the
		// service.
		tvtitle.setText(getIntent().getStringExtra("keysubjectname"));
		new practicechaptersTask().execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			super.onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private class practicechaptersTask extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
		private static final String SOAP_ACTION = "http://www.quizservice.example/getpracticechapters";
		private static final String METHOD_NAME = "getpracticechapters";
		private static final String NAMESPACE = "http://www.quizservice.example/";
		/**
		 * Unlike the other constants, this is an instance field, built from WebService.siteAddress
		 * when the task is created.
		 */
		private final String URL = WebService.siteAddress + "home.asmx";
		private Exception ep;

		@Override
		protected void onPreExecute() {
			llpb.setVisibility(View.VISIBLE);
			pb.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
			ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			PropertyInfo pi = new PropertyInfo();
			pi.setName("studentuname");
			pi.setValue(uname);
			request.addProperty(pi);

			PropertyInfo pi1 = new PropertyInfo();
			pi1.setName("branchid");
			pi1.setValue(branchid);
			request.addProperty(pi1);

			PropertyInfo pi2 = new PropertyInfo();
			pi2.setName("subjectid");
			pi2.setValue(subjectid);
			request.addProperty(pi2);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;
			HttpTransportSE androidhttptransport = new HttpTransportSE(URL);
			// Building the request happens outside the try; only the call and the reply parsing
			// are caught.
			try {
				androidhttptransport.debug = true;
				androidhttptransport.call(SOAP_ACTION, envelope);
				SoapObject response = (SoapObject) envelope.bodyIn;
				// Rows sit three levels down: the first result, then its second child, then that
				// child's first child. Any other shape throws into the last catch.
				SoapObject ssoap = (SoapObject) response.getProperty(0);
				SoapObject sllsoap = (SoapObject) ssoap.getProperty(1);
				SoapObject alertsl = (SoapObject) sllsoap.getProperty(0);
				for (int i = 0; i < alertsl.getPropertyCount(); i++) {
					SoapObject alertsone = (SoapObject) alertsl.getProperty(i);
					HashMap<String, String> map = new HashMap<String, String>();
					// Every row map gets all five keys. A reply of two rows gives items two maps
					// in reply order, and that order is the list order the click listener indexes
					// by.
					for (String key : new String[] { KEY_QPID, KEY_QPNAME, KEY_TOTALQUESTIONS, KEY_TOTALTIME, KEY_ATTEMPT }) {
						map.put(key, alertsone.getPropertyAsString(key));
					}
					items.add(map);
				}
			} catch (SocketTimeoutException ie) {
				ep = ie;
			} catch (IOException e) {
				ep = e;
			} catch (Exception e) {
				ep = e;
			}
			// On failure, items may hold the rows parsed before the error, but onPostExecute
			// ignores them because ep is set.
			return items;
		}

		@Override
		protected void onPostExecute(final ArrayList<HashMap<String, String>> result) {
			llpb.setVisibility(View.GONE);
			pb.setVisibility(View.GONE);
			if (ep != null) {
				Toast.makeText(getApplicationContext(), "server not responding please check your internet connection and try again...", Toast.LENGTH_SHORT).show();
			} else {
				ListAdapter adapter = new SimpleAdapter(getApplicationContext(), result, R.layout.studenthomepage,
						new String[] { KEY_QPNAME }, new int[] { R.id.lststudentinflate });
				lvchapters.setAdapter(adapter);
				lvchapters.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// position indexes the same list that was given to the adapter, so the map
						// fetched here belongs to the tapped row.
						HashMap<String, String> map = result.get(position);
						Intent in = new Intent(PracticeChapters.this, PracticeExam.class);
						// The values are passed as the strings the service sent, with no
						// conversion, under new extra names (QpID becomes qpid, TotalQuestions
						// becomes tq, and so on).
						in.putExtra("qpid", map.get(KEY_QPID));
						in.putExtra("qname", map.get(KEY_QPNAME));
						in.putExtra("tq", map.get(KEY_TOTALQUESTIONS));
						in.putExtra("totaltime", map.get(KEY_TOTALTIME));
						in.putExtra("attempt", map.get(KEY_ATTEMPT));
						// CLEAR_TOP brings a PracticeExam already in the task forward and closes
						// the screens above it, rather than stacking a copy.
						in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(in);
					}
				});
			}
			super.onPostExecute(result);
		}
	}
}
