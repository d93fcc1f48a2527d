/*
 * Shows a practice summary as a pie chart of attempted, correct and incorrect counts taken from
 * Intent extras, with text lines for the total questions and the user's marks. onCreate fills the
 * series and renderer and hides four unused text rows. onResume then creates the chart view once
 * from that series and renderer, adds it to the layout, and repaints it on later resumes.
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
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class PracticeReports extends ActionBarActivity {

	public static final int COLOR_ORANGE = Color.parseColor("#ff3300");
	public static final int COLOR_BLUE = Color.parseColor("#007ad6");
	public static final int COLOR_GREEN = Color.parseColor("#4ac901");
	public static final int COLOR_CYAN = Color.parseColor("#00cccc");

	/**
	 * Three colours for three slices; slice i takes COLORS[i % 3].
	 */
	private static int[] COLORS = new int[] { COLOR_GREEN, COLOR_CYAN,
			COLOR_ORANGE
	};

	private static double[] VALUES = new double[] { 10.0, 11.0, 12.0, 13.0 };

	private static String[] NAME_LIST = new String[] { "A", "B", "C", "D" };

	/**
	 * Filled in onCreate and read in onResume when the chart view is built, so onCreate must
	 * complete first, as the activity lifecycle ensures.
	 */
	private CategorySeries mSeries = new CategorySeries("");

	private DefaultRenderer mRenderer = new DefaultRenderer();

	private GraphicalView mChartView;

	private GraphicalView bgraph;
	TextView tv, tv1, tv2, tv3, tv4, tv5;
	public String attempted, correct, incorrect, totalmarks, timetaken, correctmarks, incorrectmarks, mymarks, tq, tt, percentage, notattempted;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionbar = getSupportActionBar();
		setContentView(R.layout.reportsdsiplayactivity);
		actionbar.setIcon(R.drawable.cetpractice);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setDisplayShowTitleEnabled(false);
		actionbar.setDisplayShowHomeEnabled(true);
		tq = getIntent().getStringExtra("rtotalquest");
		attempted = getIntent().getStringExtra("rtqa");
		mymarks = getIntent().getStringExtra("rts");
		correctmarks = getIntent().getStringExtra("rtc");
		incorrectmarks = getIntent().getStringExtra("rtis");
		tv = (TextView) findViewById(R.id.tv_totalscore);
		tv1 = (TextView) findViewById(R.id.tv_myscore);
		tv2 = (TextView) findViewById(R.id.tv_totalnegativemarks);
		tv3 = (TextView) findViewById(R.id.tv_totalpositivemrks);
		tv4 = (TextView) findViewById(R.id.tv_totalpercentage);
		tv5 = (TextView) findViewById(R.id.tv_totaltimetaken);
		tv.setText("Total Questions: " + tq);
		tv1.setText("My Marks: " + mymarks);
		// Only the total-questions and marks lines stay visible.
		tv2.setVisibility(View.GONE);
		tv3.setVisibility(View.GONE);
		tv4.setVisibility(View.GONE);
		tv5.setVisibility(View.GONE);
		mRenderer.setChartTitleTextSize(20);
		mRenderer.setLabelsTextSize(20);
		mRenderer.setLegendTextSize(15);
		mRenderer.setMargins(new int[] { 20, 30, 15, 0 });
		mRenderer.setZoomButtonsVisible(false);
		mRenderer.setStartAngle(90);

		// Integer.parseInt throws NumberFormatException on null or non-integer text such as
		// "12.5", so these extras must hold whole numbers.
		int[] counts = { Integer.parseInt(attempted),Integer.parseInt(correctmarks),Integer.parseInt(incorrectmarks) };
		String labels[]= {"Attempted", "Correct", "Incorrect"};

		// Each slice label includes its count, for example "Correct 30", and gets its own
		// renderer, added in the same order as the series items.
		for (int i = 0; i < counts.length; i++) {
			mSeries.add(labels[i]	
							+ " " + counts[i], counts[i]);
			SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
			// After the i-th add, getItemCount() - 1 equals i, so slices 0, 1 and 2 get green,
			// cyan and orange.
			renderer.setColor(COLORS[(mSeries.getItemCount() - 1)
					% COLORS.length]);
			mRenderer.addSeriesRenderer(renderer);
		}

		if (mChartView != null) {
			mChartView.repaint();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The home arrow finishes the activity and then runs the Back handling.
		if (item.getItemId() == android.R.id.home) {
			finish();
			super.onBackPressed();

		}
		return super.onOptionsItemSelected(item);

		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The chart is built and attached only once per activity instance; later resumes just
		// repaint the existing view.
		if (mChartView == null) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.llreport);
			mChartView = ChartFactory.getPieChartView(this, mSeries, mRenderer);
			// Makes slices clickable, with a 10-pixel touch tolerance around each one.
			mRenderer.setClickEnabled(true);
			mRenderer.setSelectableBuffer(10);
			mChartView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SeriesSelection seriesSelection = mChartView
							.getCurrentSeriesAndPoint();

				}
			});
			
			layout.addView(mChartView);
		} else {
			mChartView.repaint();
		}
	}

}
