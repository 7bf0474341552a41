package com.gd123.healthtracker;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Counts steps from accelerometer events: a step is a peak of the acceleration's size above
 * gravity by THRESHOLD, once it has fallen back below gravity, and at least MIN_INTERVAL after
 * the last one.
 */
public class StepDetector implements SensorEventListener {

	/** Steps counted since the counter was last reset. */
	public static int CURRENT_STEP = 0;

	private static final float GRAVITY = 9.81f;
	private static final float THRESHOLD = 2.0f;
	private static final long MIN_INTERVAL = 250;

	private boolean mAbove;
	/**
	 * Starts one interval in the past so that a peak at time 0 still counts as a step.
	 */
	private long mLastStep = -MIN_INTERVAL;

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER)
			return;
		float x = event.values[0], y = event.values[1], z = event.values[2];
		double size = Math.sqrt(x * x + y * y + z * z);
		// Converts nanoseconds to milliseconds, the unit of MIN_INTERVAL.
		long time = event.timestamp / 1000000;
		// Once the size passes 11.81, nothing more counts until it drops under 9.81, so one swing
		// gives at most one step. A peak under 250 ms after the last step still arms mAbove but
		// adds no step.
		if (!mAbove && size > GRAVITY + THRESHOLD) {
			mAbove = true;
			if (time - mLastStep >= MIN_INTERVAL) {
				mLastStep = time;
				CURRENT_STEP++;
			}
		} else if (mAbove && size < GRAVITY) {
			mAbove = false;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
