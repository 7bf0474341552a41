/*
 * Checks conversions between pounds, kilograms and stones-plus-pounds in both directions, against
 * hand-worked values.
 */
package com.gd123.healthtracker.utils;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

public class UnitChangeUtilsTest {

	@Test
	public void weightUnitsConvertBothWays() {
		assertEquals(4.54f, UnitChangeUtils.lbToKg(10), 0.001f);
		assertEquals(154.32f, UnitChangeUtils.kgToLb(70), 0.001f);
		// 12 st × 14 lb = 168 lb, so both routes must give the same kilograms.
		assertEquals(UnitChangeUtils.lbToKg(168), UnitChangeUtils.stLbToKg(12, 0), 0.001f);
		Map<String, Object> stLb = UnitChangeUtils.kgToStLb(70);
		// 70 kg is 154.32 lb, which is 11 st (154 lb) with 0.32 lb left over.
		assertEquals(11, stLb.get("st"));
		assertEquals(0.32f, (Float) stLb.get("lb"), 0.001f);
	}
}
