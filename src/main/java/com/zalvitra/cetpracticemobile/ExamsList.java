/*
 * Shows the question-paper types a logged-in student can practise for one package type, fetched
 * from a SOAP web service. onCreate reads the username and branch id saved in the "userdetails"
 * preferences at login, and the package type and purchase status from the launching intent. Only a
 * status of "True" starts getallListTask; any other value shows a not-purchased message with a
 * link to the cart. The task fetches on a background thread and fills the list on the UI thread,
 * and tapping a row opens PracticeSubjects for that paper type.
 */
package com.zalvitra.cetpracticemobile;

import android.app.ProgressDialog;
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

public class ExamsList extends ActionBarActivity {
	ListView lvqptype;
	ProgressBar pb;
	LinearLayout llpb,llpbone;
	/**
	 * Map keys for each row. doInBackground stores rows under these same literal names and
	 * onPostExecute reads them back through the constants, so the two spellings must stay
	 * identical.
	 */
	static final String KEY_QPTYPEID = "QpTypeID";
	static final String KEY_QPTYPENAME = "QpTypeName";
	TextView tvstatus,tempbuynow,tvtitle;
	/**
	 * Filled once in onCreate and read later by getallListTask on its background thread, so they
	 * must be set before the task is executed.
	 */
	String uname,pwd,branchid,packagetype,stat;
	SharedPreferences userdetails;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar ab=getSupportActionBar();
		setContentView(R.layout.listviewexams);
		ab.setIcon(R.drawable.cetpractice);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowTitleEnabled(false);
		ab.setDisplayShowHomeEnabled(true);
		tvtitle=(TextView)findViewById(R.id.tv_title);
		tvstatus=(TextView)findViewById(R.id.tv_tempstatus);
		tempbuynow=(TextView)findViewById(R.id.tv_tempbuynow);
		llpb=(LinearLayout)findViewById(R.id.llpg);
		llpbone=(LinearLayout)findViewById(R.id.llpgone);
		userdetails=getSharedPreferences("userdetails", MODE_PRIVATE);
		uname=userdetails.getString("uname","");
		pwd=userdetails.getString("password","");
		branchid=userdetails.getString("bid","");
		pb=(ProgressBar)findViewById(R.id.progressBar);
		packagetype=getIntent().getStringExtra("packtype");
		stat=getIntent().getStringExtra("stat");
		lvqptype=(ListView)findViewById(R.id.listqptypes);

		// An exact, case-sensitive match: a value such as "true" takes the not-purchased branch
		// and no request is made.
		if(stat.equals("True")){

			new getallListTask().execute();
		}
		else{
			lvqptype.setVisibility(View.GONE);
			tvstatus.setVisibility(View.VISIBLE);
			tempbuynow.setVisibility(View.VISIBLE);
			llpbone.setVisibility(View.VISIBLE);
			tvstatus.setText("You have not purchased any packages....");
		}
		tvtitle.setText(packagetype);
		// Finishing here means pressing Back in the cart does not return to this empty list.
		tempbuynow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ExamsList.this,CartPackage.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Up arrow acts like Back, and the call then still falls through to the superclass
		// handler.
		switch(item.getItemId()){
		case android.R.id.home:
			super.onBackPressed();
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Runs the getAllList call off the UI thread and returns one map per paper type. Failures are
	 * stored in ep instead of being thrown, so onPostExecute can choose between the error toast
	 * and the list.
	 */
	private class getallListTask extends AsyncTask<Void, Integer, ArrayList<HashMap<String, String>>> {
		private static final String SOAP_ACTION = "http://www.examprep.example/getAllList";
		private static final String NAMESPACE = "http://www.examprep.example/";
		private static final String METHOD_NAME = "getAllList";
		private final String URL = WebService.siteAddress+"home.asmx";
		private Exception ep;
		ProgressDialog pd;
		@Override
		protected void onPreExecute() {
			llpb.setVisibility(View.VISIBLE);
			pb.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
			// Starts empty and is returned even on failure, possibly holding the rows parsed
			// before the error; onPostExecute ignores it whenever ep is set.
			ArrayList<HashMap<String, String>> items =  new ArrayList<HashMap<String, String>>();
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
			pi2.setName("type");
			pi2.setValue(packagetype);
			request.addProperty(pi2);
			// SOAP 1.1 with dotNet set, which makes ksoap2 format the parameters the way a .NET
			// web service expects.
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;
			HttpTransportSE androidhttptransport = new HttpTransportSE(URL);
			try {
				androidhttptransport.debug=true;
				androidhttptransport.call(SOAP_ACTION, envelope);
				// The rows sit several levels down: the body's first child, then that child's
				// second property, then its first property, whose children are one row each. A
				// reply of any other shape fails a cast or an index here and ends up in the last
				// catch.
				SoapObject response = (SoapObject)envelope.bodyIn;
				SoapObject resultOne=(SoapObject) response.getProperty(0);

				SoapObject allAlerts = (SoapObject) ((SoapObject)resultOne.getProperty(1)).getProperty(0);

				int alert = allAlerts.getPropertyCount();

				for (int i = 0; i < alert; i++) {


					HashMap<String, String> map = new HashMap<String, String>();
					SoapObject alertOne = (SoapObject) allAlerts.getProperty(i);

					if (response != null) {

						// The element names are matched exactly, so they must agree with the names
						// the service sends for each row.
						String qptypeid = alertOne.getPropertyAsString("QpTypeID").toString();
						String qptypename = alertOne.getPropertyAsString("QpTypeName").toString();

						map.put("QpTypeID", qptypeid);
						map.put("QpTypeName", qptypename);
						items.add(map);
					}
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
			return items;
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
		@Override
		protected void onPostExecute(final ArrayList<HashMap<String, String>> result) {
			llpb.setVisibility(View.GONE);
			pb.setVisibility(View.GONE);
			// On error only a toast appears, and the views keep the visibility they already had.
			if(ep!=null)
			{
				Toast.makeText(getApplicationContext(), "server not responding please check your internet connection and try again...", Toast.LENGTH_SHORT).show();
			}
			else{

				lvqptype.setVisibility(View.VISIBLE);
				tvstatus.setVisibility(View.GONE);
				tempbuynow.setVisibility(View.GONE);
				llpbone.setVisibility(View.GONE);

				// Only the name is displayed, bound into the lststudentinflate view of each
				// studenthomepage row; the id stays in the map for the click handler.
				String[] from = new String[] { KEY_QPTYPENAME};
				int[] to = new int[] { R.id.lststudentinflate };
				ListAdapter adapter = new SimpleAdapter(getApplicationContext(), result, R.layout.studenthomepage,from,to);
				lvqptype.setAdapter(adapter);
				lvqptype.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						// position indexes result directly because the adapter was built on this
						// same list in the same order.
						HashMap<String, String> map = result.get(position);
						Intent in=new Intent(ExamsList.this,PracticeSubjects.class);
						in.putExtra(KEY_QPTYPEID, map.get(KEY_QPTYPEID));
						in.putExtra(KEY_QPTYPENAME, map.get(KEY_QPTYPENAME));
						in.putExtra("type", packagetype);
						in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(in);
					}
				});
			}
			super.onPostExecute(result);
		}
	}
}
