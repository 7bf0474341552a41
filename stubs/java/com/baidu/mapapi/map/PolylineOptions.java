// Stand-in for the Baidu map SDK (not served by any registry here): a plain renderer.
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {
	private int width = 5;
	private int color = 0xFF000000;
	private List<LatLng> points = new ArrayList<LatLng>();

	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions points(List<LatLng> points) {
		this.points = new ArrayList<LatLng>(points);
		return this;
	}

	@Override
	void draw(Canvas canvas, Paint paint, Projection project, Resources res) {
		paint.setColor(color);
		paint.setStrokeWidth(width);
		for (int i = 1; i < points.size(); i++) {
			float[] a = project.toScreen(points.get(i - 1)), b = project.toScreen(points.get(i));
			canvas.drawLine(a[0], a[1], b[0], b[1], paint);
		}
	}

	@Override
	void collect(List<LatLng> all) {
		all.addAll(points);
	}
}
