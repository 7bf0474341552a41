package com.gd123.healthtracker.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gd123.healthtracker.base.BaseApplication;
import com.gd123.healthtracker.bean.Achievement;
import com.gd123.healthtracker.bean.Level;
import com.gd123.healthtracker.manager.DbManager;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * The application's context and resources, the main thread, and shared view helpers.
 */
public class UIUtils {

	/** Points a reached goal adds to the user's level. */
	public static final int GOAL_POINTS = 100;

	/**
	 * The Application object, so it stays valid across screens; it does not carry an Activity's
	 * theme.
	 */
	public static Context getContext() {
		return BaseApplication.getInstance();
	}

	public static Resources getResource() {
		return getContext().getResources();
	}

	public static String getString(int resId) {
		return getResource().getString(resId);
	}

	/** Runs the task on the main thread: at once when already there, else posted. */
	public static void postTaskSafely(Runnable task) {
		// Run directly on the main thread so the task finishes before the caller goes on, instead
		// of waiting behind queued messages.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			BaseApplication.getHandler().post(task);
		}
	}

	/**
	 * Shows the parts one after another: the even ones (values) in bigSize, the odd ones (units)
	 * in smallSize, both sizes in pixels.
	 */
	public static void setTextBigAndSmall(TextView tv, List<String> parts, int bigSize, int smallSize, boolean pixels) {
		SpannableStringBuilder text = new SpannableStringBuilder();
		for (int i = 0; i < parts.size(); i++) {
			int start = text.length();
			text.append(parts.get(i));
			// AbsoluteSizeSpan's second argument means dip, so pixels true gives pixel sizes and
			// false gives dip. Even indexes suit getValueByUnit's [value, unit] pairs.
			text.setSpan(new AbsoluteSizeSpan(i % 2 == 0 ? bigSize : smallSize, !pixels), start, text.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tv.setText(text);
	}

	/** Gives a list inside a scrolling page the height of all its rows. */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		// Without an adapter the layout is left untouched.
		if (adapter == null)
			return;
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// An unspecified size lets each row report its natural height.
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: 3 rows of 40 px with a 2 px divider give 124 px.
		params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	public static String getAchievementTitle(Achievement achievement) {
		return achievement.getAchevementTitle();
	}

	/** Adds a reached goal's points to the user's level. */
	public static void addLevel(int userId) {
		// With no level row for the user, nothing is added.
		Level level = DbManager.getInstance().getLevel(userId);
		if (level == null)
			return;
		level.setPoint(level.getPoint() + GOAL_POINTS);
		try {
			DbManager.getInstance().getDbUtils().update(level);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
