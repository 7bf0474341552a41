// Stand-in for MPAndroidChart (v2.2-style API, not served by any registry here): a plain renderer.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** Draws a polyline per data set over the x labels; a tap selects the entry nearest to it. */
public class LineChart extends Chart<LineData> {
	private static final float PAD = 24f;
	private final XAxis xAxis = new XAxis();
	private final YAxis axisLeft = new YAxis();
	private final YAxis axisRight = new YAxis();
	/**
	 * These settings are only stored and are never read when drawing or handling touch. This stub
	 * therefore offers no dragging, zooming, border or grid background as the library does.
	 */
	private boolean dragEnabled;
	private boolean scaleEnabled;
	private boolean scaleXEnabled;
	private boolean pinchZoom;
	private boolean doubleTapToZoom;
	private int maxVisibleValueCount;
	private boolean drawBorders;
	private boolean drawGridBackground;
	private float scaleMinimaX = 1f, scaleMinimaY = 1f;

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	public void setScaleEnabled(boolean enabled) {
		scaleEnabled = enabled;
	}

	public void setScaleXEnabled(boolean enabled) {
		scaleXEnabled = enabled;
	}

	public void setPinchZoom(boolean enabled) {
		pinchZoom = enabled;
	}

	public void setDoubleTapToZoomEnabled(boolean enabled) {
		doubleTapToZoom = enabled;
	}

	public void setMaxVisibleValueCount(int count) {
		maxVisibleValueCount = count;
	}

	public void setDrawBorders(boolean enabled) {
		drawBorders = enabled;
	}

	public void setScaleMinima(float scaleX, float scaleY) {
		scaleMinimaX = scaleX;
		scaleMinimaY = scaleY;
	}

	public void setDrawGridBackground(boolean enabled) {
		drawGridBackground = enabled;
	}

	private float xFor(int xIndex) {
		int n = Math.max(data.getXVals().size() - 1, 1);
		return PAD + xIndex * (getWidth() - 2 * PAD) / n;
	}

	/** {min, max} of every value, from zero when the left axis starts there. */
	private float[] range() {
		float min = axisLeft.isStartAtZeroEnabled() ? 0 : Float.MAX_VALUE, max = 1;
		for (ILineDataSet set : data.getDataSets())
			for (Entry e : set.getYVals()) {
				min = Math.min(min, e.getVal());
				max = Math.max(max, e.getVal());
			}
		return new float[] { min == Float.MAX_VALUE ? 0 : min, max };
	}

	private float yFor(float val, float[] range) {
		float span = range[1] - range[0] == 0 ? 1 : range[1] - range[0];
		return getHeight() - 2 * PAD - (val - range[0]) / span * (getHeight() - 3 * PAD);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (data == null)
			return;
		float[] range = range();
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(xAxis.getTextSize() * 2);
		List<String> xVals = data.getXVals();
		for (int i = 0; i < xVals.size(); i++) {
			boolean chosen = highlighted != null && highlighted.length > 0 && highlighted[0].getXIndex() == i;
			paint.setColor(chosen && xAxis.isCheckChangeColor() ? xAxis.getCheckTextColor() : xAxis.getTextColor());
			canvas.drawText(xVals.get(i), xFor(i) - PAD / 2, getHeight() - PAD / 2, paint);
		}
		for (ILineDataSet set : data.getDataSets()) {
			LineDataSet line = set instanceof LineDataSet ? (LineDataSet) set : null;
			Entry previous = null;
			for (Entry e : set.getYVals()) {
				paint.setColor(set.getColor(0));
				paint.setStrokeWidth(line == null ? 2f : line.getLineWidth() * 2);
				if (previous != null)
					canvas.drawLine(xFor(previous.getXIndex()), yFor(previous.getVal(), range), xFor(e.getXIndex()),
							yFor(e.getVal(), range), paint);
				if (line != null)
					paint.setColor(line.getCircleColor());
				canvas.drawCircle(xFor(e.getXIndex()), yFor(e.getVal(), range),
						line == null ? 4f : line.getCircleRadius() * 2, paint);
				previous = e;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchEnabled || data == null)
			return false;
		// Any ACTION_UP selects, even at the end of a drag. The library selects only on a
		// recognised single tap.
		if (event.getAction() != MotionEvent.ACTION_UP)
			return true;
		// As the library does: the entry at the x index nearest the tap, of the data set nearest in y.
		float[] range = range();
		Entry nearest = null;
		int nearestSet = -1;
		double bestX = Double.MAX_VALUE, bestY = Double.MAX_VALUE;
		List<ILineDataSet> sets = data.getDataSets();
		for (int s = 0; s < sets.size(); s++)
			for (Entry e : sets.get(s).getYVals()) {
				double dx = Math.abs(xFor(e.getXIndex()) - event.getX());
				double dy = Math.abs(yFor(e.getVal(), range) - event.getY());
				if (dx < bestX - 0.5 || (Math.abs(dx - bestX) <= 0.5 && dy < bestY)) {
					bestX = dx;
					bestY = dy;
					nearest = e;
					nearestSet = s;
				}
			}
		if (nearest == null) {
			highlightValues(null);
			if (listener != null)
				listener.onNothingSelected();
		} else {
			// Tapping the value that is already highlighted selects it again here. The library
			// instead clears the highlight and calls onNothingSelected.
			Highlight h = new Highlight(nearest.getXIndex(), nearestSet);
			highlightValues(new Highlight[] { h });
			if (listener != null)
				listener.onValueSelected(nearest, nearestSet, h);
		}
		return true;
	}
}
