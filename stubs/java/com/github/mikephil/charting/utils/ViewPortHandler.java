// Stand-in for MPAndroidChart (v2.2-style API, not served by any registry here): a plain renderer.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.view.View;

/** The chart's zoom and scroll; the stand-in's charts always show their whole range. */
public class ViewPortHandler {
	private final Matrix matrix = new Matrix();

	public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
		// The matrix is kept as given; MPAndroidChart clamps its zoom and scroll first.
		matrix.set(newMatrix);
		if (invalidate)
			chart.invalidate();
		return newMatrix;
	}
}
