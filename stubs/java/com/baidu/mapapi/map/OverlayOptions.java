// Stand-in for the Baidu map SDK (not served by any registry here): a plain renderer.
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.baidu.mapapi.model.LatLng;

/** Something drawn over the map; project turns a position into view coordinates. */
public abstract class OverlayOptions {
	interface Projection {
		float[] toScreen(LatLng point);
	}

	abstract void draw(Canvas canvas, Paint paint, Projection project, Resources res);

	abstract void collect(java.util.List<LatLng> points);
}
