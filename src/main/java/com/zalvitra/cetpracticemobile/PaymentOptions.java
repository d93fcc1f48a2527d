package com.zalvitra.cetpracticemobile;

import android.os.Bundle;

// About us' screen with the ways to pay for a package.
public class PaymentOptions extends AboutUs {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvtitle.setText(R.string.purchase_options);
		tvtext.setText(R.string.payment_text);
	}
}
