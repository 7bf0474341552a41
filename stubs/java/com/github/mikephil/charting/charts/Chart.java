// Stand-in for MPAndroidChart (v2.2-style API, not served by any registry here): a plain renderer.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** A view that keeps the data it is given and draws it plainly over its whole area. */
public abstract class Chart<D> extends ViewGroup {
	protected D data;
	protected String description = "";
	protected String noDataText = "No chart data available.";
	protected boolean touchEnabled = true;
	protected final Legend legend = new Legend();
	protected OnChartValueSelectedListener listener;
	protected Highlight[] highlighted;
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final ViewPortHandler viewPortHandler = new ViewPortHandler();

	public Chart(Context context) {
		this(context, null);
	}

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	public ViewPortHandler getViewPortHandler() {
		return viewPortHandler;
	}

	public void setData(D data) {
		this.data = data;
		invalidate();
	}

	public D getData() {
		return data;
	}

	public void clear() {
		data = null;
		highlighted = null;
		invalidate();
	}

	/**
	 * The description is stored but never drawn by this stub. The library draws it on the chart.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	public void setNoDataText(String text) {
		noDataText = text;
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	public Legend getLegend() {
		return legend;
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
		listener = l;
	}

	/** Marks one value; the listener is not called. */
	public void highlightValue(int xIndex, int dataSetIndex) {
		highlightValues(xIndex < 0 || dataSetIndex < 0 ? null
				: new Highlight[] { new Highlight(xIndex, dataSetIndex) });
	}

	public void highlightValues(Highlight[] highs) {
		highlighted = highs;
		invalidate();
	}

	public Highlight[] getHighlighted() {
		return highlighted;
	}

	/**
	 * The duration is ignored here. The chart is simply redrawn at once, while the library
	 * animates the values in along x over that time.
	 */
	public void animateX(int durationMillis) {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (data == null) {
			paint.setColor(0xFF888888);
			paint.setTextSize(24f);
			canvas.drawText(noDataText, 8f, getHeight() / 2f, paint);
		}
	}
}
