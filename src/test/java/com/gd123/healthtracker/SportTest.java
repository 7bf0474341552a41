/*
 * Drives the Sport tab and the walk screen under Robolectric. It seeds members and records through
 * DbManager, feeds fake accelerometer events and GPS fixes into the shadowed system services, and
 * checks the numbers on screen and in the database. walkFromTheSportTab is the shared path: tap
 * Walk, start the launched SportActivity, let the countdown pass, send fixes and then steps, and
 * wait until the distance changes. The static clock t is shared by every walk in the JVM, so
 * sensor timestamps only grow across calls and across tests.
 */
package com.gd123.healthtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.gd123.healthtracker.bean.SportInfo;
import com.gd123.healthtracker.manager.DbManager;
import com.gd123.healthtracker.utils.DateUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

public class SportTest extends AppTest {

	/**
	 * Computed once when the class loads, so every test in the class saves and looks up records
	 * under the same day string.
	 */
	private static final String TODAY = DateUtils.formatDate(System.currentTimeMillis());

	/**
	 * Starts MainActivity and switches to the Sport tab, where the Walk and Run buttons and the
	 * day's totals are.
	 */
	static MainActivity sportTab() {
		MainActivity main = start(MainActivity.class, null).get();
		tap(main.findViewById(R.id.rb_main_sport));
		return main;
	}

	/** The phone's accelerometer, as the host's sensor service gives it. */
	static Sensor accelerometer() {
		// Looked up through the application context, so it is the same shadowed sensor service
		// that the screens under test get.
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Adds a sensor only when the shadow service has none, so repeated calls return the same
		// accelerometer instead of registering a second one.
		if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null)
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		return sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	/** The sensor's clock, in nanoseconds. */
	private static long t = 1_000_000_000L;

	/** Accelerometer events of the given number of walking steps, half a second apart. */
	static void walk(int steps) {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = accelerometer();
		// Each step is one high and one low z reading (13.5, then 7.0), each 250 ms apart, so 110
		// steps send 220 events spanning 55 seconds of sensor time.
		for (int i = 0; i < steps; i++) {
			for (float z : new float[] { 13.5f, 7.0f }) {
				// Goes only to the listeners registered at that moment, so steps sent while no
				// workout is running reach no counter.
				shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
						.setValues(new float[] { 0.5f, 0.5f, z }).setTimestamp(t).build());
				// t is static and never reset, so timestamps keep rising across walks and tests,
				// advancing 500 ms per step.
				t += 250_000_000L;
			}
		}
	}

	/** A walk from the Sport tab: the countdown, the given number of GPS fixes, then the steps. */
	static SportActivity walkFromTheSportTab(MainActivity main, int fixes, int steps) throws Exception {
		tap(main.findViewById(R.id.btn_sport_walk));
		Intent walkIntent = nextStarted(main);
		final SportActivity sport = start(SportActivity.class, walkIntent).get();
		// Makes sure the accelerometer exists before the countdown is idled through.
		accelerometer();
		// Moves the main looper's clock four seconds ahead so the countdown's delayed messages
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		runServices();
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		for (int i = 0; i < fixes; i++) {
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			// Each fix lies 0.0005 degrees of latitude north of the one before, roughly 55 m.
			fix.setLatitude(30.0 + i * 0.0005);
			fix.setLongitude(120.0);
			fix.setTime(System.currentTimeMillis());
			shadowOf(locations).simulateLocation(fix);
			idle();
		}
		final TextView distance = (TextView) sport.findViewById(R.id.tv_sp_distance);
		// The distance text before any step; waitFor below polls until it differs, so the steps
		// have been counted before the method goes on.
		final String before = distance.getText().toString();
		walk(steps);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !before.equals(distance.getText().toString());
			}
		});
		onScreen(sport.findViewById(R.id.btn_pause)).performLongClick();
		return sport;
	}

	/**
	 * The seeded run of 2.1 km over 0:30:00 must show as 2.10 km and 0.50, half an hour given in
	 * hours.
	 */
	@Test
	public void theSportTabShowsTodayAndStartsAWalkOrTheHistory() throws Exception {
		addUser("Ann", 170, "1990-05-01", 0, "kg");
		SportInfo run = new SportInfo();
		run.setUserId(1);
		run.setDate(TODAY);
		run.setDistance(2.1);
		run.setDuration("0:30:00");
		DbManager.getInstance().getDbUtils().save(run);
		MainActivity main = sportTab();
		assertEquals("2.10", ((TextView) main.findViewById(R.id.tv_total_distance)).getText().toString());
		assertEquals("0.50", ((TextView) main.findViewById(R.id.tv_total_time)).getText().toString());
		tap(main.findViewById(R.id.btn_sport_run));
		Intent sport = nextStarted(main);
		assertEquals(1, sport.getIntExtra("type", -1));
		assertEquals("run", sport.getStringExtra("sportway"));
		tap(main.findViewById(R.id.iv_right));
		assertEquals(SportHistoryActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	/**
	 * Native graphics lets the map and the week chart render into real bitmaps that picture can
	 * read.
	 */
	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void aWalkIsCountedSavedListedAndShown() throws Exception {
		addUser("Ann", 170, "1990-05-01", 0, "kg");
		MainActivity main = sportTab();
		SportActivity sport = walkFromTheSportTab(main, 3, 110);
		// The expected walk of 115.5 m shows as 0.12 with two decimals.
		assertEquals("0.12", ((TextView) sport.findViewById(R.id.tv_sp_distance)).getText().toString());
		assertEquals("km/h", ((TextView) sport.findViewById(R.id.tv_speed_unit)).getText().toString());
		// The speed is per hour: 115.5 m in the walk's time.
		long timer = (Long) org.robolectric.util.ReflectionHelpers.getField(sport, "timer");
		assertTrue(timer > 0);
		// With timer in milliseconds, 115.5 m per timer times 3600 is km/h; the 0.01 tolerance
		// absorbs the rounding of the shown text.
		assertEquals(115.5 * 3600 / timer,
				Double.parseDouble(((TextView) sport.findViewById(R.id.tv_sp_speed)).getText().toString()), 0.01);
		// Read before finishing, so the test can later check that this thread has stopped.
		Thread counting = (Thread) org.robolectric.util.ReflectionHelpers.getField(sport, "thread");
		tap(sport.findViewById(R.id.btn_finish));
		assertTrue(sport.isFinishing());
		ended(sport);
		// The screen's end lets go of the position updates and its counting thread.
		assertTrue(shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.getLocationUpdateListeners().isEmpty());
		// Waits at most one second; a thread still alive after that fails the next assertion.
		counting.join(1000);
		assertFalse(counting.isAlive());
		// Final so the Callable below can read the first walk's picture path.
		final List<SportInfo> saved = DbManager.getInstance().getSportInfoForDay(1, TODAY);
		assertEquals(1, saved.size());
		assertEquals(110, saved.get(0).getSteps());
		assertEquals(0.12, saved.get(0).getDistance(), 0.001);
		assertEquals("0.12", ((TextView) main.findViewById(R.id.tv_total_distance)).getText().toString());
		// Steps between two workouts count in neither; a walk with no position fix is saved too.
		walk(25);
		tap(walkFromTheSportTab(main, 0, 100).findViewById(R.id.btn_finish));
		// get(1) is the second walk, saved with 100 steps and no position fix.
		assertEquals(100, DbManager.getInstance().getSportInfoForDay(1, TODAY).get(1).getSteps());

		// The first walk's picture is written in the background; the history and detail screens
		// are opened only once that file exists.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return new java.io.File(saved.get(0).getSportPath()).isFile();
			}
		});
		SportHistoryActivity history = start(SportHistoryActivity.class, null).get();
		ListView rows = (ListView) history.findViewById(R.id.lv_sporthistory);
		assertEquals(2, rows.getAdapter().getCount());
		// Row index 1 opens the first walk: the detail below shows its 110 steps.
		tap(rows.getChildAt(1));
		Intent detail = nextStarted(history);
		assertEquals(SportDetail.class.getName(), detail.getComponent().getClassName());
		// Switched to miles before the detail starts, so its speed line must read mile/h and
		// convert the stored average speed from km.
		com.gd123.healthtracker.bean.Unit unit = DbManager.getInstance().getUnit(1);
		unit.setSportUnit("mile");
		DbManager.getInstance().getDbUtils().update(unit);
		SportDetail shown = start(SportDetail.class, detail).get();
		assertEquals("110", ((TextView) shown.findViewById(R.id.tv_detail_step)).getText().toString());
		assertEquals("mile/h", ((TextView) shown.findViewById(R.id.tv_detail_speedunit)).getText().toString());
		assertEquals(com.gd123.healthtracker.utils.ToolsUtils.doubleFormat1(
				com.gd123.healthtracker.utils.UnitChangeUtils.kmToMiles(saved.get(0).getAverageSpeed())),
				((TextView) shown.findViewById(R.id.tv_detail_speed)).getText().toString());
		// picture gives null unless the image view holds a BitmapDrawable, so these check that a
		// drawn map and a week chart were set.
		assertNotNull(picture(shown.findViewById(R.id.iv_sport_map)));
		StepsOrDistanceWeekDataActivity week = start(StepsOrDistanceWeekDataActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), StepsOrDistanceWeekDataActivity.class).putExtra("data_type", 2)
						.putExtra("date_key", TODAY).putExtra("unit_key", "km")).get();
		assertNotNull(picture(week.findViewById(R.id.iv_stepsordistance_pic)));
	}

	/** The picture an image view shows, if any. */
	private static android.graphics.Bitmap picture(android.view.View image) {
		android.graphics.drawable.Drawable shown = ((android.widget.ImageView) image).getDrawable();
		// Any other drawable, or none, counts as no picture.
		return shown instanceof android.graphics.drawable.BitmapDrawable
				? ((android.graphics.drawable.BitmapDrawable) shown).getBitmap() : null;
	}

	@Test
	public void underAHundredMetresTheWalkStopsWithoutSaving() throws Exception {
		addUser("Ann", 170, "1990-05-01", 0, "kg");
		// Three fixes and 20 steps stay under the hundred metres this test is named for, so
		// finishing asks for confirmation.
		SportActivity sport = walkFromTheSportTab(sportTab(), 3, 20);
		tap(sport.findViewById(R.id.btn_finish));
		// Confirming ends the screen, and assertNull shows that nothing was stored for the day.
		tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(sport.isFinishing());
		assertNull(DbManager.getInstance().getSportInfoForDay(1, TODAY));
	}
}
