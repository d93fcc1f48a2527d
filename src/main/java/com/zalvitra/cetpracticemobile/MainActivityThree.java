/*
 * Shows the home screen: a timer swaps among three images every four seconds, and taps on login,
 * register, about, contact and the two exam tiles open other screens. A background Timer thread
 * posts each image change to a main-thread Handler, and onDestroy cancels the timer. Login,
 * register, about and contact first check connectivity. Login either opens LoginActivity or
 * re-verifies the saved credentials with the same SOAP login operation, then opens StudentHomePage
 * on success or LoginActivity on failure.
 */
package com.zalvitra.cetpracticemobile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Timer;
import java.util.TimerTask;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MainActivityThree extends ActionBarActivity implements
		View.OnClickListener {

	TextView tvlogin, tvregister;
	ImageView eamcetengg, eamcetmed, aboutus, contactus,slidingimage;

	/**
	 * These are read from the "userdetails" preferences only in onCreate.
	 */
	String uname, upassword, sbranchid;
	SharedPreferences userdetails;
	private static final String NAMESPACE = "http://www.examprep.example/";
	private static final String METHOD_NAME = "loginvrf";
	private static final String SOAP_ACTION = "http://www.examprep.example/loginvrf";
	private static final String URL = "https://www.examprep.example/login.asmx";

	/**
	 * logintaskverf writes these on the worker thread.
	 */
	String result, displayname, studentname, branchid;
	//image slider
	public int currentimageindex=0;
	/**
	 * The slideshow steps through these three images in a repeating cycle.
	 */
	int[] IMAGE_IDS = { R.drawable.neet_womenone,R.drawable.seating_menone, R.drawable.looking_womenone };
	TimerTask task;
    Timer timer;

	ProgressBar pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar bar = getSupportActionBar();

		setContentView(R.layout.activity_mainthree);

		bar.hide();
		
		userdetails = getSharedPreferences("userdetails", MODE_PRIVATE);
		uname = userdetails.getString("uname", "");
		upassword = userdetails.getString("password", "");
		sbranchid = userdetails.getString("bid", "");

		tvlogin = (TextView) findViewById(R.id.login);
		tvregister = (TextView) findViewById(R.id.register);
		//imageview
		
		eamcetengg = (ImageView) findViewById(R.id.ivhome_eamcet_engg);
		eamcetmed = (ImageView) findViewById(R.id.ivhome_eamcet_med);
		aboutus = (ImageView) findViewById(R.id.ivhome_aboutus);
		contactus = (ImageView) findViewById(R.id.ivhome_contactus);

		//timer
		pb = (ProgressBar) findViewById(R.id.progressBar);
		
		// The Handler is created on the main thread, so the runnables posted to it run there. The
		// Timer's own thread must not touch views directly.
		final Handler mHandler = new Handler();

        // Create runnable for posting
        final Runnable mUpdateResults = new Runnable() {
            public void run() {

                     AnimateandSlideShow();

            }
        };
        int delay = 500; // initial delay of 0.5 sec.

        int period = 4000; // repeat every 4 sec.

        timer = new Timer();

        // The first tick comes after 500 ms and later ones every 4000 ms, for example at 0.5 s,
        // 4.5 s and 8.5 s.
        timer.scheduleAtFixedRate(new TimerTask()

        {
            public void run() 
            {
            mHandler.post(mUpdateResults);

            }

            }, delay, period);
		

		tvlogin.setOnClickListener(this);
		tvregister.setOnClickListener(this);
		eamcetengg.setOnClickListener(this);
		eamcetmed.setOnClickListener(this);
		aboutus.setOnClickListener(this);
		contactus.setOnClickListener(this);

	}
	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks; otherwise the timer thread would keep posting slideshow
		// updates after the activity is gone.
		timer.cancel();
		super.onDestroy();
	}
	//timer task
	protected void AnimateandSlideShow() {
		 slidingimage = (ImageView)findViewById(R.id.imageView1);
         // The modulo wraps the index: index 0, 1, 2 show images 0, 1, 2, and index 3 shows image
         // 0 again.
         slidingimage.setImageResource(IMAGE_IDS[currentimageindex%IMAGE_IDS.length]);			
		currentimageindex++;
		
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.login) {
			v.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.image_click));
			// CheckInternetConnection shows its own alert when offline, so here a false result
			// just does nothing.
			boolean connecivity = CheckInternetConnection();
			if (connecivity){
				if (uname == "") {

				Intent intent = new Intent(MainActivityThree.this,
						LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {

					// When a user name is saved, this verifies the stored name and password in the
					// background instead of asking again.
					new logintaskverf().execute();
				
			}
		  }
			
		} else if (v.getId() == R.id.register) {
			v.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.image_click));
			boolean connecivity = CheckInternetConnection();

			if (connecivity) {
				Intent intent = new Intent(MainActivityThree.this,
						RegisterActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

		} else if (v.getId() == R.id.ivhome_aboutus) {

			v.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.image_click));
			boolean connecivity = CheckInternetConnection();

			if (connecivity) {
				Intent intent = new Intent(MainActivityThree.this,
						AboutUs.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

		} else if (v.getId() == R.id.ivhome_contactus) {
			v.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.image_click));
			boolean connecivity = CheckInternetConnection();

			if (connecivity) {
				Intent intent = new Intent(MainActivityThree.this,
						ContactUs.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

		} else if (v.getId() == R.id.ivhome_eamcet_engg) {
			v.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.image_click));

			// The two exam tiles open their screens without checking connectivity.
			Intent intent = new Intent(MainActivityThree.this, Iseet.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

		} else if (v.getId() == R.id.ivhome_eamcet_med) {
			v.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.image_click));
			Intent intent = new Intent(MainActivityThree.this, Neet.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

		}

	}


	/**
	 * Returns true only when there is an active network that reports itself connected; otherwise
	 * it shows an alert and returns false.
	 */
	public boolean CheckInternetConnection() {
		Boolean iConnectvity = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nf = cm.getActiveNetworkInfo();
		if (nf != null && nf.isConnected()) {
			iConnectvity = true;
		} else {
			new AlertDialog.Builder(MainActivityThree.this)
					.setMessage(
							"No Network Connectivity\nPlease check connection and try again.")
					.setNegativeButton("Okay",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).show();
		}
		return iConnectvity;
	}

	public class logintaskverf extends AsyncTask<Void, Void, pair> {
		pair p = null;
		private ProgressDialog dialog = new ProgressDialog(MainActivityThree.this);
		private Exception ep;

		@Override
		protected void onPreExecute() {
			pb.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected pair doInBackground(Void... params) {

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			PropertyInfo pi = new PropertyInfo();
			pi.setName("uname");
			// This sends the saved credentials from preferences, not typed input.
			pi.setValue(uname);
			pi.setType(String.class);
			request.addProperty(pi);

			PropertyInfo pi1 = new PropertyInfo();

			pi1.setName("pwd");
			pi1.setValue(upassword);
			pi1.setType(String.class);
			request.addProperty(pi1);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;

			HttpTransportSE androidhttptransport = new HttpTransportSE(URL);
			try {

				androidhttptransport.debug = true;
				androidhttptransport.call(SOAP_ACTION, envelope);
				SoapObject ns = (SoapObject) envelope.bodyIn;
				SoapObject resultOne = (SoapObject) ns.getProperty(0);
				result = resultOne.getPropertyAsString("result").toString();
				Log.d("result", result);
				p = new pair();
				
				// On any result other than "Fail" (ignoring case), the profile fields are read; on
				// failure resultone is set to exactly "Fail".
				if(!result.equalsIgnoreCase("Fail")){
					
				
				displayname = resultOne.getPropertyAsString("displayname")
						.toString();
				Log.d("displayname", displayname);
				studentname = resultOne.getPropertyAsString("studentuname")
						.toString();
				Log.d("studentname", studentname);
				branchid = resultOne.getPropertyAsString("branchid").toString();
				Log.d(" branchid", branchid);

				
				
				p.resultone = result;
				p.displaynameone = displayname;
				p.studentnameone = studentname;
				p.branchidone = branchid;
				
				}else {
					p.resultone = "Fail";
				}

			} catch (SocketTimeoutException ie) {

				ep = ie;
			} catch (IOException e) {

				ep = e;

			} catch (Exception e) {
				ep = e;
			}

			return p;
		}

		@Override
		protected void onPostExecute(pair result) {
			pb.setVisibility(View.GONE);
			// If ep is null, the pair was created and resultone was set, so this dereference
			// cannot fail.
			if (ep == null) {

				if (result.resultone.equalsIgnoreCase("Fail")) {
					Toast.makeText(getApplicationContext(), "Login Failed",
							Toast.LENGTH_SHORT).show();
					// This start does not use FLAG_ACTIVITY_CLEAR_TOP, so the home screen stays
					// below the login screen.
					Intent intent = new Intent(MainActivityThree.this,
							LoginActivity.class);
					startActivity(intent);

				} else {
					// The parsed profile fields are not passed on; StudentHomePage is started
					// without extras.
					Intent intent = new Intent(MainActivityThree.this,
							StudentHomePage.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);

				}

			} else {
				Toast.makeText(
						getApplicationContext(),
						"server not responding please check your internet connection and try again...",
						Toast.LENGTH_SHORT).show();
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * Holds the reply fields parsed by logintaskverf; only resultone is read after the task.
	 */
	class pair {
		private String displaynameone, resultone, studentnameone, branchidone;
	}

}
