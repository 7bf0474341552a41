/*
 * Builds raw byte frames from int values and checks the weight the BLE message parser reports for
 * each. The weight comes back as grams, or as display text for one frame.
 */
package com.gd123.healthtracker.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BLEMessageTest {

	/**
	 * Taking int varargs lets values above 0x7F be written without casts. The (byte) cast keeps
	 * the low eight bits, so 0xFA becomes −6.
	 */
	private static Map<String, Object> scaleFrame(int... bytes) {
		byte[] frame = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++)
			frame[i] = (byte) bytes[i];
		// Every frame is parsed with the same two extra arguments, 170f and 4.
		return BLEMessage.getMessage(frame, 170f, 4);
	}

	@Test
	public void scaleFramesGiveGramsInEachUnit() {
		// 65500 g, that is 65.5 kg, is accepted within half a gram.
		assertEquals(65500f, (Float) scaleFrame(0xFA, 0x05, 0, 0, 0x01, 0x02, 0x8F).get("weightG"), 0.5f);
		assertEquals("10", scaleFrame(0xFA, 0x05, 0, 0x02, 0x31, 0x27, 0x3C).get("weightHigh"));
		// 1 lb 2 oz is 18 oz × 28.3495 g, about 510.29 g.
		assertEquals(250f, (Float) scaleFrame(0xFA, 0x04, 0, 0x03, 0, 0, 0xFA).get("weightG"), 0.01f);
		// 1 lb 2 oz
		assertEquals(510.29f, (Float) scaleFrame(0xFA, 0x04, 0, 0x06, 0x31, 0x03, 0xFC).get("weightG"), 0.01f);
	}
}
