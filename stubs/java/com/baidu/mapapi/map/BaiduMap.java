// Stand-in for the Baidu map SDK (not served by any registry here): a plain renderer.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/** Keeps the overlays, the status and the my-location data it is given; its MapView draws them. */
public class BaiduMap {

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}

	private final MapView view;
	final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	MapStatusUpdate status;
	MyLocationData myLocation;
	private boolean myLocationEnabled;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocation = data;
		view.invalidate();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		// The update is only stored and draw never reads it. The view therefore always fits every
		// point, rather than moving to the requested target, zoom or bounds as the Baidu SDK does.
		status = update;
		view.invalidate();
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
		view.invalidate();
	}

	/** Hands back a picture of the map, made on the main thread. */
	public void snapshot(final SnapshotReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
						Bitmap.Config.ARGB_8888);
				view.draw(new Canvas(bitmap));
				callback.onSnapshotReady(bitmap);
			}
		});
	}

	/** Draws every overlay and the my-location dot, fitted to the points they hold. */
	void draw(Canvas canvas, int width, int height) {
		final List<LatLng> points = new ArrayList<LatLng>();
		for (OverlayOptions o : overlays)
			o.collect(points);
		if (myLocationEnabled && myLocation != null)
			points.add(new LatLng(myLocation.latitude, myLocation.longitude));
		if (points.isEmpty())
			return;
		LatLngBounds.Builder fit = new LatLngBounds.Builder();
		for (LatLng p : points)
			fit.include(p);
		LatLngBounds bounds = fit.build();
		final double south = bounds.southwest.latitude, west = bounds.southwest.longitude;
		final double latSpan = Math.max(bounds.northeast.latitude - south, 1e-6);
		final double lngSpan = Math.max(bounds.northeast.longitude - west, 1e-6);
		final float pad = 20f, usableW = Math.max(width - 2 * pad, 1), usableH = Math.max(height - 2 * pad, 1);
		OverlayOptions.Projection project = new OverlayOptions.Projection() {
			@Override
			public float[] toScreen(LatLng p) {
				return new float[] { pad + (float) ((p.longitude - west) / lngSpan) * usableW,
						pad + usableH - (float) ((p.latitude - south) / latSpan) * usableH };
			}
		};
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		for (OverlayOptions o : overlays)
			o.draw(canvas, paint, project, view.getResources());
		if (myLocationEnabled && myLocation != null) {
			float[] me = project.toScreen(new LatLng(myLocation.latitude, myLocation.longitude));
			// The dot ignores the location's direction. No heading arrow is drawn.
			paint.setColor(0xFF1E88E5);
			canvas.drawCircle(me[0], me[1], 8f, paint);
		}
	}
}
