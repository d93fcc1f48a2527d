/*
 * Shows a test report: it fills score text views from string extras passed in the launching Intent
 * and draws a pie chart of four question counts. onCreate reads the extras, sets the labels and
 * fills the chart series and renderer. onResume builds the chart view once from that series and
 * renderer, and repaints it on later resumes. The series must be filled before the first onResume,
 * which the activity lifecycle guarantees because onCreate runs first.
 */
package com.zalvitra.cetpracticemobile;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class ReportsDisplayActivity extends ActionBarActivity {
	public static final int COLOR_ORANGE = Color.parseColor("#ff3300");
	public static final int COLOR_BLUE = Color.parseColor("#007ad6");
	public static final int COLOR_GREEN = Color.parseColor("#4ac901");
	public static final int COLOR_CYAN = Color.parseColor("#00cccc");
	/**
	 * Slice colours are taken from this array in order, one per slice.
	 */
	private static int[] COLORS = { COLOR_GREEN, COLOR_BLUE, COLOR_CYAN,
			COLOR_ORANGE };
	private static double[] VALUES = { 10,11,12,13};
	private static String[] NAME_LIST = { "A","B","C","D" };
	/**
	 * Holds one entry per pie slice. It is filled once in onCreate and read by the chart view
	 * created in onResume.
	 */
	private CategorySeries mSeries = new CategorySeries("");
	private DefaultRenderer mRenderer = new DefaultRenderer();
	private GraphicalView mChartView;
	private GraphicalView bgraph;
	public String tq, attempted, notattempted, correct, incorrect, totalmarks,
			mymarks, correctmarks, incorrectmarks, timetaken, percentage,title;
	TextView tv, tv1, tv2, tv3, tv4, tv5, tv6;
	public String tt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar bar = getSupportActionBar();
		setContentView(R.layout.reportsdsiplayactivity);
		bar.setIcon(R.drawable.cetpractice);
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayShowTitleEnabled(false);
		bar.setDisplayShowHomeEnabled(true);

		// Every report value arrives as a String extra. Missing keys give null, which prints as
		// "null" in the labels below.
		tq = getIntent().getStringExtra("rtotalquest");
		attempted = getIntent().getStringExtra("rtqa");
		notattempted = getIntent().getStringExtra("notattempted");
		correct = getIntent().getStringExtra("correct");
		incorrect = getIntent().getStringExtra("incorrect");
		totalmarks = getIntent().getStringExtra("totalmarks");
		mymarks = getIntent().getStringExtra("rts");
		correctmarks = getIntent().getStringExtra("rtc");
		incorrectmarks = getIntent().getStringExtra("rtis");
		percentage = getIntent().getStringExtra("percentage");
		timetaken = getIntent().getStringExtra("timetaken");
		title = getIntent().getStringExtra("title");

		tv = (TextView) findViewById(R.id.tv_totalscore);
		tv1 = (TextView) findViewById(R.id.tv_myscore);
		tv2 = (TextView) findViewById(R.id.tv_totalnegativemarks);
		tv3 = (TextView) findViewById(R.id.tv_totalpositivemrks);
		tv4 = (TextView) findViewById(R.id.tv_totalpercentage);
		tv5 = (TextView) findViewById(R.id.tv_totaltimetaken);
		tv6 = (TextView) findViewById(R.id.tvreport_title);

		// The "Correct Marks" and "Incorrect Marks" labels show the correct and incorrect extras,
		// not correctmarks and incorrectmarks.
		tv.setText("Total Marks: " + totalmarks);
		tv1.setText("My Marks: " + mymarks);
		tv2.setText("Correct Marks: " + correct);
		tv3.setText("Incorrect Marks: " + incorrect);
		tv4.setText("Percentage: " + percentage + " %");
		tv5.setText("Time Taken(min's):  (" + timetaken + ")");
		tv6.setText(title);

		mRenderer.setChartTitleTextSize(20);
		mRenderer.setLabelsTextSize(17);
		mRenderer.setLegendTextSize(15);
		mRenderer.setMargins(new int[] { 20, 30, 15, 0 });
		mRenderer.setZoomButtonsVisible(false);
		// Starting at 90 degrees makes the first slice, Attempted, begin at the angle the chart
		// library measures from 90.
		mRenderer.setStartAngle(90);

		// These four extras must be integer strings: Integer.parseInt throws on null or
		// non-numeric text, and that would stop onCreate. The third and fourth slices use
		// correctmarks (extra "rtc") and incorrectmarks (extra "rtis").
		int[] counts = { Integer.parseInt(attempted),
				Integer.parseInt(notattempted), Integer.parseInt(correctmarks),
				Integer.parseInt(incorrectmarks) };
		String[] labels = { "Attempted", "Not Attempted", "Correct", "Incorrect" };

		// Each slice is labelled with its name and count. For example, an attempted count of 25
		// gives the slice "Attempted 25" with value 25.
		for (int i = 0; i < counts.length; i++) {
			mSeries.add(labels[i] + " " + counts[i], counts[i]);
			SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
			// The index is the new slice's position modulo 4. The first slice (item count 1) gets
			// index 0, green, and the fourth gets index 3, orange; a fifth slice would wrap back
			// to green.
			renderer.setColor(COLORS[(mSeries.getItemCount() - 1)
					% COLORS.length]);
			mRenderer.addSeriesRenderer(renderer);
		}

		// During onCreate the chart view has not been created yet, so this repaint is skipped on a
		// first launch.
		if (mChartView != null) {
			mChartView.repaint();
		}

	}


/**
 * For the home/up item the screen is finished and back is pressed. The call then reaches the
 * superclass handler for every item, home included.
 */
public boolean onOptionsItemSelected(MenuItem item) {
	
	switch (item.getItemId()) {
	case android.R.id.home:
		finish();
		super.onBackPressed();
		
	}
	return super.onOptionsItemSelected(item);
}
	@Override
	protected void onResume() {
		super.onResume();

		// The chart is built only once per activity instance and added to the llreport layout. On
		// later resumes the existing view is repainted instead of being added a second time.
		if (mChartView == null) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.llreport);
			mChartView = ChartFactory.getPieChartView(this, mSeries, mRenderer);
			// Clicks on the chart are turned on with a 10-pixel selection buffer around slices.
			// The click listener fetches the touched series and point but does nothing with the
			// result.
			mRenderer.setClickEnabled(true);
			mRenderer.setSelectableBuffer(10);
			mChartView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mChartView.getCurrentSeriesAndPoint();

				}
			});
			layout.addView(mChartView);
		} else {
			mChartView.repaint();
		}
	}

}
