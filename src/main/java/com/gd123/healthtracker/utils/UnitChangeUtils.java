/*
 * Converts weights among kilograms, pounds, stones-and-pounds and pounds-and-ounces, and converts
 * kilometres to miles, using factors from Constant. Most results are rounded to two decimals by
 * formatting with Locale.US and parsing back, which keeps a dot as the separator in every locale.
 */
package com.gd123.healthtracker.utils;

import com.gd123.healthtracker.constant.Constant;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 类UnitChangeUtils.java的实现描述：单位相关转换
 */
public class UnitChangeUtils {

	/********** 重量相关转换 **********/

	/**
	 * 磅转公斤
	 */
	public static float lbToKg(float lb) {
		// Formatting rounds half-up, so 1.005 becomes 1.01 and is then parsed back to a float.
		return Float.parseFloat(String.format(Locale.US, "%.2f", lb / Constant.KG_TO_LB));
	}

	/**
	 * The result is not rounded, unlike the kilogram conversions.
	 */
	public static float stLbToLb(int st, float lb) {
		return Constant.ST_TO_LB * st + lb;
	}

	public static float stLbToLb(float stLb) {
		return Constant.ST_TO_LB * stLb;
	}

	public static float lbOzToKg(int lb, float oz) {
		// Ounces are divided into pounds and added first, so rounding happens once.
		return lbToKg(lb + oz / Constant.OZ_TO_LB);
	}

	public static float stLbToKg(int st, float lb) {
		return lbToKg(stLbToLb(st, lb));
	}

	public static float kgToLb(float kg) {
		return Float.parseFloat(String.format(Locale.US, "%.2f", kg * Constant.KG_TO_LB));
	}

	/**
	 * KG转st-lb
	 */
	public static Map<String, Object> kgToStLb(float kg) {
		Map<String, Object> stLb = new HashMap<String, Object>();
		float lb = kg * Constant.KG_TO_LB;
		// The cast truncates toward zero, leaving whole stones; the remainder becomes "lb".
		int st = (int) (lb / Constant.ST_TO_LB);
		stLb.put("st", st);
		stLb.put("lb", Float.parseFloat(String.format(Locale.US, "%.2f", lb - st * Constant.ST_TO_LB)));
		return stLb;
	}

	/********** 距离相关转换 **********/

	/**
	 * 公里转英里 (or km/h to mile/h): 1 gives 0.62.
	 */
	public static float kmToMiles(double km) {
		return Float.parseFloat(String.format(Locale.US, "%.2f", Constant.KM_TO_MILES * km));
	}
}
