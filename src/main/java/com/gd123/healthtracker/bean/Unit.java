/*
 * One user's chosen display units for weight, sport distance and food, all stored as strings.
 */
package com.gd123.healthtracker.bean;

/**
 * Table Unit of the app's database (DbManager); the columns are the fields.
 */
public class Unit {

	private int id;
	private int userId;
	private String weightUnit;
	/**
	 * SportFragment shows kilometres when this equals the km string resource or when no Unit row
	 * exists; any other value makes it convert to miles.
	 */
	private String sportUnit;
	private String foodUnit;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getWeightUnit() {
		return weightUnit;
	}

	public void setWeightUnit(String weightUnit) {
		this.weightUnit = weightUnit;
	}

	public String getSportUnit() {
		return sportUnit;
	}

	public void setSportUnit(String sportUnit) {
		this.sportUnit = sportUnit;
	}

	public String getFoodUnit() {
		return foodUnit;
	}

	public void setFoodUnit(String foodUnit) {
		this.foodUnit = foodUnit;
	}
}
