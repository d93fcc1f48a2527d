/*
 * onCreate reads the saved user name and branch id, then starts cartTask. The task's
 * doInBackground sends one getpackages SOAP request for each entry of PACKAGE_TYPES, in array
 * order. For each type it builds a map holding the raw status and a display line. onPostExecute
 * either reports a failure or binds those maps to the list view, with a click listener that checks
 * the stored status of the tapped row.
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

// The cart: each package type with whether the student has bought it; one not bought leads to the payment options.
public class CartPackage extends ActionBarActivity {
	/**
	 * Each value is sent as PackType in its own request. Their order is the order of the list
	 * rows, so row 0 is Exam and row 1 is Practice.
	 */
	static final String[] PACKAGE_TYPES = { "Exam", "Practice" };
	static final String KEY_PACKAGE = "package";
	/**
	 * Serves both as the field name read from each reply row and as the map key that the click
	 * listener checks.
	 */
	static final String KEY_STATUS = "Status";
	TextView tvtitle;
	LinearLayout llpb;
	ProgressBar pb;
	ListView lvpackages;
	SharedPreferences userdetails;
	/**
	 * Both come from the userdetails preferences and fall back to "" when absent.
	 */
	String uname, branchid;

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
		lvpackages = (ListView) findViewById(R.id.listqptypes);
		userdetails = getSharedPreferences("userdetails", MODE_PRIVATE);
		uname = userdetails.getString("uname", "");
		branchid = userdetails.getString("bid", "");
		tvtitle.setText(R.string.packages);
		// Started from onCreate, so every re-creation of the screen fetches the statuses again.
		new cartTask().execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			super.onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private class cartTask extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
		private final static String URL = "https://www.cetpractice.com/home.asmx";
		private static final String NAMESPACE = "http://www.cetpractice.com/";
		private static final String METHOD_NAME = "getpackages";
		private static final String SOAP_ACTION = "http://www.cetpractice.com/getpackages";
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
			// The try wraps the whole loop. If the second request fails, the first type's map
			// stays in items, but ep is set, so onPostExecute shows only the error toast.
			try {
				for (String packagetype : PACKAGE_TYPES) {
					SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
					PropertyInfo pi = new PropertyInfo();
					pi.setName("studentuname");
					pi.setValue(uname);
					request.addProperty(pi);

					pi = new PropertyInfo();
					pi.setName("branchid");
					pi.setValue(branchid);
					request.addProperty(pi);

					pi = new PropertyInfo();
					pi.setName("PackType");
					pi.setValue(packagetype);
					request.addProperty(pi);

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.setOutputSoapObject(request);
					envelope.dotNet = true;
					HttpTransportSE androidhttptransport = new HttpTransportSE(URL);
					androidhttptransport.debug = true;
					androidhttptransport.call(SOAP_ACTION, envelope);

					SoapObject response = (SoapObject) envelope.bodyIn;
					// The rows sit three levels down: the first result, then its second child,
					// then that child's first child. A reply of any other shape throws a cast or
					// index exception, which the last catch takes.
					SoapObject answer = (SoapObject) response.getProperty(0);
					SoapObject answerOne = (SoapObject) answer.getProperty(1);
					SoapObject allAlerts = (SoapObject) answerOne.getProperty(0);
					String status = "";
					// Each pass overwrites status, so only the last row's value counts. With no
					// rows it stays "", which reads as not bought. For rows "False" then "True",
					// the result is "True", shown as Bought.
					for (int i = 0; i < allAlerts.getPropertyCount(); i++) {
						status = ((SoapObject) allAlerts.getProperty(i)).getPropertyAsString(KEY_STATUS);
					}
					HashMap<String, String> map = new HashMap<String, String>();
					map.put(KEY_STATUS, status);
					map.put(KEY_PACKAGE, packagetype + " package: "
							+ (status.equals("True") ? "Bought" : "Not bought, see the purchase options"));
					items.add(map);
				}
			} catch (SocketTimeoutException ie) {
				ep = ie;
			} catch (IOException e) {
				ep = e;
			} catch (Exception e) {
				ep = e;
			}
			return items;
		}

		@Override
		protected void onPostExecute(final ArrayList<HashMap<String, String>> result) {
			llpb.setVisibility(View.GONE);
			pb.setVisibility(View.GONE);
			if (ep != null) {
				Toast.makeText(getApplicationContext(), "server not responding please check your internet connection and try again...", Toast.LENGTH_SHORT).show();
			} else {
				// Only the display line is bound to the row's text view. The status stays in the
				// map for the click check.
				ListAdapter adapter = new SimpleAdapter(getApplicationContext(), result, R.layout.studenthomepage,
						new String[] { KEY_PACKAGE }, new int[] { R.id.lststudentinflate });
				lvpackages.setAdapter(adapter);
				lvpackages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Taps on a bought row do nothing.
						if (!result.get(position).get(KEY_STATUS).equals("True")) {
							Intent in = new Intent(CartPackage.this, PaymentOptions.class);
							// With CLEAR_TOP, a PaymentOptions already in the task is brought
							// forward and the screens above it are closed, instead of a second
							// copy being stacked.
							in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(in);
						}
					}
				});
			}
			super.onPostExecute(result);
		}
	}
}
