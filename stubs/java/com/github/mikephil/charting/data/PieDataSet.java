// Stand-in for MPAndroidChart (v2.2-style API, not served by any registry here): a plain renderer.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<Entry> {
	public PieDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
	}
}
