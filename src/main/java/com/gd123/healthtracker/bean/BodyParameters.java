/*
 * One dated body-measurement row per user. Column names follow field names exactly, including the
 * upper-case ones.
 */
package com.gd123.healthtracker.bean;

/**
 * Table BodyParameters of the app's database (DbManager); the columns are the fields.
 */
public class BodyParameters {

	/**
	 * Has no accessor in this class.
	 */
	private int id;
	private int userId;
	/**
	 * Both time fields are strings, and nothing here checks their format.
	 */
	private String date;
	private String lastTime;
	/**
	 * The first seven measurements are floats, but the last three are ints, so they can only hold
	 * whole numbers.
	 */
	private float weight;
	private float fat;
	private float BMI;
	private float bones;
	private float water;
	private float muscle;
	private float BMR;
	private int SBP;
	private int DBP;
	private int HR;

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

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public float getFat() {
		return fat;
	}

	public void setFat(float fat) {
		this.fat = fat;
	}

	public float getBMI() {
		return BMI;
	}

	public void setBMI(float BMI) {
		this.BMI = BMI;
	}

	public float getBones() {
		return bones;
	}

	public void setBones(float bones) {
		this.bones = bones;
	}

	public float getWater() {
		return water;
	}

	public void setWater(float water) {
		this.water = water;
	}

	public float getMuscle() {
		return muscle;
	}

	public void setMuscle(float muscle) {
		this.muscle = muscle;
	}

	public float getBMR() {
		return BMR;
	}

	public void setBMR(float BMR) {
		this.BMR = BMR;
	}

	public int getSBP() {
		return SBP;
	}

	public void setSBP(int SBP) {
		this.SBP = SBP;
	}

	public int getDBP() {
		return DBP;
	}

	public void setDBP(int DBP) {
		this.DBP = DBP;
	}

	public int getHR() {
		return HR;
	}

	public void setHR(int HR) {
		this.HR = HR;
	}
}
