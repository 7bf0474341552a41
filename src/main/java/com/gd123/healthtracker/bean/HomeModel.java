/*
 * Carries one set of summary figures in memory, with no table or persistence code. Every field has
 * a getter and a setter and starts at zero.
 */
package com.gd123.healthtracker.bean;

public class HomeModel {

	private float weight;
	private int SBP;
	private int DBP;
	private int steps;
	/**
	 * distance and time are doubles, but the calorie figures are ints, so they only hold whole
	 * numbers.
	 */
	private double distance;
	private int outCal;
	private double time;
	private int inCal;

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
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

	public int getSteps() {
		return steps;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public int getOutCal() {
		return outCal;
	}

	public void setOutCal(int outCal) {
		this.outCal = outCal;
	}

	public double getTime() {
		return time;
	}

	public void setTime(double time) {
		this.time = time;
	}

	public int getInCal() {
		return inCal;
	}

	public void setInCal(int inCal) {
		this.inCal = inCal;
	}
}
