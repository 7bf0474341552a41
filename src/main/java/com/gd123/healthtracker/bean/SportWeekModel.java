/*
 * A plain holder of a step total, a distance and the path of the latest workout, with getters and
 * setters and no logic of its own.
 */
package com.gd123.healthtracker.bean;

public class SportWeekModel {

	private int steps;
	private double distance;
	private String lastSportPath;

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

	public String getLastSportPath() {
		return lastSportPath;
	}

	public void setLastSportPath(String lastSportPath) {
		this.lastSportPath = lastSportPath;
	}
}
