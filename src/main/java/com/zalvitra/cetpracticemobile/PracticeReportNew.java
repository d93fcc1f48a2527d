/*
 * Shows a practice result as a bar chart with four pairs of bars, each comparing a score figure
 * with the total it is measured against. onCreate parses six numeric strings from the launching
 * Intent and scales every value against the largest total. It stores the resulting pixel heights
 * in the activity's height arrays. The inner bsAdapter then builds one row per pair from those
 * arrays and the label arrays, and tapping a bar shows its value in a toast.
 */
package com.zalvitra.cetpracticemobile;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PracticeReportNew extends ActionBarActivity {

	/**
	 * Largest of the four reference values; both bar arrays are scaled against it, so the tallest
	 * reference bar gets the full height.
	 */
	private double highest;
	List<Double> grossList;

	/**
	 * Index-aligned with netSal and grossSal; bsAdapter.getView reads these outer fields directly,
	 * so they must be filled before the adapter is set.
	 */
	private int[] netheight;
	private int[] grossheight;

	private LinearLayout lay;
	HorizontalListView listview;
	String rtotalquestionsattempted, rtotalincorrectscore, rtotalcorrect, rtotalscore, rtotalquestions, rtotalmarks;
	Double totalQuestions, correctQuestions, myScore, attemptedQuestions, totalMarks, incorrectScore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionbar = getSupportActionBar();
		setContentView(R.layout.main);
		actionbar.setIcon(R.drawable.cetpractice);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setDisplayShowTitleEnabled(false);
		actionbar.setDisplayShowHomeEnabled(true);

		rtotalquestions = getIntent().getStringExtra("rtotalquest");
		rtotalcorrect = getIntent().getStringExtra("rtc");
		rtotalincorrectscore = getIntent().getStringExtra("rtis");
		rtotalquestionsattempted = getIntent().getStringExtra("rtqa");
		rtotalscore = getIntent().getStringExtra("rts");
		rtotalmarks = getIntent().getStringExtra("totalmarks");

		// Double.parseDouble throws NumberFormatException on a non-numeric extra and
		// NullPointerException when an extra is missing, so bad Intent data stops the activity in
		// onCreate.
		totalQuestions = Double.parseDouble(rtotalquestions);
		attemptedQuestions = Double.parseDouble(rtotalquestionsattempted);
		correctQuestions = Double.parseDouble(rtotalcorrect);
		incorrectScore = Double.parseDouble(rtotalincorrectscore);
		myScore = Double.parseDouble(rtotalscore);
		totalMarks = Double.parseDouble(rtotalmarks);

		// Paired by index with netSal: attempted, correct and incorrect counts are drawn against
		// the total question count, and the score is drawn against total marks.
		Double grossSal[] = { totalQuestions, totalQuestions, totalQuestions,
				totalMarks };

		Double netSal[] = { attemptedQuestions, correctQuestions,
				incorrectScore, myScore };

		// datelabel gives the row titles and also fixes the row count; datelabel1 and datelabel2
		// prefix the toasts for the reference bar and the score bar.
		String[] datelabel = { "Attempted Questions", "Correct Questions",
				"Incorrect Questions", "Toatal Marks" };

		String[] datelabel1 = { "Attempt", "Total Questions",
				"Total Questions", "Total Marks" };

		String[] datelabel2 = { "Attempted Questions", "Correct Questions",
				"Incorrect Questions", "My Marks" };
		lay = (LinearLayout) findViewById(R.id.linearlay);
		listview = (HorizontalListView) findViewById(R.id.listview);

		// Array to List
		grossList = Arrays.asList(grossSal);
		// Get highest value
		highest = Collections.max(grossList);

		// Create Array for bar height
		netheight = new int[netSal.length];
		grossheight = new int[grossSal.length];
		int height;
		// get height based on orintation
		Configuration config = getResources().getConfiguration();

		// When the layout has not been measured yet, as is usual during onCreate, getHeight
		// returns 0, so the fixed fallback of 200 (portrait) or 130 (landscape) pixels is used
		// instead.
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {// PORTRAIT
			/* take 50% of the layout height */
			height = (int) (lay.getHeight() * .5);
			// if height is 0 then give it some fixed value
			if (height == 0) {
				height = 200;
			}

		} else {// LANDSCAPE
			/* take 30% of the layout height */
			height = (int) (lay.getHeight() * .3);
			// if height is 0 then give it some fixed value
			if (height == 0) {
				height = 130;
			}
		}

		// Example: totals of 50 questions and 100 marks give highest = 100; in portrait with
		// height 200, 40 attempted gives 200*40/100 = 80 px against a 50-question bar of 100 px.
		// If highest is 0, the double division gives NaN or infinity, which the int cast turns
		// into 0 or Integer.MAX_VALUE.
		for (int i = 0; i < netSal.length; i++) {

			// Bar height relative to the highest value

			netheight[i] = (int) (height * netSal[i] / highest);
			grossheight[i] = (int) (height * grossSal[i] / highest);

		}
		listview.setAdapter(new bsAdapter(this, datelabel, grossSal, netSal,
				datelabel1, datelabel2));

	}

	// on action bar back pressed
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home arrow behaves like Back and also finishes the activity; the superclass result
		// is still returned.
		if (item.getItemId() == android.R.id.home) {
			super.onBackPressed();
			this.finish();

		}
		return super.onOptionsItemSelected(item);
	}

	/* Adapter class */
	public class bsAdapter extends BaseAdapter {
		/**
		 * array holds the row titles, array1 the reference-bar toast labels and array2 the
		 * score-bar toast labels; all are indexed by row position.
		 */
		String[] array, array1, array2;
		private Double[] grossSal;
		private Double[] netSal;
		Activity cntx;

		/* Constructor */
		public bsAdapter(Activity context, String[] arr, Double[] grossSal,
				Double[] netSal, String[] array1, String[] array2) {
			super();

			cntx = context;
			array = arr;
			this.array1 = array1;
			this.array2 = array2;
			this.grossSal = grossSal;
			this.netSal = netSal;
		}

		@Override
		public int getCount() {
			// Always four rows here, one for each entry of datelabel.
			return array.length;
		}

		@Override
		public Object getItem(int position) {
			return array[position];
		}

		@Override
		public long getItemId(int position) {
			return array.length;
		}

		/**
		 * Inflates a fresh row on every call without reusing convertView, so each row gets its own
		 * heights, texts and listeners. The heights come from the activity's arrays, not from this
		 * adapter's fields.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// instance of View
			View v = cntx.getLayoutInflater().inflate(R.layout.simplerow, null);
			DecimalFormat df2 = new DecimalFormat("#.##");

			final TextView title = (TextView) v.findViewById(R.id.title);

			// initialize color bars
			final TextView col1 = (TextView) v
					.findViewById(R.id.colortext01);
			final TextView col2 = (TextView) v
					.findViewById(R.id.colortext02);

			// initialize text views
			final TextView gt = (TextView) v.findViewById(R.id.text01);
			final TextView nt = (TextView) v.findViewById(R.id.text02);
			// addd height to specific bar
			col1.setHeight(grossheight[position]);
			col2.setHeight(netheight[position]);
		
			title.setText(array[position]);
			// String.valueOf on a Double prints values such as "50.0".
			gt.setText(String.valueOf(grossSal[position]));
			nt.setText(String.valueOf(netSal[position]));
			// The toast joins the label directly to the value with no separator.
			col1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(PracticeReportNew.this,
							array1[position] + "" + grossSal[position],
							Toast.LENGTH_SHORT).show();
				}
			});
			// The toast reads, for example, "Correct Questions:30.0".
			col2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(PracticeReportNew.this,
							 array2[position] + ":"	+ netSal[position],
							Toast.LENGTH_SHORT).show();
				}
			});
			return v;
		}

	}

}
