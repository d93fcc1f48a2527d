package com.zalvitra.cetpracticemobile;

import android.os.Bundle;

// About us' screen with the contact text.
public class ContactUs extends AboutUs {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvtitle.setText(R.string.contact_us);
		tvtext.setText(R.string.contact_text);
	}
}
