// Stand-in for the Baidu location SDK (not served by any registry here): hands on to Android's LocationManager.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Asks Android's GPS provider for updates and hands each position to the registered listeners. */
public class LocationClient {
	private final LocationManager manager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private final LocationListener android = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// Coordinates are passed on exactly as Android's GPS provider gives them. The option's
			// coordinate type is never applied, whereas the Baidu SDK converts positions to the
			// requested type.
			BDLocation bd = new BDLocation(location.getLatitude(), location.getLongitude());
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners))
				l.onReceiveLocation(bd);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		// Only GPS is asked for, whatever location mode the option holds.
		manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.getScanSpan(), 0f, android,
				Looper.getMainLooper());
	}

	public void stop() {
		manager.removeUpdates(android);
	}
}
