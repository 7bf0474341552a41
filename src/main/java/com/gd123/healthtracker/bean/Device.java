/*
 * A display entry with a name, a notice text and an int icon. All three are set once in the
 * constructor and only read afterwards.
 */
package com.gd123.healthtracker.bean;

public class Device {

	private String deviceName;
	private String deviceNotice;
	private int deviceIcon;

	public Device(String deviceName, String deviceNotice, int deviceIcon) {
		this.deviceName = deviceName;
		this.deviceNotice = deviceNotice;
		this.deviceIcon = deviceIcon;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getDeviceNotice() {
		return deviceNotice;
	}

	public int getDeviceIcon() {
		return deviceIcon;
	}

}
