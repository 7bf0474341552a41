// Stand-in for the Baidu map SDK (not served by any registry here): a plain renderer.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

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
		double s = 90, w = 180, n = -90, e = -180;
		for (LatLng p : points) {
			s = Math.min(s, p.latitude);
			n = Math.max(n, p.latitude);
			w = Math.min(w, p.longitude);
			e = Math.max(e, p.longitude);
		}
		final double south = s, west = w, latSpan = Math.max(n - s, 1e-6), lngSpan = Math.max(e - w, 1e-6);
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
			paint.setColor(0xFF1E88E5);
			canvas.drawCircle(me[0], me[1], 8f, paint);
		}
	}
}
