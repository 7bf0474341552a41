/*
 * One saved workout per row. SportFragment fills every field except id from the Intent that
 * SportActivity posts when a workout ends, then saves it through DbManager's DbUtils.
 */
package com.gd123.healthtracker.bean;

/**
 * Table SportInfo of the app's database (DbManager); the columns are the fields.
 */
public class SportInfo {

	private int id;
	private int userId;
	/**
	 * The save day as "yyyy-MM-dd" from DateUtils.formatDate, taken when SportFragment saves the
	 * row, not when the workout began.
	 */
	private String date;
	/**
	 * SportFragment launches walks with type 0 and runs with type 1; a missing type extra is
	 * stored as 0.
	 */
	private int sportType;
	private double distance;
	/**
	 * Duration and startTime are stored exactly as the posted strings, with no parsing.
	 */
	private String duration;
	private int steps;
	private float consumeCal;
	private String startTime;
	private String sportPath;
	/**
	 * From the double "velocity" extra, or 0 when that extra is absent.
	 */
	private double averageSpeed;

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

	public int getSportType() {
		return sportType;
	}

	public void setSportType(int sportType) {
		this.sportType = sportType;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public int getSteps() {
		return steps;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public float getConsumeCal() {
		return consumeCal;
	}

	public void setConsumeCal(float consumeCal) {
		this.consumeCal = consumeCal;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getSportPath() {
		return sportPath;
	}

	public void setSportPath(String sportPath) {
		this.sportPath = sportPath;
	}

	public double getAverageSpeed() {
		return averageSpeed;
	}

	public void setAverageSpeed(double averageSpeed) {
		this.averageSpeed = averageSpeed;
	}
}
