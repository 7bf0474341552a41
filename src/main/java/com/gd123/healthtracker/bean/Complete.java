package com.gd123.healthtracker.bean;

/**
 * Table Complete of the app's database (DbManager); the columns are the fields.
 */
public class Complete {

	private int id;
	private int userId;
	/**
	 * Whole km. AchevementActivity compares it exactly with 3, 5, 8, 10, 15, 20, 25, 30 and 50, so
	 * any other value lights no badge.
	 */
	private int completeGoalKM;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getCompleteGoalKM() {
		return completeGoalKM;
	}

	public void setCompleteGoalKM(int completeGoalKM) {
		this.completeGoalKM = completeGoalKM;
	}
}
