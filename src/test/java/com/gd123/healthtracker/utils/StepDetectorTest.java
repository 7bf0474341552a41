/*
 * Drives the step detector with made-up accelerometer events under Robolectric and reads the step
 * count it keeps in a static field. A 13/7 m/s² signal alternating every 250 ms should count one
 * step per pair of readings. A steady gravity reading should count none. The same alternating
 * signal every 50 ms should count far fewer steps.
 */
package com.gd123.healthtracker.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.gd123.healthtracker.StepDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class StepDetectorTest {

	/** Feeds accelerometer readings of the given size along z, every interval milliseconds. */
	private static int steps(float[] sizes, long intervalMillis) {
		// The count is static and shared by every detector, so it must be zeroed here or each call
		// would add to the previous one's total.
		StepDetector.CURRENT_STEP = 0;
		StepDetector detector = new StepDetector();
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Robolectric's sensor manager starts with no sensors. Without this line, getDefaultSensor
		// would return null.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Event timestamps are in nanoseconds: reading i at 250 ms apart is stamped i ×
		// 250,000,000.
		for (int i = 0; i < sizes.length; i++)
			detector.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(sensor)
					.setValues(new float[] { 0, 0, sizes[i] }).setTimestamp(i * intervalMillis * 1_000_000L).build());
		return StepDetector.CURRENT_STEP;
	}

	@Test
	public void walkingCountsEachStepAndStillnessOrShakingNone() {
		float[] walking = new float[40];
		for (int i = 0; i < walking.length; i++)
			walking[i] = i % 2 == 0 ? 13f : 7f;
		// 40 readings alternating high and low give 20 peaks, one step each.
		assertEquals(20, steps(walking, 250));
		float[] lyingStill = new float[40];
		java.util.Arrays.fill(lyingStill, 9.81f);
		// 9.81 m/s² throughout has no rise and fall, so no step is counted.
		assertEquals(0, steps(lyingStill, 250));
		// Peaks closer together than 250 ms (a running step) count only every 250 ms.
		assertEquals(7, steps(walking, 50));
	}
}
