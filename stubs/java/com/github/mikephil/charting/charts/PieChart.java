// Stand-in for MPAndroidChart (v2.2-style API, not served by any registry here): a plain renderer.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

/** Draws one slice per entry, sized by its share of the total. */
public class PieChart extends Chart<PieData> {
	/**
	 * onDraw reads none of these but rotationAngle, so unlike MPAndroidChart no hole, center text,
	 * slice labels or percentages are drawn.
	 */
	private float holeRadius;
	private boolean drawCenterText;
	private boolean drawHole;
	private float rotationAngle = 270f;
	private boolean rotationEnabled;
	private boolean usePercentValues;
	private int centerTextColor;
	private boolean drawSliceText;

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHoleRadius(float percent) {
		holeRadius = percent;
	}

	public void setDrawCenterText(boolean enabled) {
		drawCenterText = enabled;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		drawHole = enabled;
	}

	public void setRotationAngle(float angle) {
		rotationAngle = angle;
	}

	public void setRotationEnabled(boolean enabled) {
		rotationEnabled = enabled;
	}

	public void setUsePercentValues(boolean enabled) {
		usePercentValues = enabled;
	}

	public void setCenterTextColor(int color) {
		centerTextColor = color;
	}

	public void setDrawSliceText(boolean enabled) {
		drawSliceText = enabled;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (data == null)
			return;
		PieDataSet set = data.getDataSet();
		float total = 0;
		for (Entry e : set.getYVals())
			total += e.getVal();
		if (total <= 0)
			return;
		float size = Math.min(getWidth(), getHeight());
		// Anchored at the top-left corner, where MPAndroidChart centres the pie.
		RectF oval = new RectF(0, 0, size, size);
		float angle = rotationAngle;
		for (int i = 0; i < set.getYVals().size(); i++) {
			float sweep = set.getYVals().get(i).getVal() / total * 360f;
			paint.setColor(set.getColor(i));
			canvas.drawArc(oval, angle, sweep, true, paint);
			angle += sweep;
		}
	}
}
