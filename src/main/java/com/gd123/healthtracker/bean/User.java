/*
 * One user's profile: name, height and its unit, birthday, gender and the path of the avatar
 * picture.
 */
package com.gd123.healthtracker.bean;

import com.lidroid.xutils.db.annotation.Id;

/**
 * Table User of the app's database (DbManager); the columns are the fields.
 */
public class User {

	@Id
	private int userId;
	private String userName;
	private int height;
	private String heightUnit;
	/**
	 * Birthday is kept as a string; whoever writes it sets its format.
	 */
	private String birthday;
	/**
	 * Gender is an int code; no mapping of its values is defined here.
	 */
	private int gender;
	private String userHeadPath;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setHeightUnit(String heightUnit) {
		this.heightUnit = heightUnit;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getUserHeadPath() {
		return userHeadPath;
	}

	public void setUserHeadPath(String userHeadPath) {
		this.userHeadPath = userHeadPath;
	}
}
