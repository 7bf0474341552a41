/*
 * A user's challenge target: a type code, a float goal value, a date and a name. Nothing here
 * limits targetType to particular values.
 */
package com.gd123.healthtracker.bean;

/**
 * Table ChallengerTarget of the app's database (DbManager); the columns are the fields.
 */
public class ChallengerTarget {

	private int id;
	private int userId;
	/**
	 * Named as it stands, and paired with getChallengeStatestate and setChallengeStatestate; since
	 * the columns are the fields, renaming it changes the column.
	 */
	private int challengeStatestate;
	private int targetType;
	private float targetValue;
	private String targetDate;
	private String targetName;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getChallengeStatestate() {
		return challengeStatestate;
	}

	public void setChallengeStatestate(int challengeStatestate) {
		this.challengeStatestate = challengeStatestate;
	}

	public int getTargetType() {
		return targetType;
	}

	public void setTargetType(int targetType) {
		this.targetType = targetType;
	}

	public float getTargetValue() {
		return targetValue;
	}

	public void setTargetValue(float targetValue) {
		this.targetValue = targetValue;
	}

	public String getTargetDate() {
		return targetDate;
	}

	public void setTargetDate(String targetDate) {
		this.targetDate = targetDate;
	}

	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}
}
