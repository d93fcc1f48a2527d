/*
 * Menu screen offering three options, each of which opens EamcetEngg with a different "iseet"
 * extra ("cp", "st" or "sm"). onCreate applies a font from the app's assets to the three options
 * and registers this activity as their click listener, and onClick picks the extra from the
 * clicked view's id.
 */
package com.zalvitra.cetpracticemobile;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

public class Iseet extends ActionBarActivity implements View.OnClickListener{
	TextView  tv1, tv2, tv3, tvheader, tvfooter;
	public final static int COLOR_ORANGE = Color.parseColor("#ff3300");
	public final static int COLOR_BLUE =Color.parseColor("#007ad6");



	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar ab=getSupportActionBar();      
		setContentView(R.layout.iseet);
		ab.setIcon(R.drawable.cetpractice);
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowTitleEnabled(false);
		tv1=(TextView)findViewById(R.id.tv_iseet1);
		tv2=(TextView)findViewById(R.id.tv_iseet2);
		tv3=(TextView)findViewById(R.id.tv_iseet3);
		tvheader=(TextView)findViewById(R.id.textView1);

		// createFromAsset fails at startup if this font file is missing from the assets fonts
		// folder.
		Typeface type = Typeface.createFromAsset(getAssets(),"fonts/NoticiaText-Regular.ttf"); 
		Typeface header = Typeface.createFromAsset(getAssets(),"fonts/NoticiaText-Regular.ttf");   

		tv1.setTypeface(type);
		tv2.setTypeface(type);
		tv3.setTypeface(type);
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		tv3.setOnClickListener(this);

	}
	/**
	 * Returns true for the Up arrow to mark the event consumed after going back; every other item
	 * goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret=false;
		switch(item.getItemId()){
		case android.R.id.home:
			super.onBackPressed();
			ret=true;
			break;
		default:
			ret=super.onOptionsItemSelected(item);
		}
		return ret;
	}
	/**
	 * Only the three option views are registered, so no other id reaches this method. CLEAR_TOP
	 * means that if an EamcetEngg is already in the task, the activities above it are closed.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.tv_iseet1){
			Intent intent=new Intent(this,EamcetEngg.class);
			intent.putExtra("iseet", "cp");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else if(v.getId() == R.id.tv_iseet2){
			Intent intent=new Intent(this,EamcetEngg.class);
			intent.putExtra("iseet", "st");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else if(v.getId() == R.id.tv_iseet3){
			Intent intent=new Intent(this,EamcetEngg.class);
			intent.putExtra("iseet", "sm");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	
	
}
