package com.gd123.healthtracker.bluetooth;

import com.gd123.healthtracker.utils.BLEMessage;

/**
 * Tells the kind of device from its BLE advert.
 */
public class BluetoothDataAnalyze {

	/**
	 * The device kind (Constant.BODYSCALE, FATSCALE, FOOD, BLOOD, BAND) that the advert's
	 * manufacturer data names, or -1.
	 */
	public static int getNewDeviceType(byte[] scanRecord) {
		byte[] data = BLEMessage.parseData(scanRecord).getData();
		// Adverts with no manufacturer data, or fewer than 8 bytes of it, give -1 before
		// getDeviceType reads them.
		if (data == null || data.length < 8)
			return -1;
		return BLEMessage.getDeviceType(data);
	}
}
