/*
 * One nutrient entry with a name, a unit and a value, all strings. It is Parcelable, so it can
 * travel in an Intent or a Bundle.
 */
package com.gd123.healthtracker.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One nutrient of a food-database report, filled by Gson from its JSON keys.
 */
public class FoodElement implements Parcelable {

	private String name;
	private String unit;
	private String value;

	public FoodElement() {
	}

	/**
	 * Reads in the same order writeToParcel writes: name, unit, value. Changing one order without
	 * the other would swap fields.
	 */
	private FoodElement(Parcel in) {
		name = in.readString();
		unit = in.readString();
		value = in.readString();
	}

	public String getName() {
		return name;
	}

	public String getUnit() {
		return unit;
	}

	public String getValue() {
		return value;
	}

	/**
	 * value is the only field that can be changed after creation.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(unit);
		dest.writeString(value);
	}

	public static final Parcelable.Creator<FoodElement> CREATOR = new Parcelable.Creator<FoodElement>() {
		@Override
		public FoodElement createFromParcel(Parcel in) {
			return new FoodElement(in);
		}

		@Override
		public FoodElement[] newArray(int size) {
			return new FoodElement[size];
		}
	};
}
