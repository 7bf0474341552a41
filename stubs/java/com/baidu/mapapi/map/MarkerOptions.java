// Stand-in for the Baidu map SDK (not served by any registry here): a plain renderer.
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MarkerOptions extends OverlayOptions {
	private LatLng position;
	private BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	@Override
	void draw(Canvas canvas, Paint paint, Projection project, Resources res) {
		float[] p = project.toScreen(position);
		Bitmap bitmap = icon == null ? null : BitmapFactory.decodeResource(res, icon.resId);
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, p[0] - bitmap.getWidth() / 2f, p[1] - bitmap.getHeight(), paint);
		} else {
			paint.setColor(0xFFE53935);
			canvas.drawCircle(p[0], p[1], 10f, paint);
		}
	}

	@Override
	void collect(List<LatLng> points) {
		points.add(position);
	}
}
