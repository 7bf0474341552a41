/*
 * Holds one challenge, looked up by userId. AchevementActivity reads challengeState 2 as a
 * challenge still running and blocks a new one. achevementTitle matches the extra name that
 * AchevementActivity sends to StartChallengeActivity.
 */
package com.gd123.healthtracker.bean;

/**
 * Table Achievement of the app's database (DbManager); the columns are the fields.
 */
public class Achievement {

	/**
	 * Has no accessor in this class.
	 */
	private int id;
	private int userId;
	private int challengerGoalKM;
	private int challengeState;
	private String targetDate;
	private String achevementTitle;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getChallengerGoalKM() {
		return challengerGoalKM;
	}

	public void setChallengerGoalKM(int challengerGoalKM) {
		this.challengerGoalKM = challengerGoalKM;
	}

	public int getChallengeState() {
		return challengeState;
	}

	public void setChallengeState(int challengeState) {
		this.challengeState = challengeState;
	}

	public String getTargetDate() {
		return targetDate;
	}

	public void setTargetDate(String targetDate) {
		this.targetDate = targetDate;
	}

	public String getAchevementTitle() {
		return achevementTitle;
	}

	public void setAchevementTitle(String achevementTitle) {
		this.achevementTitle = achevementTitle;
	}
}
