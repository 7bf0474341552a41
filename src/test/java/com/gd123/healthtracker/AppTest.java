package com.gd123.healthtracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.gd123.healthtracker.bean.Level;
import com.gd123.healthtracker.bean.Unit;
import com.gd123.healthtracker.bean.User;
import com.gd123.healthtracker.bean.Volume;
import com.gd123.healthtracker.manager.DbManager;
import com.gd123.healthtracker.utils.SPUtils;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** What the app's tests share: a stored user, starting screens, the looper, toasts and popups. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** Stores a user with the rows the first-run form saves, and makes it the active one. */
	protected static int addUser(String name, int heightCm, String birthday, int gender, String weightUnit)
			throws Exception {
		User user = new User();
		user.setUserName(name);
		user.setHeight(heightCm);
		user.setBirthday(birthday);
		user.setGender(gender);
		user.setUserHeadPath("normal");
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
		return user.getUserId();
	}

	protected static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type,
				intent == null ? new Intent(RuntimeEnvironment.getApplication(), type) : intent).setup();
		idle();
		return controller;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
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

	protected static String text(int resId) {
		return RuntimeEnvironment.getApplication().getString(resId);
	}
}
