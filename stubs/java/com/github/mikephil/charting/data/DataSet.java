// Stand-in for MPAndroidChart (v2.2-style API, not served by any registry here): a plain renderer.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
	protected final List<T> yVals;
	protected final String label;
	protected List<Integer> colors = new ArrayList<Integer>();
	protected boolean drawValues = true;
	protected float valueTextSize;
	protected int valueTextColor;
	protected ValueFormatter valueFormatter;
	protected boolean highlightEnabled = true;
	protected int highLightColor;

	/**
	 * A null list stays null here; MPAndroidChart substitutes an empty list.
	 */
	public DataSet(List<T> yVals, String label) {
		this.yVals = yVals;
		this.label = label;
		colors.add(0xFF8CEAFF);
	}

	public List<T> getYVals() {
		return yVals;
	}

	public int getColor(int index) {
		return colors.get(index % colors.size());
	}

	public void setColor(int color) {
		colors = new ArrayList<Integer>();
		colors.add(color);
	}

	public void setColors(List<Integer> colors) {
		this.colors = colors;
	}

	public void setDrawValues(boolean enabled) {
		drawValues = enabled;
	}

	/**
	 * Stored raw; MPAndroidChart converts it from dp to pixels.
	 */
	public void setValueTextSize(float size) {
		valueTextSize = size;
	}

	public void setValueTextColor(int color) {
		valueTextColor = color;
	}

	public void setValueFormatter(ValueFormatter formatter) {
		valueFormatter = formatter;
	}

	public void setHighlightEnabled(boolean enabled) {
		highlightEnabled = enabled;
	}

	public void setHighLightColor(int color) {
		highLightColor = color;
	}
}
