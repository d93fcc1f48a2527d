/*
 * Student home screen with six image buttons: four open other screens, and the exam and practice
 * buttons fetch a package status for the stored user and branch, then open ExamsList. onCreate
 * reads the user name, password and branch id from the private "userdetails" preferences, and the
 * inner task sends the name and branch id from those fields. Each exam or practice tap sets the
 * package type, then starts a new task that copies it, calls the service off the UI thread, keeps
 * the last row's "Status" and passes status and type on as extras. Back, home and logout all go to
 * MainActivityThree; logout first clears every stored preference.
 */
package com.zalvitra.cetpracticemobile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class StudentHomePage extends ActionBarActivity implements View.OnClickListener {

	ImageView buynow;
	ImageView purchaseoptions;
	ImageView myaccount;
	ImageView askexpert;
	SharedPreferences  userdetails;
	String uname,pwd;
	ListView li;
	String KEY_PACKAGETYPE,packagetype;

	String branchid;
	LinearLayout llpg;
	ProgressBar pb;
	String packageType;

	ImageView ivexam,ivpractice;
	
	PopupMenu popup;
	PopupMenu popupone;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		ActionBar bar = getSupportActionBar();
		// The layout must be set before any findViewById call below.
		setContentView(R.layout.studenthomesection);
		bar.setIcon(R.drawable.cetpractice); 

		//display the back button
		bar.setDisplayHomeAsUpEnabled(true); 
		bar.setDisplayShowTitleEnabled(false);
		bar.setDisplayShowHomeEnabled(true);



		llpg=(LinearLayout)findViewById(R.id.llpg);
		buynow=(ImageView)findViewById(R.id.ivstudent_buynow);
		purchaseoptions=(ImageView)findViewById(R.id.ivstudent_purchaseoptions);
		myaccount=(ImageView)findViewById(R.id.ivstudent_myaccount);
		askexpert=(ImageView)findViewById(R.id.ivstudent_askexpert);

		ivexam=(ImageView)findViewById(R.id.ivstudent_exam);
		ivpractice=(ImageView)findViewById(R.id.ivstudent_practice);

		pb=(ProgressBar)findViewById(R.id.progressBar);

		buynow.setOnClickListener(this);
		purchaseoptions.setOnClickListener(this);
		myaccount.setOnClickListener(this);
		askexpert.setOnClickListener(this);
		ivexam.setOnClickListener(this);
		ivpractice.setOnClickListener(this);

		userdetails=getSharedPreferences("userdetails", MODE_PRIVATE);
		uname=userdetails.getString("uname", "");
		pwd=userdetails.getString("password", "");
		// Read once here; the package task later reads uname and branchid from these fields, not
		// from preferences.
		branchid=userdetails.getString("bid", "");

	}


	@Override
	public void onClick(View v) {

		if(v.getId()==R.id.ivstudent_buynow){
			v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_click));
			Intent in=new Intent(StudentHomePage.this,CartPackage.class);
			// CLEAR_TOP: if CartPackage is already in the task, the activities above it are
			// finished and that instance is reused instead of stacking a new one.
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);

		}else if(v.getId()==R.id.ivstudent_purchaseoptions){
			v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_click));
			Intent in=new Intent(StudentHomePage.this,PaymentOptions.class);
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);

		}else if(v.getId()==R.id.ivstudent_myaccount){
			v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_click));
			Intent in=new Intent(StudentHomePage.this,MyAccountActivity.class);
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
		}else if(v.getId()==R.id.ivstudent_askexpert){
			v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_click));
			Intent in=new Intent(StudentHomePage.this,AskExpertActivity.class);
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);

		}else if(v.getId()==R.id.ivstudent_exam){
			v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_click));
			// Must be set before the task is created, because the task copies this field when it
			// is constructed.
			KEY_PACKAGETYPE="Exam";
			// An AsyncTask instance can execute only once, so each tap builds a new one.
			new studentsHomeListTask().execute();
		}
		else if(v.getId()==R.id.ivstudent_practice){
			v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_click));
			KEY_PACKAGETYPE="Practice";
			new studentsHomeListTask().execute();

		}



	}


	public boolean onCreateOptionsMenu(Menu menu) {

		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.logout, menu);
		return super.onCreateOptionsMenu(menu);
	}



		@Override  
		protected void onDestroy() {  
			super.onDestroy();  

		}


		@Override
		public boolean onOptionsItemSelected(MenuItem item) {

			if (item.getItemId() == android.R.id.home){

				Intent in=new Intent(StudentHomePage.this,MainActivityThree.class);
				in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
				finish();
			}
			
			else if (item.getItemId() == R.id.logout) {

				SharedPreferences.Editor editor = userdetails.edit();
				// Removes every key in "userdetails", including uname, password and bid; commit
				// writes synchronously before the reads below.
				editor.clear();
				editor.commit();
				Toast.makeText(getApplicationContext(), "Logged out....", Toast.LENGTH_SHORT).show();
				// After the clear, both reads return empty strings.
				uname=userdetails.getString("uname", "");
				pwd=userdetails.getString("password", "");
				Intent in=new Intent(StudentHomePage.this,MainActivityThree.class);
				in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
			}else if (item.getItemId() == R.id.profile) {

				Intent in=new Intent(StudentHomePage.this,MyAccountActivity.class);
				in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
			}
			// Every branch falls through to the superclass result.
			return super.onOptionsItemSelected(item);  

		}


		@Override
		public void onBackPressed() {
			Intent in=new Intent(StudentHomePage.this,MainActivityThree.class);
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
			finish();
			super.onBackPressed();
		}



		/**
		 * A non-static inner class, so it can read the activity's uname, branchid and packageType
		 * and start ExamsList.
		 */
		private class studentsHomeListTask extends AsyncTask<Void, Void, String> {


			private final static String URL  = "https://www.cetpractice.com/home.asmx";


			private static final String NAMESPACE = "http://www.cetpractice.com/";


			private  static final String METHOD_NAME = "getpackages";

			private static  final String SOAP_ACTION = "http://www.cetpractice.com/getpackages";

			/**
			 * Set by any failure in doInBackground; onPostExecute then shows a toast instead of
			 * navigating.
			 */
			private  Exception ep;
			// the package type tapped for this request, before another tap changes the field
			private final String packType = KEY_PACKAGETYPE;



			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}

			@Override
			protected String doInBackground(Void... params) {
				SoapObject request = new SoapObject(NAMESPACE,METHOD_NAME);
				PropertyInfo pi = new PropertyInfo();
				pi.setName("studentuname");
				// The service receives three named parameters: the user name, the branch id and
				// the copied package type.
				pi.setValue(uname);
				request.addProperty(pi);

				pi = new PropertyInfo();
				pi.setName("branchid");
				pi.setValue(branchid);
				request.addProperty(pi);




				pi = new PropertyInfo();
				pi.setName("PackType");
				pi.setValue(packType);
				request.addProperty(pi);


				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);


				envelope.setOutputSoapObject(request);
				// ksoap2 then writes parameters in the namespace-qualified form that .NET ASMX
				// services expect.
				envelope.dotNet = true;
				HttpTransportSE androidhttptransport = new HttpTransportSE(URL);

				try 
				{
					androidhttptransport.debug = true;
					androidhttptransport.call(SOAP_ACTION,envelope);


					SoapObject response = (SoapObject)envelope.bodyIn;
					SoapObject Answer = (SoapObject)response.getProperty(0);
					SoapObject AnswerOne = (SoapObject)Answer.getProperty(1);
					// Fixed path through the response: its first child, that child's second child,
					// then its first child holds the rows; any other shape throws and lands in the
					// generic catch.
					SoapObject allAlerts = (SoapObject)AnswerOne.getProperty(0);
					int alert = allAlerts.getPropertyCount();

					// Each row overwrites packageType, so the last row's Status wins. With zero
					// rows, the field keeps the value from the previous request (null on the first
					// one), and that value is what gets sent.
					for(int i = 0; i < alert; i++) {


						SoapObject alertOne = (SoapObject)allAlerts.getProperty(i);

						if (response != null) {
							packageType=alertOne.getPropertyAsString("Status").toString();
						}   
					}
				}
				catch(SocketTimeoutException ie)
				{
					ep = ie;
				}
				catch (IOException e)
				{
					ep = e;
				}
				catch (Exception e)
				{
					ep = e;
				}

				// On failure this still returns the field's old value, but onPostExecute ignores
				// it because ep is set.
				return packageType;
			}

			@Override
			protected void onPostExecute(String result) {
				if(ep!= null){

					Toast.makeText(getApplicationContext(),"server not responding please check your internet connection and try again...", Toast.LENGTH_SHORT).show();


				}else{
					// The status goes under the "stat" key and the tapped type under "packtype",
					// and CLEAR_TOP reuses an ExamsList already in the task.
					Intent in = new Intent(StudentHomePage.this, ExamsList.class);
					in.putExtra("stat",result);
					in.putExtra("packtype",packType);
					in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					startActivity(in);

				}
				super.onPostExecute(result);
			}
		}

		
	}
