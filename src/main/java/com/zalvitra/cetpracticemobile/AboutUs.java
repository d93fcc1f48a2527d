/*
 * Shows an information page: the shared infopage layout with a title and a body text, under an
 * action bar that shows the app icon and an up arrow. ContactUs and PaymentOptions reuse it by
 * calling this onCreate first and then overwriting both texts through tvtitle and tvtext.
 */
package com.zalvitra.cetpracticemobile;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.TextView;

public class AboutUs extends ActionBarActivity {
	/**
	 * Package-private so that subclasses can reset the texts once super.onCreate has found these
	 * views.
	 */
	TextView tvtitle, tvtext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar bar = getSupportActionBar();
		setContentView(R.layout.infopage);
		bar.setIcon(R.drawable.cetpractice);
		bar.setHomeButtonEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayShowTitleEnabled(false);
		tvtitle = (TextView) findViewById(R.id.tv_infotitle);
		tvtext = (TextView) findViewById(R.id.tv_infotext);
		tvtitle.setText(R.string.about_us);
		tvtext.setText(R.string.about_text);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow acts like the back button and returns to the previous screen.
		if (item.getItemId() == android.R.id.home) {
			super.onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
