package com.gd123.healthtracker.utils;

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
		// Rounds to two decimals through a US-locale string so the decimal point is always "." for
		// parseFloat; e.g. 10 lb gives 4.54 kg.
		return Float.parseFloat(String.format(Locale.US, "%.2f", lb / 2.2046f));
	}

	public static float stLbToLb(int st, float lb) {
		return 14 * st + lb;
	}

	/**
	 * Takes stones only: 1.5 st gives 21 lb.
	 */
	public static float stLbToLb(float stLb) {
		return 14 * stLb;
	}

	public static float lbOzToKg(int lb, float oz) {
		// 16 oz per pound: 5 lb 8 oz is 5.5 lb, about 2.49 kg.
		return lbToKg(lb + oz / 16);
	}

	public static float stLbToKg(int st, float lb) {
		return lbToKg(stLbToLb(st, lb));
	}

	public static float kgToLb(float kg) {
		return Float.parseFloat(String.format(Locale.US, "%.2f", kg * 2.2046f));
	}

	/**
	 * KG转st-lb
	 */
	public static Map<String, Object> kgToStLb(float kg) {
		Map<String, Object> stLb = new HashMap<String, Object>();
		float lb = kg * 2.2046f;
		// Truncates to whole stones; the remainder stays in lb. E.g. 70 kg is 154.32 lb, so 11 st
		// and 0.32 lb.
		int st = (int) (lb / 14f);
		stLb.put("st", st);
		stLb.put("lb", Float.parseFloat(String.format(Locale.US, "%.2f", lb - st * 14)));
		return stLb;
	}

	/********** 距离相关转换 **********/

	/**
	 * 米转英里
	 */
	public static float mToMiles(double m) {
		// Every caller passes kilometres (or km/h), so the factor is miles per kilometre: 1 gives
		// 0.62.
		return Float.parseFloat(String.format(Locale.US, "%.2f", 0.6213712096214294 * m));
	}
}
