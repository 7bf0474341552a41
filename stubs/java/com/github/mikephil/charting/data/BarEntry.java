// Stand-in for MPAndroidChart (v2.2-style API, not served by any registry here): a plain renderer.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
	public BarEntry(float val, int xIndex) {
		super(val, xIndex);
	}
}
