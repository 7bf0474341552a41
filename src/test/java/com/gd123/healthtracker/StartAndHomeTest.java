/*
 * Covers the launcher's four tabs, the first-run path that creates a member, the guide laid over
 * the screen after a device is bound, the home screen's day arrows and cards, and the removal of
 * an expired challenge. Each test seeds data through AppTest helpers, starts each screen itself,
 * and follows every launched Intent with nextStarted, so a screen runs only when the test starts
 * it. The first member created is looked up as id 1 by later assertions.
 */
package com.gd123.healthtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gd123.healthtracker.bean.Unit;
import com.gd123.healthtracker.bean.User;
import com.gd123.healthtracker.manager.DbManager;
import com.gd123.healthtracker.utils.DateUtils;
import com.gd123.healthtracker.utils.SPUtils;
import com.gd123.healthtracker.view.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class StartAndHomeTest extends AppTest {

	@Test
	public void launcherShowsFourTabsAndBackTwiceExits() throws Exception {
		addUser("Ann", 170, "1990-05-01", 0, "kg");
		MainActivity main = start(MainActivity.class, null).get();
		TextView title = (TextView) main.findViewById(R.id.tv_basetittle_tittle);
		assertEquals("Home", title.getText().toString());
		tap(((RadioButton) main.findViewById(R.id.rb_main_mine)));
		assertEquals("Mine", title.getText().toString());
		assertNotNull(main.findViewById(R.id.tv_mine_name));
		tap(((RadioButton) main.findViewById(R.id.rb_main_home)));
		assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.iv_right).getVisibility());
		tap(main.findViewById(R.id.iv_right));
		assertEquals(AddDeviceActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		tap(((RadioButton) main.findViewById(R.id.rb_main_sport)));
		assertEquals("Sport", title.getText().toString());
		// The first back press only warns with a toast; the second one finishes the activity.
		main.onBackPressed();
		assertEquals(text(R.string.clickagain), toast());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void firstRunCreatesTheUserThroughAddDeviceAndPersonalInfo() throws Exception {
		// No member exists yet, so MainActivity is expected to send the user off to add a device.
		MainActivity main = start(MainActivity.class, null).get();
		// Idling 400 ms lets the delayed start of AddDeviceActivity happen before nextStarted
		// checks for it.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		Intent addDevice = nextStarted();
		assertEquals(AddDeviceActivity.class.getName(), addDevice.getComponent().getClassName());
		AddDeviceActivity devices = start(AddDeviceActivity.class, addDevice).get();
		android.widget.ListView list = (android.widget.ListView) devices.findViewById(R.id.lv_adddevice_devices);
		// The last row of the device list leads to the personal form with isFirst set to 1.
		tap(list.getChildAt(list.getChildCount() - 1));
		Intent form = nextStarted(devices);
		assertEquals(1, form.getIntExtra("isFirst", 0));

		PersonalInfoActivity info = start(PersonalInfoActivity.class, form).get();
		// Finishing the empty form is refused with the input-all toast.
		tap(info.findViewById(R.id.tv_personalinfo_finish));
		assertEquals(text(R.string.personalinfo_inputall), toast());
		((EditText) onScreen(info.findViewById(R.id.tv_personinfo_name))).setText("Bob");
		tap(info.findViewById(R.id.rl_personinfo_height));
		((WheelView) onScreen(popup().findViewById(R.id.wheelView_hegiht_ft))).setCurrentItem(5);
		// Item 5 on the feet wheel, confirmed here, gives the stored height of 193 cm asserted
		// below.
		tap(popup().findViewById(R.id.tv_sure));
		tap(info.findViewById(R.id.rl_personinfo_birthday));
		WheelView day = (WheelView) popup().findViewById(R.id.wheelView_day);
		// Moves the birthday one day ahead, or one month when the day wheel is already on its last
		// item, so either way the date lies in the future and finishing is refused.
		if (day.getCurrentItem() + 1 < day.getAdapter().getItemsCount()) {
			day.setCurrentItem(day.getCurrentItem() + 1);
		} else {
			WheelView month = (WheelView) popup().findViewById(R.id.wheelView_month);
			month.setCurrentItem(month.getCurrentItem() + 1);
		}
		tap(popup().findViewById(R.id.tv_sure));
		tap(info.findViewById(R.id.tv_personalinfo_finish));
		assertEquals(text(R.string.toast_future), toast());
		tap(info.findViewById(R.id.rl_personinfo_birthday));
		WheelView year = (WheelView) popup().findViewById(R.id.wheelView_year);
		// Thirty years back gives a past birthday, so the next finish is accepted.
		year.setCurrentItem(year.getCurrentItem() - 30);
		tap(popup().findViewById(R.id.tv_sure));
		tap(info.findViewById(R.id.tv_personalinfo_finish));

		assertEquals(MainActivity.class.getName(), nextStarted(info).getComponent().getClassName());
		// The new member's id 1 becomes the current user, and its unit, level, volume type and
		// today's body record are created with it.
		assertEquals(1, SPUtils.get(RuntimeEnvironment.getApplication(), "userid", -1));
		User user = DbManager.getInstance().getUser(1);
		assertEquals("Bob", user.getUserName());
		assertEquals(193, user.getHeight());
		Unit unit = DbManager.getInstance().getUnit(1);
		assertEquals("kg", unit.getWeightUnit());
		assertNotNull(DbManager.getInstance().getLevel(1));
		assertNotNull(DbManager.getInstance().getVolumeType(1));
		assertNotNull(DbManager.getInstance().getBodyParameter(1, DateUtils.formatDate(System.currentTimeMillis())));
	}

	@Test
	public void afterBindingOnTheFirstRunTheGuideLiesOverTheScreenUntilTapped() throws Exception {
		// A first-run form that carries a Bluetooth address and a device type, as if a device had
		// been picked.
		Intent form = new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class).putExtra("isFirst", 1)
				.putExtra("bluetoothAddress", "00:11:22:33:44:55").putExtra("deviceType", 0);
		PersonalInfoActivity info = start(PersonalInfoActivity.class, form).get();
		((EditText) onScreen(info.findViewById(R.id.tv_personinfo_name))).setText("Bob");
		tap(info.findViewById(R.id.rl_personinfo_height));
		// The height is confirmed with the wheel's default value.
		tap(popup().findViewById(R.id.tv_sure));
		tap(info.findViewById(R.id.rl_personinfo_birthday));
		WheelView year = (WheelView) popup().findViewById(R.id.wheelView_year);
		year.setCurrentItem(year.getCurrentItem() - 30);
		tap(popup().findViewById(R.id.tv_sure));
		tap(info.findViewById(R.id.tv_personalinfo_finish));
		// Finishing stores the one bound device for member 1.
		assertEquals(1, DbManager.getInstance().getBandDevice(1).size());
		MainActivity main = start(MainActivity.class, nextStarted(info)).get();
		android.widget.FrameLayout frame = (android.widget.FrameLayout) main.findViewById(R.id.ll_basetittle_container).getParent();
		// Two children: the normal screen and the guide over it; a tap on the guide removes it and
		// clears is_first_in.
		assertEquals(2, frame.getChildCount());
		tap(frame.getChildAt(1));
		assertEquals(1, frame.getChildCount());
		assertEquals(false, SPUtils.get(RuntimeEnvironment.getApplication(), "is_first_in", false));
	}

	@Test
	public void dayArrowsStopAtTodayAndCardsOpenTheirScreens() throws Exception {
		addUser("Ann", 170, "1990-05-01", 0, "kg");
		MainActivity main = start(MainActivity.class, null).get();
		TextView date = (TextView) main.findViewById(R.id.tv_home_date);
		assertEquals(text(R.string.today), date.getText().toString());
		// On today, the right arrow is refused with the future toast.
		tap(main.findViewById(R.id.iv_home_right));
		assertEquals(text(R.string.toast_future), toast());
		tap(main.findViewById(R.id.iv_home_left));
		assertEquals(text(R.string.yesterday), date.getText().toString());
		// The cards share the parent two levels above an item name view; their order fixes the
		// screens array below.
		android.view.ViewGroup cards = (android.view.ViewGroup) ((TextView) main.findViewById(R.id.tv_home_itemName))
				.getParent().getParent();
		// Child 4 is the kcal card; with no meals it reads 0 in and some number out.
		String kcal = ((TextView) cards.getChildAt(4).findViewById(R.id.tv_home_itemValue)).getText().toString();
		assertTrue(kcal, kcal.matches("0 in/\\d+ out"));
		// getDateBefore(-1) is the day the left arrow moved to; every card must pass it on as
		// date_key.
		String yesterday = DateUtils.getDateBefore(-1);
		Class<?>[] screens = { WeightWeekDataActivity.class, StepsOrDistanceWeekDataActivity.class,
				StepsOrDistanceWeekDataActivity.class, BloodWeekDataActivity.class, CalDataActivity.class };
		for (int i = 0; i < screens.length; i++) {
			tap(cards.getChildAt(i));
			Intent opened = nextStarted(main);
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
			assertEquals(yesterday, opened.getStringExtra("date_key"));
		}
		tap(main.findViewById(R.id.tv_home_backtoday));
		assertEquals(text(R.string.today), date.getText().toString());
	}

	@Test
	public void anExpiredTargetAndChallengeAreReportedAndRemovedForThatMemberOnly() throws Exception {
		int userId = addUser("Ann", 170, "1990-05-01", 0, "kg");
		// The first member's record is dated two days back, the second member's two days ahead.
		running(userId, DateUtils.getDateBefore(-2));
		int otherId = addUser("Bea", 160, "1992-03-01", 1, "kg");
		running(otherId, DateUtils.getDateBefore(2));
		// Makes the first member current; the last two assertions check that the second member's
		// target and achievement survive.
		SPUtils.put(RuntimeEnvironment.getApplication(), "userid", userId);
		start(MainActivity.class, null);
		TextView tips = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips);
		assertEquals("Reduce weight failed: the time is up", tips.getText().toString());
		assertNull(DbManager.getInstance().getChallengerTarget(userId));
		assertNull(DbManager.getInstance().getAchievement(userId));
		assertNotNull(DbManager.getInstance().getChallengerTarget(otherId));
		assertNotNull(DbManager.getInstance().getAchievement(otherId));
	}
}
