/*
 * One eaten food per row for a user and date. It holds the name, the weight, the nutrients as
 * floats, and lastTime and eatTime. The nutrient fields share names with Nutrient's, where they
 * are strings instead. EatingRecordBaseAdapter shows foodName and cal rounded to whole kcal.
 */
package com.gd123.healthtracker.bean;

/**
 * Table FoodList of the app's database (DbManager); the columns are the fields.
 */
public class FoodList {

	/**
	 * Has no accessor in this class.
	 */
	private int id;
	private int userId;
	/**
	 * date is a string, while lastTime below is a long.
	 */
	private String date;
	private String foodName;
	/**
	 * Stored as a float and rounded only for display, so a stored 89.4 shows as 89kcal.
	 */
	private float cal;
	private float carbon;
	private float fat;
	private float protein;
	private float water;
	private float va;
	private float vb1;
	private float vb2;
	private float nicotinic;
	private float ve;
	private float na;
	private float ca;
	private float iron;
	private float vc;
	private float cholesterol;
	/**
	 * Kept apart from the nutrient amounts; nothing here scales them by it.
	 */
	private float foodWeight;
	private long lastTime;
	/**
	 * A string id, not an int.
	 */
	private String enFoodId;
	/**
	 * An int code with no range check here.
	 */
	private int eatTime;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getFoodName() {
		return foodName;
	}

	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}

	public float getCal() {
		return cal;
	}

	public void setCal(float cal) {
		this.cal = cal;
	}

	public float getCarbon() {
		return carbon;
	}

	public void setCarbon(float carbon) {
		this.carbon = carbon;
	}

	public float getFat() {
		return fat;
	}

	public void setFat(float fat) {
		this.fat = fat;
	}

	public float getProtein() {
		return protein;
	}

	public void setProtein(float protein) {
		this.protein = protein;
	}

	public float getWater() {
		return water;
	}

	public void setWater(float water) {
		this.water = water;
	}

	public float getVa() {
		return va;
	}

	public void setVa(float va) {
		this.va = va;
	}

	public float getVb1() {
		return vb1;
	}

	public void setVb1(float vb1) {
		this.vb1 = vb1;
	}

	public float getVb2() {
		return vb2;
	}

	public void setVb2(float vb2) {
		this.vb2 = vb2;
	}

	public float getNicotinic() {
		return nicotinic;
	}

	public void setNicotinic(float nicotinic) {
		this.nicotinic = nicotinic;
	}

	public float getVe() {
		return ve;
	}

	public void setVe(float ve) {
		this.ve = ve;
	}

	public float getNa() {
		return na;
	}

	public void setNa(float na) {
		this.na = na;
	}

	public float getCa() {
		return ca;
	}

	public void setCa(float ca) {
		this.ca = ca;
	}

	public float getIron() {
		return iron;
	}

	public void setIron(float iron) {
		this.iron = iron;
	}

	public float getVc() {
		return vc;
	}

	public void setVc(float vc) {
		this.vc = vc;
	}

	public float getCholesterol() {
		return cholesterol;
	}

	public void setCholesterol(float cholesterol) {
		this.cholesterol = cholesterol;
	}

	public float getFoodWeight() {
		return foodWeight;
	}

	public void setFoodWeight(float foodWeight) {
		this.foodWeight = foodWeight;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public String getEnFoodId() {
		return enFoodId;
	}

	public void setEnFoodId(String enFoodId) {
		this.enFoodId = enFoodId;
	}

	public int getEatTime() {
		return eatTime;
	}

	public void setEatTime(int eatTime) {
		this.eatTime = eatTime;
	}
}
