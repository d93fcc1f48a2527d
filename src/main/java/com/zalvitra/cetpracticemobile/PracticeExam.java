/*
 * Runs one timed practice test screen backed by a SOAP service and four AsyncTask subclasses.
 * onCreate reads the user name and the intent extras, then startExam fetches the current question.
 * Its reply fills activity fields that later requests send back, starts the countdown and builds
 * the question and four option views. Tapping an option image stores its index in tempreturn, and
 * the next button sends it through submitquestionTask, which returns the next question or a
 * finished status. A finished status, a submit error or the end of the countdown (through
 * timeupdateTask) leads to practiceReports, which fetches score totals and opens PracticeReports.
 */
package com.zalvitra.cetpracticemobile;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * The class implements OnClickListener so the four option images share the one onClick below. Most
 * String fields are state shared between the UI thread and the background tasks: they are written
 * from a reply in doInBackground and read by the next request or by onPostExecute.
 */
@SuppressLint("SimpleDateFormat")
public class PracticeExam extends ActionBarActivity implements OnClickListener  {

	TextView tvquestionnumber;
	Button btnnext;
	LinearLayout tvquestion;
	/**
	 * Holds the single view of the current question; it is emptied and refilled each time a
	 * question is drawn.
	 */
	LinearLayout addquestion;
	TextView questionName;

	/**
	 * Reused for every dialog; each branch makes a fresh builder before showing it.
	 */
	AlertDialog.Builder builder;
	AlertDialog dialog;
	/**
	 * Roboto Bold face loaded in onCreate and applied to every TextView built for a question or an
	 * option.
	 */
	Typeface type;

	String mimeType = "text/html";
	String encoding = "UTF-8";

	CountDownTimer countDownTimer;
	/**
	 * Countdown length in milliseconds, computed by setTimer and read once when startTimer builds
	 * the CountDownTimer.
	 */
	private long totalTimeCountInMilliseconds;
	private long timeBlinkInMilliseconds; // start time of start blinking

	/**
	 * Read from the userdetails preferences in onCreate, where any missing key becomes an empty
	 * string. uname is sent as StudentUname in the start, submit and time-update requests.
	 */
	String branchid,uname,pwd,qpid;
	Calendar c;
	SharedPreferences userdetails;
	RadioGroup rg;
	RadioButton rb,rb1,rb2,rb3;
	/**
	 * Fields of the current question and test attempt. startExam and submitquestionTask overwrite
	 * them from each reply row whose status is not "Completed", and the next submit, time update
	 * or report request sends them back, so they carry the server's state between calls.
	 */
	String option1,option2,option3,option4,option1desc,option2desc,option3desc,option4desc,
	cansmarks,icansmarks,examstarttime,totaltimetaken,chapterid,totalquestions,status,userpracticemasterid,
	userpracticedeatilid,questionno,qid,qname,starttime,tq,qpname,qpattempt,starttimetwo,qstarttime;
	Toast toast;
	TextView tvexamtimer;
	/**
	 * Chosen option as a string: "0" means nothing is chosen, and "1" to "4" name the tapped
	 * image. It is checked before each submit, sent as the answer's option, and reset to "0" when
	 * the next question is drawn.
	 */
	String tempreturn = "0";
	/**
	 * Total allowed test time from the "totaltime" extra, in seconds given how setTimer scales it;
	 * it must parse as an int.
	 */
	String tt;
	/**
	 * Report totals copied from the last PracticeReport row; the same values also travel in a
	 * practicer object.
	 */
	String rtotalquest,rtc,rts,rtqa,rtis;

	TextView tvattempt,tvexamtitle,tvoption1,tvoption2,tvoption3,tvoption4;
	/**
	 * Whole seconds left on the countdown, recomputed on every tick.
	 */
	private long seconds;
	/**
	 * llpba and pba form the loading indicator for the first fetch, and llpb and pb the one shown
	 * during each submit.
	 */
	LinearLayout lvoption1,lvoption2,lvoption3,lvoption4,llpb,llpba;
	ProgressBar pb,pba;
	Boolean flag=false;
	/**
	 * wv to wv3 hold the option web views and weboption1 the question web view; they are fields so
	 * the delayed load runnables can reach the views made for the current question.
	 */
	WebView wv,wv1,wv2,wv3,weboption1;
	ScrollView sv;
	ImageView ivoption1,ivoption2,ivoption3,ivoption4;

	/**
	 * Sets up the action bar, reads the stored user name and the test settings, binds the views
	 * and option listeners, stamps the start time, starts the first question fetch and wires the
	 * next button. startExam is started before the button listener is set, but its onPostExecute
	 * runs on this thread only after onCreate returns, so the listener is in place first.
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar bar = getSupportActionBar();
        setContentView(R.layout.practiceexamone);
        bar.setIcon(R.drawable.cetpractice);
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayShowTitleEnabled(false);

		userdetails = getSharedPreferences("userdetails", MODE_PRIVATE);
        uname = userdetails.getString("uname", "");
        pwd = userdetails.getString("password", "");
		branchid = userdetails.getString("bid", "");

		 // Extras from the launching screen. tq is sent as the question count to the start and
		 // time-update requests, while qname and attempt only fill the header text views.
		 tt=getIntent().getStringExtra("totaltime");
		 qpid=getIntent().getStringExtra("qpid");
		tq=getIntent().getStringExtra("tq");
		qpname=getIntent().getStringExtra("qname");
		qpattempt=getIntent().getStringExtra("attempt");
		type = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");

		addquestion = (LinearLayout)findViewById(R.id.linearquestionanswer);
		tvquestionnumber=(TextView)findViewById(R.id.tv_questionnumber);
		tvexamtimer=(TextView)findViewById(R.id.tvexamtimer);
		btnnext=(Button)findViewById(R.id.btnnextquestion);
		llpb=(LinearLayout)findViewById(R.id.llpg);
		llpba=(LinearLayout)findViewById(R.id.llpga);
		sv=(ScrollView)findViewById(R.id.scrolltext);
		tvexamtitle=(TextView)findViewById(R.id.tv_ctitle);
		tvattempt=(TextView)findViewById(R.id.tv_total_attempts);
		pb=(ProgressBar)findViewById(R.id.progressBar);
		pba=(ProgressBar)findViewById(R.id.progressBara);
			// An empty Toast is made so the toast.cancel() call in the next-button handler has an
			// object to act on before any warning has been shown.
			toast = new Toast(getApplicationContext());


		tvattempt.setText("Attempt : "+qpattempt);
		tvexamtitle.setText(qpname);
		ivoption1=(ImageView)findViewById(R.id.imageView1);
		ivoption2=(ImageView)findViewById(R.id.imageView2);
		ivoption3=(ImageView)findViewById(R.id.imageView3);
		ivoption4=(ImageView)findViewById(R.id.imageView4);

		lvoption1=(LinearLayout)findViewById(R.id.ll_one);
		lvoption2=(LinearLayout)findViewById(R.id.ll_two);
		lvoption3=(LinearLayout)findViewById(R.id.ll_three);
		lvoption4=(LinearLayout)findViewById(R.id.ll_four);

		// All four option images route to this activity's onClick, which draws the choice and sets
		// tempreturn.
		ivoption1.setOnClickListener(this);
		ivoption2.setOnClickListener(this);
		ivoption3.setOnClickListener(this);
		ivoption4.setOnClickListener(this);
		// Twelve-hour clock with an AM/PM marker in the US locale, so a time reads like 02:05:09
		// PM; the same pattern is used for every time this class sends.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("hh:mm:ss aa",Locale.US);
		dateFormatter.setLenient(false);
		Date today = new Date();

		// Both start as the device time. starttime goes to the practicetest request and is later
		// replaced by times the server returns, while starttimetwo keeps the device value for the
		// time-update request.
		starttime = dateFormatter.format(today);
		starttimetwo = dateFormatter.format(today);
		new startExam().execute();
		btnnext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When offline, CheckInternetConnection shows its own dialog and returns false, so
				// nothing is sent and the choice stays as it is.
				if(CheckInternetConnection()){
					SimpleDateFormat dateFormatter = new SimpleDateFormat("hh:mm:ss aa",Locale.US);
					dateFormatter.setLenient(false);
					Date today = new Date();

					// The tap time is sent as presenttime with the answer.
					qstarttime = dateFormatter.format(today);
					// tempreturn only ever holds a digit string, so parseInt cannot fail here; "0"
					// (no choice yet) falls through to the warning toast.
					if(Integer.parseInt(tempreturn)>=1 && Integer.parseInt(tempreturn)<=4){
						// Hides a warning still on screen and scrolls back up, so the next
						// question starts at its top.
						toast.cancel();
						sv.scrollTo(0, 0);
						new submitquestionTask().execute();
					}else{
						// The toast is kept in the field so the next accepted tap can cancel it.
						toast=Toast.makeText(getApplicationContext(), "please tick the option", Toast.LENGTH_SHORT);
						toast.show();

					}
				}
			}
		});

	}

	/**
	 * The action bar's home arrow leaves the test like the back key: the countdown is cancelled so
	 * its finish dialog cannot appear, then the activity is closed. Other items go straight to the
	 * superclass, and the home case also falls through to it after finishing.
	 */
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{

		case android.R.id.home:
			Toast.makeText(getApplicationContext(),"Exiting the Exam",Toast.LENGTH_SHORT).show();
			if(countDownTimer!=null){
				countDownTimer.cancel();
			}
			super.onBackPressed();
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Draws a custom radio group: the tapped image shows radioon, the other three show radiooff,
	 * and tempreturn records its position. Tapping the same image again changes nothing, and views
	 * other than the four images are ignored.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId()== R.id.imageView1)
		{
			ivoption1.setImageResource(R.drawable.radioon);
			ivoption2.setImageResource(R.drawable.radiooff);
			ivoption3.setImageResource(R.drawable.radiooff);
			ivoption4.setImageResource(R.drawable.radiooff);
			tempreturn="1";
		}
		else if(v.getId()==R.id.imageView2)
		{
			ivoption1.setImageResource(R.drawable.radiooff);
			ivoption2.setImageResource(R.drawable.radioon);
			ivoption3.setImageResource(R.drawable.radiooff);
			ivoption4.setImageResource(R.drawable.radiooff);
			tempreturn="2";
		}else if(v.getId()==R.id.imageView3)
		{
			ivoption1.setImageResource(R.drawable.radiooff);
			ivoption2.setImageResource(R.drawable.radiooff);
			ivoption3.setImageResource(R.drawable.radioon);
			ivoption4.setImageResource(R.drawable.radiooff);
			tempreturn="3";
		}else if(v.getId()==R.id.imageView4)
		{
			ivoption1.setImageResource(R.drawable.radiooff);
			ivoption2.setImageResource(R.drawable.radiooff);
			ivoption3.setImageResource(R.drawable.radiooff);
			ivoption4.setImageResource(R.drawable.radioon);
			tempreturn="4";
		}
	}

	/**
	 * Returns "1" to "4" for the first of rb, rb1, rb2 and rb3 that is checked, in that order, or
	 * null if none is.
	 */
	private String getselectedAnswer()
	{
		String ans=null;
		ans=rb.isChecked()?"1":
			rb1.isChecked()?"2":
				rb2.isChecked()?"3":
					rb3.isChecked()?"4":
						null;
		return ans;
	}

	/**
	 * Must run after startExam has set totaltimetaken, since both it and tt are parsed as ints.
	 * The subtraction and multiplication happen in int before widening to long, so the remaining
	 * time must stay under about 2,147,483 seconds. Example: tt "1800" and totaltimetaken "300"
	 * give (1800 - 300) * 1000 = 1,500,000 ms, a 25-minute countdown.
	 */
	private void setTimer()
	{
		// convert total time into milli seconds
		totalTimeCountInMilliseconds = (Integer.parseInt(tt)-Integer.parseInt(totaltimetaken)) * 1000;

		timeBlinkInMilliseconds = 30 * 1000;
	}

	/**
	 * Builds and starts a countdown from totalTimeCountInMilliseconds that ticks every 500 ms,
	 * keeping it in countDownTimer so the exit paths can cancel it. Each tick redraws the timer
	 * text. On finish, a dialog offers a single Yes button that stamps the end time and sends the
	 * time update, which in turn opens the report.
	 */
	private void startTimer()
	{
		countDownTimer = new CountDownTimer(totalTimeCountInMilliseconds, 500) {

			// 500 means, onTick function will be called at every 500
			// milliseconds

			@Override
			public void onTick(long leftTimeInMilliseconds) {
				// Integer division drops the fraction, so 1,499 ms left shows as one second.
				seconds = leftTimeInMilliseconds / 1000;

				// Splits the seconds into hours, minutes and seconds. For 3,725 s that is 3725 /
				// 3600 = 1, (3725 % 3600) / 60 = 2 and 125 % 60 = 5, shown as 01:02:05.
				tvexamtimer.setText(String.format("%02d:%02d:%02d",seconds / 3600,(seconds % 3600)/60,(seconds % 3600) % 60));
			}

			@Override
			public void onFinish() {

				builder = new AlertDialog.Builder(PracticeExam.this);
				builder.setTitle("Finish");
				builder.setMessage("Time Completed");
				builder.setPositiveButton("Yes",new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						SimpleDateFormat dateFormatter = new SimpleDateFormat("hh:mm:ss aa",Locale.US);
						dateFormatter.setLenient(false);
						Date today = new Date();

						// The moment the user confirms is sent as presenttime in the time update.
						qstarttime = dateFormatter.format(today);
						new timeupdateTask().execute();
						dialog.dismiss();

					}

				});
			builder.show();
			}

		}.start();
	
	}

	/**
	 * flag is set whenever the activity goes to the background.
	 */
	@Override
	protected void onPause() {
		flag=true;
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		

	}

	/**
	 * Any path that stops the screen, such as switching apps, cancels the countdown and finishes
	 * the activity, so the test screen is removed rather than left waiting.
	 */
	@Override
	protected void onStop() {
		if(countDownTimer!=null){
			countDownTimer.cancel();
		}
		finish();
		super.onStop();
	}

	/**
	 * Cancels the countdown before the default back handling, so its finish dialog cannot appear
	 * after the user leaves.
	 */
	@Override
	public void onBackPressed() {
		Toast.makeText(getApplicationContext(),"Exiting the Exam",Toast.LENGTH_SHORT).show();
		if(countDownTimer!=null){
			countDownTimer.cancel();
		}
			super.onBackPressed();
	
	}

	/**
	 * Returns true only when there is an active network that reports itself connected. Otherwise
	 * it shows a dialog and returns false at once, without waiting for the user. The dialog's Okay
	 * calls the superclass back handling directly, skipping this class's onBackPressed toast and
	 * timer cancel; the timer is then cancelled in onStop.
	 */
	public boolean CheckInternetConnection() {
		Boolean status= false;
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nf = cm.getActiveNetworkInfo();
		if (nf != null && nf.isConnected()){
			status=true;
		}else{
			new AlertDialog.Builder(this).setMessage(
				"No Network Connectivity\nPlease check connection and try again.").setNegativeButton("Okay",
					new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
		      	PracticeExam.super.onBackPressed();
				dialog.dismiss();
				
				}
			}
			).show();
		}
		return status;
	}
//**********************Reports**************************
  private class practiceReports extends AsyncTask<Void,Void,practicer>
 {
	    /**
	     * Every task builds its endpoint by appending home.asmx to WebService.siteAddress; the
	     * SOAP action is the namespace followed by the method name.
	     */
	    private final String URL1 = WebService.siteAddress+"home.asmx";
	    private static final String SOAP_ACTION1 = "http://www.examservice.example/PracticeReport";
	    private static final String NAMESPACE1 = "http://www.examservice.example/";
	    private static final String METHOD_NAME1="PracticeReport";
	    practicer pr=null;
	    /**
	     * Made with the task and shown in onPreExecute, so each report fetch has its own progress
	     * dialog.
	     */
	    ProgressDialog pb=new ProgressDialog(PracticeExam.this);

	    /**
	     * Sends the attempt's master id, chapter id and qpid, then walks the reply three levels
	     * down (first property, its second property, then that one's first property) to reach the
	     * list of rows. Every row replaces pr, so the last row wins. Any failure is swallowed, and
	     * if it happens before a row is read, pr stays null.
	     */
	    @Override
		protected practicer doInBackground(Void... params) {
	    	SoapObject request = new SoapObject(NAMESPACE1, METHOD_NAME1);
	    	PropertyInfo pi;

	      	pi = new PropertyInfo();
			pi.setName("UserPracticeTestMasterID");
			pi.setValue(userpracticemasterid);
			request.addProperty(pi);

			pi = new PropertyInfo();
			pi.setName("ChapterID");
			pi.setValue(chapterid);
			request.addProperty(pi);

			pi = new PropertyInfo();
	        pi.setName("Qpid");
			pi.setValue(qpid);
			request.addProperty(pi);


		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			envelope.setOutputSoapObject(request);
		// Switches ksoap2 to the .NET style of encoding that an asmx endpoint expects.
		envelope.dotNet = true;
		// No timeout is passed here, unlike in the start and submit tasks, so the library's
		// default applies.
		HttpTransportSE androidhttptransport = new HttpTransportSE(URL1);
			try {
			Log.d("request", String.valueOf(request));
				androidhttptransport.debug = true;
				// Turns off HTTP keep-alive for the whole process, so each call opens a new
				// connection.
				System.setProperty( "http.keepAlive", "false" );
				// Blocks this background thread until the reply arrives or the call fails.
				androidhttptransport.call(SOAP_ACTION1, envelope);
				SoapObject response = (SoapObject)envelope.bodyIn;
				Log.d("Question", String.valueOf(response));
				 SoapObject resultOne = (SoapObject)response.getProperty(0);
				 SoapObject resultOne1 = (SoapObject)resultOne.getProperty(1);
				 SoapObject allAlerts = (SoapObject)resultOne1.getProperty(0);
				int alert = allAlerts.getPropertyCount();

					for (int i = 0; i < alert; i++)
					{
						SoapObject alertOne = (SoapObject) allAlerts.getProperty(i);

						rtotalquest = alertOne.getPropertyAsString("TotalQuestions").toString();
						rtqa = alertOne.getPropertyAsString("TotalQuestionsAttempted").toString();
						rtc = alertOne.getPropertyAsString("TotalCorrect").toString();
						rts = alertOne.getPropertyAsString("TotalScore").toString();
						rtis = alertOne.getPropertyAsString("TotalInCorrect").toString();

						pr=new practicer();
						pr.rtotalquest=rtotalquest;
						pr.rtqa=rtqa;
						pr.rtc=rtc;
						pr.rts=rts;
						pr.rtis=rtis;
					}
			}catch (Exception e)
		   {

		   }
			return pr;
		}
		@Override
		protected void onPostExecute(practicer result) {
				// The progress dialog is closed whether or not a report arrived.
				if(pb.isShowing()){
					pb.dismiss();
				}
				// A null result means the request failed or returned no rows; the user stays on
				// this screen and sees a toast.
				if(result==null){
					Toast.makeText(getApplicationContext(),"server not responding please check your internet connection and try again...",Toast.LENGTH_SHORT).show();
					return;
				}
				// The five totals go to PracticeReports as string extras. CLEAR_TOP clears any
				// activities above an existing PracticeReports, and finish removes this test
				// screen, so back does not return to it.
				Intent in=new Intent(PracticeExam.this,PracticeReports.class);
				in.putExtra("rtotalquest", result.rtotalquest);
				in.putExtra("rtc",result.rtc);
				in.putExtra("rtis", result.rtis);
				in.putExtra("rtqa", result.rtqa);
				in.putExtra("rts", result.rts);
				in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
				finish();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			pb.setTitle("Loading Report");
			pb.setMessage("Please wait....");
			pb.show();
			super.onPreExecute();
		}
 }
  /**
   * Plain holder for the five report totals handed from doInBackground to onPostExecute.
   */
  class practicer
  {
	  public String rtotalquest,rtc,rts,rtqa,rtis;

  }

//*******************************************Start Exam***************************************
 private class startExam extends AsyncTask<Void, Integer,startexampair>
{
      /**
       * The second argument given to the transport below is a 60,000 ms timeout for the call.
       */
      private final String URL = WebService.siteAddress+"home.asmx";
      private static final String SOAP_ACTION = "http://www.examservice.example/practicetest";
      private static final String NAMESPACE = "http://www.examservice.example/";
      private static final String METHOD_NAME="practicetest";
      /**
       * Stays null when the reply has no rows, which onPostExecute treats like a network error.
       */
      startexampair sep=null;
      /**
       * Remembers any failure in doInBackground so onPostExecute, on the UI thread, can show the
       * error dialog.
       */
      private Exception ep;


  /**
   * Shows the next button and the first-load indicator while the question is fetched.
   */
  @Override
	protected void onPreExecute() {
	  btnnext.setVisibility(View.VISIBLE);
	  llpba.setVisibility(View.VISIBLE);
	  pba.setVisibility(View.VISIBLE);
		super.onPreExecute();
	}

  /**
   * Sends the user name, question count, qpid and device start time, then reads each row of the
   * result. A row with status "Completed" yields an object holding only that status; any other row
   * is copied into the activity fields and into the returned object. A new object is made per row,
   * so only the last row is returned.
   */
  @Override
	protected startexampair doInBackground(Void... params) {
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
      PropertyInfo pi;

      pi = new PropertyInfo();
	  pi.setName("StudentUname");
	  pi.setValue(uname);
      request.addProperty(pi);

      pi = new PropertyInfo();
	  pi.setName("totalquestions");
	  pi.setValue(tq);
      request.addProperty(pi);

      pi = new PropertyInfo();
	  pi.setName("QpID");
	  pi.setValue(qpid);
      request.addProperty(pi);

      pi = new PropertyInfo();
	  pi.setName("StartTime");
	  pi.setValue(starttime);
      request.addProperty(pi);


      SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

      envelope.setOutputSoapObject(request);
	  envelope.dotNet = true;
      HttpTransportSE androidhttptransport = new HttpTransportSE(URL,60000);
	  try {
		  Log.d("request", String.valueOf(request));
		  androidhttptransport.debug = true;
		  System.setProperty( "http.keepAlive", "false" );
		  androidhttptransport.call(SOAP_ACTION, envelope);
		  SoapObject response = (SoapObject)envelope.bodyIn;
		  Log.d("Question", String.valueOf(response));
		  SoapObject resultOne = (SoapObject)response.getProperty(0);
		  SoapObject resultOne1 = (SoapObject)resultOne.getProperty(1);
		  SoapObject  allAlerts = (SoapObject)resultOne1.getProperty(0);
		  int alert = allAlerts.getPropertyCount();

		  for (int i = 0; i < alert; i++)
		  {
			  sep=new startexampair();
			SoapObject alertOne = (SoapObject) allAlerts.getProperty(i);

			// Also stored in the activity field status, so the latest status is visible outside
			// this task.
			status = alertOne.getPrimitivePropertyAsString("Status").toString();
			 if(status.equalsIgnoreCase("Completed")){
				 sep.status=status;
			 }else{
				 userpracticemasterid = alertOne.getPrimitivePropertyAsString("userpracticetestMasterID").toString();
				 userpracticedeatilid = alertOne.getPrimitivePropertyAsString("userpracticetestDetailID").toString();
				 questionno = alertOne.getPrimitivePropertyAsString("currentquestion").toString();
				 qid = alertOne.getPrimitivePropertyAsString("QID").toString();
				 qname = alertOne.getPrimitivePropertyAsString("qname").toString();
				 option1 = alertOne.getPrimitivePropertyAsString("option1").toString();
				 option1desc = alertOne.getPrimitivePropertyAsString("option1desc").toString();
				 option2 = alertOne.getPrimitivePropertyAsString("option2").toString();
				 option2desc = alertOne.getPrimitivePropertyAsString("option2desc").toString();
				 option3 = alertOne.getPrimitivePropertyAsString("option3").toString();
				 option3desc = alertOne.getPrimitivePropertyAsString("option3desc").toString();
				 option4 = alertOne.getPrimitivePropertyAsString("option4").toString();
				 option4desc = alertOne.getPrimitivePropertyAsString("option4desc").toString();
				 cansmarks = alertOne.getPrimitivePropertyAsString("CansMarks").toString();
				 icansmarks = alertOne.getPrimitivePropertyAsString("InCansMarks").toString();
				 // From here on, starttime holds the server's start time, and that is what the
				 // submit request sends.
				 starttime = alertOne.getPrimitivePropertyAsString("startexamtime").toString();
				 totaltimetaken = alertOne.getPrimitivePropertyAsString("TotalTimeTaken").toString();
				 chapterid = alertOne.getPrimitivePropertyAsString("ChapterID").toString();
				 totalquestions = alertOne.getPrimitivePropertyAsString("TotalQuestions").toString();

					sep.status=status;
				 sep.userpracticemasterid=userpracticemasterid;
				 sep.userpracticedeatilid=userpracticedeatilid;
				 sep.questionno=questionno;
				 sep.qid=qid;
				 sep.qname=qname;
				 sep.option1=option1;
				 sep.option1desc=option1desc;
				 sep.option2=option2;
				 sep.option2desc=option2desc;
				 sep.option3=option3;
				 sep.option3desc=option3desc;
				 sep.option4=option4;
				 sep.option4desc=option4desc;
				 sep.cansmarks=cansmarks;
				 sep.icansmarks=icansmarks;
				 sep.examstarttime=examstarttime;
				 sep.totaltimetaken=totaltimetaken;
				 sep.chapterid=chapterid;
				 sep.totalquestions=totalquestions;
			 }
		  }
	  }
	  catch (SocketTimeoutException ie) {
		  ep=ie;
	  } catch (IOException e) {
		  ep=e;
	  } catch (Exception e) {
		  ep=e;
	  }

	  return	sep;

  }

    /**
     * Hides the loading indicator two seconds later, whatever the outcome. An error or an empty
     * result gives a dialog whose Ok leaves the screen. Status checks ignore case:
     * "TimeCompleted", and any status other than "NotCompleted", end with a finish dialog, and
     * only "NotCompleted" starts the countdown and draws the question.
     */
    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    @Override
	protected void onPostExecute(startexampair result) {
    	Handler h=new Handler();
    	h.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				llpba.setVisibility(View.GONE);
		    	pba.setVisibility(View.GONE);	
			}
		}, 2*1000);
    	if(ep!=null || result==null){
    		
    		builder = new AlertDialog.Builder(PracticeExam.this);
    		builder.setTitle("Network Error");
    		builder.setMessage("server not responding please check your internet connection and try again...");
    		builder.setPositiveButton("Ok", new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
			      	PracticeExam.super.onBackPressed();
					dialog.dismiss();
				}
			});
    		builder.show();
    	}else{
			
			if(result.status.equalsIgnoreCase("TimeCompleted")){

				builder = new AlertDialog.Builder(PracticeExam.this);
				builder.setTitle("Finish");
				builder.setMessage("Time Completed");
				builder.setPositiveButton("Yes",new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						PracticeExam.super.onBackPressed();
						dialog.dismiss();
					}

				});
				builder.show();
			}else if(!result.status.equalsIgnoreCase("NotCompleted")){

			builder = new AlertDialog.Builder(PracticeExam.this);
			builder.setTitle("Finish");
			builder.setMessage("Exam Completed");
			builder.setPositiveButton("Yes",new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					PracticeExam.super.onBackPressed();
					dialog.dismiss();
				}

			});
			builder.show();

		}else{
			     // setTimer has to come first, because startTimer reads the length it computes.
			     setTimer();
			     startTimer();
			     // Clears the views of any earlier question so the new ones are not stacked under
			     // them.
			     addquestion.removeAllViews();
 			     lvoption1.removeAllViews();
 			     lvoption2.removeAllViews();
 			     lvoption3.removeAllViews();
 			     lvoption4.removeAllViews();
			     tvquestionnumber.setText("Question No: " + result.questionno);

				// HTML holding the exact text "<img src" is shown in a WebView so the image loads;
				// anything else becomes styled text in a TextView. The check is case-sensitive.
				if(result.qname.contains("<img src")){

				      weboption1 = new WebView(PracticeExam.this);
				      weboption1.setWebViewClient(new WebViewClient());
			    	  weboption1.setWebChromeClient(new WebChromeClient());
					  weboption1.getSettings().setJavaScriptEnabled(true);
					  weboption1.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			    	  addquestion.addView(weboption1);
			    	  // The content is loaded 100 ms after the view is attached; the option web
			    	  // views below wait 1,000 ms.
			    	  weboption1.postDelayed(new Runnable() {
						
				    	  	@Override
				    	  	public void run() {
				    	  		// Loads the HTML string itself, with no base URL and about:blank
				    	  		// as its history entry.
				    	  		weboption1.loadDataWithBaseURL(null, result.qname, "text/html", "UTF-8", "about:blank");
				    	  		}
				    	  	}, 100);
			    	  weboption1.setBackgroundColor(Color.TRANSPARENT);
					  // setLayerType exists only from Honeycomb on, so older devices skip it;
					  // newer ones draw this transparent web view in a software layer.
					  if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
						  weboption1.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
					  }
			    }else{
			    	

			    	questionName = new TextView(PracticeExam.this);
					questionName.setTypeface(type);
					addquestion.addView(questionName);
					questionName.setText(Html.fromHtml(result.qname));
			    }
				

			    rg=new RadioGroup(PracticeExam.this);
			    	
			    // Each option follows the same rule as the question: image HTML goes into a web
			    // view in that option's row, and any other HTML goes into a TextView that fills
			    // the row.
			    if(result.option1desc.contains("<img src")){
			    	
    				wv=new WebView(PracticeExam.this);
    				wv.setWebViewClient(new WebViewClient());
    	    		wv.setWebChromeClient(new WebChromeClient());
			    	wv.getSettings().setJavaScriptEnabled(true);
					wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
					wv.postDelayed(new Runnable() {
            
            	@Override
            	public void run() {
            		wv.loadDataWithBaseURL(null, result.option1desc, "text/html", "UTF-8", "about:blank");
            		}
            	}, 1000);
    	    		lvoption1.addView(wv);
    	    		wv.setBackgroundColor(Color.TRANSPARENT);
				    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
					    wv.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
				    }
			    }else{
			    
			    	tvoption1 = new TextView(PracticeExam.this);
			    	tvoption1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
					tvoption1.setTypeface(type);
					tvoption1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					lvoption1.addView(tvoption1);
			    	tvoption1.setText(Html.fromHtml(result.option1desc));
			    	
			    }
			    
			    
			    if(result.option2desc.contains("<img src")){
    			    
    				wv1=new WebView(PracticeExam.this);
    				wv1.setWebViewClient(new WebViewClient());
				    wv1.setWebChromeClient(new WebChromeClient());
				    wv1.getSettings().setJavaScriptEnabled(true);
					wv1.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
					wv1.postDelayed(new Runnable() {
					
				    	@Override
				    	public void run() {
				    		wv1.loadDataWithBaseURL(null, result.option2desc, "text/html", "UTF-8", "about:blank");
				    		}
				    	}, 1000);
				    	lvoption2.addView(wv1);
				    	wv1.setBackgroundColor(Color.TRANSPARENT);
					 if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
						  wv1.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
					 }
    			}else{
				    
    					tvoption2 = new TextView(PracticeExam.this);
    					tvoption2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
						tvoption2.setTypeface(type);
						tvoption2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
						lvoption2.addView(tvoption2);
				    	tvoption2.setText(Html.fromHtml(result.option2desc));
				}
			    
			    if(result.option3desc.contains("<img src")){
			    
  				       wv2=new WebView(PracticeExam.this);
  				       wv2.setWebViewClient(new WebViewClient());
			    	   wv2.setWebChromeClient(new WebChromeClient());
					   wv2.getSettings().setJavaScriptEnabled(true);
					   wv2.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
					   wv2.postDelayed(new Runnable() {
				            
				    	     @Override
				    	     public void run() {
				    		      wv2.loadDataWithBaseURL(null, result.option3desc, "text/html", "UTF-8", "about:blank");
				    		      }
				    	      }, 1000);
				    	     lvoption3.addView(wv2);
				    	     wv2.setBackgroundColor(Color.TRANSPARENT);
							 if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
								 wv2.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
							 }
          }else{
              
    					      tvoption3 = new TextView(PracticeExam.this);
    					      tvoption3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
						      tvoption3.setTypeface(type);
						      tvoption3.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
						      lvoption3.addView(tvoption3);
    					      tvoption3.setText(Html.fromHtml(result.option3desc));
    			}
			    
			    if(result.option4desc.contains("<img src")){
  				      
    					  wv3=new WebView(PracticeExam.this);
    					  wv3.setWebViewClient(new WebViewClient());
			    	      wv3.setWebChromeClient(new WebChromeClient());
					      wv3.getSettings().setJavaScriptEnabled(true);
					      wv3.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
					      wv3.postDelayed(new Runnable() {
				            
				    	      @Override
				    	      public void run() {
				    	      		wv3.loadDataWithBaseURL(null, result.option4desc, "text/html", "UTF-8", "about:blank");
				    	      		}
				    	      	}, 1000);
				    	      	wv3.loadData(result.option4desc,"text/html; charset=UTF-8", null);
				    	      	lvoption4.addView(wv3);
				    	      	wv3.setBackgroundColor(Color.TRANSPARENT);
							    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
								    wv3.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
							    }
          }else{
              
    					     tvoption4 = new TextView(PracticeExam.this);
    					     tvoption4.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
						     tvoption4.setTypeface(type);
						     tvoption4.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
						     lvoption4.addView(tvoption4);
    					     tvoption4.setText(Html.fromHtml(result.option4desc));
    					    	  					     
    			}

			   }
			super.onPostExecute(result);
    	}
		}

 @Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

 
 

}
 /**
  * Holds one question row from the practicetest reply; for a "Completed" row only status is set.
  */
 class startexampair
 {
	 public String qid,qname,option1,option1desc,option2,option2desc,option3,
		option3desc,option4,option4desc,
		 questionno,chapterid,totalquestions,totaltimetaken,userpracticemasterid,userpracticedeatilid;
	 public String status;
	 public String cansmarks,icansmarks,examstarttime;

 
 }
 /**
  * Same fields as startexampair, returned by submitquestionTask for the next question.
  */
 class startexampairone
 {
	 public String qid,qname,option1,option1desc,option2,option2desc,option3,
		option3desc,option4,option4desc,
		 questionno,chapterid,totalquestions,totaltimetaken,userpracticemasterid,userpracticedeatilid;
	 public String status;
	 public String cansmarks,icansmarks,examstarttime;
 
 }


//*********************************submitquestion******************************
 private class submitquestionTask extends AsyncTask<Void, Void,startexampairone>{

	 /**
	  * Set by doInBackground on any failure and checked first in onPostExecute.
	  */
	 private Exception ep;
	 private final String URL1 = WebService.siteAddress+"home.asmx";
	 private static final String SOAP_ACTION1 = "http://www.examservice.example/PracticeTestSubmit";
	 private static final String NAMESPACE1 = "http://www.examservice.example/";
	 private static final String METHOD_NAME1="PracticeTestSubmit";
	 startexampairone sep=null;

	/**
	 * Hides the next button for the whole request, so the answer cannot be sent twice; only a
	 * successfully drawn next question shows it again.
	 */
	@Override
	protected void onPreExecute() {
		btnnext.setVisibility(View.GONE);
		llpb.setVisibility(View.VISIBLE);
		pb.setVisibility(View.VISIBLE);
		super.onPreExecute();
	}

	/**
	 * Posts the answer (tempreturn as option) with the question id, both attempt ids, marks, the
	 * start and present times, time taken, question number, qpid, chapter id and question count,
	 * all taken from fields set by the previous reply. The reply is parsed like startExam's,
	 * except that starttime and examstarttime take the row's PresentTime.
	 */
	@Override
	protected startexampairone doInBackground(Void... params) {
		  	SoapObject request = new SoapObject(NAMESPACE1, METHOD_NAME1);
			PropertyInfo pi;

		  	pi = new PropertyInfo();
			pi.setName("StudentUname");
			pi.setValue(uname);
			request.addProperty(pi);

		  pi = new PropertyInfo();
			pi.setName("userpracticetestDetailID");
			pi.setValue(userpracticedeatilid);
			request.addProperty(pi);


		pi = new PropertyInfo();
			pi.setName("userpracticetestmasterid");
			pi.setValue(userpracticemasterid);
			request.addProperty(pi);

		pi = new PropertyInfo();
			pi.setName("option");
			pi.setValue(tempreturn);
			request.addProperty(pi);

		pi = new PropertyInfo();
			pi.setName("qid");
			pi.setValue(qid);
			request.addProperty(pi);

		pi = new PropertyInfo();
			pi.setName("CansMarks");
			pi.setValue(cansmarks);
			request.addProperty(pi);

		pi = new PropertyInfo();
			pi.setName("InCansMarks");
			pi.setValue(icansmarks);
			request.addProperty(pi);

		pi = new PropertyInfo();
			pi.setName("startexamtime");
			pi.setValue(starttime);
			request.addProperty(pi);

		pi = new PropertyInfo();
			pi.setName("presenttime");
			pi.setValue(qstarttime);
			request.addProperty(pi);

		pi = new PropertyInfo();
			pi.setName("TotalTimeTaken");
			pi.setValue(totaltimetaken);
			request.addProperty(pi);

		pi = new PropertyInfo();
			pi.setName("currentquestion");
			pi.setValue(questionno);
			request.addProperty(pi);

		pi = new PropertyInfo();
			pi.setName("Qpid");
			pi.setValue(qpid);
			request.addProperty(pi);

		pi = new PropertyInfo();
			pi.setName("chapterid");
			pi.setValue(chapterid);
			request.addProperty(pi);

		pi = new PropertyInfo();
			pi.setName("totalquestions");
			pi.setValue(totalquestions);
			request.addProperty(pi);


			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;
			HttpTransportSE androidhttptransport = new HttpTransportSE(URL1,60000);
			Log.d("request", String.valueOf(request));
			try {
				androidhttptransport.debug = true;
				System.setProperty( "http.keepAlive", "false" );
				androidhttptransport.call(SOAP_ACTION1, envelope);
				SoapObject response = (SoapObject)envelope.bodyIn;
				Log.d("Question", String.valueOf(response));
				SoapObject resultOne = (SoapObject)response.getProperty(0);
				SoapObject resultOne1 = (SoapObject)resultOne.getProperty(1);
				SoapObject  allAlerts = (SoapObject)resultOne1.getProperty(0);
				int alert = allAlerts.getPropertyCount();

				for (int i = 0; i < alert; i++)
				{

					sep=new startexampairone();
					SoapObject alertOne = (SoapObject) allAlerts.getProperty(i);

					status = alertOne.getPrimitivePropertyAsString("Status").toString();

					if(status.equalsIgnoreCase("Completed")){
						sep.status=status;
					}else{

						userpracticemasterid = alertOne.getPrimitivePropertyAsString("userpracticetestMasterID").toString();
						userpracticedeatilid = alertOne.getPrimitivePropertyAsString("userpracticetestDetailID").toString();
						questionno = alertOne.getPrimitivePropertyAsString("currentquestion").toString();
						qid = alertOne.getPrimitivePropertyAsString("QID").toString();
						qname = alertOne.getPrimitivePropertyAsString("qname").toString();
						option1 = alertOne.getPrimitivePropertyAsString("option1").toString();
						option1desc = alertOne.getPrimitivePropertyAsString("option1desc").toString();
						option2 = alertOne.getPrimitivePropertyAsString("option2").toString();
						option2desc = alertOne.getPrimitivePropertyAsString("option2desc").toString();
						option3 = alertOne.getPrimitivePropertyAsString("option3").toString();
						option3desc = alertOne.getPrimitivePropertyAsString("option3desc").toString();
						option4 = alertOne.getPrimitivePropertyAsString("option4").toString();
						option4desc = alertOne.getPrimitivePropertyAsString("option4desc").toString();
						cansmarks = alertOne.getPrimitivePropertyAsString("CansMarks").toString();
						icansmarks = alertOne.getPrimitivePropertyAsString("InCansMarks").toString();
						// The server's present time becomes the start time sent with the next
						// answer.
						starttime = alertOne.getPrimitivePropertyAsString("PresentTime").toString();
						totaltimetaken = alertOne.getPrimitivePropertyAsString("TotalTimeTaken").toString();
						chapterid = alertOne.getPrimitivePropertyAsString("ChapterID").toString();
						totalquestions = alertOne.getPrimitivePropertyAsString("TotalQuestions").toString();
						sep.status=status;
						sep.userpracticemasterid=userpracticemasterid;
						sep.userpracticedeatilid=userpracticedeatilid;
						sep.questionno=questionno;
						sep.qid=qid;
						sep.qname=qname;
						sep.option1=option1;
						sep.option1desc=option1desc;
						sep.option2=option2;
						sep.option2desc=option2desc;
						sep.option3=option3;
						sep.option3desc=option3desc;
						sep.option4=option4;
						sep.option4desc=option4desc;
						sep.cansmarks=cansmarks;
						sep.icansmarks=icansmarks;
						sep.examstarttime=starttime;
						sep.totaltimetaken=totaltimetaken;
						sep.chapterid=chapterid;
						sep.totalquestions=totalquestions;
					}
				}
			}
			catch (SocketTimeoutException ie) {
				ep=ie;
			} catch (IOException e) {
				ep=e;
			} catch (Exception e) {
				ep=e;
			}
			return	sep;
		}
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@Override
	protected void onPostExecute(startexampairone result) {
    	// The submit indicator is hidden two seconds later in every case.
    	Handler h=new Handler();
    	h.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				llpb.setVisibility(View.GONE);
				pb.setVisibility(View.GONE);
			}
		}, 2*1000);
    	
    	// On a failure or an empty reply, the dialog cannot be dismissed by back or by tapping
    	// outside. Its Ok starts the report fetch, so a failed submit does not return to the
    	// question.
    	if(ep!=null || result==null){
    		
    	builder = new AlertDialog.Builder(PracticeExam.this);
     	builder.setTitle("Network Error");
     	builder.setMessage("server not responding please check your internet connection and try again...");
     	builder.setCancelable(false);
     	builder.setPositiveButton("Ok", new android.content.DialogInterface.OnClickListener() {
				
		 @Override
		 public void onClick(DialogInterface dialog, int which) {
			 new practiceReports().execute();
			 dialog.dismiss();
			}
		});
     	builder.show();
    	}else{
		
		// Any status other than "NotCompleted", ignoring case, ends the test: Yes fetches the
		// report and No leaves through the superclass back handling.
		if(!result.status.equalsIgnoreCase("NotCompleted")){

			builder = new AlertDialog.Builder(PracticeExam.this);
			builder.setTitle("Exam Finish");
			builder.setMessage("Click yes to see exam report");
			builder.setCancelable(false);
			builder.setPositiveButton("Yes", new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					new practiceReports().execute();
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("No", new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					PracticeExam.super.onBackPressed();
					dialog.dismiss();
				}
			});
			builder.show();

		}else{
			
			// Clears the choice and resets all four images, so a new tap is needed before the next
			// submit.
			tempreturn="0";
			ivoption1.setImageResource(R.drawable.radiooff);
			ivoption2.setImageResource(R.drawable.radiooff);
			ivoption3.setImageResource(R.drawable.radiooff);
			ivoption4.setImageResource(R.drawable.radiooff);

			addquestion.removeAllViews();
			lvoption1.removeAllViews();
			lvoption2.removeAllViews();
			lvoption3.removeAllViews();
			lvoption4.removeAllViews();
			
			// The running countdown is left as it is: totaltimetaken is updated, but setTimer is
			// not called again.
			tvquestionnumber.setText("Question No: " + result.questionno);

			if(result.qname.contains("<img src")){

			      weboption1 = new WebView(PracticeExam.this);
			      weboption1.setWebViewClient(new WebViewClient());
			      weboption1.setWebChromeClient(new WebChromeClient());
			      weboption1.getSettings().setJavaScriptEnabled(true);
			      weboption1.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			      addquestion.addView(weboption1);
			      weboption1.postDelayed(new Runnable() {
			    	  @Override
			    	  public void run() {
			    		  weboption1.loadDataWithBaseURL(null, result.qname, "text/html", "UTF-8", "about:blank");
			    		  }
			    	  }, 100);
			      weboption1.setBackgroundColor(Color.TRANSPARENT);
				     	if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
					  weboption1.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
				     }
		    }else{
		    	
		    	questionName = new TextView(PracticeExam.this);
				questionName.setTypeface(type);
				addquestion.addView(questionName);
				questionName.setText(Html.fromHtml(result.qname));
		    }
			
			rg=new RadioGroup(PracticeExam.this);
    	
		    	// Option web views here load after 100 ms, against 1,000 ms in startExam.
		    	if(result.option1desc.contains("<img src")){
    				wv=new WebView(PracticeExam.this);
    				wv.setWebViewClient(new WebViewClient());
    	    		wv.setWebChromeClient(new WebChromeClient());
			    	wv.getSettings().setJavaScriptEnabled(true);
			    	wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			    	wv.postDelayed(new Runnable() {
			            
		            	@Override
		            	public void run() {
		            		wv.loadDataWithBaseURL(null, result.option1desc, "text/html", "UTF-8", "about:blank");
		            		}
		            	}, 100);
			    	lvoption1.addView(wv);
			    	wv.setBackgroundColor(Color.TRANSPARENT);
				    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
					wv.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
					}
			    }else{
			    	tvoption1 = new TextView(PracticeExam.this);
			    	tvoption1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
					tvoption1.setTypeface(type);
					tvoption1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					lvoption1.addView(tvoption1);
			    	tvoption1.setText(Html.fromHtml(result.option1desc));
			    }
			    
			    
			    if(result.option2desc.contains("<img src")){
			    	
			        wv1=new WebView(PracticeExam.this);
			        wv1.setWebViewClient(new WebViewClient());
		    		wv1.setWebChromeClient(new WebChromeClient());
			    	wv1.getSettings().setJavaScriptEnabled(true);
				    wv1.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
				    wv1.postDelayed(new Runnable() {
            
            	@Override
            	public void run() {
            		wv1.loadDataWithBaseURL(null, result.option2desc, "text/html", "UTF-8", "about:blank");
            		}
            	}, 100);
			    	lvoption2.addView(wv1);
			    	 wv1.setBackgroundColor(Color.TRANSPARENT);
			    	if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
						  wv1.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
					 }
			    }else{
					   tvoption2 = new TextView(PracticeExam.this);
					   tvoption2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
					   tvoption2.setTypeface(type);
					   tvoption2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					   lvoption2.addView(tvoption2);
			    	   tvoption2.setText(Html.fromHtml(result.option2desc));
		                }
			    
			    if(result.option3desc.contains("<img src")){
			       wv2=new WebView(PracticeExam.this);
				   wv2.setWebViewClient(new WebViewClient());
				   wv2.setWebChromeClient(new WebChromeClient());
				   wv2.getSettings().setJavaScriptEnabled(true);
				   wv2.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
				   wv2.postDelayed(new Runnable() {
		            
		    	    @Override
		    	    public void run() {
		    		wv2.loadDataWithBaseURL(null, result.option3desc, "text/html", "UTF-8", "about:blank");
		    		}
		    	}, 100);
		    	lvoption3.addView(wv2);
		    	wv2.setBackgroundColor(Color.TRANSPARENT);
		        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
				      wv2.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
			    }
		          }else{
				      tvoption3 = new TextView(PracticeExam.this);
			    	  tvoption3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
            		  tvoption3.setTypeface(type);
                      tvoption3.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                      lvoption3.addView(tvoption3);
			    	  tvoption3.setText(Html.fromHtml(result.option3desc));
		    }
			    
		           if(result.option4desc.contains("<img src")){
			    	
		    	  wv3=new WebView(PracticeExam.this);
		    	  wv3.setWebViewClient(new WebViewClient());
		    	  wv3.setWebChromeClient(new WebChromeClient());
				  wv3.getSettings().setJavaScriptEnabled(true);
				  wv3.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
				  wv3.postDelayed(new Runnable() {
            
            	@Override
            	public void run() {
            		wv3.loadDataWithBaseURL(null, result.option4desc, "text/html", "UTF-8", "about:blank");
            		}
            	}, 100);

    			lvoption4.addView(wv3);
    			wv3.setBackgroundColor(Color.TRANSPARENT);

			    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
				     wv3.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
			        }
		   }else{
			 tvoption4 = new TextView(PracticeExam.this);
			 tvoption4.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		     tvoption4.setTypeface(type);
		     tvoption4.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		     lvoption4.addView(tvoption4);
			 tvoption4.setText(Html.fromHtml(result.option4desc));
					    	  					     
  		}
		           // The button comes back only in this branch, once the next question is drawn.
		           btnnext.setVisibility(View.VISIBLE);
		}
		super.onPostExecute(result);
    	}
	}
 }
 /**
  * A WebViewClient whose shouldOverrideUrlLoading loads the URL string itself into the view as
  * HTML data, then returns the base class result.
  */
 public class webviewtask extends WebViewClient{
 	@Override
  	public boolean shouldOverrideUrlLoading(WebView view, String url) {
          view.loadData(url, "text/html", "UTF-8");
          
          return super.shouldOverrideUrlLoading(view, url);
 		}
 	}
 //*********************************Time Update******************************
 private class timeupdateTask extends AsyncTask<Void, Void, String>{

	 /**
	  * No timeout is passed when the transport is built below, so the library default applies.
	  */
	 private final String URL3 = WebService.siteAddress+"home.asmx";
	 private static final String SOAP_ACTION3 = "http://www.examservice.example/PracticeTimeUpdate";
	 private static final String NAMESPACE3 = "http://www.examservice.example/";
	 private static final String METHOD_NAME3="PracticeTimeUpdate";
	 /**
	  * Status of the last reply row, or null if the call failed or returned no rows.
	  */
	 String auth;

	 @Override
	 protected void onPreExecute() {
		 super.onPreExecute();
	 }

	 /**
	  * Reports the time-out. It sends the device start time starttimetwo, the confirm time
	  * qstarttime, the time taken, the master id, the intent's question count tq, cansmarks, the
	  * chapter id, qpid and the user name. Errors are swallowed.
	  */
	 @Override
	 protected String doInBackground(Void... params) {
		 SoapObject request = new SoapObject(NAMESPACE3, METHOD_NAME3);
		 PropertyInfo pi;

		 pi = new PropertyInfo();
		 pi.setName("startexamtime");
		 pi.setValue(starttimetwo);
		 request.addProperty(pi);

		 pi = new PropertyInfo();
		 pi.setName("presenttime");
		 pi.setValue(qstarttime);
		 request.addProperty(pi);

		 pi = new PropertyInfo();
		 pi.setName("TotalTimeTaken");
		 pi.setValue(totaltimetaken);
		 request.addProperty(pi);

		 pi = new PropertyInfo();
		 pi.setName("userpracticetestmasterid");
		 pi.setValue(userpracticemasterid);
		 request.addProperty(pi);

		 pi = new PropertyInfo();
		 pi.setName("totalquestions");
		 pi.setValue(tq);
		 request.addProperty(pi);

		 pi = new PropertyInfo();
		 pi.setName("CansMarks");
		 pi.setValue(cansmarks);
		 request.addProperty(pi);

		 pi = new PropertyInfo();
		 pi.setName("chapterid");
		 pi.setValue(chapterid);
		 request.addProperty(pi);

		 pi = new PropertyInfo();
		 pi.setName("Qpid");
		 pi.setValue(qpid);
		 request.addProperty(pi);

		 pi = new PropertyInfo();
		 pi.setName("StudentUname");
		 pi.setValue(uname);
		 request.addProperty(pi);

		 SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		 envelope.setOutputSoapObject(request);
		 envelope.dotNet = true;
		 Log.d("request", String.valueOf(request));
		 try {
			 HttpTransportSE androidhttptransport = new HttpTransportSE(URL3);
			 androidhttptransport.debug = true;
			 System.setProperty( "http.keepAlive", "false" );
			 androidhttptransport.call(SOAP_ACTION3, envelope);
			 SoapObject response = (SoapObject)envelope.bodyIn;
			 Log.d("Question", String.valueOf(response));
			 SoapObject resultOne = (SoapObject)response.getProperty(0);
			 SoapObject resultOne1 = (SoapObject)resultOne.getProperty(1);
			 SoapObject  allAlerts = (SoapObject)resultOne1.getProperty(0);
			 int alert = allAlerts.getPropertyCount();

			 for (int i = 0; i < alert; i++)
			 {
				 SoapObject alertOne = (SoapObject) allAlerts.getProperty(i);
				 auth = alertOne.getPropertyAsString("Status").toString();
			 }
		 }catch(Exception e){

		 }
		 return	auth;
	 }

	 /**
	  * The reply is not inspected: the report fetch starts whether or not the update succeeded.
	  */
	 @Override
	 protected void onPostExecute(String result) {
		 new practiceReports().execute();
		 super.onPostExecute(result);
	 }
 }
}
