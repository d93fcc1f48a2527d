/*
 * Shows the signed-in student's profile: the fragment reads the stored user name, inflates the
 * layout and starts a background SOAP request for that user's details. The inner task shows the
 * progress views, sends the name as "uid", walks the nested response down to its rows and copies
 * each row's fields into the outer fields and a holder. Back on the UI thread it hides the
 * progress views and then either shows a toast if any exception was caught or fills the five text
 * views from the holder.
 */
package com.zalvitra.cetpracticemobile;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class StudentDetailsActivity extends Fragment{

	SharedPreferences  userdetails;
	String uname;
	String upassword;
	TextView tvname;
	TextView tvemail;
	TextView tvcity;
	TextView tvmobileno;
	TextView tvbranch;
	ProgressBar pb;
	LinearLayout ll;

	String auth;

	public String name;
	public String branch;
	public String email;
	public String city;
	public String mobileno;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.studentdetailsactivity, container, false);


		userdetails=getActivity().getSharedPreferences("userdetails", getActivity().MODE_PRIVATE);
		// If the key is absent, this is an empty string, and that empty string is still sent as
		// "uid".
		uname=userdetails.getString("uname", "");

		tvname=(TextView)view.findViewById(R.id.tv_name);
		tvemail=(TextView)view.findViewById(R.id.tv_emailid);
		tvcity=(TextView)view.findViewById(R.id.tv_city);
		tvmobileno=(TextView)view.findViewById(R.id.tv_mobileno);
		tvbranch=(TextView)view.findViewById(R.id.tv_branch);

		pb=(ProgressBar)view.findViewById(R.id.progressBar);
		ll=(LinearLayout)view.findViewById(R.id.llpg);

		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Black.ttf"); 
		Typeface fontone = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf"); 
		// The task starts only after every view is looked up, because its pre- and post-execute
		// steps use pb, ll and the text views.
		new profileTask().execute();

		return view;
	}



	/**
	 * doInBackground runs on a worker thread and onPostExecute on the UI thread; the result is
	 * null when no row was parsed.
	 */
	public class profileTask extends AsyncTask<Void, Void, profilepair> {


		private final String URL = WebService.siteAddress+"login.asmx";

		private static final String NAMESPACE = "http://www.cetpractice.com/";


		private static final String  METHOD_NAME = "StudentDetails";

		private static  final String SOAP_ACTION = "http://www.cetpractice.com/StudentDetails";


		/**
		 * Stays null when the call fails or returns no rows, so onPostExecute then changes no
		 * text.
		 */
		profilepair p=null;



		/**
		 * Set by any failure in doInBackground and checked first in onPostExecute to choose the
		 * toast.
		 */
		private  Exception ep;


		@Override
		protected void onPreExecute() {
			pb.setVisibility(View.VISIBLE);
			ll.setVisibility(View.VISIBLE);
			super.onPreExecute();

		}

		@Override
		protected profilepair doInBackground(Void... params) {
			SoapObject request = new SoapObject(NAMESPACE,METHOD_NAME);
			PropertyInfo pi = new PropertyInfo();
			pi.setName("uid");
			pi.setValue(uname);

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
				// Fixed path through the response: its first child, that child's second child,
				// then its first child holds the rows; any other shape throws and lands in the
				// generic catch.
				SoapObject Answer = (SoapObject)response.getProperty(0);
				SoapObject AnswerOne = (SoapObject)Answer.getProperty(1);
				SoapObject allAlerts = (SoapObject)AnswerOne.getProperty(0);


				int alert = allAlerts.getPropertyCount();

				// Each row overwrites the fields and builds a new holder, so only the last row
				// reaches the UI; with zero rows p stays null.
				for(int i = 0; i < alert; i++) {


					SoapObject alertOne = (SoapObject)allAlerts.getProperty(i);


					name= alertOne.getPropertyAsString("StudentName").toString();
					email= alertOne.getPropertyAsString("EmailID").toString();
					city= alertOne.getPropertyAsString("City").toString();
					mobileno= alertOne.getPropertyAsString("MobileNo").toString();
					branch= alertOne.getPropertyAsString("BranchName").toString();



					p=new profilepair();
					p.name=name;
					p.email=email;
					p.city=city;
					p.mobileno=mobileno;
					p.branch=branch;

				}
			}
			catch(SocketTimeoutException e)
			{
				ep = e;
			}
			catch (IOException e)
			{
				ep = e;
			}
			catch (Exception e)
			{
				// Cast and missing-property errors from parsing also end here, so they show the
				// same connection toast.
				ep = e;

			}

			return p;
		}


		@Override
		protected void onPostExecute(profilepair result) {

			pb.setVisibility(View.GONE);
			ll.setVisibility(View.GONE);
			// Progress views are hidden first, then the method stops if the fragment is detached,
			// since the toast needs the activity as context.
			if(getActivity() == null){
				return;
			}
			if(ep!= null){

				Toast.makeText(getActivity(),"server not responding please check your internet connection and try again...", Toast.LENGTH_SHORT).show();


			}else if(result != null){
				tvname.setText(result.name);
				tvbranch.setText(result.branch);
				tvcity.setText(result.city);
				tvemail.setText(result.email);
				tvmobileno.setText(result.mobileno);

				super.onPostExecute(result);
			}

		}
	}
	/**
	 * Carries one row's values from doInBackground to onPostExecute.
	 */
	class profilepair
	{

		public String name; 
		public String branch; 
		public String city; 
		public String email; 
		public String mobileno; 

	}

}
