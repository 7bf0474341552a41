// Stand-in for MPAndroidChart (v2.2-style API, not served by any registry here): a plain renderer.
package com.github.mikephil.charting.components;

public abstract class AxisBase {
	protected boolean drawGridLines = true;
	protected boolean drawAxisLine = true;
	protected boolean drawLabels = true;
	protected int axisLineColor;
	protected float axisLineWidth;
	protected int textColor = 0xFF000000;
	protected float textSize = 10f;
	protected float yOffset;

	public void setDrawGridLines(boolean enabled) {
		drawGridLines = enabled;
	}

	public void setDrawAxisLine(boolean enabled) {
		drawAxisLine = enabled;
	}

	public void setDrawLabels(boolean enabled) {
		drawLabels = enabled;
	}

	public boolean isDrawLabelsEnabled() {
		return drawLabels;
	}

	public void setAxisLineColor(int color) {
		axisLineColor = color;
	}

	public void setAxisLineWidth(float width) {
		axisLineWidth = width;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public int getTextColor() {
		return textColor;
	}

	/**
	 * Stored as given, unlike MPAndroidChart, which clamps it to 6..24 and converts it from dp to
	 * pixels.
	 */
	public void setTextSize(float size) {
		textSize = size;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setYOffset(float offset) {
		yOffset = offset;
	}
}
