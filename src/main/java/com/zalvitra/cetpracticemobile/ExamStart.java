/*
 * Runs one timed practice exam as an Android screen backed by a SOAP web service. On creation it
 * reads the exam and test ids and the total and already-used time from the launching Intent, and
 * the user name and branch from SharedPreferences. It then asks the service for the current
 * question. The user picks one of four image "radio" options, stored in tempreturn. The next
 * button sends that choice and receives either the next question or an end status. A
 * CountDownTimer built from the time values shows the remaining time; when it runs out, a
 * time-update call is followed by a report call, and the report opens a results screen. Fields
 * such as qid, studenttestdetailid, starttime, ttt and questiontimetaken are shared state: each
 * service reply overwrites them and the next request sends them back.
 */
package com.zalvitra.cetpracticemobile;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * The screen implements View.OnClickListener so that the four option ImageViews share one click
 * handler. That handler behaves like a radio group. No shown code enables JavaScript in any
 * WebView; the annotation only silences that lint check.
 */
@SuppressLint("SetJavaScriptEnabled")
public class ExamStart extends ActionBarActivity implements View.OnClickListener {

	Button btnnext;
	LinearLayout addquestion;
	WebView wv;
	WebView weboption1;
	WebView wv1;
	WebView wv2;
	WebView wv3;
	ScrollView sv;
	ProgressBar pb;
	ProgressBar pba;
	TextView tvoption1;
	TextView tvoption2;
	TextView tvoption3;
	TextView tvoption4;
	TextView questionName;
	TextView tvquestionnumber;
	TextView tvexamtimer;
	TextView tvexamtitle;
	RadioGroup rg;
	RadioButton rb;
	RadioButton rb1;
	RadioButton rb2;
	RadioButton rb3;
	Typeface type;
	LinearLayout tvquestion;
	SharedPreferences userdetails;
	/**
	 * These containers wrap the two progress bars. llpb and pb are shown while an answer is being
	 * submitted; llpba and pba are shown while the first question loads.
	 */
	LinearLayout llpb, llpba;
	LinearLayout lvoption1;
	LinearLayout lvoption2;
	LinearLayout lvoption3;
	LinearLayout lvoption4;
	ImageView ivoption1;
	ImageView ivoption2;
	ImageView ivoption3;
	ImageView ivoption4;

	/**
	 * Whole seconds left at the last timer tick, used to format the clock text.
	 */
	private long seconds;
	/**
	 * Total exam time in seconds, from the Intent extra "tt". setTimer multiplies it by 1000, so
	 * it must parse as an integer or parseInt throws NumberFormatException.
	 */
	String tt;
	/**
	 * Time already used, in seconds. It starts as the Intent extra "ttt" and is then replaced by
	 * the TotalTimeTaken value from each service reply, so later requests and setTimer see the
	 * server's figure.
	 */
	String ttt;
	/**
	 * Student test id from the Intent. It is sent unchanged in every service call made by this
	 * screen.
	 */
	String stid;
	String uname;
	String pwd;
	String branchid;

	String mimeType = "text/html";
	String encoding = "UTF-8";
	Toast toast;
	String qpid;
	String status;
	String studentmasterid;
	String studenttestdetailid;
	String questionno;
	String qname;
	String option1;
	String option2;
	String option3;
	String option4;
	String totalremainingtime;
	/**
	 * Exam start time as "hh:mm:ss aa". It is first taken from the device clock in onCreate, then
	 * overwritten by the server's Examstarttime (getexam) or presenttime (getquestionsubmit) and
	 * sent back on the next call.
	 */
	String starttime;
	/**
	 * Device time at which the next button was pressed or the time-up dialog was confirmed. It is
	 * sent as questionstarttime.
	 */
	String qstarttime;
	String qpname;
	String qid;
	String option1desc;
	String option2desc;
	String option3desc;
	String option4desc;
	/**
	 * Per-question time value taken from each reply and echoed back unchanged in the next submit
	 * or time-update request.
	 */
	String questiontimetaken;
	/**
	 * Current option choice as a string. "0" means nothing is ticked, and "1" to "4" mean the
	 * matching option image. The next button submits only for 1..4, and a NotCompleted reply
	 * resets it to "0".
	 */
	String tempreturn="0";
	private long timeBlinkInMilliseconds;
	String examstarttime;

	/**
	 * Countdown length handed to the CountDownTimer, computed by setTimer from tt and ttt.
	 */
	private long totalTimeCountInMilliseconds;
	/**
	 * Kept as a field so onDestroy can cancel it and stop a later onFinish from opening a dialog
	 * on a destroyed activity.
	 */
	CountDownTimer countDownTimer;
	/**
	 * One builder is reused for every dialog on this screen. Each alert path makes a fresh builder
	 * before showing it.
	 */
	AlertDialog.Builder builder;
	AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The action bar shows the app icon and an up arrow without a title. onOptionsItemSelected
		// treats the up arrow like back.
		super.onCreate(savedInstanceState);
		ActionBar bar = getSupportActionBar();
		setContentView(R.layout.practiceexamone);
		bar.setIcon(R.drawable.cetpractice);
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayShowTitleEnabled(false);
		
		tvexamtimer = (TextView) findViewById(R.id.tvexamtimer);

		btnnext = (Button) findViewById(R.id.btnnextquestion);
		sv = (ScrollView) findViewById(R.id.scrolltext);
		pb = (ProgressBar) findViewById(R.id.progressBar);
		llpb = (LinearLayout) findViewById(R.id.llpg);
		pba = (ProgressBar) findViewById(R.id.progressBara);
		llpba = (LinearLayout) findViewById(R.id.llpga);

		// These Intent extras must be present. tt and ttt are parsed as integers later, and qpid,
		// stid and qname feed the requests and the title.
		tt = getIntent().getStringExtra("tt");
		qpid = getIntent().getStringExtra("qpid");
		ttt = getIntent().getStringExtra("ttt");
		stid = getIntent().getStringExtra("stid");
		qpname = getIntent().getStringExtra("qname");

		// Missing preferences give empty strings, which are then sent as-is in the SOAP requests.
		userdetails = getSharedPreferences("userdetails", MODE_PRIVATE);
		uname = userdetails.getString("uname", "");
		pwd = userdetails.getString("password", "");
		branchid = userdetails.getString("bid", "");
		addquestion = (LinearLayout) findViewById(R.id.linearquestionanswer);
		tvquestionnumber = (TextView) findViewById(R.id.tv_questionnumber);
		tvexamtitle = (TextView) findViewById(R.id.tv_ctitle);
		tvexamtitle.setText(qpname);

		// This typeface is loaded once and applied to every question and option TextView created
		// later.
		type = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Black.ttf");
		ivoption1 = (ImageView) findViewById(R.id.imageView1);
		ivoption2 = (ImageView) findViewById(R.id.imageView2);
		ivoption3 = (ImageView) findViewById(R.id.imageView3);
		ivoption4 = (ImageView) findViewById(R.id.imageView4);

		lvoption1 = (LinearLayout) findViewById(R.id.ll_one);
		lvoption2 = (LinearLayout) findViewById(R.id.ll_two);
		lvoption3 = (LinearLayout) findViewById(R.id.ll_three);
		lvoption4 = (LinearLayout) findViewById(R.id.ll_four);
		// All four option images route to this activity's onClick, which keeps exactly one of them
		// shown as selected.
		ivoption1.setOnClickListener(this);
		ivoption2.setOnClickListener(this);
		ivoption3.setOnClickListener(this);
		ivoption4.setOnClickListener(this);

		// An empty Toast is created up front so that toast.cancel() in the next-button handler has
		// an object to cancel before any message has been shown.
		toast = new Toast(getApplicationContext());
		// The 12-hour time with an AM/PM marker uses a fixed US locale, so the marker text does
		// not depend on the device language.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("hh:mm:ss aa",
				Locale.US);
		dateFormatter.setLenient(false);
		Date today = new Date();
		starttime = dateFormatter.format(today);
		

			// Runs the first question fetch asynchronously. Its onPostExecute draws the question
			// and starts the countdown, or shows an end or error dialog.
			new startExam().execute();
		
		// The next button submits the current choice. While the request runs,
		// submitquestionTask.onPreExecute hides the button, which prevents a second submit until
		// the reply arrives.
		btnnext.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When offline, CheckInternetConnection shows its own dialog and returns false, so
				// nothing is sent and qstarttime is left unchanged.
				if (CheckInternetConnection()) {
					SimpleDateFormat dateFormatter = new SimpleDateFormat(
							"hh:mm:ss aa", Locale.US);
					dateFormatter.setLenient(false);
					Date today = new Date();
					qstarttime = dateFormatter.format(today);
					// This checks that a choice was made. For example, right after a new question
					// tempreturn is "0", which fails the range check and shows the "please tick
					// the option" toast instead of submitting.
					if (Integer.parseInt(tempreturn) >= 1
							&& Integer.parseInt(tempreturn) <= 4) {
						// Any earlier warning toast is dismissed, and the scroll view returns to
						// the top so the next question is drawn from its start.
						toast.cancel();
						sv.scrollTo(0, 0);
						new submitquestionTask().execute();
					}

					else {
						toast = Toast.makeText(getApplicationContext(),
								"please tick the option",
								Toast.LENGTH_SHORT);
						toast.show();
					}
				}

			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow exits the exam the same way as the back key, then finishes the activity.
		if (item.getItemId() == android.R.id.home) {
			Toast.makeText(getApplicationContext(), "Exiting the Exam",
					Toast.LENGTH_SHORT).show();
			super.onBackPressed();
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Each branch turns its own image on and the other three off, then stores that option's number
	 * as a string. Tapping the same image twice leaves the choice unchanged.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imageView1) {
			ivoption1.setImageResource(R.drawable.radioon);
			ivoption2.setImageResource(R.drawable.radiooff);
			ivoption3.setImageResource(R.drawable.radiooff);
			ivoption4.setImageResource(R.drawable.radiooff);
			tempreturn="1";
		} else if (v.getId() == R.id.imageView2) {
			ivoption1.setImageResource(R.drawable.radiooff);
			ivoption2.setImageResource(R.drawable.radioon);
			ivoption3.setImageResource(R.drawable.radiooff);
			ivoption4.setImageResource(R.drawable.radiooff);
			tempreturn="2";
		} else if (v.getId() == R.id.imageView3) {
			ivoption1.setImageResource(R.drawable.radiooff);
			ivoption2.setImageResource(R.drawable.radiooff);
			ivoption3.setImageResource(R.drawable.radioon);
			ivoption4.setImageResource(R.drawable.radiooff);
			tempreturn="3";
		} else if (v.getId() == R.id.imageView4) {
			ivoption1.setImageResource(R.drawable.radiooff);
			ivoption2.setImageResource(R.drawable.radiooff);
			ivoption3.setImageResource(R.drawable.radiooff);
			ivoption4.setImageResource(R.drawable.radioon);
			tempreturn="4";

		}

	}

	/**
	 * Returns "1" to "4" for the first checked radio button, tested in order rb, rb1, rb2, rb3. It
	 * returns null when none is checked.
	 */
	private String getselectedAnswer() {
		String sss = null;
		if (rb.isChecked()) {

			sss = "1";
		} else if (rb1.isChecked()) {

			sss = "2";
		} else if (rb2.isChecked()) {

			sss = "3";
		} else if (rb3.isChecked()) {

			sss = "4";
		}
		return sss;
	}

	

	/**
	 * The countdown length is the remaining seconds times 1000. For example, tt "3600" and ttt
	 * "600" give 1000 * 3000 = 3,000,000 ms, or 50 minutes. The product is computed in int before
	 * widening to long, so the difference must stay below 2,147,484 seconds. If ttt exceeds tt the
	 * result is negative, and CountDownTimer then calls onFinish as soon as it starts.
	 */
	private void setTimer() {
		totalTimeCountInMilliseconds = 1000
				* (Integer.parseInt(tt) - Integer.parseInt(ttt));
		timeBlinkInMilliseconds = 30 * 1000;
	}

	private void startTimer() {
		// The timer ticks every 500 ms, so the displayed second changes promptly even when ticks
		// drift slightly.
		countDownTimer = new CountDownTimer(totalTimeCountInMilliseconds, 500) {
			@Override
			public void onTick(long leftTimeInMilliseconds) {
				// The remaining milliseconds become HH:MM:SS. For example, 3,725,400 ms gives 3725
				// s, which shows as 01:02:05.
				seconds = leftTimeInMilliseconds / 1000;
				tvexamtimer.setText(String.format("%02d:%02d:%02d",
						(seconds / 3600), ((seconds % 3600) / 60),
						(seconds % 60)));

			}

			// When time runs out, a dialog offers only YES. Confirming records qstarttime and runs
			// timeupdateTask, whose completion in turn runs reportTask. The dialog is cancelable
			// by default, so dismissing it without pressing YES sends neither request.
			@Override
			public void onFinish() {
				builder = new AlertDialog.Builder(ExamStart.this);
				builder.setTitle("");
				builder.setMessage("Time Completed");
				builder.setPositiveButton("YES",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								SimpleDateFormat dateFormatter = new SimpleDateFormat(
										"hh:mm:ss aa", Locale.US);
								dateFormatter.setLenient(false);
								Date today = new Date();
								qstarttime = dateFormatter.format(today);
								new timeupdateTask().execute();
								dialog.dismiss();

							}

						});
				builder.show();

			}
		}.start();

	}

	@Override
	protected void onDestroy() {
		// The timer is null if the first question never loaded, because startTimer runs only on a
		// successful getexam reply.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		// Leaving the screen for any reason finishes it. Returning to the exam therefore starts a
		// fresh activity, which calls getexam again with its Intent values.
		super.onStop();
		finish();
	}

	@Override
	public void onBackPressed() {
		Toast.makeText(getApplicationContext(), "Exiting the Exam",
				Toast.LENGTH_SHORT).show();
		super.onBackPressed();
	}

	/**
	 * Returns true only when an active network reports itself connected. Otherwise it shows a
	 * dialog whose Okay button runs the default back action, which closes the exam screen, and
	 * returns false.
	 */
	public boolean CheckInternetConnection() {
		Boolean blnState = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nf = cm.getActiveNetworkInfo();

		if (nf != null && nf.isConnected()) {
			blnState = true;
		} else {
			new AlertDialog.Builder(this)
					.setMessage(
							"No Network Connectivity\nPlease check connection and try again.")
					.setNegativeButton("Okay",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									ExamStart.super.onBackPressed();
									dialog.dismiss();
								};
							}).show();
			blnState = false;
		}
		return blnState;
	}

	/**
	 * A placeholder drawable is returned to Html.fromHtml straight away. Its inner drawable stays
	 * null until the image download finishes, and until then draw paints nothing.
	 */
	public class URLDrawable extends BitmapDrawable {
		protected Drawable drawable;

		@Override
		public void draw(Canvas canvas) {
			if (drawable != null) {
				drawable.draw(canvas);
			}
		}
	}

	/**
	 * An Html.ImageGetter that loads each img source over HTTP in the background. When an image
	 * arrives it resizes the owning TextView.
	 */
	public class URLImageParser implements Html.ImageGetter {
		Context c;
		TextView container;

		/*
		 * This is the constructor is called from the class where we have the
		 * textview containing our text requiring the html markup.
		 */
		public URLImageParser(TextView t, Context c) {
			this.c = c;
			this.container = t;
		}

		/**
		 * Each image source gets its own background task. Backslashes are changed to forward
		 * slashes before the request, so "img\\q1.png" is fetched as "img/q1.png".
		 */
		public Drawable getDrawable(String source) {
			URLDrawable urlDrawable = new URLDrawable();

			// get the actual source
			ImageGetterAsyncTask asyncTask = new ImageGetterAsyncTask(urlDrawable);

			asyncTask.execute(source.replace('\\', '/'));

			// return reference to URLDrawable which will asynchronously load
			// the image specified in the src tag
			return urlDrawable;
		}

		/*
		 * An AsyncTask, which will fetch the image from the url specified in
		 * the html tag.
		 */
		public class ImageGetterAsyncTask extends
				AsyncTask<String, Void, Drawable> {
			URLDrawable urlDrawable;

			public ImageGetterAsyncTask(URLDrawable d) {
				this.urlDrawable = d;
			}

			@Override
			protected Drawable doInBackground(String... params) {
				// Runs off the main thread, so the blocking HTTP fetch does not freeze the UI.
				String source = params[0];
				return fetchDrawable(source);
			}

			@Override
			protected void onPostExecute(Drawable result) {
				// set the correct bound according to the result from
				// HTTP call
				urlDrawable.setBounds(0, 0, 0 + result.getIntrinsicWidth(), 0
						+ result.getIntrinsicHeight());
				urlDrawable.drawable = result;
				// redraw the image by invalidating the container
				URLImageParser.this.container.invalidate();
				// This is to compensate for the increase in height of the
				// TextView due to the image being loaded dynamically.
				URLImageParser.this.container.setHeight((URLImageParser.this.container
						.getHeight() + result.getIntrinsicHeight()));
				// Ellipsizing is turned off so the taller text is not cut short after the image is
				// added.
				URLImageParser.this.container.setEllipsize(null);
			}

			// Download the image and return it as a Drawable, or null on failure
			public Drawable fetchDrawable(String urlString) {
				// Any failure, such as a bad URL, an I/O error or an undecodable stream, returns
				// null from the catch.
				try {
					Drawable drawable = null;
					InputStream is = fetch(urlString);
					drawable = Drawable.createFromStream(is, "src");

					drawable.setBounds(0, 0, 0 + drawable.getIntrinsicWidth(),
							0 + drawable.getIntrinsicHeight());
					return drawable;
				} catch (Exception e) {
					return null;
				}
			}

			/**
			 * This is a plain GET through the Apache client. The response body stream is returned
			 * open, and Drawable.createFromStream reads it.
			 */
			private InputStream fetch(String urlString)
					throws MalformedURLException, IOException {
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpGet request = new HttpGet(urlString);
				HttpResponse response = httpClient.execute(request);
				return response.getEntity().getContent();
			}
		}
	}

	/**
	 * Calls the "report" service with Qpid, studentuname, StudentTestID and BranchID. It turns the
	 * last returned row into a reportstring and opens ReportsDisplayActivity with the values. Only
	 * the time-up path and the end-of-exam YES button start it.
	 */
	private class reportTask extends AsyncTask<Void, Void, reportstring> {
		// create Soap variable to call web services
		private static final String NAMESPACE3 = "http://www.examprep.example/";
		// String webmethodname
		private static final String METHOD_NAME3 = "report";
		private static final String SOAP_ACTION3 = "http://www.examprep.example/report";
		private final String URL3 = WebService.siteAddress + "home.asmx";
		reportstring rs = null;
		/**
		 * This ProgressDialog shadows the activity's pb ProgressBar inside this class. It is shown
		 * before the request and dismissed in onPostExecute.
		 */
		ProgressDialog pb = new ProgressDialog(ExamStart.this);

		@Override
		protected void onPreExecute() {
			pb.setTitle("Loading reports");
			pb.setMessage("PLease wait....");
			pb.show();
			super.onPreExecute();

		}

		@Override
		protected reportstring doInBackground(Void... params) {

			// The property names must match the service's parameter names exactly, because the
			// SOAP body is built from them.
			SoapObject request = new SoapObject(NAMESPACE3, METHOD_NAME3);
			PropertyInfo pi = new PropertyInfo();
			pi.setName("Qpid");
			pi.setValue(qpid);
			request.addProperty(pi);

			PropertyInfo pi1 = new PropertyInfo();
			pi1.setName("studentuname");
			pi1.setValue(uname);
			request.addProperty(pi1);

			PropertyInfo pi2 = new PropertyInfo();
			pi2.setName("StudentTestID");
			pi2.setValue(stid);
			request.addProperty(pi2);

			PropertyInfo pi3 = new PropertyInfo();
			pi3.setName("BranchID");
			pi3.setValue(branchid);
			request.addProperty(pi3);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			// dotNet makes ksoap2 encode the request in the style that .NET ASMX services expect.
			envelope.dotNet = true;
			Log.d("request", String.valueOf(request));
			try {
				HttpTransportSE androidhttptransport = new HttpTransportSE(URL3);
				androidhttptransport.debug = true;
				// This sets a process-wide system property, so HTTP keep-alive is switched off for
				// the whole app, not just this call.
				System.setProperty("http.keepAlive", "false");

				androidhttptransport.call(SOAP_ACTION3, envelope);

				SoapObject response = (SoapObject) envelope.bodyIn;

				// putting out put in logcat
				Log.d("Question", String.valueOf(response));
				// The reply is expected to nest as property 0, then that object's property 1, then
				// its property 0, which holds one child per row. Any other shape throws a cast or
				// index exception, the catch below swallows it, and the task returns null.
				SoapObject resultOne = (SoapObject) response.getProperty(0);
				SoapObject resultTwo = (SoapObject) resultOne.getProperty(1);
				SoapObject allAlerts = (SoapObject) resultTwo.getProperty(0);
				int alert = allAlerts.getPropertyCount();
				// Each row overwrites rs, so the last row wins. With zero rows rs stays null, and
				// onPostExecute shows the server toast.
				for (int i = 0; i < alert; i++) {
					SoapObject alertOne = (SoapObject) allAlerts.getProperty(i);
					String tq = alertOne.getPropertyAsString("TotalQuestions")
							.toString();
					String attempted = alertOne.getPropertyAsString("Attempted")
							.toString();
					String notattempted = alertOne
							.getPropertyAsString("NotAttempted").toString();
					String correct = alertOne.getPropertyAsString("Correct")
							.toString();
					String incorrect = alertOne
							.getPropertyAsString("InCorrect").toString();
					String totalmarks = alertOne
							.getPropertyAsString("TotalMarks").toString();
					String mymarks = alertOne.getPropertyAsString("MyMarks")
							.toString();
					String correctmarks = alertOne
							.getPropertyAsString("CorrectMarks").toString();
					String incorrectmarks = alertOne
							.getPropertyAsString("InCorrectMarks").toString();
					String percentage = alertOne.getPropertyAsString(
							"Percentage").toString();
					// This local tt shadows the activity's tt field, so the exam time used by
					// setTimer is not affected.
					String tt = alertOne.getPropertyAsString("Totaltime")
							.toString();
					String timetaken = alertOne
							.getPropertyAsString("TimeTaken").toString();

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

			} catch (Exception e) {

			}
			return rs;

		}

		@Override
		protected void onPostExecute(reportstring result) {

			if (pb.isShowing()) {
				pb.dismiss();
			}
			// A null result stays on this screen with a toast. Only a parsed report moves on to
			// the results screen.
			if (result == null) {
				Toast.makeText(getApplicationContext(), "server not responding please check your internet connection and try again...", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(ExamStart.this,
					ReportsDisplayActivity.class);
			intent.putExtra("rtotalquest", result.tq);
			intent.putExtra("rtqa", result.attempted);
			intent.putExtra("notattempted", result.notattempted);
			intent.putExtra("rtc", result.correct);
			intent.putExtra("rtis", result.incorrect);
			intent.putExtra("totalmarks", result.totalmarks);
			intent.putExtra("rts", result.mymarks);
			intent.putExtra("correct", result.correctmarks);
			intent.putExtra("incorrect", result.incorrectmarks);
			intent.putExtra("percentage", result.percentage);
			intent.putExtra("timetaken", result.timetaken);
			// With CLEAR_TOP, if ReportsDisplayActivity is already in the back stack, the
			// activities above it are removed instead of stacking a new copy on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			super.onPostExecute(result);
		}
	}

	/**
	 * Holds one report row as strings, exactly as the service returned them, for passing as Intent
	 * extras.
	 */
	public class reportstring {
		public String tq;
		public String attempted;
		public String notattempted;
		public String correct;
		public String incorrect;
		public String totalmarks;
		public String mymarks;
		public String correctmarks;
		public String incorrectmarks;
		public String percentage;
		public String tt;
		public String timetaken;
	}

	/**
	 * Fetches the question to show when the screen opens. It sends TotalTime, TotalTimeTaken,
	 * qpid, studenttestid, Examstarttime and branchid. The parsed reply decides between an error
	 * dialog, an end dialog, or drawing the question and starting the timer.
	 */
	private class startExam extends
			AsyncTask<Void, Integer, startexampair> {
		private final String URL = WebService.siteAddress + "home.asmx";
		private static final String NAMESPACE = "http://www.examprep.example/";
		// String webmethodname
		private static final String METHOD_NAME = "getexam";
		private static final String SOAP_ACTION = "http://www.examprep.example/getexam";
		startexampair ep = null;
		/**
		 * ep1 records network failures (any IOException, timeouts included) and ep2 any other
		 * failure. onPostExecute uses the two fields to choose between the "Network Error" and
		 * "Exam error" dialogs.
		 */
		private Exception ep1;
		private Exception ep2;
		@Override
		protected void onPreExecute() {
			// The next button and the loading overlay are shown together. The overlay is hidden
			// again two seconds after the reply, whatever its outcome.
			btnnext.setVisibility(View.VISIBLE);
			llpba.setVisibility(View.VISIBLE);
			pba.setVisibility(View.VISIBLE);
			super.onPreExecute();

		}

		@Override
		protected startexampair doInBackground(Void... params) {

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			PropertyInfo pi = new PropertyInfo();
			pi.setName("TotalTime");
			pi.setValue(tt);
			request.addProperty(pi);

			PropertyInfo pi1 = new PropertyInfo();
			pi1.setName("TotalTimeTaken");
			pi1.setValue(ttt);
			request.addProperty(pi1);

			PropertyInfo pi2 = new PropertyInfo();
			pi2.setName("qpid");
			pi2.setValue(qpid);
			request.addProperty(pi2);

			PropertyInfo pi3 = new PropertyInfo();
			pi3.setName("studenttestid");
			pi3.setValue(stid);
			request.addProperty(pi3);
			
			PropertyInfo pi4 = new PropertyInfo();
			pi4.setName("Examstarttime");
			pi4.setValue(starttime);
			request.addProperty(pi4);
			
			PropertyInfo pi5 = new PropertyInfo();
			pi5.setName("branchid");
			pi5.setValue(branchid);
			request.addProperty(pi5);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;
			// A 60000 ms timeout is used, so a stalled server surfaces as SocketTimeoutException
			// and leads to the network dialog.
			HttpTransportSE androidhttptransport = new HttpTransportSE(URL,
					60000);
			try {
				Log.d("request", String.valueOf(request));
				androidhttptransport.debug = true;
				System.setProperty("http.keepAlive", "false");
				androidhttptransport.call(SOAP_ACTION, envelope);

				SoapObject response = (SoapObject) envelope.bodyIn;

				// putting out put in logcat
				Log.d("Question", String.valueOf(response));
				SoapObject resultOne = (SoapObject) response.getProperty(0);

				SoapObject resultTwo = (SoapObject) resultOne.getProperty(1);
				SoapObject allAlerts = (SoapObject) resultTwo.getProperty(0);
				int alert = allAlerts.getPropertyCount();
				// Each row overwrites both the activity fields and ep, so the last row is the one
				// shown. These fields also become the ids and times sent by the next submit or
				// time-update request.
				for (int i = 0; i < alert; i++) {
					SoapObject alertOne = (SoapObject) allAlerts.getProperty(i);
					// Status is read as a primitive string. onPostExecute compares it
					// case-insensitively against TimeCompleted and Completed.
					status = alertOne.getPrimitivePropertyAsString("Status")
							.toString();
					studenttestdetailid = alertOne.getPropertyAsString("StudentTestDetailID").toString();
					questionno = alertOne.getPropertyAsString("QuestionNo").toString();
					qid = alertOne.getPropertyAsString("Qid").toString();
					qname = alertOne.getPropertyAsString("qname").toString();
					option1desc = alertOne.getPropertyAsString("option1desc").toString();
					option2desc = alertOne.getPropertyAsString("option2desc").toString();
					option3desc = alertOne.getPropertyAsString("option3desc").toString();
					option4desc = alertOne.getPropertyAsString("option4desc").toString();
					option1 = alertOne.getPropertyAsString("option1").toString();
					option2 = alertOne.getPropertyAsString("option2").toString();
					option3 = alertOne.getPropertyAsString("option3").toString();
					option4 = alertOne.getPropertyAsString("option4").toString();
					totalremainingtime = alertOne
							.getPropertyAsString("TotalRemainingTime")
							.toString();
					studentmasterid = alertOne
							.getPropertyAsString("StudentMasterid").toString();
					// The server's exam start time replaces the local clock value, and every later
					// request sends this value.
					starttime = alertOne.getPropertyAsString("Examstarttime").toString();
					ttt = alertOne.getPropertyAsString("TotalTimeTaken").toString();
					questiontimetaken = alertOne.getPropertyAsString("questiontimetaken").toString();

					ep = new startexampair();
					ep.status = status;
					ep.studenttestdetailid = studenttestdetailid;
					ep.questionno = questionno;
					ep.qid = qid;
					ep.qname = qname;
					ep.option1desc = option1desc;
					ep.option2desc = option2desc;
					ep.option3desc = option3desc;
					ep.option4desc = option4desc;
					ep.option1 = option1;
					ep.option2 = option2;
					ep.option3 = option3;
					ep.option4 = option4;
					ep.totalremainingtime = totalremainingtime;
					ep.studentmasterid = studentmasterid;
					ep.ttt = ttt;
					ep.questiontimetaken = questiontimetaken;
				}

			} catch (SocketTimeoutException ie) {
				ep1= ie;
				
			}

			catch (IOException e) {
				ep1=e;
				
			}

			catch (Exception e) {
				ep2 = e;
			}
			return ep;

		}

		/**
		 * The checks run in a fixed order. A network error comes first, then any other error or a
		 * null result, then the TimeCompleted and Completed statuses; any other status draws the
		 * question. Each dialog's button runs the default back action, which closes the screen.
		 */
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(final startexampair result) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					llpba.setVisibility(View.GONE);
					pba.setVisibility(View.GONE);
				}
			}, 2000);
			
			// A network failure takes priority even if some rows had already been parsed into
			// result.
			if (ep1!=null) {
				builder = new AlertDialog.Builder(ExamStart.this);
				builder.setTitle("Network Error");
				builder.setMessage("server not responding please check your internet connection and try again...");
				builder.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ExamStart.super.onBackPressed();
								dialog.dismiss();
							}
						});
				builder.show();
			}
			else if(ep2!=null || result==null){
				builder = new AlertDialog.Builder(ExamStart.this);
				builder.setTitle("Exam error");
				builder.setMessage("Exam under construction or no questions");
				builder.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ExamStart.super.onBackPressed();
								dialog.dismiss();
							}
						});
				builder.show();

			}
				else if (result.status.equalsIgnoreCase("TimeCompleted")) {
				builder = new AlertDialog.Builder(ExamStart.this);
				builder.setTitle("Finish");
				builder.setMessage("Time Completed");
				builder.setPositiveButton("YES",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ExamStart.super.onBackPressed();
								dialog.dismiss();
							}
						});
				builder.show();

			} else if (result.status.equalsIgnoreCase("Completed")) {
				builder = new AlertDialog.Builder(ExamStart.this);
				builder.setTitle("Finish");
				builder.setMessage("Exam Completed");
				builder.setPositiveButton("YES",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ExamStart.super.onBackPressed();
								dialog.dismiss();
							}
						});
				builder.show();

			} else {
				// The timer is built only here, from tt and the ttt value just returned by the
				// server. For example, tt 1800 and a returned ttt of 300 start a 25-minute
				// countdown.
				setTimer();
				startTimer();
				
				
				// All containers are emptied first, so views from an earlier question are never
				// stacked under the new ones.
				addquestion.removeAllViews();
				lvoption1.removeAllViews();
				lvoption2.removeAllViews();
				lvoption3.removeAllViews();
				lvoption4.removeAllViews();
				tvquestionnumber.setText("Question No: " + result.questionno);
				// Any HTML containing the exact, case-sensitive text "<img src" is drawn in a
				// WebView, so the browser loads the images. Other HTML goes into a TextView
				// through Html.fromHtml.
				if (result.qname.contains("<img src")) {
					weboption1 = new WebView(ExamStart.this);
					weboption1.setWebViewClient(new WebViewClient());
					addquestion.addView(weboption1);
                   
					// The load is posted 100 ms later, after the WebView has been added to the
					// layout. It clears the view with about:blank first, then loads the question
					// HTML against the service site's base URL so relative image paths resolve.
					weboption1.postDelayed(new Runnable() {
						public void run() {
							weboption1.loadUrl("about:blank");
							weboption1.loadDataWithBaseURL("http://www.examprep.example/", result.qname, "text/html", encoding, null);
						}
					}, 100);
					
					// The background is transparent so the layout shows through. setLayerType
					// exists only from API 11 (HONEYCOMB), hence the version check.
					weboption1.setBackgroundColor(Color.TRANSPARENT);
	                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				    		weboption1.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

				} else {
					questionName = new TextView(ExamStart.this);
					questionName.setTypeface(type);
					addquestion.addView(questionName);
					questionName.setText(Html.fromHtml(result.qname));

				}
				if (result.option1desc.contains("<img src")) {
					wv = new WebView(ExamStart.this);
					wv.setWebViewClient(new WebViewClient());
					lvoption1.addView(wv);
					wv.postDelayed(new Runnable() {
						public void run() {
							wv.loadUrl("about:blank");
							wv.loadDataWithBaseURL(null, result.option1desc,mimeType, encoding, null);
						}
						}, 100);
					wv.setBackgroundColor(Color.TRANSPARENT);
	                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				    		wv.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
				}else{
					// The option label and description are joined by string concatenation, which
					// turns the Spanned from Html.fromHtml into plain text. For example, option1
					// "A" and option1desc "<b>12</b>" display as "A) 12" without bold.
					tvoption1=new TextView(ExamStart.this);
				     tvoption1.setTypeface(type);
					tvoption1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					lvoption1.addView(tvoption1);
					tvoption1.setText(result.option1 + ")"+" " + Html.fromHtml(result.option1desc));
				}
				if (result.option2desc.contains("<img src")) {
					wv1 = new WebView(ExamStart.this);
					wv1.setWebViewClient(new WebViewClient());
					lvoption2.addView(wv1);
					wv1.postDelayed(new Runnable() {
						public void run() {
							wv1.loadUrl("about:blank");
							wv1.loadDataWithBaseURL(null, result.option2desc,mimeType, encoding, null);
						}
					}, 100);
					wv1.setBackgroundColor(Color.TRANSPARENT);
	                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				    		wv1.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
				}else{
					tvoption2=new TextView(ExamStart.this);
					tvoption2.setTypeface(type);
					tvoption2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					lvoption2.addView(tvoption2);
					tvoption2.setText(result.option2 + ")"+" " + Html.fromHtml(result.option2desc));
				}
				// The third and fourth options follow the same rule as the first two: a WebView
				// when the description contains an image tag, otherwise a plain-text TextView.
				if (result.option3desc.contains("<img src")) {
					wv2 = new WebView(ExamStart.this);
					wv2.setWebViewClient(new WebViewClient());
					lvoption3.addView(wv2);
					wv2.postDelayed(new Runnable() {
						public void run() {
							wv2.loadUrl("about:blank");
							wv2.loadDataWithBaseURL(null, result.option3desc,mimeType, encoding, null);
						}
					}, 100);
					wv2.setBackgroundColor(Color.TRANSPARENT);
	                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				    		wv2.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
				}else{
					tvoption3=new TextView(ExamStart.this);
					tvoption3.setTypeface(type);
					tvoption3.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					lvoption3.addView(tvoption3);
					tvoption3.setText(result.option3 + ")"+" " + Html.fromHtml(result.option3desc));
				}
				if (result.option4desc.contains("<img src")) {
					wv3 = new WebView(ExamStart.this);
					wv3.setWebViewClient(new WebViewClient());
					lvoption4.addView(wv3);
					wv3.postDelayed(new Runnable() {
						public void run() {
							wv3.loadUrl("about:blank");
							wv3.loadDataWithBaseURL(null, result.option4desc,mimeType, encoding, null);
						}
					}, 100);
					wv3.setBackgroundColor(Color.TRANSPARENT);
	                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				    		wv3.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
				}else{
					tvoption4=new TextView(ExamStart.this);
					tvoption4.setTypeface(type);
					tvoption4.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					lvoption4.addView(tvoption4);
					tvoption4.setText(result.option4 + ")"+" " + Html.fromHtml(result.option4desc));
				}
			}
			

		
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

	}

	/**
	 * Holds one getexam row. Its fields mirror the activity fields that were set from the same
	 * row.
	 */
	public static class startexampair {
		public String status;
		public String studenttestdetailid;
		public String option1;
		public String option2;
		public String option3;
		public String option4;
		public String option1desc;
		public String option2desc;
		public String option3desc;
		public String option4desc;
		public String examstarttime;
		public String questionno;
		public String qid;
		public String qname;
		public String totalremainingtime;
		public String questiontimetaken;
		public String ttt;
		public String studentmasterid;
	}

	/**
	 * Holds one getquestionsubmit row, with the same field set as startexampair.
	 */
	public static class startexampairone {
		public String status;
		public String studenttestdetailid;
		public String option1;
		public String option2;
		public String option3;
		public String option4;
		public String option1desc;
		public String option2desc;
		public String option3desc;
		public String option4desc;
		public String examstarttime;
		public String questionno;
		public String qid;
		public String qname;
		public String totalremainingtime;
		public String questiontimetaken;
		public String ttt;
		public String studentmasterid;
	}

	/**
	 * Sends the ticked option together with the current question's ids and time values. These
	 * values come from the previous reply, so this task depends on a successful getexam or earlier
	 * submit having filled them. A NotCompleted reply draws the next question; any other status
	 * ends the exam.
	 */
	@SuppressLint("NewApi")
	private class submitquestionTask extends
			AsyncTask<Void, Void, startexampairone> {
		private final String URL1 = WebService.siteAddress + "home.asmx";
		private static final String NAMESPACE1 = "http://www.examprep.example/";
		// String webmethodname
		private static final String METHOD_NAME1 = "getquestionsubmit";
		private static final String SOAP_ACTION1 = "http://www.examprep.example/getquestionsubmit";
		startexampairone ep = null;
		/**
		 * Unlike startExam, every failure is stored in this one field, so all errors lead to the
		 * same network dialog.
		 */
		private Exception ep1;

		@Override
		protected startexampairone doInBackground(Void... params) {

			SoapObject request = new SoapObject(NAMESPACE1, METHOD_NAME1);

			PropertyInfo pi = new PropertyInfo();
			pi.setName("StudentUname");
			pi.setValue(uname);
			request.addProperty(pi);

			PropertyInfo pi1 = new PropertyInfo();
			pi1.setName("StudentTestID");
			pi1.setValue(stid);
			request.addProperty(pi1);

			PropertyInfo pi2 = new PropertyInfo();
			pi2.setName("qid");
			pi2.setValue(qid);
			request.addProperty(pi2);
			
			PropertyInfo pi3 = new PropertyInfo();
			pi3.setName("Option");
			// The caller has already checked that tempreturn is between 1 and 4 before starting
			// this task.
			pi3.setValue(tempreturn);
			request.addProperty(pi3);

			PropertyInfo pi4 = new PropertyInfo();
			pi4.setName("StudentTestDetailID");
			pi4.setValue(studenttestdetailid);
			request.addProperty(pi4);

			PropertyInfo pi5 = new PropertyInfo();
			pi5.setName("Examstarttime");
			pi5.setValue(starttime);
			request.addProperty(pi5);

			PropertyInfo pi6 = new PropertyInfo();
			pi6.setName("questionstarttime");
			pi6.setValue(qstarttime);
			request.addProperty(pi6);

			PropertyInfo pi7 = new PropertyInfo();
			pi7.setName("questiontimetaken");
			pi7.setValue(questiontimetaken);
			request.addProperty(pi7);

			PropertyInfo pi8 = new PropertyInfo();
			pi8.setName("TotalTimeTaken");
			pi8.setValue(ttt);
			request.addProperty(pi8);

			PropertyInfo pi9 = new PropertyInfo();
			pi9.setName("qpid");
			pi9.setValue(qpid);
			request.addProperty(pi9);

			PropertyInfo pi10 = new PropertyInfo();
			pi10.setName("questionno");
			pi10.setValue(questionno);
			request.addProperty(pi10);

			PropertyInfo pi11 = new PropertyInfo();
			pi11.setName("branchid");
			pi11.setValue(branchid);
			request.addProperty(pi11);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;
			HttpTransportSE androidhttptransport = new HttpTransportSE(URL1,
					60000);
			Log.d("request", String.valueOf(request));
			try {
			
				androidhttptransport.debug = true;
				System.setProperty("http.keepAlive", "false");

				androidhttptransport.call(SOAP_ACTION1, envelope);

				SoapObject response = (SoapObject) envelope.bodyIn;
				// putting out put in logcat
				Log.d("Question", String.valueOf(response));
				SoapObject resultOne = (SoapObject) response.getProperty(0);

				SoapObject resultTwo = (SoapObject) resultOne.getProperty(1);
				SoapObject allAlerts = (SoapObject) resultTwo.getProperty(0);
				int alert = allAlerts.getPropertyCount();
				// As in startExam, the last row wins, and the shared activity fields are
				// overwritten for use by the next request.
				for (int i = 0; i < alert; i++) {
					SoapObject alertOne = (SoapObject) allAlerts.getProperty(i);
					status = alertOne.getPrimitivePropertyAsString("Status")
							.toString();
					studenttestdetailid = alertOne
							.getPropertyAsString("StudentTestDetailID")
							.toString();
					questionno = alertOne.getPropertyAsString("QuestionNo")
							.toString();
					qid = alertOne.getPropertyAsString("Qid").toString();
					qname = alertOne.getPropertyAsString("qname")
							.toString();
					option1desc = alertOne.getPropertyAsString("option1desc")
							.toString();
					option2desc = alertOne.getPropertyAsString("option2desc")
							.toString();
					option3desc = alertOne.getPropertyAsString("option3desc")
							.toString();
					option4desc = alertOne.getPropertyAsString("option4desc")
							.toString();
					option1 = alertOne.getPropertyAsString("option1")
							.toString();
					option2 = alertOne.getPropertyAsString("option2")
							.toString();
					option3 = alertOne.getPropertyAsString("option3")
							.toString();
					option4 = alertOne.getPropertyAsString("option4")
							.toString();
					studentmasterid = alertOne
							.getPropertyAsString("StudentMasterid").toString();
					// Here starttime comes from the reply's presenttime field, so the next
					// request's Examstarttime is that value. The countdown itself is not rebuilt
					// in this task and keeps running from its first start.
					starttime = alertOne
							.getPropertyAsString("presenttime").toString();
					ttt = alertOne.getPropertyAsString("TotalTimeTaken")
							.toString();
					questiontimetaken = alertOne
							.getPropertyAsString("questiontimetaken").toString();
					

					ep = new startexampairone();
					ep.status = status;
					ep.studenttestdetailid = studenttestdetailid;
					ep.questionno = questionno;
					ep.qid = qid;
					ep.qname = qname;
					ep.option1desc = option1desc;
					ep.option2desc = option2desc;
					ep.option3desc = option3desc;
					ep.option4desc = option4desc;
					ep.option1 = option1;
					ep.option2 = option2;
					ep.option3 = option3;
					ep.option4 = option4;
					ep.studentmasterid = studentmasterid;
					ep.ttt = ttt;
					ep.questiontimetaken = questiontimetaken;
				}

			}  catch (SocketTimeoutException ie) {
				ep1= ie;
				
			}

			catch (IOException e) {
				ep1=e;
				
			}

			catch (Exception e) {
				ep1 = e;
			}
			return ep;

		}

		@Override
		protected void onPostExecute(final startexampairone result) {
			
			// The submit progress bar hides two seconds after the reply, whichever branch below
			// runs.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					llpb.setVisibility(View.GONE);
					pb.setVisibility(View.GONE);
				}
			}, 2000);
			// Both a caught exception and an empty reply show the network dialog, whose button
			// closes the exam screen.
			if (ep1!=null || result==null) {
				builder = new AlertDialog.Builder(ExamStart.this);
				builder.setTitle("Network Error");
				builder.setMessage("server not responding please check your internet connection and try again...");
				builder.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ExamStart.super.onBackPressed();
								dialog.dismiss();
							}
						});
				builder.show();
			}
			else if (result.status.equalsIgnoreCase("NotCompleted")) {
				
				// The choice and all four images are reset, so the next question must be answered
				// afresh before the button passes the range check.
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
				tvquestionnumber.setText("Question No: " + result.questionno);
				if (result.qname.contains("<img src")) {
					weboption1 = new WebView(ExamStart.this);
					weboption1.setWebViewClient(new WebViewClient());
					addquestion.addView(weboption1);
                   
					weboption1.postDelayed(new Runnable() {
						@SuppressLint("NewApi")
						public void run() {
							// The question HTML is loaded here with a null base URL and without
							// the about:blank step used in startExam.
							weboption1.loadDataWithBaseURL(null, result.qname, mimeType, encoding, null);
						}
					}, 100);
					
					weboption1.setBackgroundColor(Color.TRANSPARENT);
	                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				    		weboption1.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

				} else {
					questionName = new TextView(ExamStart.this);
					questionName.setTypeface(type);
					addquestion.addView(questionName);
					questionName.setText(Html.fromHtml(result.qname));

				}
				if (result.option1desc.contains("<img src")) {
					wv = new WebView(ExamStart.this);
					wv.setWebViewClient(new WebViewClient());
					lvoption1.addView(wv);
					wv.postDelayed(new Runnable() {

						@Override
						public void run() {
							// In this path the WebView receives the label and description
							// together. For example, option1 "A" with an image description loads
							// "A) " followed by that HTML.
							wv.loadDataWithBaseURL(null,result.option1 + ")"+" " + result.option1desc, mimeType, encoding, null);	
						}
					}, 100);
					wv.setBackgroundColor(Color.TRANSPARENT);
	                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				    		wv.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
				}else{
					tvoption1=new TextView(ExamStart.this);
				     tvoption1.setTypeface(type);
					tvoption1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					lvoption1.addView(tvoption1);
					tvoption1.setText(result.option1 + ")"+" " + Html.fromHtml(result.option1desc));
				}
				if (result.option2desc.contains("<img src")) {
					wv1 = new WebView(ExamStart.this);
					wv1.setWebViewClient(new WebViewClient());
					lvoption2.addView(wv1);
					wv1.postDelayed(new Runnable() {
						@Override
						public void run() {
							wv1.loadDataWithBaseURL(null,result.option2 + ")"+" " + result.option2desc, mimeType, encoding, null);
							
						}
					}, 100);
					wv1.setBackgroundColor(Color.TRANSPARENT);
	                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				    		wv1.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
				}else{
					tvoption2=new TextView(ExamStart.this);
					tvoption2.setTypeface(type);
					tvoption2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					lvoption2.addView(tvoption2);
					tvoption2.setText(result.option2 + ")"+" " + Html.fromHtml(result.option2desc));
				}
				if (result.option3desc.contains("<img src")) {
					wv2 = new WebView(ExamStart.this);
					wv2.setWebViewClient(new WebViewClient());
					lvoption3.addView(wv2);
					wv2.postDelayed(new Runnable() {
						public void run() {
							wv2.loadDataWithBaseURL(null,result.option3 + ")"+" " + result.option3desc, mimeType, encoding, null);
							
						}
					}, 100);
					wv2.setBackgroundColor(Color.TRANSPARENT);
	                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				    		wv2.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
				}else{
					tvoption3=new TextView(ExamStart.this);
					tvoption3.setTypeface(type);
					tvoption3.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					lvoption3.addView(tvoption3);
					tvoption3.setText(result.option3 + ")"+" " + Html.fromHtml(result.option3desc));
				}
				if (result.option4desc.contains("<img src")) {
					wv3 = new WebView(ExamStart.this);
					wv3.setWebViewClient(new WebViewClient());
					lvoption4.addView(wv3);
					wv3.postDelayed(new Runnable() {
						public void run() {
							wv3.loadDataWithBaseURL(null,result.option4 + ")"+" " + result.option4desc, mimeType, encoding, null);	
							
						}
					}, 100);
					wv3.setBackgroundColor(Color.TRANSPARENT);
	                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				    		wv3.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
				}else{
					tvoption4=new TextView(ExamStart.this);
					tvoption4.setTypeface(type);
					tvoption4.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					lvoption4.addView(tvoption4);
					tvoption4.setText(result.option4 + ")"+" " + Html.fromHtml(result.option4desc));
				}btnnext.setVisibility(View.VISIBLE);

			}

			else {
				
				builder = new AlertDialog.Builder(ExamStart.this);
				builder.setTitle("Finish");
				builder.setMessage("Exam Completed");
				// The dialog cannot be dismissed without a choice. YES fetches the report and No
				// closes the exam screen.
				builder.setCancelable(false);
				builder.setPositiveButton("YES",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								
								new reportTask().execute();
								dialog.dismiss();
							}
						});
				
				
				builder.setNegativeButton("No",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ExamStart.super.onBackPressed();
								dialog.dismiss();
							}
						});
				builder.show();

			}

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// Hiding the button while the request runs stops the same answer from being submitted
			// twice.
			btnnext.setVisibility(View.GONE);
			llpb.setVisibility(View.VISIBLE);
			pb.setVisibility(View.VISIBLE);
			super.onPreExecute();

		}

	}
	
	// Reports the elapsed time to the server once the exam timer runs out
		private class timeupdateTask extends AsyncTask<Void, Void, String> {

			// create Soap variable to call web services
			private static final String NAMESPACE3 = "http://www.examprep.example/";
			// String webmethodname
			private static final String METHOD_NAME3 = "timeupdate";
			private static final String SOAP_ACTION3 = "http://www.examprep.example/timeupdate";
			private final String URL3 = WebService.siteAddress + "home.asmx";
			/**
			 * Holds the Status of the last returned row. It stays null if the call fails or
			 * returns no rows.
			 */
			String auth;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}

			@Override
			protected String doInBackground(Void... params) {

				// Sends nine properties: the test and detail ids, the question and exam start
				// times, both time-taken values, qpid, the user name and branchid.
				SoapObject request = new SoapObject(NAMESPACE3, METHOD_NAME3);
				PropertyInfo pi = new PropertyInfo();
				pi.setName("StudentTestID");
				pi.setValue(stid);
				request.addProperty(pi);

				PropertyInfo pi1 = new PropertyInfo();
				pi1.setName("StudentTestDetailID");
				pi1.setValue(studenttestdetailid);
				request.addProperty(pi1);

				PropertyInfo pi2 = new PropertyInfo();
				pi2.setName("questionstarttime");
				pi2.setValue(qstarttime);
				request.addProperty(pi2);

				PropertyInfo pi3 = new PropertyInfo();
				pi3.setName("Examstarttime");
				pi3.setValue(starttime);
				request.addProperty(pi3);

				PropertyInfo pi4 = new PropertyInfo();
				pi4.setName("questiontimetaken");
				pi4.setValue(questiontimetaken);
				request.addProperty(pi4);

				PropertyInfo pi5 = new PropertyInfo();
				pi5.setName("TotalTimeTaken");
				pi5.setValue(ttt);
				request.addProperty(pi5);

				PropertyInfo pi6 = new PropertyInfo();
				pi6.setName("qpid");
				pi6.setValue(qpid);
				request.addProperty(pi6);

				PropertyInfo pi7 = new PropertyInfo();
				pi7.setName("studentuname");
				pi7.setValue(uname);
				request.addProperty(pi7);
				
				PropertyInfo pi8 = new PropertyInfo();
				pi8.setName("branchid");
				pi8.setValue(branchid);
				request.addProperty(pi8);

				

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.setOutputSoapObject(request);
				envelope.dotNet = true;
				Log.d("request", String.valueOf(request));
				try {
					HttpTransportSE androidhttptransport = new HttpTransportSE(
							URL3);
					androidhttptransport.debug = true;
					System.setProperty("http.keepAlive", "false");

					androidhttptransport.call(SOAP_ACTION3, envelope);

					SoapObject response = (SoapObject) envelope.bodyIn;

					// putting out put in logcat
					Log.d("Question", String.valueOf(response));
					SoapObject resultOne = (SoapObject) response.getProperty(0);
					SoapObject resultTwo = (SoapObject) resultOne
							.getProperty(1);
					SoapObject allAlerts = (SoapObject) resultTwo.getProperty(0);
					int alert = allAlerts.getPropertyCount();
					for (int i = 0; i < alert; i++) {
						SoapObject alertOne = (SoapObject) allAlerts
								.getProperty(i);
						auth = alertOne.getPropertyAsString("Status")
								.toString();

					}

				} catch (Exception e) {

				}
				return auth;

			}

			/**
			 * The report is requested whatever the returned status, including null after a failed
			 * call.
			 */
			@Override
			protected void onPostExecute(String result) {
				new reportTask().execute();
				
				super.onPostExecute(result);
			}
		}
}
