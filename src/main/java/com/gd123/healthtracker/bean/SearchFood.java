/*
 * A per-user record of a food the user looked up: the food's text id and name, plus a numeric
 * source code, stored through DbManager.
 */
package com.gd123.healthtracker.bean;

/**
 * Table SearchFood of the app's database (DbManager); the columns are the fields.
 */
public class SearchFood {

	private int id;
	private int userId;
	/**
	 * Kept as text, unlike the numeric row and user ids.
	 */
	private String foodId;
	private String foodName;
	private int foodSource;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getFoodId() {
		return foodId;
	}

	public void setFoodId(String foodId) {
		this.foodId = foodId;
	}

	public String getFoodName() {
		return foodName;
	}

	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}

	public void setFoodSource(int foodSource) {
		this.foodSource = foodSource;
	}
}
