// Stand-in for AChartEngine (not served by a registry here): only what CET Practice calls.
package org.achartengine.renderer;

public class SimpleSeriesRenderer {
	private int color;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
