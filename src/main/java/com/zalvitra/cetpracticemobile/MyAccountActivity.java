/*
 * Hosts the student's account screen, where three tab labels swap a fragment in and out of one
 * content frame. onCreate sets up the action bar and the listeners, then calls onClick itself so
 * that the profile tab shows first. onClick builds a new fragment instance for the tapped tab on
 * every tap.
 */
package com.zalvitra.cetpracticemobile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

// The student's account: a tab each for the profile, editing it and referring a friend.
public class MyAccountActivity extends ActionBarActivity implements View.OnClickListener {
	TextView tvprofile, tvedit, tvrefer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar bar = getSupportActionBar();
		setContentView(R.layout.myaccount);
		bar.setIcon(R.drawable.cetpractice);
		bar.setHomeButtonEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayShowTitleEnabled(false);
		tvprofile = (TextView) findViewById(R.id.tv_tabprofile);
		tvedit = (TextView) findViewById(R.id.tv_tabedit);
		tvrefer = (TextView) findViewById(R.id.tv_tabrefer);
		tvprofile.setOnClickListener(this);
		tvedit.setOnClickListener(this);
		tvrefer.setOnClickListener(this);
		// Simulates a tap on the profile tab so the frame is not left empty. On recreation, for
		// example after rotation, this also replaces whatever tab the fragment manager restored
		// with the profile tab.
		onClick(tvprofile);
	}

	@Override
	public void onClick(View v) {
		Fragment tab;
		if (v.getId() == R.id.tv_tabedit) {
			tab = new EditProfileActivity();
		} else if (v.getId() == R.id.tv_tabrefer) {
			tab = new ReferFriendActivity();
		} else {
			tab = new StudentDetailsActivity();
		}
		// The transaction is not added to the back stack, so back leaves the activity instead of
		// returning to the previous tab.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_tabcontent, tab).commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			super.onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
