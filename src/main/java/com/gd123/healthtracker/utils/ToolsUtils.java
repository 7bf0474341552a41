package com.gd123.healthtracker.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 工具类: number formats, byte strings, ages and the current user.
 */
public class ToolsUtils {

	public static String floatFormat1(float value) {
		// Locale.US keeps "." as the decimal mark whatever the device language, as isDecimalZero
		// expects; 3.14159f gives "3.1".
		return String.format(Locale.US, "%.1f", value);
	}

	public static String floatFormat2(float value) {
		return String.format(Locale.US, "%.2f", value);
	}

	public static String doubleFormat1(double value) {
		return String.format(Locale.US, "%.1f", value);
	}

	public static String doubleFormat2(double value) {
		return String.format(Locale.US, "%.2f", value);
	}

	public static String doubleFormat3(double value) {
		return String.format(Locale.US, "%.3f", value);
	}

	/** True when the number's digits after the "." are all zero, as in "12.00". */
	public static boolean isDecimalZero(String value) {
		// A value without a "." never matches: "12" is false, "12." and "12.00" are true, "12.50"
		// is false.
		return value.matches("-?\\d*\\.0*");
	}

	/** The bytes as two lower-case hex digits each, with no separators. */
	public static String bytesToHexString(byte[] bytes) {
		// Null in gives null out; an empty array gives "".
		if (bytes == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	/** Whole years from a "yyyy-MM-dd" birthday to today. */
	public static int birthdayToAge(String birthday) {
		// Throws when the birthday lacks three numeric parts.
		String[] parts = birthday.split("-");
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - Integer.parseInt(parts[0]);
		// Calendar months start at 0, so one is added to compare with the birthday's month.
		int month = now.get(Calendar.MONTH) + 1;
		// Born in May and checked in April, the age is one less than the difference in years.
		if (month < Integer.parseInt(parts[1])
				|| (month == Integer.parseInt(parts[1]) && now.get(Calendar.DAY_OF_MONTH) < Integer.parseInt(parts[2])))
			age--;
		return age;
	}

	public static int getUserId() {
		// Passes -1 as the default for a missing key; the cast expects an Integer back.
		return (Integer) SPUtils.get(UIUtils.getContext(), "userid", -1);
	}

	/**
	 * A weight in kg shown in the user's unit: [number, unit] for kg and lb, [st, "st", lb, "lb"] for
	 * st:lb, empty for any other unit.
	 */
	public static List<String> getValueByUnit(String weightUnit, float kg) {
		List<String> list = new ArrayList<String>();
		if ("kg".equals(weightUnit)) {
			// Float.toString, not a fixed number of decimals: 70.5f gives "70.5".
			list.add(kg + "");
			list.add(weightUnit);
		} else if ("lb".equals(weightUnit)) {
			list.add(UnitChangeUtils.kgToLb(kg) + "");
			list.add(weightUnit);
		} else if ("st:lb".equals(weightUnit)) {
			Map<String, Object> map = UnitChangeUtils.kgToStLb(kg);
			list.add(map.get("st") + "");
			list.add("st");
			list.add(map.get("lb") + "");
			list.add("lb");
		}
		return list;
	}

	public static <T> List<T> reverse(List<T> list) {
		// Copies first, so the caller's list keeps its order.
		List<T> reversed = new ArrayList<T>(list);
		Collections.reverse(reversed);
		return reversed;
	}

	/** The picture at uri, or null when it can't be opened or decoded. */
	public static Bitmap decodeUriAsBitmap(Uri uri) {
		try {
			return BitmapFactory.decodeStream(UIUtils.getContext().getContentResolver().openInputStream(uri));
		} catch (FileNotFoundException e) {
			return null;
		}
	}
}
