/*
 * Runs once per process before any screen. onCreate stores the instance and a Handler and starts
 * WholeTools. The static members give every class the app object, the Handler and the list of open
 * activities. The instance fields are plain values that live as long as the process.
 */
package com.gd123.healthtracker.base;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import com.gd123.healthtracker.utils.WholeTools;

import java.util.LinkedList;
import java.util.List;

/**
 * The app: sets up the database, Bluetooth and network at start, keeps the open screens, and the
 * Home tab's date, save and bind state across its re-creation.
 */
public class BaseApplication extends Application {

	/**
	 * Null until onCreate has run, so getInstance returns null before then.
	 */
	private static BaseApplication instance;
	private static Handler handler;
	private static final List<Activity> activities = new LinkedList<Activity>();

	private boolean saveState;
	private boolean bindDevice;
	private boolean saveDate;
	private String currentDateShow;
	private String currentDateFind;
	private int daysChange;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Created during onCreate, which runs on the main thread, so anything posted to it runs
		// there.
		handler = new Handler();
		WholeTools.getInstance().init(this);
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	public static Handler getHandler() {
		return handler;
	}

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** Finishes every open screen. */
	public static void AppExit() {
		// Loops over a copy, so the loop is not disturbed if finishing an activity removes it from
		// the list.
		for (Activity activity : new LinkedList<Activity>(activities))
			activity.finish();
		// Cleared afterwards so no finished activity stays in the list.
		activities.clear();
	}

	public boolean isSaveState() {
		return saveState;
	}

	public void setSaveState(boolean saveState) {
		this.saveState = saveState;
	}

	public boolean isBindDevice() {
		return bindDevice;
	}

	public void setBindDevice(boolean bindDevice) {
		this.bindDevice = bindDevice;
	}

	public boolean isSaveDate() {
		return saveDate;
	}

	public void setSaveDate(boolean saveDate) {
		this.saveDate = saveDate;
	}

	public String getCurrentDateShow() {
		return currentDateShow;
	}

	public void setCurrentDateShow(String currentDateShow) {
		this.currentDateShow = currentDateShow;
	}

	public String getCurrentDateFind() {
		return currentDateFind;
	}

	public void setCurrentDateFind(String currentDateFind) {
		this.currentDateFind = currentDateFind;
	}

	public int getDaysChange() {
		return daysChange;
	}

	public void setDaysChange(int daysChange) {
		this.daysChange = daysChange;
	}
}
