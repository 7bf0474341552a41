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

import com.gd123.healthtracker.bean.ChallengerTarget;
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
		((RadioButton) main.findViewById(R.id.rb_main_mine)).performClick();
		idle();
		assertEquals("Mine", title.getText().toString());
		assertNotNull(main.findViewById(R.id.tv_mine_name));
		((RadioButton) main.findViewById(R.id.rb_main_home)).performClick();
		idle();
		assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.iv_right).getVisibility());
		main.findViewById(R.id.iv_right).performClick();
		assertEquals(AddDeviceActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		((RadioButton) main.findViewById(R.id.rb_main_sport)).performClick();
		idle();
		assertEquals("Sport", title.getText().toString());
		main.onBackPressed();
		assertEquals(text(R.string.clickagain), toast());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void firstRunCreatesTheUserThroughAddDeviceAndPersonalInfo() throws Exception {
		MainActivity main = start(MainActivity.class, null).get();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		Intent addDevice = nextStarted();
		assertEquals(AddDeviceActivity.class.getName(), addDevice.getComponent().getClassName());
		AddDeviceActivity devices = start(AddDeviceActivity.class, addDevice).get();
		android.widget.ListView list = (android.widget.ListView) devices.findViewById(R.id.lv_adddevice_devices);
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		Intent form = nextStarted(devices);
		assertEquals(1, form.getIntExtra("isFirst", 0));

		PersonalInfoActivity info = start(PersonalInfoActivity.class, form).get();
		info.findViewById(R.id.tv_personalinfo_finish).performClick();
		assertEquals(text(R.string.personalinfo_inputall), toast());
		((EditText) info.findViewById(R.id.tv_personinfo_name)).setText("Bob");
		info.findViewById(R.id.rl_personinfo_height).performClick();
		popup().findViewById(R.id.tv_sure).performClick();
		info.findViewById(R.id.rl_personinfo_birthday).performClick();
		WheelView day = (WheelView) popup().findViewById(R.id.wheelView_day);
		if (day.getCurrentItem() + 1 < day.getAdapter().getItemsCount()) {
			day.setCurrentItem(day.getCurrentItem() + 1);
		} else {
			WheelView month = (WheelView) popup().findViewById(R.id.wheelView_month);
			month.setCurrentItem(month.getCurrentItem() + 1);
		}
		popup().findViewById(R.id.tv_sure).performClick();
		info.findViewById(R.id.tv_personalinfo_finish).performClick();
		assertEquals(text(R.string.toast_future), toast());
		info.findViewById(R.id.rl_personinfo_birthday).performClick();
		WheelView year = (WheelView) popup().findViewById(R.id.wheelView_year);
		year.setCurrentItem(year.getCurrentItem() - 30);
		popup().findViewById(R.id.tv_sure).performClick();
		info.findViewById(R.id.tv_personalinfo_finish).performClick();

		assertEquals(MainActivity.class.getName(), nextStarted(info).getComponent().getClassName());
		assertEquals(1, SPUtils.get(RuntimeEnvironment.getApplication(), "userid", -1));
		User user = DbManager.getInstance().getUser(1);
		assertEquals("Bob", user.getUserName());
		assertEquals(163, user.getHeight());
		Unit unit = DbManager.getInstance().getUnit(1);
		assertEquals("kg", unit.getWeightUnit());
		assertNotNull(DbManager.getInstance().getLevel(1));
		assertNotNull(DbManager.getInstance().getVolumeType(1));
		assertNotNull(DbManager.getInstance().getBodyParameter(1, DateUtils.formatDate(System.currentTimeMillis())));
	}

	@Test
	public void afterBindingOnTheFirstRunTheGuideLiesOverTheScreenUntilTapped() throws Exception {
		Intent form = new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class).putExtra("isFirst", 1)
				.putExtra("bluetoothAddress", "00:11:22:33:44:55").putExtra("deviceType", 0);
		PersonalInfoActivity info = start(PersonalInfoActivity.class, form).get();
		((EditText) info.findViewById(R.id.tv_personinfo_name)).setText("Bob");
		info.findViewById(R.id.rl_personinfo_height).performClick();
		popup().findViewById(R.id.tv_sure).performClick();
		info.findViewById(R.id.rl_personinfo_birthday).performClick();
		WheelView year = (WheelView) popup().findViewById(R.id.wheelView_year);
		year.setCurrentItem(year.getCurrentItem() - 30);
		popup().findViewById(R.id.tv_sure).performClick();
		info.findViewById(R.id.tv_personalinfo_finish).performClick();
		assertEquals(1, DbManager.getInstance().getBandDevice(1).size());
		MainActivity main = start(MainActivity.class, nextStarted(info)).get();
		android.widget.FrameLayout frame = (android.widget.FrameLayout) main.findViewById(R.id.ll_basetittle_container).getParent();
		assertEquals(2, frame.getChildCount());
		frame.getChildAt(1).performClick();
		assertEquals(1, frame.getChildCount());
		assertEquals(false, SPUtils.get(RuntimeEnvironment.getApplication(), "is_first_in", false));
	}

	@Test
	public void dayArrowsStopAtTodayAndCardsOpenTheirScreens() throws Exception {
		addUser("Ann", 170, "1990-05-01", 0, "kg");
		MainActivity main = start(MainActivity.class, null).get();
		TextView date = (TextView) main.findViewById(R.id.tv_home_date);
		assertEquals(text(R.string.today), date.getText().toString());
		main.findViewById(R.id.iv_home_right).performClick();
		assertEquals(text(R.string.toast_future), toast());
		main.findViewById(R.id.iv_home_left).performClick();
		assertEquals(text(R.string.yesterday), date.getText().toString());
		android.view.ViewGroup cards = (android.view.ViewGroup) ((TextView) main.findViewById(R.id.tv_home_itemName))
				.getParent().getParent();
		String yesterday = DateUtils.getDateBefore(-1);
		Class<?>[] screens = { WeightWeekDataActivity.class, StepsOrDistanceWeekDataActivity.class,
				StepsOrDistanceWeekDataActivity.class, BloodWeekDataActivity.class, CalDataActivity.class };
		for (int i = 0; i < screens.length; i++) {
			cards.getChildAt(i).performClick();
			Intent opened = nextStarted(main);
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
			assertEquals(yesterday, opened.getStringExtra("date_key"));
		}
		main.findViewById(R.id.tv_home_backtoday).performClick();
		assertEquals(text(R.string.today), date.getText().toString());
	}

	@Test
	public void anExpiredTargetIsReportedAndRemoved() throws Exception {
		int userId = addUser("Ann", 170, "1990-05-01", 0, "kg");
		ChallengerTarget target = new ChallengerTarget();
		target.setUserId(userId);
		target.setTargetType(0);
		target.setChallengeStatestate(2);
		target.setTargetValue(60);
		target.setTargetDate(DateUtils.getDateBefore(-2));
		DbManager.getInstance().getDbUtils().save(target);
		start(MainActivity.class, null);
		TextView tips = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips);
		assertEquals(text(R.string.reduce_weight) + text(R.string.challenge_fial), tips.getText().toString());
		assertNull(DbManager.getInstance().getChallengerTarget(userId));
	}
}
