/*
 * Runs as a started service that cannot be bound. onCreate raises the shared static FLAG and
 * registers one StepDetector on the default accelerometer at the fastest delivery rate. onDestroy
 * lowers FLAG and unregisters that same detector instance, so both fields must stay set between
 * the two calls.
 */
package com.gd123.healthtracker.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;

import com.gd123.healthtracker.StepDetector;

/**
 * Counts steps while it runs: registers a StepDetector for the accelerometer.
 */
public class StepCounterService extends Service {

	/** True while the service counts. */
	public static boolean FLAG = false;

	private SensorManager mSensorManager;
	private StepDetector mStepDetector;

	@Override
	public IBinder onBind(Intent intent) {
		// A null binder means clients can only start and stop this service, never bind to it.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		FLAG = true;
		mStepDetector = new StepDetector();
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensorManager.registerListener(mStepDetector, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_FASTEST);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FLAG = false;
		mSensorManager.unregisterListener(mStepDetector);
	}
}
