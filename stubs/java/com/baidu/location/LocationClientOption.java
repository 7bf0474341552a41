// Stand-in for the Baidu location SDK (not served by any registry here): hands on to Android's LocationManager.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	/**
	 * Only scanSpan is read, unlike the SDK.
	 */
	private boolean openGps;
	private String addrType;
	private String coorType;
	private int scanSpan = 1000;
	private LocationMode locationMode;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public int getScanSpan() {
		return scanSpan;
	}

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}
}
