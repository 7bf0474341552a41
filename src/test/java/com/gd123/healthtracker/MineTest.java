/*
 * Exercises the mine tab and the screens behind it: the profile with its wheel pickers and avatar
 * crop, the level screen, the family member list and the unit settings. Pickers open in a popup
 * found through popup(), and each choice is confirmed with tv_sure before the database is read
 * back. The press helper sends raw touch events so that short and long presses reach a row's own
 * handlers. A connected fat scale in the profile test shows that a gender change writes fresh user
 * data to the device.
 */
package com.gd123.healthtracker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.gd123.healthtracker.bean.Level;
import com.gd123.healthtracker.bean.SportInfo;
import com.gd123.healthtracker.bluetooth.BluetoothService;
import com.gd123.healthtracker.manager.DbManager;
import com.gd123.healthtracker.utils.DateUtils;
import com.gd123.healthtracker.utils.FileUtil;
import com.gd123.healthtracker.utils.SPUtils;
import com.gd123.healthtracker.utils.ToolsUtils;
import com.gd123.healthtracker.view.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class MineTest extends AppTest {

	/**
	 * Starts home and switches to the mine tab, where the name, level and settings rows live.
	 */
	private static MainActivity mineTab() {
		MainActivity main = start(MainActivity.class, null).get();
		tap(main.findViewById(R.id.rb_main_mine));
		return main;
	}

	@Test
	public void theMineTabShowsTheUserAndSavesTheVoiceSwitch() throws Exception {
		addUser("Ann", 170, "1990-05-01", 0, "kg");
		Level level = DbManager.getInstance().getLevel(1);
		// 250 points shows as Lv2 on the mine tab; the voice switch starts checked, and turning it
		// off stores switch type 1.
		level.setPoint(250);
		DbManager.getInstance().getDbUtils().update(level);
		MainActivity main = mineTab();
		assertEquals("Ann", ((TextView) main.findViewById(R.id.tv_mine_name)).getText().toString());
		assertEquals("Lv2", ((TextView) main.findViewById(R.id.tv_mine_level)).getText().toString());
		Switch voice = (Switch) main.findViewById(R.id.sw_voice);
		assertTrue(voice.isChecked());
		voice.setChecked(false);
		assertEquals(1, DbManager.getInstance().getVolumeType(1).getSwitchType());
	}

	@Test
	public void theProfileChangesHeightBirthdayGenderAvatarAndOpensTheLevel() throws Exception {
		addUser("Ann", 170, "1990-05-01", 0, "kg");
		Scale scale = new Scale("00:11:22:33:44:66", 1);
		scale.bind();
		BluetoothService.getInstance().connect(scale.address);
		scale.acceptConnection();
		CompletInfoActivity profile = start(CompletInfoActivity.class, null).get();

		// The unit wheel is set to 0 and the cm wheel moved five steps; the saved height is only
		// checked to be positive.
		tap(profile.findViewById(R.id.rl_per_height));
		((WheelView) popup().findViewById(R.id.wheelView_hegihtUnit)).setCurrentItem(0);
		WheelView cm = (WheelView) onScreen(popup().findViewById(R.id.wheelView_hegiht_cm));
		cm.setCurrentItem(cm.getCurrentItem() + 5);
		tap(popup().findViewById(R.id.tv_sure));
		int height = DbManager.getInstance().getUser(1).getHeight();
		((WheelView) popup().findViewById(R.id.wheelView_hegihtUnit)).setCurrentItem(1);
		// With the unit wheel at 1, the reopened picker confirms a feet-and-inches height. The
		// expected 5 ft 4 in is stored in cm as round(64 × 2.54) = round(162.56) = 163.
		tap(profile.findViewById(R.id.rl_per_height));
		tap(popup().findViewById(R.id.tv_sure));
		assertTrue(height > 0);
		assertEquals(Math.round((5 * 12 + 4) * 2.54f), DbManager.getInstance().getUser(1).getHeight());

		// Month 11 and day 30 pick December 31 of the last wheel year. That is after today unless
		// today is December 31, so the toast is only checked otherwise; the birthday stays
		// 1990-05-01 either way.
		tap(profile.findViewById(R.id.rl_per_birthday));
		WheelView year = (WheelView) popup().findViewById(R.id.wheelView_year);
		year.setCurrentItem(year.getAdapter().getItemsCount() - 1);
		WheelView day = (WheelView) popup().findViewById(R.id.wheelView_day);
		WheelView month = (WheelView) popup().findViewById(R.id.wheelView_month);
		month.setCurrentItem(11);
		day.setCurrentItem(30);
		tap(popup().findViewById(R.id.tv_sure));
		if (!DateUtils.formatDate(System.currentTimeMillis()).endsWith("12-31"))
			assertEquals(text(R.string.toast_future), toast());
		assertEquals("1990-05-01", DbManager.getInstance().getUser(1).getBirthday());

		tap(profile.findViewById(R.id.rb_per_male));
		assertEquals(1, DbManager.getInstance().getUser(1).getGender());
		// After choosing male, the scale gets user data with the third byte 1, the age as this
		// year minus 1990, and the stored height as one byte.
		byte[] sent = { (byte) 0x83, 1, 1, (byte) (Integer.parseInt(DateUtils.formatDate(System.currentTimeMillis()).substring(0, 4)) - 1990),
				(byte) DbManager.getInstance().getUser(1).getHeight() };
		assertArrayEquals(sent, scale.lastWritten());

		// The album choice starts ACTION_PICK for a result. Returning a content Uri starts the
		// crop action, and a successful crop stores the head picture file's path on user 1.
		tap(profile.findViewById(R.id.iv_head_picture));
		tap(popup().findViewById(R.id.tv_fromalbum));
		Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());
		assertEquals(FileUtil.getHeadPicFile().getPath(), DbManager.getInstance().getUser(1).getUserHeadPath());

		tap(profile.findViewById(R.id.rl_person_level));
		Intent levelScreen = nextStarted(profile);
		assertEquals(LevelActivity.class.getName(), levelScreen.getComponent().getClassName());
		Level level = DbManager.getInstance().getLevel(1);
		// With 500 points the level screen shows progress 50 and Lv2 as the last level.
		level.setPoint(500);
		DbManager.getInstance().getDbUtils().update(level);
		LevelActivity shown = start(LevelActivity.class, levelScreen).get();
		assertEquals(50, ((ProgressBar) shown.findViewById(R.id.pb_level)).getProgress());
		assertEquals("Lv2", ((TextView) shown.findViewById(R.id.tv_level_lastlevel)).getText().toString());
	}

	/**
	 * Sends a down and an up at the same point. For a long press, the main looper idles past the
	 * long-press timeout plus 100 ms in between, so the long click fires before the up and a plain
	 * click does not.
	 */
	private static void press(View row, boolean longPress) {
		long now = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		if (longPress)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		row.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		idle();
	}

	@Test
	public void familyMembersAreAddedChosenAndDeleted() throws Exception {
		addUser("Ann", 170, "1990-05-01", 0, "kg");
		FamilyActivity family = start(FamilyActivity.class, null).get();
		ListView members = (ListView) family.findViewById(R.id.lv_family_member);
		// With only one member, confirming the delete is refused with exist_one.
		press(members.getChildAt(0), true);
		assertEquals(text(R.string.delete), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
		tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(text(R.string.exist_one), toast());

		// Adding Ann again is refused with user_exists, so the three attempts leave three users:
		// the first Ann, Bob and Cy.
		for (String name : new String[] { "Ann", "Bob", "Cy" }) {
			tap(family.findViewById(R.id.iv_right));
			PersonalInfoActivity add = start(PersonalInfoActivity.class, nextStarted(family)).get();
			((EditText) onScreen(add.findViewById(R.id.tv_personinfo_name))).setText(name);
			tap(add.findViewById(R.id.rl_personinfo_height));
			tap(popup().findViewById(R.id.tv_sure));
			tap(add.findViewById(R.id.rl_personinfo_birthday));
			WheelView year = (WheelView) popup().findViewById(R.id.wheelView_year);
			// Twenty years back on the year wheel keeps each new birthday in the past.
			year.setCurrentItem(year.getCurrentItem() - 20);
			tap(popup().findViewById(R.id.tv_sure));
			tap(add.findViewById(R.id.tv_personalinfo_finish));
		}
		assertEquals(text(R.string.user_exists), toast());
		assertEquals(3, DbManager.getInstance().getUser().size());

		family = start(FamilyActivity.class, null).get();
		members = (ListView) family.findViewById(R.id.lv_family_member);
		// A short press on the second row makes user 2 current in SPUtils. A long press on that
		// current user is refused with no_delete, while the third row is deleted and user 2 stays
		// current.
		press(members.getChildAt(1), false);
		assertEquals(2, SPUtils.get(RuntimeEnvironment.getApplication(), "userid", -1));
		press(members.getChildAt(1), true);
		tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(text(R.string.no_delete), toast());
		press(members.getChildAt(2), true);
		assertEquals(2, SPUtils.get(RuntimeEnvironment.getApplication(), "userid", -1));
		tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(2, DbManager.getInstance().getUser().size());
	}

	@Test
	public void theDistanceUnitIsSavedAndHomeAndSportFollow() throws Exception {
		addUser("Ann", 170, "1990-05-01", 0, "kg");
		SportInfo walk = new SportInfo();
		walk.setUserId(1);
		walk.setDate(DateUtils.formatDate(System.currentTimeMillis()));
		// A 10 km walk today; once miles are chosen, the home distance card should show 10 × 0.621
		// ≈ 6.21 miles.
		walk.setDistance(10);
		walk.setDuration("1:00:00");
		DbManager.getInstance().getDbUtils().save(walk);
		MainActivity main = mineTab();
		tap(main.findViewById(R.id.rl_unit_setting));
		UnitSettingActivity units = start(UnitSettingActivity.class, nextStarted(main)).get();
		tap(units.findViewById(R.id.rl_unitsetting_inch));
		assertEquals(text(R.string.mile), DbManager.getInstance().getUnit(1).getSportUnit());
		main = start(MainActivity.class, null).get();
		// The distance card is the third child of the container holding the first card, reached by
		// going up two parents from its value view.
		TextView distanceCard = (TextView) ((android.view.ViewGroup) ((View) main.findViewById(R.id.tv_home_itemValue)
				.getParent()).getParent()).getChildAt(2).findViewById(R.id.tv_home_itemValue);
		assertEquals("6.21" + text(R.string.mile_unit), distanceCard.getText().toString());
		tap(main.findViewById(R.id.rb_main_sport));
		assertEquals(text(R.string.mile), ((TextView) main.findViewById(R.id.tv_sport_km)).getText().toString());
		// The settings screen started earlier is still alive, so tapping km there switches the
		// sport unit back.
		tap(units.findViewById(R.id.rl_unitsetting_km));
		assertEquals(text(R.string.km), DbManager.getInstance().getUnit(1).getSportUnit());
	}
}
