/*
 * Lays out every item view of a ListAdapter in one horizontal row inside a horizontal scroll view,
 * so the row can grow wider than the screen and scroll sideways.
 */
package com.zalvitra.cetpracticemobile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

// Shows a ListAdapter's item views side by side, scrolling sideways.
public class HorizontalListView extends HorizontalScrollView {
	private final LinearLayout row;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		// Each call rebuilds the row from scratch and creates every view at once, with no recycled
		// views.
		row.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			row.addView(adapter.getView(i, null, row));
		}
	}
}
