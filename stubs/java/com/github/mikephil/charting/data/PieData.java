// Stand-in for MPAndroidChart (v2.2-style API, not served by any registry here): a plain renderer.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData {
	private final List<String> xVals;
	private final PieDataSet dataSet;

	public PieData(List<String> xVals, PieDataSet dataSet) {
		this.xVals = xVals;
		this.dataSet = dataSet;
	}

	public List<String> getXVals() {
		return xVals;
	}

	public PieDataSet getDataSet() {
		return dataSet;
	}
}
