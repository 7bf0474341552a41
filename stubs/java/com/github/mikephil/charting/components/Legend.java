// Stand-in for MPAndroidChart (v2.2-style API, not served by any registry here): a plain renderer.
package com.github.mikephil.charting.components;

public class Legend {
	public enum LegendPosition {
		BELOW_CHART_LEFT, LEFT_OF_CHART_INSIDE
	}

	public enum LegendForm {
		SQUARE, CIRCLE, LINE
	}

	private boolean enabled = true;
	private LegendPosition position;
	private int textColor;
	private LegendForm form;
	private float formSize;
	private float textSize;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setPosition(LegendPosition position) {
		this.position = position;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public void setForm(LegendForm form) {
		this.form = form;
	}

	public void setFormSize(float size) {
		formSize = size;
	}

	/**
	 * Stored raw; MPAndroidChart clamps it to 6..24 and converts dp to pixels.
	 */
	public void setTextSize(float size) {
		textSize = size;
	}
}
