// Stand-in for AChartEngine (not served by a registry here): only the pie chart CET Practice shows.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class ChartFactory {

	/**
	 * Unlike AChartEngine, differing item and renderer counts do not throw here.
	 */
	public static GraphicalView getPieChartView(Context context, CategorySeries dataset, DefaultRenderer renderer) {
		return new GraphicalView(context, dataset, renderer);
	}
}
