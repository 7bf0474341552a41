/*
 * Holds one device row plus live state for the UI. The address, type and last sync time are
 * columns, and the three-argument constructor fills exactly those.
 */
package com.gd123.healthtracker.bean;

import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * A bound Bluetooth device (table BandDevice); passed between screens as a Serializable.
 */
public class BandDevice implements Serializable {

	/**
	 * Fixed so that a serialized copy stays readable after fields are added.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String bluetoothAddress;
	private int deviceType;
	private long synchronousTime;
	@Transient
	private int synState;
	@Transient
	private boolean connected;
	@Transient
	private boolean scan;

	public BandDevice() {
	}

	public BandDevice(String bluetoothAddress, int deviceType, long synchronousTime) {
		this.bluetoothAddress = bluetoothAddress;
		this.deviceType = deviceType;
		this.synchronousTime = synchronousTime;
	}

	public void setBluetoothAddress(String bluetoothAddress) {
		this.bluetoothAddress = bluetoothAddress;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public long getSynchronousTime() {
		return synchronousTime;
	}

	public void setSynchronousTime(long synchronousTime) {
		this.synchronousTime = synchronousTime;
	}

	public int getSynState() {
		return synState;
	}

	public void setSynState(int synState) {
		this.synState = synState;
	}

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public boolean isScan() {
		return scan;
	}

	public void setScan(boolean scan) {
		this.scan = scan;
	}
}
