/*
 * Fetches a per-question report for one practice paper from a SOAP web service and lists it.
 * onCreate reads the username from shared preferences and starts questionListTask. In the
 * background, the task sends the username and the "qpid" Intent extra, then turns each returned
 * row into a map keyed by the KEY_ constants. On the UI thread it either shows an error toast or
 * binds the rows to LazyAdapter. Each row renders HTML containing an image tag in a WebView and
 * other text through Html.fromHtml in a TextView.
 */
package com.zalvitra.cetpracticemobile;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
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

public class QuestionsList extends ActionBarActivity {
	SharedPreferences userdetails;
	/**
	 * Scratch fields that LazyAdapter.getView overwrites for each row it binds.
	 */
	String uname, pwd , branchid, qname, qyanswer, qcorrectanswer, packagetype;
	ProgressBar pb;
	LinearLayout llpb;
	TextView tvtitle;

	ListView lvqptype;

	/**
	 * These keys must match the names used in doInBackground when each row map is filled.
	 */
	static final String KEY_QPTYPQUESTIONNAME = "QuestionName";
	static final String KEY_QPTYPSELECTEDANSWER = "SelectedAnswerDesc";
	static final String KEY_QPTYPCANSDESC = "CAnsDesc";
	static final String KEY_QPTYPQUESTIONLEVEL = "QuestionLevel";
	static final String KEY_QPTYPTIMETAKEN ="Timetaken";

	/**
	 * Holds the map for the row most recently bound by getView.
	 */
	HashMap<String, String> valueList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionbar = getSupportActionBar();
		setContentView(R.layout.listviewexams);
		actionbar.setIcon(R.drawable.cetpractice);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setDisplayShowTitleEnabled(false);
		actionbar.setDisplayShowHomeEnabled(true);
		tvtitle = (TextView) findViewById(R.id.tv_title);
		llpb = (LinearLayout) findViewById(R.id.llpg);

		// Missing preference entries read as empty strings.
		userdetails = getSharedPreferences("userdetails", MODE_PRIVATE);
		uname = userdetails.getString("uname", "");
		pwd = userdetails.getString("password", "");
		branchid = userdetails.getString("bid", "");

		pb = (ProgressBar) findViewById(R.id.progressBar);
		lvqptype = (ListView) findViewById(R.id.listqptypes);
	
		// The list stays empty until the task completes.
		new questionListTask().execute();
	}
	private class questionListTask extends
			AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
		/**
		 * Set by doInBackground and checked in onPostExecute to choose between the error toast and
		 * the list.
		 */
		private Exception exception;
		private static final String NAMESPACE = "http://www.quiz.example/";
		private final String URL = WebService.siteAddress + "home.asmx";
		private static final String SOAP_ACTION = "http://www.quiz.example/QuestionReport";
		private static final String METHOD_NAME = "QuestionReport";

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {

			ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
			// The service method QuestionReport receives the student username and the paper id
			// from the Intent.
			SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

			PropertyInfo paramsPI = new PropertyInfo();
			paramsPI.setName("studentuname");
			paramsPI.setValue(uname);
			Request.addProperty(paramsPI);

			PropertyInfo paramsBy = new PropertyInfo();
			paramsBy.setName("Qpid");
			paramsBy.setValue(getIntent().getStringExtra("qpid"));
			Request.addProperty(paramsBy);

			// SOAP 1.1 envelope with .NET-style serialization, matching the .asmx endpoint.
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(Request);
			envelope.dotNet = true;

			HttpTransportSE androidhttptransport = new HttpTransportSE(URL);
			try {

				androidhttptransport.debug = true;
				// Blocking network call, run on the AsyncTask background thread.
				androidhttptransport.call(SOAP_ACTION, envelope);
				SoapObject response = (SoapObject) envelope.bodyIn;

				// Walks a fixed nesting to reach the rows: the first property of the body, then
				// that property's second child, then the first child of that. The children of that
				// last object are the question rows, and a cast or index error here is caught
				// below.
				SoapObject resultOne = (SoapObject) response.getProperty(0);

				SoapObject resultTwo = (SoapObject) resultOne.getProperty(1);
				SoapObject allAlerts = (SoapObject) resultTwo.getProperty(0);
				int alert = allAlerts.getPropertyCount();

				// Each row becomes one map with five string fields, and the list keeps server
				// order.
				for (int i = 0; i < alert; i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					SoapObject alertOne = (SoapObject) allAlerts.getProperty(i);
					String questionname = alertOne.getPropertyAsString("QuestionName")
							.toString();
					String youranswer = alertOne
							.getPropertyAsString("SelectedAnswerDesc").toString();
					String correctanswer = alertOne.getPropertyAsString(
							"CAnsDesc").toString();
					String questionlevel = alertOne.getPropertyAsString(
							"QuestionLevel").toString();
					String timetaken = alertOne.getPropertyAsString("Timetaken")
							.toString();
					map.put("QuestionName", questionname);
					map.put("SelectedAnswerDesc", youranswer);
					map.put("CAnsDesc", correctanswer);
					map.put("QuestionLevel", questionlevel);
					map.put("Timetaken", timetaken);

					items.add(map);

				}

			} catch (SocketTimeoutException ie) {
				// Every failure is recorded in exception and the partly filled list is still
				// returned, but onPostExecute then discards it.
				this.exception = ie;
			} catch (IOException e) {
				this.exception = e;
			} catch (Exception e) {
				this.exception = e;
			}
			return items;
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
			// On any failure, only the toast is shown and no adapter is set.
			if (this.exception != null) {
				Toast.makeText(getApplicationContext(),
						"server not responding please check your internet connection and try again...", Toast.LENGTH_SHORT)
						.show();
			} else {
				LazyAdapter adapter = new LazyAdapter(
						QuestionsList.this, result);
				lvqptype.setAdapter(adapter);
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		/**
		 * Wraps the row list; getItem and getItemId both return the position itself.
		 */
		public final class LazyAdapter extends BaseAdapter {
			private Activity activity;
			private ArrayList<HashMap<String, String>> tList;
			
			private LayoutInflater inflater = null;

			public LazyAdapter(Activity context,
					ArrayList<HashMap<String, String>> list) {
				activity = context;
				tList = list;
				inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
			}

			@Override
			public int getCount() {
				return tList.size();
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView,ViewGroup parent) {
				// Recycled row views are reused, so every branch below sets both visibilities to
				// clear the state left by a previous row.
				View vi = convertView;
				if (convertView == null) {
					vi = inflater.inflate(R.layout.questionslistinflate, null);
				}
				TextView tvquestion = (TextView) vi
						.findViewById(R.id.tv_questionname);
				WebView wvquestion = (WebView) vi
						.findViewById(R.id.tv_questionwebname);
				TextView tvyouranswer = (TextView) vi
						.findViewById(R.id.tv_questionyoutranswer);
				WebView wvyouranswer = (WebView) vi
						.findViewById(R.id.tv_questionyourwebanswer);
				TextView tvcorrectanswer = (TextView) vi
						.findViewById(R.id.tv_questioncorrectanswer);
				WebView wvcorrectanswer = (WebView) vi
						.findViewById(R.id.tv_questioncorrectwebanswer);
				TextView tvtimetaken = (TextView) vi
						.findViewById(R.id.tv_timetaken);
				TextView tvquestionlevel = (TextView) vi
						.findViewById(R.id.tv_questionlevel);

				// Reads the three HTML fields for this position; a null value here would throw
				// when contains is called.
				valueList = tList.get(position);
			
				qname = valueList.get(KEY_QPTYPQUESTIONNAME);
				qyanswer = valueList.get(KEY_QPTYPSELECTEDANSWER);
				qcorrectanswer = valueList.get(KEY_QPTYPCANSDESC);
				// content with images is shown in a WebView, plain text in a TextView
				if (qname.contains("<img src")) {
					wvquestion.loadData(qname, "text/html", "UTF-8");
					wvquestion.setVisibility(View.VISIBLE);
					tvquestion.setVisibility(View.GONE);
				} else {
					tvquestion.setText(Html.fromHtml(qname));
					tvquestion.setVisibility(View.VISIBLE);
					wvquestion.setVisibility(View.GONE);
				}

				// Uses the same image check for the selected answer and the correct answer.
				if (qyanswer.contains("<img src")) {
					wvyouranswer.loadData(qyanswer, "text/html", "UTF-8");
					wvyouranswer.setVisibility(View.VISIBLE);
					tvyouranswer.setVisibility(View.GONE);
				} else {
					tvyouranswer.setText(Html.fromHtml(qyanswer));
					tvyouranswer.setVisibility(View.VISIBLE);
					wvyouranswer.setVisibility(View.GONE);
				}

				if (qcorrectanswer.contains("<img src")) {
					wvcorrectanswer.loadData(qcorrectanswer, "text/html",
							"UTF-8");
					wvcorrectanswer.setVisibility(View.VISIBLE);
					tvcorrectanswer.setVisibility(View.GONE);
				} else {
					tvcorrectanswer.setText(Html.fromHtml(qcorrectanswer));
					tvcorrectanswer.setVisibility(View.VISIBLE);
					wvcorrectanswer.setVisibility(View.GONE);
				}
				// Time taken and level are shown as plain text without HTML parsing.
				tvtimetaken.setText(valueList.get(KEY_QPTYPTIMETAKEN));
				tvquestionlevel.setText(valueList.get(KEY_QPTYPQUESTIONLEVEL));
		return vi;
			}
		};
	}
}
