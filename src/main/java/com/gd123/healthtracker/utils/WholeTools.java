/*
 * Eager singleton that starts the database manager, the Bluetooth service and the HTTP and bitmap
 * request servers from one context. closeTools only disables Bluetooth.
 */
package com.gd123.healthtracker.utils;

import android.content.Context;

import com.gd123.healthtracker.bluetooth.BluetoothService;
import com.gd123.healthtracker.http.BitmapRequestServer;
import com.gd123.healthtracker.http.HttpRequestServer;
import com.gd123.healthtracker.manager.DbManager;

/**
 * 类WholeTools.java的实现描述：蓝牙，内存模型，网络模型初始化
 */
public class WholeTools {

	private WholeTools() {
	}

	public static WholeTools getInstance() {
		return instance;
	}

	public void init(Context context) {
		// 内存模型
		DbManager dbManager = DbManager.getInstance();
		// Runs before Bluetooth and networking are set up.
		dbManager.init(context);
		// 蓝牙初始化
		BluetoothService.getInstance().initialize(context);
		// 网络请求初始化
		HttpRequestServer.getInstance().init();
		BitmapRequestServer.getInstance().init(context);

	}

	/**
	 * Created when the class loads, so getInstance returns this single instance.
	 */
	private static final WholeTools instance = new WholeTools();

	public void closeTools() {
		BluetoothService.getInstance().disableBLE();
	}
}
