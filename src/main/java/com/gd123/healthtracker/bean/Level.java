package com.gd123.healthtracker.bean;

/**
 * Table Level of the app's database (DbManager); the columns are the fields.
 */
public class Level {

	private int id;
	private int userId;
	private int point;
	/**
	 * userLevel has a setter only, so nothing reads it back through this class.
	 */
	private int userLevel;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
	}
}
