/*
 * Lists either practice subjects or exams for one question-paper type, fetched from a SOAP web
 * service, and sends the user on from the chosen row. onCreate reads the "type" extra: "Practice"
 * runs practicesubjectsTask, whose rows open PracticeChapters, and "Exam" runs getexamslistTask,
 * whose LazyAdapter rows show a start, continue or report button. Each of those buttons stores its
 * row in the shared field map and runs getqpdetailsTask. That task fills the activity's chapterqid
 * and studenttestid fields and then, by pay and exam status, opens ExamStart, shows a toast, or
 * runs reportTask, which reads those fields and opens ReportsDisplayActivity. Every task walks the
 * response the same way: body property 0, then its property 1, then that one's property 0, which
 * holds one child per row.
 */
package com.zalvitra.cetpracticemobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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

/**
 * Its fields are shared by the nested tasks and the adapter, so values written by one task or
 * click are what the next task reads.
 */
public class PracticeSubjects extends ActionBarActivity {
	
	/**
	 * uname, pwd and branchid come from the "userdetails" preferences; subjectkey, eqptypeid and
	 * sname come from the launching intent; es and qname are written by the adapter when rows are
	 * bound or buttons clicked.
	 */
	String uname, pwd, branchid, subjectkey, es, eqptypeid, sname, qname;	
	// Filled by getqpdetailsTask and read by reportTask
	String chapterqid, paystatus, examstatus, totalquest, studenttestid, totaltim, totaltimetaken;
	SharedPreferences userdetails;
	TextView tvtitle;
	
	/**
	 * Holds the row currently being bound in LazyAdapter.getView and is overwritten on every bind.
	 */
	HashMap<String, String> valueList;
	/**
	 * Row picked by the last button click; getqpdetailsTask reads its QpID and reportTask its
	 * QpName, so it must be set before either task runs.
	 */
	HashMap<String, String> map; 
	
	ProgressBar pb;
	ListView lvqptype;
	LinearLayout llpb, llpbone;
	/**
	 * These strings serve both as element names read from the SOAP response and as keys of the
	 * per-row HashMaps, so they must match the service's names exactly.
	 */
	static final String KEY_SUBJECTNAME = "subjects";
	static final String KEY_SUBJECTID = "subjectid";
	static final String KEY_EXAMCHAPTERQPID = "QpID";
	static final String KEY_EXAMCHAPTERQPNAME = "QpName";
	static final String KEY_EXAMCHAPTERQPTYPEID = "QpTypeID";
	static final String KEY_EXAMCHAPTERTQ = "TotalQuestions";
	static final String KEY_EXAMCHAPTERTT = "TotalTime";
	static final String KEY_EXAMSTATUS = "Status";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar bar = getSupportActionBar();
		setContentView(R.layout.listviewexamstwo);
		bar.setIcon(R.drawable.cetpractice);
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayShowTitleEnabled(false);
		bar.setDisplayShowHomeEnabled(true);
		tvtitle = (TextView)findViewById(R.id.tv_title);
		
		llpb = (LinearLayout)findViewById(R.id.llpg);
		llpbone = (LinearLayout)findViewById(R.id.llpbone);
		subjectkey = getIntent().getStringExtra("type");
		eqptypeid = getIntent().getStringExtra("QpTypeID");
		sname = getIntent().getStringExtra("QpTypeName");
		
		// Values missing from the preferences default to empty strings and are sent to the service
		// as they are.
		userdetails = this.getSharedPreferences("userdetails", Context.MODE_PRIVATE);
		uname = userdetails.getString("uname", "");
		pwd = userdetails.getString("password", "");
		branchid = userdetails.getString("bid", "");
		pb = (ProgressBar)findViewById(R.id.progressBar);
		lvqptype = (ListView)findViewById(R.id.listqptypes);
		
		
		// Only "Practice" and "Exam" (any letter case) start a task; any other value leaves the
		// list empty with just the title set.
		if(subjectkey.equalsIgnoreCase("Practice"))
        {
	        new practicesubjectsTask().execute();  
        }
		else if(subjectkey.equalsIgnoreCase("Exam"))
        {
	        new getexamslistTask().execute();  
	        // The second progress area is shown only in exam mode.
	        llpbone.setVisibility(View.VISIBLE);
        }
		
		// The title is set at once, while the started task is still running in the background.
		tvtitle.setText(sname);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	// The home/up arrow goes back and finishes this activity; every item, handled or not, still
	// reaches the superclass call below.
	switch (item.getItemId()) {
	case android.R.id.home:
	   super.onBackPressed();
	   finish();
	}
	return super.onOptionsItemSelected(item);
	}

	/**
	 * Fetches the practice subjects for the user and branch; each row becomes a map with the
	 * subject id and subject name.
	 */
	private class practicesubjectsTask extends
			AsyncTask<Void, Integer, ArrayList<HashMap<String, String>>> {

		private static final String SOAP_ACTION ="http://www.quizservice.example/getpracticesubjects";

		private static final String METHOD_NAME = "getpracticesubjects";

		private static final String NAMESPACE = "http://www.quizservice.example/";
		private final String URL = WebService.siteAddress + "home.asmx";
		/**
		 * Records any failure in doInBackground so that onPostExecute, on the UI thread, can
		 * choose between the error toast and the list.
		 */
		private Exception ep;

		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			// Progress views are shown before the network call and hidden again in onPostExecute
			// on both success and failure.
			llpb.setVisibility(View.VISIBLE);
			pb.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(
				Void... params) {

			ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			PropertyInfo pi=new PropertyInfo();
			pi.setName("studentuname");
			pi.setValue(uname);
			request.addProperty(pi);	
			
			PropertyInfo pi1=new PropertyInfo();
			pi1.setName("branchid");
			pi1.setValue(branchid);
			request.addProperty(pi1);
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			// The dotNet flag makes ksoap2 encode the request in the form an ASP.NET .asmx service
			// expects.
			envelope.dotNet = true;

			HttpTransportSE androidhttptransport = new HttpTransportSE(URL);
			try {

				androidhttptransport.debug = true;
				androidhttptransport.call(SOAP_ACTION, envelope);

				// A response with a different shape raises a ClassCastException or an index error
				// here, which the last catch turns into ep.
				SoapObject response = (SoapObject) envelope.bodyIn;
				SoapObject ssoap = (SoapObject) response.getProperty(0);
				SoapObject sllsoap = (SoapObject) ssoap.getProperty(1);
				SoapObject alertsl = (SoapObject) sllsoap.getProperty(0);
				int alert = alertsl.getPropertyCount();

				// Rows are added in server order; for example, a container with 3 children yields
				// 3 maps at indexes 0 to 2.
				for (int i = 0; i < alert; i++) {

					// A fresh map per row keeps list entries from sharing one map.
					HashMap<String, String> map = new HashMap<String, String>();
					SoapObject alertsone = (SoapObject) alertsl.getProperty(i);

					if (response != null) {

						String keysubjectid, keysubjectname;

						keysubjectid = alertsone
								.getPropertyAsString(KEY_SUBJECTID).toString();
						keysubjectname = alertsone
								.getPropertyAsString(KEY_SUBJECTNAME)
								.toString();
						
						map.put(KEY_SUBJECTID, keysubjectid);
						map.put(KEY_SUBJECTNAME, keysubjectname);
					
						items.add(map);
					}
				}

			} catch (SocketTimeoutException ie) {
				ep = ie;
			} catch (IOException e) {
				ep = e;
			} catch (Exception e) {
				ep = e;
			}
			// After a failure this still returns any rows parsed before it, but onPostExecute does
			// not show them because ep is set.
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
			if (ep != null) {
				Toast.makeText(
						getApplicationContext(),
						"server not responding please check your internet connection and try again...",
						Toast.LENGTH_SHORT).show();
			}

			else {

				// Only the subject name is shown, in lststudentinflate of the studenthomepage
				// layout; the id stays in the map for the click handler.
				String[] from = new String[] { KEY_SUBJECTNAME};
				int[] to = new int[] { R.id.lststudentinflate };

				ListAdapter adapter = new SimpleAdapter(getApplicationContext(),					
				result, R.layout.studenthomepage, from, to);
				lvqptype.setAdapter(adapter);
				
					lvqptype.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
							
							// The SimpleAdapter was built on this same list, so the clicked
							// position indexes result directly.
							HashMap<String, String> map = result.get(position);
							
							Intent in = new Intent(PracticeSubjects.this, PracticeChapters.class);
							in.putExtra("qptypeid",eqptypeid);
							in.putExtra("keysubjectname", map.get(KEY_SUBJECTNAME));
							in.putExtra("subjectid", map.get(KEY_SUBJECTID));
							// With CLEAR_TOP, if PracticeChapters is already on the back stack,
							// the activities above it are removed instead of a second copy being
							// stacked.
							in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(in);			
						}
					});
			}
			super.onPostExecute(result);
		}

	}
	
	/**
	 * Fetches the exam papers for the user, branch and question-paper type; LazyAdapter renders
	 * each row with its action button.
	 */
	public class getexamslistTask extends
	AsyncTask<Void, Integer, ArrayList<HashMap<String, String>>>
	{

		private static final String SOAP_ACTION1 ="http://www.quizservice.example/getExamslist";

		private static final String METHOD_NAME1 = "getExamslist";

		private static final String NAMESPACE1 = "http://www.quizservice.example/";
		private final String URL1 = WebService.siteAddress + "home.asmx";
		private Exception ep;

		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			llpb.setVisibility(View.VISIBLE);
			pb.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(Void... params) 
		{

			ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();

			SoapObject request = new SoapObject(NAMESPACE1, METHOD_NAME1);
			PropertyInfo pi=new PropertyInfo();
			pi.setName("studentuname");
			pi.setValue(uname);
			request.addProperty(pi);
			PropertyInfo pi1=new PropertyInfo();
			pi1.setName("branchid");
			pi1.setValue(branchid);
			request.addProperty(pi1);
			PropertyInfo pi2=new PropertyInfo();
			// The service expects this parameter name with exactly this casing.
			pi2.setName("QpTypeid");
			pi2.setValue(eqptypeid);
			request.addProperty(pi2);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;

			HttpTransportSE androidhttptransport = new HttpTransportSE(URL1);
			try {

				androidhttptransport.debug = true;
				androidhttptransport.call(SOAP_ACTION1, envelope);

				SoapObject response = (SoapObject) envelope.bodyIn;
				SoapObject ssoap = (SoapObject) response.getProperty(0);
				SoapObject sllsoap = (SoapObject) ssoap.getProperty(1);
				SoapObject alertsl = (SoapObject) sllsoap.getProperty(0);
				int alert = alertsl.getPropertyCount();

				for (int i = 0; i < alert; i++) 
				{
					// This local map hides the activity field of the same name, so parsing rows
					// leaves the field untouched.
					HashMap<String, String> map = new HashMap<String, String>();
					
					SoapObject alertsone = (SoapObject) alertsl.getProperty(i);

					if (response != null)
					{						
						String qpid,qpname, qptypeid, totalquestions, totaltime, status;						
						qpid = alertsone.getPropertyAsString(KEY_EXAMCHAPTERQPID).toString();
						qpname = alertsone.getPropertyAsString(KEY_EXAMCHAPTERQPNAME).toString();
						qptypeid = alertsone.getPropertyAsString(KEY_EXAMCHAPTERQPTYPEID).toString();
						totalquestions = alertsone.getPropertyAsString(KEY_EXAMCHAPTERTQ).toString();
						totaltime = alertsone.getPropertyAsString(KEY_EXAMCHAPTERTT).toString();
						// The Status text decides which of the three buttons getView shows for the
						// row.
						status = alertsone.getPropertyAsString(KEY_EXAMSTATUS).toString();
						map.put(KEY_EXAMCHAPTERQPID, qpid);
						map.put(KEY_EXAMCHAPTERQPNAME, qpname);
						map.put(KEY_EXAMCHAPTERQPTYPEID, qptypeid);
						map.put(KEY_EXAMCHAPTERTQ, totalquestions);
						map.put(KEY_EXAMCHAPTERTT, totaltime);
						map.put(KEY_EXAMSTATUS, status);
						items.add(map);
					}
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
		protected void onProgressUpdate(Integer... values) {
			pd.incrementProgressBy(values[0]);
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {

			llpb.setVisibility(View.GONE);
			pb.setVisibility(View.GONE);
			if (ep != null) {
				Toast.makeText(
						getApplicationContext(),
						"server not responding please check your internet connection and try again...",
						Toast.LENGTH_SHORT).show();
			}
			else
			{
				
				// The activity is passed as the adapter's Activity so it can supply the layout
				// inflater.
				LazyAdapter adapter = new LazyAdapter(PracticeSubjects.this, result);
				lvqptype.setAdapter(adapter);
			
			}

			super.onPostExecute(result);
		}
		
		/**
		 * Shows one exam per row, with its name, question count and time as minutes and seconds,
		 * plus a single button chosen from the row's status.
		 */
		public final class LazyAdapter extends BaseAdapter{
		     private Activity activity;
		     private ArrayList<HashMap<String, String>> tList;
		     private LayoutInflater inflater = null;
		     public LazyAdapter(Activity act, ArrayList<HashMap<String, String>> list) {
		      activity = act;
		      tList = list;
		      inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		     }
		     
		     public int getCount() {
		      return tList.size();
		     }

		     public Object getItem(int position) {
		      // getItem returns the position, not the row map, so callers index tList themselves,
		      // as the click handlers do.
		      return position;
		     }

		     public long getItemId(int position) {
		      return position;
		     }

		     public View getView(final int position, View convertView, ViewGroup parent) {
		      View vi = convertView;
		      // A recycled view keeps its old text and visibility, so each status branch below
		      // sets the visibility of all three buttons.
		      if (convertView == null) {
		       vi = inflater.inflate(R.layout.practicechaptersinflatetwo, null);
		      }
		      TextView tvchaptname = (TextView) vi.findViewById(R.id.tv_chaptername);
		      TextView tvtq = (TextView) vi.findViewById(R.id.tv_totalquestions);
		      TextView tvtotime = (TextView) vi.findViewById(R.id.tv_totaltime);
		      final TextView btnstart = (TextView)vi.findViewById(R.id.btn_startexam);
		      final TextView btncontinue = (TextView)vi.findViewById(R.id.btn_continueexam);
		      final TextView btncompleted = (TextView)vi.findViewById(R.id.btn_completedexam);
		      
		      // valueList and es are activity fields, so after binding they hold only the last row
		      // bound.
		      valueList = tList.get(position);
		      tvchaptname.setText(valueList.get(PracticeSubjects.KEY_EXAMCHAPTERQPNAME));
		      tvtq.setText(valueList.get(PracticeSubjects.KEY_EXAMCHAPTERTQ));
		     
		      // TotalTime must be an integer count of seconds, or parseInt throws; for example
		      // "5400" is shown as "90 : 00".
		      tvtotime.setText(getDurationString(Integer.parseInt(valueList.get(PracticeSubjects.KEY_EXAMCHAPTERTT))));
		      
		      es = valueList.get(PracticeSubjects.KEY_EXAMSTATUS);
		      
		      // Status is compared ignoring case: "Continue Exam" shows only the continue button,
		      // "View Analytics and View Exam ECG" shows the completed button as "View Report",
		      // and any other value shows "Start Exam".
		      if(es.equalsIgnoreCase("Continue Exam"))
		      {
		    	  btnstart.setVisibility(View.GONE);
		    	  btncompleted.setVisibility(View.GONE);
		    	  btncontinue.setVisibility(View.VISIBLE);
		    	 
		      }
		      else if(es.equalsIgnoreCase("View Analytics and View Exam ECG"))
		      {
		    	  btncompleted.setText("View Report");
		    	  btnstart.setVisibility(View.GONE);
		    	  btncompleted.setVisibility(View.VISIBLE);
		    	  btncontinue.setVisibility(View.GONE);
		    	 
		      }
		      else
		      {
		    	  btnstart.setText("Start Exam");
		    	  btnstart.setVisibility(View.VISIBLE);
		    	  btncompleted.setVisibility(View.GONE);
		    	  btncontinue.setVisibility(View.GONE);
		    	 
		      }
		      
		      // Listeners are set on every bind, so a recycled row's buttons act on the position
		      // it now shows.
		      btncontinue.setOnClickListener(new View.OnClickListener() {
		    	  @Override
			      public void onClick(View v) {
			    		// map must be set before the task starts, because getqpdetailsTask reads
			    		// the QpID from it on its background thread.
			    		map = tList.get(position);
			    		qname = map.get(PracticeSubjects.KEY_EXAMCHAPTERQPNAME);
			 			new getqpdetailsTask().execute();  	    		
			    	}
		      });
		      
		      btnstart.setOnClickListener(new View.OnClickListener() {
		    	  @Override
			      public void onClick(View v) {
				    		 map = tList.get(position);
				    		 qname = map.get(PracticeSubjects.KEY_EXAMCHAPTERQPNAME);
				 			 new getqpdetailsTask().execute();  	    		
			        }
		      });
		       
		      btncompleted.setOnClickListener(new View.OnClickListener() {
		    	  @Override
			      public void onClick(View v) {
				    		 // Unlike the other two buttons this leaves qname as it was; the
				    		 // report screen takes its title from map instead.
				    		 map = tList.get(position);
				 			 new getqpdetailsTask().execute();  	    		
			        }
		      });
		      
		      return vi;
		      
		     }

		 }
		
	}
	
	/**
	 * Asks the service for one question paper's pay status, exam status, question count, test id
	 * and times for the user, and decides what to open.
	 */
	private class getqpdetailsTask extends AsyncTask<Void, Void, qpdetailstask>
	{
		
		
		private static final String SOAP_ACTION2 ="http://www.quizservice.example/getQpDetails";

		private static final String METHOD_NAME2 = "getQpDetails";

		private static final String NAMESPACE2 = "http://www.quizservice.example/";
		private final String URL2 = WebService.siteAddress + "home.asmx";
		private Exception ep;

		/**
		 * Stays null when the call fails or the row container has no children.
		 */
		qpdetailstask pone = null;
		
		/**
		 * Element names in the details response; TotalQuestions matches the name used in the exam
		 * list.
		 */
		String KEY_CHAPTERQPID = "QPID", 
				KEY_CHAPTERPAYSTATUS = "PayStatus", 
				KEY_CHAPTEREXAMSTATUS = "ExamStatus",
				KEY_CHAPTERTOTALQUESTIONS = "TotalQuestions",
				KEY_CHAPTERSTUDENTTESTID = "StudentTestID",
				KEY_CHAPTERTOTALTIME = "TotalTime",
				KEY_CHAPTERTOTALTIMETAKEN = "TotalTimeTaken";

		

		@Override
		protected qpdetailstask doInBackground(Void... params) {
			
			SoapObject request = new SoapObject(NAMESPACE2, METHOD_NAME2);			
			PropertyInfo pi=new PropertyInfo();
			pi.setName("studentuname");
			pi.setValue(uname);
			request.addProperty(pi);
			PropertyInfo pi2=new PropertyInfo();
			pi2.setName("qpid");
			// Reads the QpID of the row whose button was clicked.
			pi2.setValue(map.get(KEY_EXAMCHAPTERQPID));
			request.addProperty(pi2);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;

			HttpTransportSE androidhttptransport = new HttpTransportSE(URL2);
			try
			{
				
				androidhttptransport.debug = true;
				androidhttptransport.call(SOAP_ACTION2, envelope);

				SoapObject response = (SoapObject) envelope.bodyIn;
				Log.d("response", String.valueOf(response));
				SoapObject ssoap = (SoapObject) response.getProperty(0);
				SoapObject sllsoap = (SoapObject)ssoap.getProperty(1);
				SoapObject alertsl = (SoapObject)sllsoap.getProperty(0);
				int alert = alertsl.getPropertyCount();				
				// Each row replaces pone, so when several rows come back only the last one's
				// values are kept.
				for (int i = 0; i < alert; i++) 
				{
					SoapObject alertsone = (SoapObject) alertsl.getProperty(i);

					if (response != null) 
					{		
						// The values also go into activity fields because reportTask reads
						// chapterqid and studenttestid from the activity, not from pone.
						pone = new qpdetailstask();
						chapterqid = alertsone.getPropertyAsString(KEY_CHAPTERQPID).toString();
						paystatus = alertsone.getPropertyAsString(KEY_CHAPTERPAYSTATUS).toString();
						examstatus = alertsone.getPropertyAsString(KEY_CHAPTEREXAMSTATUS).toString();
						// This value can be the literal text "NoQuestions" rather than a count.
						totalquest = alertsone.getPrimitivePropertyAsString(KEY_CHAPTERTOTALQUESTIONS).toString();
						
						// When there are no questions, the test id and times are not read: they
						// stay null in pone, while the activity fields keep whatever an earlier
						// run left.
						if(!totalquest.equalsIgnoreCase("NoQuestions"))
						{	
						studenttestid = alertsone.getPropertyAsString(KEY_CHAPTERSTUDENTTESTID).toString();
						pone.studenttestid = studenttestid;
						
						 // Times are read only for exams not yet completed; a completed exam goes
						 // to the report, which does not use them.
						 if(!examstatus.equalsIgnoreCase("Completed"))
							{
								totaltim = alertsone.getPropertyAsString(KEY_CHAPTERTOTALTIME).toString();
								totaltimetaken = alertsone.getPropertyAsString(KEY_CHAPTERTOTALTIMETAKEN).toString();
										pone.totaltim = totaltim;
										pone.totaltimetaken = totaltimetaken;
							}						
						}
						pone.totalquest = totalquest;
						pone.examstatus = examstatus;
						pone.paystatus = paystatus;	
						pone.pqpid = chapterqid;
				
					}

				}
			  } catch (SocketTimeoutException ie) {
			   ep = ie;
			  } catch (IOException e) {
				  ep = e;
			  } catch (Exception e) {
				  ep = e;
			  }
			return pone;
		}
		
		  @Override
		  protected void onPostExecute(qpdetailstask result) {
			  
				  if (ep != null) {
					   Toast.makeText(
					     getApplicationContext(),
					     "server not responding please check your internet connection and try again...",
					     Toast.LENGTH_SHORT).show();
				  }
				
				  else
				  {				  
					  
					  // Pay status is checked first, then completion, then the question count; for
					  // example "Paid User" with "Completed" runs reportTask, while "Paid User"
					  // with a numeric count and another status opens ExamStart.
					  if(pone.paystatus.equalsIgnoreCase("Paid User"))
					  {
						  if(pone.examstatus.equalsIgnoreCase("Completed"))
						  {
							  new reportTask().execute();
						  }
						  	else if(pone.totalquest.equalsIgnoreCase("NoQuestions"))
						  	{
						  		// The toast shows the server's own "NoQuestions" text.
						  		Toast.makeText(getApplicationContext(), pone.totalquest, Toast.LENGTH_SHORT).show();
						  	}
						  else
						  {
							  Intent intent = new Intent(PracticeSubjects.this, ExamStart.class);
				              intent.putExtra("qpid",result.pqpid);
				              intent.putExtra("tt", result.totaltim);
				              intent.putExtra("ttt", result.totaltimetaken);
				              intent.putExtra("stid", result.studenttestid);
				              intent.putExtra("qname", qname);
				              intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				              startActivity(intent);  
				              // Finishing removes this list from the back stack once the exam
				              // screen is opened.
				              finish();
						  }
					  }	
		  			else
		  			{
		  				// Any pay status other than "Paid User" is shown to the user as the server
		  				// sent it.
		  				Toast.makeText(getApplicationContext(), pone.paystatus, Toast.LENGTH_SHORT).show();
		  			}
				  }
		 
		    super.onPostExecute(result);
		  }
	}
	
	/**
	 * Plain holder for one question paper's details as strings, filled by getqpdetailsTask.
	 */
	class qpdetailstask
	{
		String pqpid, paystatus, examstatus,totalquest, studenttestid, totaltim,totaltimetaken;
	}
	
	/**
	 * Fetches the score report for a completed exam and opens ReportsDisplayActivity with its
	 * values.
	 */
	private class reportTask extends AsyncTask<Void, Void, reportstring>
	{
		
		
		private static final String SOAP_ACTION3 ="http://www.quizservice.example/report";

		private static final String METHOD_NAME3 = "report";

		private static final String NAMESPACE3 = "http://www.quizservice.example/";
		private final String URL3 = WebService.siteAddress + "home.asmx";
		private Exception ep;
		/**
		 * The dialog is built when the task object is built, which happens in
		 * getqpdetailsTask.onPostExecute on the UI thread.
		 */
		ProgressDialog pd = new ProgressDialog(PracticeSubjects.this);
		String tq, attempted, notattempted, correct,incorrect,totalmarks, mymarks, correctmarks,incorrectmarks,percentage,tt, timetaken;
		reportstring rs = null;
		

		String KEY_TotalQuestions = "TotalQuestions",
				KEY_Attempted = "Attempted",
				KEY_NotAttempted = "NotAttempted",
				KEY_Correct = "Correct",
				KEY_InCorrect = "InCorrect",
				KEY_TotalMarks = "TotalMarks",
				KEY_MyMarks = "MyMarks",
				KEY_CorrectMarks = "CorrectMarks",
				KEY_InCorrectMarks = "InCorrectMarks",
				KEY_Percentage = "Percentage",
				KEY_Totaltime = "Totaltime",
				KEY_TimeTaken = "TimeTaken";

		
		@Override
		protected void onPreExecute() {
		    pd.setTitle("Loading Reports");
	        pd.setMessage("Please wait...");
	        pd.show();
			super.onPreExecute();
		}

		@Override
		protected reportstring doInBackground(Void... params) {
			
			SoapObject request = new SoapObject(NAMESPACE3, METHOD_NAME3);		
			PropertyInfo pi=new PropertyInfo();
			pi.setName("Qpid");
			// chapterqid and studenttestid are the activity fields set by getqpdetailsTask, so
			// this task only makes sense after that one has run.
			pi.setValue(chapterqid);
			request.addProperty(pi);
			PropertyInfo pi1=new PropertyInfo();
			pi1.setName("studentuname");
			pi1.setValue(uname);
			request.addProperty(pi1);
			PropertyInfo pi2=new PropertyInfo();
			pi2.setName("StudentTestID");
			pi2.setValue(studenttestid);
			request.addProperty(pi2);
			PropertyInfo pi3=new PropertyInfo();
			pi3.setName("BranchID");
			pi3.setValue(branchid);
			request.addProperty(pi3);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;

			Log.d("request", String.valueOf(request));
			
			try
			{
				
				HttpTransportSE androidhttptransport = new HttpTransportSE(URL3);
				androidhttptransport.debug = true;
				
				// This sets a process-wide system property, so it turns off HTTP keep-alive for
				// later connections in the whole app, not just this call.
				System.setProperty("http.keepAlive", "false");
				androidhttptransport.call(SOAP_ACTION3, envelope);

				SoapObject response = (SoapObject) envelope.bodyIn;
				Log.d("Question", String.valueOf(response));
				SoapObject ssoap = (SoapObject) response.getProperty(0);
				SoapObject sllsoap = (SoapObject)ssoap.getProperty(1);
				SoapObject alertsl = (SoapObject)sllsoap.getProperty(0);
				int alert = alertsl.getPropertyCount();				
				// Each row builds a new reportstring, so the last row wins; rs stays null if the
				// container is empty.
				for (int i = 0; i < alert; i++) 
				{
					SoapObject alertsone = (SoapObject) alertsl.getProperty(i);

						tq = alertsone.getPropertyAsString(KEY_TotalQuestions).toString();
						attempted = alertsone.getPropertyAsString(KEY_Attempted).toString();
						notattempted = alertsone.getPropertyAsString(KEY_NotAttempted).toString();
						correct = alertsone.getPropertyAsString(KEY_Correct).toString();
						incorrect = alertsone.getPropertyAsString(KEY_InCorrect).toString();						
						totalmarks = alertsone.getPropertyAsString(KEY_TotalMarks).toString();
						mymarks = alertsone.getPropertyAsString(KEY_MyMarks).toString();
						correctmarks = alertsone.getPropertyAsString(KEY_CorrectMarks).toString();
						incorrectmarks = alertsone.getPropertyAsString(KEY_InCorrectMarks).toString();
						percentage = alertsone.getPropertyAsString(KEY_Percentage).toString();
						tt = alertsone.getPropertyAsString(KEY_Totaltime).toString();
						timetaken = alertsone.getPropertyAsString(KEY_TimeTaken).toString();
						
						rs = new reportstring();
						
						rs.tq = tq;
						rs.attempted = attempted;
						rs.notattempted = notattempted;
						rs.correct = correct;
						rs.incorrect = incorrect;
						rs.totalmarks = totalmarks;
						rs.mymarks = mymarks;
						rs.correctmarks = correctmarks;
						rs.incorrectmarks = incorrectmarks;
						rs.percentage = percentage;
						rs.tt = tt;
						rs.timetaken = timetaken;					
					}
			  } catch (SocketTimeoutException ie) {
			   ep = ie;
			  } catch (IOException e) {
				  ep = e;
			  } catch (Exception e) {
				  ep = e;
			  }
			return rs;
		}
		
		  @Override
		  protected void onPostExecute(reportstring result) {
			  // The dialog is dismissed first, whether the call succeeded or failed.
			  if (pd.isShowing()) {
				    pd.dismiss();
				   }
				  if (ep != null) {
					   Toast.makeText(
					     getApplicationContext(),
					     "server not responding please check your internet connection and try again...",
					     Toast.LENGTH_SHORT).show();
				  }
				
				  else
				  {
					  Intent intent = new Intent(PracticeSubjects.this, ReportsDisplayActivity.class);
			              // The extra keys differ from the field names; ReportsDisplayActivity
			              // must read these exact keys.
			              intent.putExtra("rtotalquest",result.tq);
			              intent.putExtra("rtqa", result.attempted);		
			              intent.putExtra("notattempted",result.notattempted);
			              intent.putExtra("rtc",result.correct);
			              intent.putExtra("rtis",result.incorrect);
			              intent.putExtra("totalmarks",result.totalmarks);
			              intent.putExtra("rts",result.mymarks);
			              intent.putExtra("correct",result.correctmarks);
			              intent.putExtra("incorrect",result.incorrectmarks);
			              intent.putExtra("percentage",result.percentage);	
			              intent.putExtra("timetaken",result.timetaken);
			              // The title is the QpName of the row whose button started this chain.
			              intent.putExtra("title",map.get(KEY_EXAMCHAPTERQPNAME));
			              intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
			              startActivity(intent);
				  }
		 		    
		    super.onPostExecute(result);
		  }
	}
	
	/**
	 * Holds one report's figures as the strings the service returned, with no parsing.
	 */
	public class reportstring
	{
		public String tq;
		public String attempted;
		public String notattempted ;
		public String correct;
		public String incorrect ;
		public String totalmarks;
		public String mymarks ;
		public String correctmarks;
		public String incorrectmarks ;
		public String percentage ;
		public String tt;
		public String timetaken ;
	}
	
	/**
	 * Splits seconds into minutes and remaining seconds; minutes are not capped at 60, so 3725
	 * gives "62 : 05".
	 */
	private String getDurationString(int seconds) {

		int minutes = seconds / 60;
		seconds = seconds % 60;

		return twoDigitString(minutes) + " : " + twoDigitString(seconds);

	}

	
	/**
	 * Pads values below 10 with a leading zero: 0 gives "00", 7 gives "07", 45 gives "45", and 125
	 * is returned as "125".
	 */
	private String twoDigitString(int number) {

		if (number == 0) {
			return "00";
		}

		if (number / 10 == 0) {
			return "0" + number;
		}

		return String.valueOf(number);
	}

}
