/*
 * Lets a logged-in user edit name, mobile, city, institution and gender, and sends them to the
 * EditProfile SOAP operation. onCreateView binds the form, fills the gender spinner and wires the
 * submit and clear actions. Submit checks the four text fields and starts editTask, which builds
 * the request from the current view contents and the saved username on a background thread. The
 * reply is then reported as a toast. A static helper hides the soft keyboard after either button.
 */
package com.zalvitra.cetpracticemobile;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class EditProfileActivity extends Fragment {

	ProgressBar pb;
	EditText et_name, et_mobile, et_city, et_inst, et_email;
	TextView tvsubmit, tvclear;
	SharedPreferences userdetails;
	String uname, upassword, auth;
	Spinner spgender;
	/**
	 * The array order sets the spinner positions, and the first item is preselected, so some
	 * gender is always sent.
	 */
	String[] gender = { "Male", "Female" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard hidden when the screen opens, until the user taps a field.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.editprofileactivity, container, false);
		et_name = (EditText) view.findViewById(R.id.et_name);
		et_mobile = (EditText) view.findViewById(R.id.et_phone);
		et_city = (EditText) view.findViewById(R.id.et_city);
		et_inst = (EditText) view.findViewById(R.id.et_inst);

		spgender = (Spinner) view.findViewById(R.id.sp_gender);

		tvsubmit = (TextView) view.findViewById(R.id.tv_submit);
		tvclear = (TextView) view.findViewById(R.id.tv_clear);
		pb = (ProgressBar) view.findViewById(R.id.progressBar);

		Typeface type = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Roboto-Black.ttf");
		Typeface type1 = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Roboto-Regular.ttf");

		userdetails = getActivity().getSharedPreferences("userdetails",
				Context.MODE_PRIVATE);
		// The saved username is sent as uid, or an empty string if none has been stored.
		uname = userdetails.getString("uname", "");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, gender);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spgender.setAdapter(adapter);

		tvsubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The text is compared with "" without trimming, so a field holding only spaces
				// counts as filled. Gender is not checked because the spinner always has a
				// selection.
				if (!et_name.getText().toString().equals("")
						&& !et_mobile.getText().toString().equals("")
						&& !et_city.getText().toString().equals("")
						&& !et_inst.getText().toString().equals("")) {
					// The request reads the field values when doInBackground runs, not at the
					// moment of the tap.
					new editTask().execute();
					hideSoftKeyboard(getActivity(), v);
				} else {
					Toast.makeText(getActivity(), "Fields Cannot be Empty",
							Toast.LENGTH_SHORT).show();

				}

			}
		});

		tvclear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clear empties only the four text fields; the gender selection is left as it is.
				et_name.setText("");
				et_mobile.setText("");
				et_city.setText("");
				et_inst.setText("");
				hideSoftKeyboard(getActivity(), v);

			}
		});
		return view;
	}

	/**
	 * Calls EditProfile on the same login.asmx endpoint. A non-null ep means the call failed;
	 * otherwise auth holds the reply text that onPostExecute compares.
	 */
	public class editTask extends AsyncTask<Void, Void, String> {
		private final String URL = WebService.siteAddress + "login.asmx";
		private static final String NAMESPACE = "http://www.exam-portal.example/";
		private static final String METHOD_NAME = "EditProfile";
		private static final String SOAP_ACTION = "http://www.exam-portal.example/EditProfile";
		private Exception ep;

		@Override
		protected void onPreExecute() {
			pb.setVisibility(View.VISIBLE);

			super.onPreExecute();
		}

		@SuppressWarnings("deprecation")
		@Override
		protected String doInBackground(Void... params) {
			// Parameter names are uid, name, Mobile, city, Gender and inst, and they are sent
			// exactly as written here, including case.
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			PropertyInfo pi = new PropertyInfo();
			pi.setName("uid");
			pi.setValue(uname);
			request.addProperty(pi);

			PropertyInfo pi1 = new PropertyInfo();
			pi1.setName("name");
			pi1.setValue(et_name.getText().toString());
			request.addProperty(pi1);

			PropertyInfo pi3 = new PropertyInfo();
			pi3.setName("Mobile");
			pi3.setValue(et_mobile.getText().toString());
			request.addProperty(pi3);

			PropertyInfo pi4 = new PropertyInfo();
			pi4.setName("city");
			pi4.setValue(et_city.getText().toString());
			request.addProperty(pi4);

			PropertyInfo pi5 = new PropertyInfo();
			pi5.setName("Gender");
			// The selected item is the String "Male" or "Female" from the gender array.
			pi5.setValue(spgender.getSelectedItem());
			request.addProperty(pi5);

			PropertyInfo pi6 = new PropertyInfo();
			pi6.setName("inst");
			pi6.setValue(et_inst.getText().toString());
			request.addProperty(pi6);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.setOutputSoapObject(request);// input of service
			envelope.dotNet = true;

			HttpTransportSE androidhttptransport = new HttpTransportSE(URL);

			try {

				androidhttptransport.debug = true;
				androidhttptransport.call(SOAP_ACTION, envelope);
				SoapObject soapobject = (SoapObject) envelope.bodyIn;

				// The first property of the reply body is read as a status message.
				auth = soapobject.getPropertyAsString(0).toString();

			} catch (SocketTimeoutException ie) {
				ep = ie;

			} catch (IOException e) {
				ep = e;

			} catch (Exception e) {
				ep = e;

			}
			return auth;
		}

		@Override
		protected void onPostExecute(String result) {
			// The progress bar is hidden before the detach check.
			pb.setVisibility(View.GONE);
			// If the fragment was detached while the call was running, getActivity returns null
			// and no toast can be shown, so the method returns early.
			if (getActivity() == null) {
				return;
			}
			if (ep != null) {
				Toast.makeText(
						getActivity(),
						"server not responding please check your internet connection and try again...",
						Toast.LENGTH_SHORT).show();
			} else {
				// Success requires the reply to equal this exact sentence, ignoring case; any
				// other text is shown as "update failed....".
				if (result.equalsIgnoreCase("Your profile successfully updated")) {
					Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(getActivity(), "update failed....",
							Toast.LENGTH_SHORT).show();
				}
				super.onPostExecute(result);
			}

		}

	}

	/**
	 * Uses the view's window token, so any view attached to the current window works as the second
	 * argument.
	 */
	public static void hideSoftKeyboard(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);

	}

}
