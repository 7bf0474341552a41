package com.gd123.healthtracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.gd123.healthtracker.bean.Achievement;
import com.gd123.healthtracker.bean.BandDevice;
import com.gd123.healthtracker.bean.ChallengerTarget;
import com.gd123.healthtracker.bean.Level;
import com.gd123.healthtracker.bean.Unit;
import com.gd123.healthtracker.bean.User;
import com.gd123.healthtracker.bean.Volume;
import com.gd123.healthtracker.bluetooth.BluetoothService;
import com.gd123.healthtracker.manager.DbManager;
import com.gd123.healthtracker.utils.SPUtils;
import com.gd123.healthtracker.utils.StepCounterService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

/** What the app's tests share: a stored user, starting screens, the looper, toasts and popups. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** The host binds the app's Bluetooth service; the radio is on. */
	@Before
	public void setUpHost() {
		// The app's bindService gets the singleton's own binder, so screens and tests share one
		// service.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), BluetoothService.class),
				BluetoothService.getInstance().onBind(null));
		// With the radio on, the app's scans can start.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// The service is the process's singleton: each test starts it as a new process would.
		BluetoothService.getInstance().setBluetoothListener(null);
		BluetoothService.getInstance().disableBLE();
		// Runs what the reset posted before the test's own steps.
		idle();
	}

	private static UUID uuid(String shortId) {
		// The Bluetooth base UUID: a 16-bit id such as "fff1" widened to 128 bits.
		return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
	}

	/**
	 * A device of the given kind (0 body scale, 1 fat scale, 2 food scale, 3 blood-pressure
	 * monitor) at address, as Robolectric's Bluetooth shadows stand for it.
	 */
	protected static class Scale {
		final String address;
		final int type;
		final BluetoothGattCharacteristic notify;
		/** What the app wrote to its characteristics, in order. */
		final java.util.List<byte[]> writes = new java.util.ArrayList<byte[]>();

		Scale(String address, int type) {
			this.address = address;
			this.type = type;
			boolean fat = type == 1;
			// The fat scale (type 1) uses the ffc ids, every other kind the fff ones.
			notify = new BluetoothGattCharacteristic(uuid(fat ? "ffc3" : "fff1"),
					BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
			// 2902 is the standard Client Characteristic Configuration descriptor, which a client
			// writes to turn notifications on.
			notify.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
		}

		BluetoothDevice device() {
			return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		}

		/** Its advert: the manufacturer data that tells its kind. */
		byte[] advert() {
			// One row per kind, chosen by type; a type outside 0..3 throws.
			byte[][] data = { { (byte) 0xB4, 0, 0, 0, (byte) 0xA5, 0, 0, 0 }, { 0, 0, 0, 0, (byte) 0xB1, 0, 0, 0 },
					{ (byte) 0xB4, 0, 0, 0, 0x5A, 0, 0, 0 }, { 0x02, (byte) 0xE2, 0, 0, 0, 0, 0, 0 } };
			// Two advertising structures, each a length and then a type: flags (length 2, type
			// 0x01), then manufacturer data (length 9, type 0xFF) with its 8 bytes: 3 + 2 + 8 =
			// 13.
			byte[] ad = new byte[13];
			ad[0] = 0x02;
			ad[1] = 0x01;
			ad[2] = 0x06;
			ad[3] = 0x09;
			ad[4] = (byte) 0xFF;
			System.arraycopy(data[type], 0, ad, 5, 8);
			return ad;
		}

		/** Answers the running scan with its advert. */
		void advertise() {
			// Needs the app's scan to be running; the advert comes with a signal strength of -50
			// dBm.
			shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(device(), -50, advert());
			idle();
		}

		BluetoothGatt gattObject() {
			java.util.List<BluetoothGatt> gatts = shadowOf(device()).getBluetoothGatts();
			// The newest connection, so a reconnect is answered on its own gatt.
			return gatts.get(gatts.size() - 1);
		}

		ShadowBluetoothGatt gatt() {
			return Shadow.extract(gattObject());
		}

		/** Accepts the app's connection and offers its services. */
		void acceptConnection() {
			boolean fat = type == 1;
			BluetoothGattService service = new BluetoothGattService(uuid(fat ? "ffcc" : "fff0"),
					BluetoothGattService.SERVICE_TYPE_PRIMARY);
			service.addCharacteristic(notify);
			service.addCharacteristic(new BluetoothGattCharacteristic(uuid(fat ? "ffc1" : "fff2"),
					BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
			// The app's callback is wrapped to record each write; every other event passes on
			// unchanged.
			final BluetoothGattCallback app = gatt().getGattCallback();
			gatt().setGattCallback(new BluetoothGattCallback() {
				@Override
				public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
					app.onConnectionStateChange(g, status, newState);
				}

				@Override
				public void onServicesDiscovered(BluetoothGatt g, int status) {
					app.onServicesDiscovered(g, status);
				}

				@Override
				public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
					// Cloned because the characteristic's value is replaced by the next write.
					writes.add(c.getValue().clone());
					app.onCharacteristicWrite(g, c, status);
				}

				@Override
				public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
					app.onCharacteristicChanged(g, c);
				}
			});
			// Services and notification are set up before the connected state is reported, so they
			// are there when the app goes on from that event.
			gatt().addDiscoverableService(service);
			gatt().allowCharacteristicNotification(notify);
			shadowOf(device()).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
			idle();
		}

		byte[] lastWritten() {
			// Throws when nothing has been written.
			return writes.get(writes.size() - 1);
		}

		/** Sends notification frames, given as hex bytes, all before the app's main thread runs. */
		void send(String... hexFrames) {
			for (String hex : hexFrames) {
				String[] parts = hex.split(" ");
				byte[] frame = new byte[parts.length];
				for (int i = 0; i < parts.length; i++)
					frame[i] = (byte) Integer.parseInt(parts[i], 16);
				notify.setValue(frame);
				gatt().getGattCallback().onCharacteristicChanged(gattObject(), notify);
			}
			idle();
		}

		/** Stores it as a bound device, as binding does. */
		BandDevice bind() throws Exception {
			// Saved straight to the database, without the app's binding screens.
			BandDevice device = new BandDevice(address, type, System.currentTimeMillis());
			DbManager.getInstance().getDbUtils().save(device);
			return device;
		}
	}

	/** Stores a user with the rows the first-run form saves, and makes it the active one. */
	protected static int addUser(String name, int heightCm, String birthday, int gender, String weightUnit)
			throws Exception {
		User user = new User();
		user.setUserName(name);
		user.setHeight(heightCm);
		user.setBirthday(birthday);
		user.setGender(gender);
		user.setUserHeadPath("normal");
		// The rows below use the id this save gives the user.
		DbManager.getInstance().getDbUtils().saveOrUpdate(user);
		Unit unit = new Unit();
		unit.setUserId(user.getUserId());
		unit.setSportUnit("km");
		unit.setWeightUnit(weightUnit);
		unit.setFoodUnit("g");
		Volume volume = new Volume();
		volume.setUserId(user.getUserId());
		Level level = new Level();
		level.setUserId(user.getUserId());
		DbManager.getInstance().getDbUtils().save(unit);
		DbManager.getInstance().getDbUtils().save(volume);
		DbManager.getInstance().getDbUtils().save(level);
		SPUtils.put(RuntimeEnvironment.getApplication(), "userid", user.getUserId());
		// user_select is the id minus one: user 1 is at 0.
		SPUtils.put(RuntimeEnvironment.getApplication(), "user_select", user.getUserId() - 1);
		return user.getUserId();
	}

	/** A running target and challenge of the given user, ending on the given day. */
	protected static void running(int userId, String endDate) throws Exception {
		ChallengerTarget target = new ChallengerTarget();
		target.setUserId(userId);
		target.setTargetType(0);
		target.setChallengeStatestate(2);
		target.setTargetValue(60);
		target.setTargetDate(endDate);
		DbManager.getInstance().getDbUtils().save(target);
		Achievement challenge = new Achievement();
		challenge.setUserId(userId);
		challenge.setChallengeState(2);
		challenge.setChallengerGoalKM(5);
		challenge.setTargetDate(endDate);
		DbManager.getInstance().getDbUtils().save(challenge);
	}

	/**
	 * Static, so the helpers can reach it; endScreens clears it after each test.
	 */
	private static final java.util.List<ActivityController<?>> started = new java.util.ArrayList<ActivityController<?>>();

	protected static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type,
				intent == null ? new Intent(RuntimeEnvironment.getApplication(), type) : intent).setup();
		started.add(controller);
		idle();
		return controller;
	}

	/** The system's part once a screen has finished: it is destroyed. */
	protected static void ended(Activity activity) {
		for (ActivityController<?> controller : started)
			if (controller.get() == activity) {
				// Pause, stop, destroy, in the system's order; runServices then handles what
				// onDestroy stopped.
				controller.pause().stop().destroy();
				started.remove(controller);
				break;
			}
		runServices();
	}

	private static org.robolectric.android.controller.ServiceController<StepCounterService> stepCounter;

	/** The system's part for the step counter: it creates it when started, destroys it when stopped. */
	protected static void runServices() {
		org.robolectric.shadows.ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
		// Stops are handled before starts, so a stop followed by a start leaves one running
		// counter.
		while (host.getNextStoppedService() != null)
			if (stepCounter != null) {
				stepCounter.destroy();
				stepCounter = null;
			}
		while (host.getNextStartedService() != null)
			if (stepCounter == null)
				stepCounter = Robolectric.buildService(StepCounterService.class).create();
	}

	/** The view, once the screen's next frame is drawn; it must show on the 480x800 screen. */
	protected static View onScreen(View view) {
		// 20 ms lets a frame's layout and drawing run before the check.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		org.junit.Assert.assertTrue("not on the screen: " + view,
				view != null && view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect()));
		return view;
	}

	/** Taps a view as a finger does. */
	protected static void tap(View view) {
		onScreen(view).performClick();
		idle();
	}

	/** A list's row as the screen shows it. */
	protected static View row(android.widget.ListView list, int position) {
		onScreen(list);
		// Children are counted from the first visible row: position 7 with row 5 first visible is
		// child 2.
		return onScreen(list.getChildAt(position - list.getFirstVisiblePosition()));
	}

	/** Taps a list's row as a finger does. */
	protected static void tapRow(android.widget.ListView list, int position) {
		// performItemClick makes the list's item listener fire as a tap would.
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
		idle();
	}

	/** The process ends after each test: its screens are destroyed, as the system would. */
	@After
	public void endScreens() {
		for (ActivityController<?> controller : started) {
			try {
				// A screen the app has already finished throws here, and is skipped.
				controller.pause().stop().destroy();
			} catch (RuntimeException alreadyEnded) {
				// finished by the app itself
			}
		}
		started.clear();
		// Dropped without destroy, so no counter carries into the next test.
		stepCounter = null;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (an answer from a server), 5 s at the most. */
	protected static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		// 100 rounds of 50 ms, about 5 s; it returns quietly when time runs out, leaving the
		// caller's assertions to fail.
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(50);
			idle();
		}
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static View popup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup.getContentView();
	}

	/** Taps a line chart at the point of the given x index, as a finger does. */
	protected static void tapChart(com.github.mikephil.charting.charts.LineChart chart, int xIndex) {
		onScreen(chart);
		int labels = chart.getData().getXVals().size();
		// Assumes 24 px of padding each side with labels spread evenly: at width 480 with 7
		// labels, index 3 is at x 240.
		float x = 24f + xIndex * (chart.getWidth() - 48f) / Math.max(labels - 1, 1);
		float y = chart.getHeight() / 2f;
		long now = android.os.SystemClock.uptimeMillis();
		// Down and up at the same time: a tap, not a long press.
		chart.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		chart.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** The first list inside a view. */
	protected static android.widget.ListView findList(View view) {
		// Depth first, in child order; null when the view holds no list.
		if (view instanceof android.widget.ListView)
			return (android.widget.ListView) view;
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				android.widget.ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	protected static String text(int resId) {
		return RuntimeEnvironment.getApplication().getString(resId);
	}
}
