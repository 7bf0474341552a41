// Stand-in for MPAndroidChart (v2.2-style API, not served by any registry here): a plain renderer.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
	private float lineWidth = 1f;
	private int circleColor;
	private float circleRadius = 4f;
	private boolean drawCircleHole;
	private int circleColorHole;
	private boolean drawCubic;
	private float highlightLineWidth;
	private float circleHoleRadius;
	private boolean drawCheckChange;
	private int checkCircleColor;
	private int checkCircleColorHole;

	public LineDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public int getCircleColor() {
		return circleColor;
	}

	public float getCircleRadius() {
		return circleRadius;
	}

	/**
	 * Stored raw; MPAndroidChart clamps it to 0.2..10 and converts dp to pixels.
	 */
	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public void setCircleColor(int color) {
		circleColor = color;
	}

	/**
	 * Stored raw; MPAndroidChart converts it from dp to pixels.
	 */
	public void setCircleRadius(float radius) {
		circleRadius = radius;
	}

	public void setDrawCircleHole(boolean enabled) {
		drawCircleHole = enabled;
	}

	public void setCircleColorHole(int color) {
		circleColorHole = color;
	}

	public void setDrawCubic(boolean enabled) {
		drawCubic = enabled;
	}

	public void setHighlightLineWidth(float width) {
		highlightLineWidth = width;
	}

	public void setmCircleHoleRadius(float radius) {
		circleHoleRadius = radius;
	}

	public void setmDrawCheckChangeEnable(boolean enabled) {
		drawCheckChange = enabled;
	}

	public void setmCheckCircleColor(int color) {
		checkCircleColor = color;
	}

	public void setmCheckCircleColorHole(int color) {
		checkCircleColorHole = color;
	}
}
