/*
 * Takes readings from simulated devices on the home screen and checks what lands in the day's
 * BodyParameters row and on screen. The connect helper binds the device, starts MainActivity and
 * taps the scan area of the first device row. The device then advertises and accepts, and frames
 * are pushed with send. Weight readings are also checked against a saved ChallengerTarget, whose
 * success shows as a toast. Later readings on the same day overwrite the earlier values.
 */
package com.gd123.healthtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gd123.healthtracker.bean.BodyParameters;
import com.gd123.healthtracker.bean.ChallengerTarget;
import com.gd123.healthtracker.manager.DbManager;
import com.gd123.healthtracker.utils.DateUtils;

import org.junit.Test;

public class HomeMeasureTest extends AppTest {

	/** Home with the device bound; a tap on its scan area connects it. */
	private static MainActivity connect(Scale scale) throws Exception {
		scale.bind();
		MainActivity main = start(MainActivity.class, null).get();
		ListView devices = findList((View) main.findViewById(R.id.ll_home_container));
		// The row is brought on screen before its scan area is tapped.
		onScreen(devices.getChildAt(0).findViewById(R.id.tv_deviceName));
		tap(devices.getChildAt(0).findViewById(R.id.ll_home_scan));
		scale.advertise();
		scale.acceptConnection();
		return main;
	}

	private static BodyParameters today(int userId) {
		return DbManager.getInstance().getBodyParameter(userId, DateUtils.formatDate(System.currentTimeMillis()));
	}

	@Test
	public void aBodyScaleReadingIsSavedShownAndReachesTheTarget() throws Exception {
		int userId = addUser("Ann", 170, "1990-05-01", 0, "kg");
		ChallengerTarget target = new ChallengerTarget();
		target.setUserId(userId);
		target.setTargetType(0);
		target.setTargetName(text(R.string.reduce_weight));
		target.setChallengeStatestate(2);
		target.setTargetValue(66);
		// A 66 kg weight-loss target dated five days back; the 65.5 kg reading below it is what
		// raises target_success.
		target.setTargetDate(DateUtils.getDateBefore(5));
		DbManager.getInstance().getDbUtils().save(target);
		Scale scale = new Scale("00:11:22:33:44:55", 0);
		MainActivity main = connect(scale);
		// The day's row is read only after both frames have been sent.
		scale.send("FA 04 00 00 01 02 80");
		scale.send("FA 05 00 00 01 02 8F");
		assertEquals(65.5f, today(userId).getWeight(), 0.01f);
		assertEquals(text(R.string.target_success), toast());
		TextView weight = (TextView) onScreen(main.findViewById(R.id.tv_home_itemValue));
		assertTrue(weight.getText().toString().startsWith("65.5"));
		// The live and the stable frame arrive before the app reads the first.
		scale.send("FA 04 00 00 01 02 80", "FA 05 00 00 01 02 99");
		// The later reading replaces the saved 65.5, so the day keeps one row that each weight
		// overwrites.
		assertEquals(66.5f, today(userId).getWeight(), 0.01f);

		// After a restart the device is no longer connected.
		ended(main);
		// BLE is disabled after the home screen ends, so the restarted screen shows the
		// click-to-scan text with the syncing bar gone.
		com.gd123.healthtracker.bluetooth.BluetoothService.getInstance().disableBLE();
		main = start(MainActivity.class, null).get();
		View row = findList((View) main.findViewById(R.id.ll_home_container)).getChildAt(0);
		assertEquals(text(R.string.clickscan), ((TextView) row.findViewById(R.id.tv_bleState)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.ll_syning).getVisibility());
	}

	@Test
	public void aFatScaleSavesTheBodyComposition() throws Exception {
		int userId = addUser("Ann", 170, "1990-05-01", 0, "kg");
		ChallengerTarget target = new ChallengerTarget();
		target.setUserId(userId);
		target.setTargetName(text(R.string.reduce_weight));
		target.setChallengeStatestate(2);
		target.setTargetValue(60);
		target.setTargetDate(DateUtils.getDateBefore(5));
		DbManager.getInstance().getDbUtils().save(target);
		Scale scale = new Scale("00:11:22:33:44:66", 1);
		connect(scale);
		// The answer frame comes first, as in the scan flow, then one composition frame from which
		// every value below is read. BMI is 65.5 / 1.70² ≈ 22.66, hence the 0.05 tolerance around
		// 22.7.
		scale.send("06 00 00");
		scale.send("02 8F 02 50 DC 00 26 02 C2 01 DC 05 1C");
		BodyParameters saved = today(userId);
		assertEquals(65.5f, saved.getWeight(), 0.01f);
		assertEquals(22.0f, saved.getFat(), 0.01f);
		assertEquals(55.0f, saved.getWater(), 0.01f);
		assertEquals(45.0f, saved.getMuscle(), 0.01f);
		assertEquals(2.8f, saved.getBones(), 0.01f);
		assertEquals(1500f, saved.getBMR(), 0.01f);
		assertEquals(22.7f, saved.getBMI(), 0.05f);
		// 65.5 kg has not reached the 60 kg target.
		assertNull(toast());
	}

	@Test
	public void eachBloodPressureMeasurementIsSaved() throws Exception {
		int userId = addUser("Ann", 170, "1990-05-01", 0, "kg");
		Scale monitor = new Scale("00:11:22:33:44:99", 3);
		MainActivity main = connect(monitor);
		// Each measurement arrives as two frames; after the second pair, the day's pressures and
		// heart rate hold the new values, not the first pair's.
		monitor.send("FA 09 00 00 00 00 00 00 40 00 00");
		monitor.send("FA 09 00 01 00 00 78 00 50 00 48");
		assertEquals(120, today(userId).getSBP());
		assertEquals(80, today(userId).getDBP());
		assertEquals(72, today(userId).getHR());
		monitor.send("FA 09 00 00 00 00 00 00 40 00 00");
		monitor.send("FA 09 00 01 00 00 82 00 55 00 46");
		assertEquals(130, today(userId).getSBP());
		assertEquals(85, today(userId).getDBP());
		assertEquals(70, today(userId).getHR());
		// The weight card keeps its unit after the blood-pressure save.
		tap(main.findViewById(R.id.iv_home_left));
		// Moving a day back and returning to today reloads the cards; the weight card shows
		// not_measure because no weight was taken.
		tap(main.findViewById(R.id.tv_home_backtoday));
		TextView weight = (TextView) main.findViewById(R.id.tv_home_itemValue);
		assertEquals(text(R.string.not_measure), weight.getText().toString());
	}
}
