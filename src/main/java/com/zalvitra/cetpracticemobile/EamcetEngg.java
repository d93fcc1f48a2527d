/*
 * Shows the description of one of three study packages, picked by the "iseet" string extra, and
 * lets the user buy it. The buy button first checks for an active network. With no stored username
 * it opens the login screen; otherwise a background task sends the username and password saved in
 * the "userdetails" preferences to a SOAP login method. A "Fail" reply goes back to login, and any
 * other reply opens the cart and finishes this activity. Home and back both lead to the main
 * screen with the activity stack cleared above it.
 */
package com.zalvitra.cetpracticemobile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class EamcetEngg extends ActionBarActivity implements View.OnClickListener{
	/**
	 * Endpoint built from WebService.siteAddress plus the login service path; the transport in the
	 * login task posts every request here.
	 */
	private final String URL = WebService.siteAddress+"login.asmx";
	private static final String NAMESPACE = "http://www.examprep.example/";
	private static final String METHOD_NAME = "loginvrf";
	/**
	 * SOAPAction header value: the namespace followed by the method name, matching the request
	 * object the task builds.
	 */
	private static final String SOAP_ACTION = "http://www.examprep.example/loginvrf";
	/**
	 * Written by the background task from the reply, then copied into a pair for onPostExecute.
	 */
	String result,displayname,branchid,studentname;
	TextView tvbuy,tv,tv1;
	SharedPreferences userdetails;
	Typeface type;
	/**
	 * tempkey holds the package key from the launching intent; uname and upassword are read from
	 * preferences in onCreate and sent by the login task.
	 */
	String sbranchid,tempkey,uname,upassword;
	/**
	 * Title and HTML body shown for the "cp" key; Html.fromHtml turns the font, p and b tags into
	 * styled text.
	 */
	String info1 = "<font color='#ba4200'>2 Year College Plus</font>";
	String info1a = "<p>Get your focus on getting in to medical college right on " +
			"your first day in college. If you think you are too early, think again." +
			" This is one of the best decisions you will ever make in your life. " +
			"Now that you are smart enough to be on this page, let’s find out why:</b></p>" +
			"<p><font color='#007ad6'>Get Maximum Time To Perfect Each Chapter:</font>" +
			"Complete your preparation for ISEET/NEET as you learn a chapter in junior college. " +
			"Research has shown that the maximum time you can devote to learning a chapter is " +
			"during college. </b></p>" +
			"<p><font color='#007ad6'>Get The Best Guidance To Understand Every Solution:</font>" +
			"Remember you have your college and also your tuition teachers to clarify concepts " +
			"and explain solutions. </b></p>" +
			"<p><font color='#007ad6'>Complete Class XI ISEET before you start Class XII:</font>" +
			"Use your class XI summer holidays for completing ISEET preparation by specially " +
			"designed ISSET Class XI mock tests. </b></p>" +
			"<p><font color='#007ad6'>Practice Every Question, Succeed With Distinction:</font>" +
			"With over 25, 000 questions to practice, chances are you will never find an unknown " +
			"one during the exam. </b></p>" +
			"<p><b>Give yourself the best chance of success. Start early and score the best rank " +
			"in the exam.</b></b></p>" +
			"<p><b>The 2 year college plus package includes:</b></b></p>" +
			"<p><font color='#ff3300'>20,000 Chapter wise questions for 2 yrs:</font> " +
			"After you complete a chapter. Complete its ISEET Preparation. This is the " +
			"best and fastest way to complete your preparation.</b></p>" +
			"<p><font color='#ff3300'>Personal Exam Planning Mentor:</font>" +
			"The best in class exam planning tool that tracks your progress with every " +
			"day and every chapter and keeps your focus on ultimate success. </b></p>" +
			"<p><font color='#ff3300'>ISEET class XI revision during summer holidays:" +
			"</font> 20 Class XI mock ISEET exams during summer holidays. Get complete " +
			"confidence with class XI before you start class XII. </b></p>" +
			"<p><font color='#ff3300'>Complimentary Success Path Analytics:</font> Each" +
			" exam you take is analysed with success analytics to give you an idea of your" +
			" strengths and weaknesses by subject and chapter. </b></p>" +
			"<p><font color='#ff3300'>Complimentary full mock exam package after class XII:"+
			"</font>You will receive free access to 25 mock exams that are styled on the final" +
			" exam. You will also receive an exam copy of personal exam planning mentor and" +
			" the full package of success analytics. </b></p>" +
			"<p><font color='#ff3300'>Complimentary access to Technique preparator:</font>" +
			" When every mark matters, exam preparation is as much about technique as subject" +
			" knowledge. Learn about proven ways for MCQ exam preparation and the tricks used in" +
			" MCQ questions with access to section on preparing for MCQ based questions, paper" +
			" solving and setting. </b></p>";
	/**
	 * Title and HTML body shown for the "st" key.
	 */
	String info2 = "<font color='#ff3300'>Success Track</font>";
	String info2a = "<p>Have you just finished your class XI exams, or just begun class XII?" +
			" Act now if you don’t want to spend an additional year for preparation.</b></p>" +
			"<p><font color='#ff3300'>LEARN FROM OTHERS EXPERIENCE:</font>Most of the candidates" +
			" who got the seat of their choice in the first attempt had started preparing early " +
			"compared while most of those that repeated had started late. </b></p>" +
			"<p><font color='#ff3300'>PARALLEL PREPARATION IS POSSIBLE: </font>" +
			"Summer Vacations and early class XII is the only time you will get to perfect " +
			"your Ist year's ISEET preparation before other priorities take over. You are still " +
			"fresh with the subjects, so it’s the best time to complete your preparation. </b></p>" +
			"<p><font color='#ff3300'>PLAN YOUR WAY TO SUCCESS:</font> Do you feel the pressure of " +
			"the entrance exams building up? Or wonder how you will ever manage college, tution and " +
			"preparation? The solution is planning and we have the best ISEET planning app in India." +
			" It is designed to help you accomplish the maximum, the way you want it to. </b></p>" +
			"<p><b>The one year Success Track program includes:</b></b></p>" +
			"<p><font color='#ff3300'>ISEET class XI revision during summer holidays:</font> " +
			"20 Class XI mock ISEET exams during summer holidays. Get complete confidence " +
			"with class XI before you start class XII. </b></p>" +
			"<p><font color='#ff3300'>Complimentary Success Path Analytics:</font> Each exam" +
			" you take is analysed with success analytics to give you an idea of your strengths " +
			"and weaknesses by subject and chapter. </b></p>" +
			"<p><font color='#ff3300'>10, 000 Chapter wise questions: </font> " +
			"After you complete a chapter. Complete its ISEET Preparation. " +
			"This is the best and fastest way to complete your preparation. </b></p>" +
			"<p><font color='#ff3300'>Personal Exam Planning Mentor:</font>" +
			"The best in class exam planning tool that tracks your progress" +
			" with every day and every chapter and keeps your focus on ultimate success. </b></p>" +
			"<p><font color='#ff3300'>Complimentary full mock exam package after class XII:" +
			"</font>You will receive free access to 25 mock exams that are styled on the final " +
			"exam. You will also receive an exam copy of personal exam planning mentor and the " +
			"full package of success analytics. </b></p>" +
			"<p><font color='#ff3300'>Complimentary access to Technique Preparator:</font> " +
			"When every mark matters, exam preparation is as much about technique as subject knowledge. " +
			"Learn about proven ways for MCQ exam preparation and the tricks used in MCQ questions " +
			"with access to section on preparing for MCQ based questions, paper solving and setting. </b></p>";
	/**
	 * Title and HTML body shown for every key other than "cp" and "st".
	 */
	String info3 = "<font color='#ff3300'>Success Must</font>";
	String info3a = "<p>This is the perfect package, if you have completed one or more rounds " +
			"of preparation and have just a month to 3 months for the examination. " +
			"The Success Must package aims at continuous practice to bring you to a " +
			"level where you feel completely confident and At Home while you are " +
			"taking the actual exam. </b></p>" +
			"<p>Why is this so crucial?</b></p>" +
			"<p>It’s because the ISEET Exam needs you to answer 180 questions in 180 " +
			"minutes, which translates in to one question every minute. " +
			"It requires tremendous practice to be able to read and understand and " +
			"mark your answer in the OMR sheet rightly within the allocated time.</b></p>" +
			"<p>You need to practice “giving your best” every minute for 180 minutes, " +
			"when you are faced with a new challenge every minute. " +
			"It requires sheer practice to build up this mental strength and physical stamina. " +
			"It is as much a test of strength, concentration and stamina as subject knowledge. " +
			"Practice is what will help you. </b></p>" +
			"<p>Many very promising students lose out because they do not have the right feedback on " +
			"their preparation, and are unable to learn from their mistakes. Success Must Program helps" +
			" you overcome these challenges.</b></p>" +
			"<p>The Success Must package helps you:</b></p>" +
			"<p><font color='#ff3300'> PRACTICE WHAT MATTERS: </font></b></p>" +
			"<p><font color='#ff3300'>ANALYSE YOUR PERFORMANCE:</font></b></p>" +
			"<p><font color='#ff3300'>PLAN TO USE EVERY SECOND: </font></b></p>" +
			"<p>You have worked hard, now let our advanced technology and expertise give you the " +
			"extra edge you need to succeed and make a mark.<b>SUCCESS MUST is your answer for ISEET " +
			"challenges.</b></b></p>" +
			"<p><b>The SUCCESS MUST program consists of:</b></b></p>" +
			"<p><font color='#ff3300'>Complimentary full mock exam package: </font> " +
			"You will have access to 25 mock exams that are styled on the final exam. " +
			"You can take the full set of exams as your schedule permits. </b></p>" +
			"<p><font color='#ff3300'>Complimentary Success Path Analytics:</font>Each exam " +
			"you take is analysed with success analytics to give you an idea of your strengths " +
			"and weaknesses by subject and chapter. </b></p>" +
			"<p><font color='#ff3300'>Personal Exam Planning Mentor: </font> " +
			"The best in class exam planning tool that tracks your progress with every " +
			"day and every chapter and keeps your focus on ultimate success. </b></p>" +
			"<p><font color='#ff3300'>Complimentary access to Technique Preparator:" +
			"</font> When every mark matters, exam preparation is as much about technique " +
			"as subject knowledge. Learn about proven ways for MCQ exam preparation and" +
			" the tricks used in MCQ questions with access to section on preparing for " +
			"MCQ based questions, paper solving and setting. </b></p>";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar bar = getSupportActionBar();
		setContentView(R.layout.eamcetengg);
		// Enabling the home button makes the up arrow arrive in onOptionsItemSelected as
		// android.R.id.home.
		bar.setIcon(R.drawable.cetpractice);
		bar.setHomeButtonEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayShowTitleEnabled(false);		
		// equals is called on this value below, so the launching intent has to supply the "iseet"
		// extra.
		tempkey = getIntent().getStringExtra("iseet");
		// The empty-string defaults mean a user who never logged in reads as "", which the buy
		// click treats as not logged in.
		userdetails = getSharedPreferences("userdetails", MODE_PRIVATE);
		uname = userdetails.getString("uname", "");
		upassword = userdetails.getString("password", "");
		// The asset font is applied to the two description views only; the buy view keeps its
		// layout font.
		type = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		tv = (TextView)findViewById(R.id.tv_eamcetengg);
		tv1 = (TextView)findViewById(R.id.tv_eamcetengg1);
		tvbuy = (TextView)findViewById(R.id.btn_eamcetengg);
		tv.setTypeface(type);
		tv1.setTypeface(type);
		// Chooses which title and body pair to show; for example "st" shows info2 and info2a, and
		// an unknown key falls through to info3.
		if (tempkey.equals("cp")) {
			tv.setText(Html.fromHtml(info1));
			// SPANNABLE keeps the styled spans produced by Html.fromHtml in a spannable buffer.
			tv1.setText(Html.fromHtml(info1a), TextView.BufferType.SPANNABLE);
		}
		else if(tempkey.equals("st")){
			tv.setText(Html.fromHtml(info2));
			tv1.setText(Html.fromHtml(info2a), TextView.BufferType.SPANNABLE);
		}
		else{
			tv.setText(Html.fromHtml(info3));
			tv1.setText(Html.fromHtml(info3a), TextView.BufferType.SPANNABLE);
		}
		tvbuy.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// When offline, CheckInternetConnection has already shown its own alert, so the
				// click does nothing more.
				if(CheckInternetConnection()){
				// Not logged in yet: go to the login screen, otherwise verify the stored credentials
				if (uname.equals("")) {
					Intent intent = new Intent(EamcetEngg.this,LoginActivityTwo.class);
					// CLEAR_TOP closes any activities above an existing login screen in the task
					// and brings that one forward instead of stacking a second copy.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				else {
					// A fresh task is created per click because an AsyncTask instance can be
					// executed only once.
					new logintaskverf().execute();
				}
				}
			}
		});
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue = true;
		Intent myIntent;
	switch (item.getItemId()) {
	// The action bar up arrow leads to the main screen rather than the previous activity.
	case android.R.id.home:
		myIntent = new Intent(EamcetEngg.this,MainActivityThree.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(myIntent);
		retValue = true;
		break;

	default:
		// Any other menu item is left to the default handling.
		retValue = super.onOptionsItemSelected(item);
		break;
	}
	return retValue;
	}
	@Override
	public void onBackPressed() {
		Intent myIntent;
		// The main screen is started before the default back handling finishes this activity.
		myIntent = new Intent(EamcetEngg.this,MainActivityThree.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(myIntent);
		super.onBackPressed();
	}
	@Override
	public void onClick(View v) {
	}
	 /**
	  * Runs the login check off the UI thread: onPreExecute shows a progress dialog,
	  * doInBackground makes the SOAP call, and onPostExecute, back on the UI thread, picks the
	  * next screen.
	  */
	 public class logintaskverf extends AsyncTask<Void, Void, pair> {
			
			/**
			 * Created with the activity as its context when the task object is constructed, before
			 * execute is called.
			 */
			private ProgressDialog dialog = new ProgressDialog(EamcetEngg.this);
			/**
			 * Holds any exception from the call; onPostExecute checks it before reading the
			 * result.
			 */
			private Exception ep;
			/**
			 * Stays null unless all four reply fields are read without error.
			 */
			pair p = null;
			
			@Override
			protected void onPreExecute() {
				dialog.setTitle("Loading...");
				dialog.show();
				super.onPreExecute();
			}		
			@Override
			protected pair doInBackground(Void... params) {
				// The request element is named after the service method inside the service
				// namespace.
				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);						
				
				PropertyInfo pi = new PropertyInfo();
				// "uname" and "pwd" are the parameter names the service method receives.
				pi.setName("uname");
				pi.setValue(uname);
				pi.setType(String.class);
				request.addProperty(pi);  
				
				PropertyInfo pi1 = new PropertyInfo();
				pi1.setName("pwd");
				pi1.setValue(upassword);
				pi1.setType(String.class);
				request.addProperty(pi1);  
				
								
				// SOAP 1.1 envelope; setting dotNet makes ksoap2 encode the request in the style
				// .NET web services expect.
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.setOutputSoapObject(request);
				envelope.dotNet = true;
				HttpTransportSE androidhttptransport = new HttpTransportSE(URL);
			    
				
				try {
					// With debug on, the transport keeps the raw request and response dumps.
					androidhttptransport.debug = true;
	                androidhttptransport.call(SOAP_ACTION, envelope);
	                // The first property of the response body is the method's result object. A
	                // reply without that structure, or without one of the four named fields,
	                // throws, and the catches below record it.
	                SoapObject o = (SoapObject) envelope.bodyIn;        
	                SoapObject resultOne = (SoapObject) o.getProperty(0);
	                
	                result = resultOne.getPropertyAsString("result").toString();
	                Log.d("result", result);
	                
	                displayname = resultOne.getPropertyAsString("displayname").toString();
	                Log.d("displayname", displayname);
	                
	                studentname = resultOne.getPropertyAsString("studentuname").toString();
	                Log.d("studentname", studentname);
	                
	                branchid = resultOne.getPropertyAsString("branchid").toString();
	                Log.d(" branchid", branchid);
	                
	                // Built only after all four reads succeed, so a partial reply never reaches
	                // onPostExecute.
	                p = new pair();
	                p.resultone = result;
	                p.displaynameone = displayname;
	                p.studentnameone = studentname;
	                p.branchidone = branchid;	                
	            } 
				catch (SocketTimeoutException ie) {
	                ep = ie;   
	            } catch (IOException e) {
	                ep = e;
	            } catch (Exception e) {
	                ep = e;
	            }
	            // Null whenever ep was set.
	            return p;			
			}
				@Override
			protected void onPostExecute(pair result) {
				// The dialog is dismissed first so it does not stay on screen over the toast or
				// the next activity.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
	                // Every failure gets the same message whatever its cause, and the user stays
	                // on this screen.
	                if (ep != null) {
	                	
	                    Toast.makeText(getApplicationContext(), "server not responding please check your internet connection and try again...", Toast.LENGTH_SHORT).show();
	                }
	                else {
	                	
	                	// The comparison ignores case, so "fail" and "FAIL" also count as failure;
	                	// any other value is treated as a successful login.
	                	if (result.resultone.equalsIgnoreCase("Fail")) {
	                		Toast.makeText(getApplicationContext(), "Login Failed", Toast.LENGTH_SHORT).show();
	                		// Without CLEAR_TOP or finish, this activity stays beneath the login
	                		// screen.
	                		Intent intent = new Intent(EamcetEngg.this,LoginActivityTwo.class);
	                		
	                		startActivity(intent);
						}
	                	else {
	    					Intent myIntent1 = new Intent(EamcetEngg.this, CartPackage.class);
	    					myIntent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    					startActivity(myIntent1);
	    					// Finishing here keeps back from the cart from returning to this
	    					// package page.
	    					finish();
						}
	                	
	                }
	            super.onPostExecute(result);			
			}			
		}
		/**
		 * Carries the four reply fields from doInBackground to onPostExecute.
		 */
		class pair
	    {  
			private String resultone,displaynameone,studentnameone,branchidone;
	    }
		/**
		 * Returns true only when an active network exists and reports itself connected.
		 * getActiveNetworkInfo gives null when there is no default network, which is handled as
		 * offline. In that case it shows an alert and returns false.
		 */
		public  boolean CheckInternetConnection() {
	    	ConnectivityManager cm;
	    	NetworkInfo nf;
	    	Boolean bvalue = false;
	    	cm = (ConnectivityManager) getSystemService
	    			(Context.CONNECTIVITY_SERVICE);
	    	nf = cm.getActiveNetworkInfo();
	    	if (nf != null && nf.isConnected()) {			
	    		    bvalue = true;    		   
	    	}
	    	else{
	    		new AlertDialog.Builder(this)				
				.setMessage(
						"No Network Connectivity\nPlease check connection and try again.")
				.setNegativeButton("Okay",
						new DialogInterface.OnClickListener() {
							// Empty because pressing a dialog button already closes the dialog; no
							// other action is needed.
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
		}
		return bvalue;		
	  }
}
