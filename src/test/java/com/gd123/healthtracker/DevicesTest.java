/*
 * Drives the device flows through the activities under Robolectric. These are picking a device
 * kind, scanning and connecting a simulated Scale, reading its frames on the bind screen, saving
 * the binding, and managing a bound device on its detail screen. Each test builds state first with
 * addUser or Scale.bind, then starts each activity from the Intent the previous one launched,
 * checking the Intent extras on the way. The fat-scale tests share one scan setup and advance the
 * main looper by hand to see the resending.
 */
package com.gd123.healthtracker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.gd123.healthtracker.bean.BandDevice;
import com.gd123.healthtracker.bluetooth.BluetoothService;
import com.gd123.healthtracker.manager.DbManager;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

public class DevicesTest extends AppTest {

	/**
	 * Opens the add-device list and taps the row for the given kind. Header views come before
	 * adapter rows in ListView positions, so with one header, kind 0 is tapped at position 1.
	 * Returns the Intent the add screen launched next.
	 */
	private static Intent chooseKind(int kind) {
		AddDeviceActivity add = start(AddDeviceActivity.class, null).get();
		ListView list = (ListView) add.findViewById(R.id.lv_adddevice_devices);
		tapRow(list, kind + list.getHeaderViewsCount());
		return nextStarted(add);
	}

	@Test
	public void addingABodyScaleWritesTheUnitShowsAReadingAndBindsIt() throws Exception {
		addUser("Ann", 170, "1990-05-01", 0, "kg");
		// Kind 0 is the body scale, and the scan screen must receive the same number in
		// scan_device_type.
		Intent scan = chooseKind(0);
		assertEquals(0, scan.getIntExtra("scan_device_type", -1));
		ScanDeviceActivity scanning = start(ScanDeviceActivity.class, scan).get();
		Scale scale = new Scale("00:11:22:33:44:55", 0);
		scale.advertise();
		scale.acceptConnection();
		// On connecting, the app is expected to write a 20-byte frame with three leading bytes set
		// and the rest zero. The whole array is compared, so a shorter or longer write fails.
		byte[] unitKg = new byte[20];
		unitKg[0] = (byte) 0xFA;
		unitKg[1] = 0x02;
		unitKg[2] = 0x01;
		assertArrayEquals(unitKg, scale.lastWritten());
		Intent bind = nextStarted(scanning);
		assertEquals(BindDeviceActivity.class.getName(), bind.getComponent().getClassName());
		assertEquals(scale.address, bind.getStringExtra("bind_blue_address"));

		BindDeviceActivity binding = start(BindDeviceActivity.class, bind).get();
		// A reading has to reach the bind screen before binding is tried, so the screen is checked
		// for the weight first.
		scale.send("FA 05 00 00 01 02 8F");
		assertTrue(((TextView) binding.findViewById(R.id.tv_binddevice_weight)).getText().toString().contains("65.5"));
		tap(binding.findViewById(R.id.tv_binddevice_bind));
		// The device is saved under user 1, the only user added, with the same type 0 chosen on
		// the add screen.
		List<BandDevice> devices = DbManager.getInstance().getBandDevice(1);
		assertEquals(1, devices.size());
		assertEquals(0, devices.get(0).getDeviceType());
	}

	/** The user's fat scale, found and connected from the scan screen. */
	private static ScanDeviceActivity scanFatScale(Scale scale) throws Exception {
		// The user is added before scanning so that the scale's user-data write has a birthday and
		// height to send; kind 1 selects the fat scale.
		addUser("Ann", 170, "1990-05-01", 0, "kg");
		ScanDeviceActivity scanning = start(ScanDeviceActivity.class, chooseKind(1)).get();
		scale.advertise();
		scale.acceptConnection();
		return scanning;
	}

	@Test
	public void aFatScaleGetsTheUserDataUntilItAnswers() throws Exception {
		Scale scale = new Scale("00:11:22:33:44:66", 1);
		ScanDeviceActivity scanning = scanFatScale(scale);
		// The expected age comes from the app's own birthdayToAge, so the assertion does not
		// depend on the day the test runs.
		int age = com.gd123.healthtracker.utils.ToolsUtils.birthdayToAge("1990-05-01");
		byte[] userData = { (byte) 0x83, 1, 0, (byte) age, (byte) 170 };
		assertArrayEquals(userData, scale.lastWritten());
		// Writes are counted before one second of virtual time passes. Resending is only proven if
		// more writes appear and the last one is still the user data.
		int sent = scale.writes.size();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(scale.writes.size() > sent);
		assertArrayEquals(userData, scale.lastWritten());
		// The scale's answer ends the waiting and moves the scan screen on to binding.
		scale.send("06 00 00");
		assertEquals(BindDeviceActivity.class.getName(), nextStarted(scanning).getComponent().getClassName());
	}

	@Test
	public void leavingBeforeTheFatScaleAnswersStopsTheResending() throws Exception {
		ScanDeviceActivity scanning = scanFatScale(new Scale("00:11:22:33:44:99", 1));
		// runnableReSend is read by reflection because hasCallbacks needs the very Runnable
		// instance that was posted.
		Runnable resend = org.robolectric.util.ReflectionHelpers.getField(scanning, "runnableReSend");
		assertTrue(com.gd123.healthtracker.base.BaseApplication.getHandler().hasCallbacks(resend));
		// Going back and ending the activity must take the pending resend off the application-wide
		// handler.
		tap(scanning.findViewById(R.id.iv_back));
		ended(scanning);
		assertFalse(com.gd123.healthtracker.base.BaseApplication.getHandler().hasCallbacks(resend));
	}

	@Test
	public void withNoUserYetBindingGoesOnToThePersonalForm() throws Exception {
		Scale scale = new Scale("00:11:22:33:44:77", 0);
		// No user exists here, so the bind screen is started directly with the address and type
		// extras; setClass gives the Intent its component.
		Intent bind = new Intent().putExtra("bind_blue_address", scale.address).putExtra("bind_device_type", 0);
		BindDeviceActivity binding = start(BindDeviceActivity.class, bind.setClass(
				org.robolectric.RuntimeEnvironment.getApplication(), BindDeviceActivity.class)).get();
		tap(binding.findViewById(R.id.tv_binddevice_bind));
		// With no user to bind to, the tap hands the address and type on to the personal form as
		// bluetoothAddress and deviceType.
		Intent form = nextStarted(binding);
		assertEquals(PersonalInfoActivity.class.getName(), form.getComponent().getClassName());
		assertEquals(scale.address, form.getStringExtra("bluetoothAddress"));
		assertEquals(0, form.getIntExtra("deviceType", -1));
	}

	@Test
	public void deviceDetailShowsTheStateWritesANewUnitAndDeletes() throws Exception {
		addUser("Ann", 170, "1990-05-01", 0, "kg");
		Scale scale = new Scale("00:11:22:33:44:88", 0);
		// The device is stored before the detail screen starts and is passed under both the device
		// and bandDevice extras.
		BandDevice device = scale.bind();
		Intent detail = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DeviceActivity.class)
				.putExtra("device", device).putExtra("bandDevice", device).putExtra("position", 0).putExtra("unit", "kg");
		DeviceActivity activity = start(DeviceActivity.class, detail).get();
		// Before any connection the state reads Not connected; the screen is started a second time
		// after connecting so a fresh screen shows the connected state.
		assertEquals("Not connected", ((TextView) activity.findViewById(R.id.tv_device_connectstate)).getText().toString());
		BluetoothService.getInstance().connect(scale.address);
		scale.acceptConnection();
		activity = start(DeviceActivity.class, detail).get();
		assertEquals(text(R.string.connected), ((TextView) activity.findViewById(R.id.tv_device_connectstate)).getText().toString());
		tap(activity.findViewById(R.id.rl_device_lb));
		// Choosing lb writes a unit frame whose fourth byte is 0x01 and stores lb as user 1's
		// weight unit.
		assertEquals(0x01, scale.lastWritten()[3]);
		assertEquals("lb", DbManager.getInstance().getUnit(1).getWeightUnit());
		// Deleting goes through the positive button of the confirm dialog; afterwards user 1 has
		// no devices and the BLE link is down.
		tap(activity.findViewById(R.id.tv_delete_device));
		tap(((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
		assertTrue(DbManager.getInstance().getBandDevice(1).isEmpty());
		assertFalse(BluetoothService.getInstance().isBLEConnect());
	}
}
