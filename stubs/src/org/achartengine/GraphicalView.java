// Stand-in for AChartEngine (not served by a registry here): a view that draws a pie chart with
// its labels and tells which slice was touched.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;

public class GraphicalView extends View {
	private final CategorySeries series;
	private final DefaultRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float touchX = -1, touchY = -1;

	public GraphicalView(Context context, CategorySeries series, DefaultRenderer renderer) {
		super(context);
		this.series = series;
		this.renderer = renderer;
	}

	/**
	 * Invalidates at once on the calling thread, so it must run on the UI thread. AChartEngine's
	 * repaint posts the invalidate through a handler instead.
	 */
	public void repaint() {
		invalidate();
	}

	private double total() {
		double total = 0;
		for (int i = 0; i < series.getItemCount(); i++) {
			total += series.getValue(i);
		}
		return total;
	}

	/** The pie's square inside the margins (top, left, bottom, right). */
	private RectF pie() {
		int[] m = renderer.getMargins();
		float left = m[1], top = m[0], right = getWidth() - m[3], bottom = getHeight() - m[2];
		float radius = Math.max(0, Math.min(right - left, bottom - top) * 0.35f);
		float cx = (left + right) / 2, cy = (top + bottom) / 2;
		return new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		double total = total();
		RectF pie = pie();
		float angle = renderer.getStartAngle();
		paint.setTextSize(renderer.getLabelsTextSize());
		for (int i = 0; i < series.getItemCount() && total > 0; i++) {
			float sweep = (float) (series.getValue(i) * 360 / total);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(renderer.getSeriesRendererAt(i).getColor());
			canvas.drawArc(pie, angle, sweep, true, paint);
			double middle = Math.toRadians(angle + sweep / 2);
			float r = pie.width() / 2 + 10;
			paint.setColor(Color.DKGRAY);
			paint.setTextAlign(Math.cos(middle) < 0 ? Paint.Align.RIGHT : Paint.Align.LEFT);
			canvas.drawText(series.getCategory(i), pie.centerX() + (float) Math.cos(middle) * r,
					pie.centerY() + (float) Math.sin(middle) * r, paint);
			angle += sweep;
		}
	}

	/**
	 * Only records the touch point. AChartEngine's view also pans and zooms here when the renderer
	 * enables it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		return super.onTouchEvent(event);
	}

	/** The slice under the last touch, or null when it fell outside the pie. */
	public SeriesSelection getCurrentSeriesAndPoint() {
		RectF pie = pie();
		double dx = touchX - pie.centerX(), dy = touchY - pie.centerY();
		double total = total();
		if (!renderer.isClickEnabled() || touchX < 0 || total <= 0
				|| Math.hypot(dx, dy) > pie.width() / 2 + renderer.getSelectableBuffer()) {
			return null;
		}
		double angle = ((Math.toDegrees(Math.atan2(dy, dx)) - renderer.getStartAngle()) % 360 + 360) % 360;
		for (int i = 0; i < series.getItemCount(); i++) {
			angle -= series.getValue(i) * 360 / total;
			if (angle < 0) {
				return new SeriesSelection(i, series.getValue(i));
			}
		}
		return null;
	}
}
