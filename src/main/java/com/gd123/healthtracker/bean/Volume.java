package com.gd123.healthtracker.bean;

/**
 * Table Volume of the app's database (DbManager); the columns are the fields.
 */
public class Volume {

	/**
	 * No accessor, so only reflection, as the database mapping uses, reaches this field from
	 * outside.
	 */
	private int id;
	private int userId;
	private int switchType;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getSwitchType() {
		return switchType;
	}

	public void setSwitchType(int switchType) {
		this.switchType = switchType;
	}
}
