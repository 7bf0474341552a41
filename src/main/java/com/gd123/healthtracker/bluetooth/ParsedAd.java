package com.gd123.healthtracker.bluetooth;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * What BLEMessage.parseData finds in a BLE advert.
 */
public class ParsedAd {

	public byte flags;
	public List<UUID> uuids = new ArrayList<UUID>();
	public String localName;
	private byte[] data;

	/** The manufacturer-specific data. */
	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
