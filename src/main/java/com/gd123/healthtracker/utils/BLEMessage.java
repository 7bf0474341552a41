/*
 * Decodes raw bytes from health-device Bluetooth advertisements: getDeviceType picks a device
 * constant from fixed byte positions, parseData splits an advertising packet into its AD
 * structures and keeps the manufacturer-specific bytes, and getMessage turns such bytes into a map
 * of display strings whose layout is chosen by the caller's type code 0 to 5. The byte2int
 * overloads and toInt do the integer decoding, and calculateBmi adds a BMI string from the
 * caller's height. All methods are static and share no state. Decimal strings are formatted in the
 * default locale, then any comma is replaced by a dot so they parse the same everywhere.
 */
package com.gd123.healthtracker.utils;

import android.annotation.SuppressLint;

import com.gd123.healthtracker.R;
import com.gd123.healthtracker.bluetooth.ParsedAd;
import com.gd123.healthtracker.constant.Constant;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BLEMessage {

	/**
	 * Tests run in order and the first match wins, so a packet with byte 0 equal to 2, byte 1
	 * equal to 226 and byte 7 equal to 177 is reported as FATSCALE, not BLOOD. Returns -1 when
	 * nothing matches, but indexes up to 7 may be read first, so an array shorter than eight bytes
	 * can throw ArrayIndexOutOfBoundsException.
	 */
	public static int getDeviceType(byte[] scan) {
		if (((scan[0] & 0xFF) == 180) && ((scan[4] & 0xFF) == 165)) {
			return Constant.BODYSCALE;
		} else if (((scan[4] & 0xFF) == 177) || ((scan[7] & 0xFF) == 177)) {
			return Constant.FATSCALE;
		} else if (((scan[0] & 0xFF) == 180) && ((scan[4] & 0xFF) == 90)) {
			return Constant.FOOD;
		} else if (((scan[0] & 0xFF) == 2) && ((scan[1] & 0xFF) == 226)) {
			return Constant.BLOOD;
		} else if (((scan[0] & 0xFF) == 11) && ((scan[1] & 0xFF) == 222)) {
			return Constant.BAND;
		}
		return -1;
	}

	// 两个byte合成int
	public static int byte2int(byte[] data, int highByte) {
		// Big-endian: data[highByte] is the high byte, so 0x02, 0xB8 gives 696; highByte + 1 must
		// lie inside the array.
		return (data[highByte] & 0xff) << 8 | (data[highByte + 1] & 0xff);
	}

	// little-endian value of the bytes from highByte to lastByte
	public static long byte2int(byte[] data, int highByte, int lastByte) {
		// Each byte is shifted by 8 bits per position after highByte, so 0xB8, 0x02 gives 0x02B8 =
		// 696. A start past the end is pulled back to lastByte, and an end beyond the array is
		// clamped to its last index, so (data, 3, 3) returns byte 3 unsigned.
		long result = 0;
		if(highByte > lastByte) {
			highByte = lastByte;
		}
		int bit = 0;
		if(lastByte >= data.length) {
			lastByte = data.length - 1;
		}
		for (int i = highByte; i <= lastByte; i++) {
			int value = (data[i] & 0xff) << bit * 8;
			result += value;
			bit++;
		}
		return result;
	}

    @SuppressLint("SimpleDateFormat")
	public static Map<String, Object> getMessage(byte[] mManufacturerData, float heightCm, int type) {
		// Returns null for null data, an empty map for a type outside 0 to 5, and otherwise the
		// entries that type's layout defines. Indexes are read without length checks, so the array
		// must be long enough for the chosen layout.
		if(mManufacturerData == null) {
			return null;
		}
		Map<String, Object> messageMap = new HashMap<>();
		switch (type) {
		case 0:
			// the high nibbles of bytes 9..12 are the hex digits of the weight
			double weightShi = 0;
			for (int dataIndex = 9; dataIndex < 13; dataIndex++) {
				int dataShi = (mManufacturerData[dataIndex] & 0xff) >> 4;
				// Byte 9 is the most significant digit (16^3), so high nibbles 0, 2, B, 8 give
				// 0x02B8 = 696, stored as weight '69.6' in tenths.
				weightShi += (dataShi * (int) Math.pow(16, (12 - dataIndex)));
			}
			String weight = String.format("%.1f", weightShi * 0.1);
			if(weight.contains(",")) {
				weight = weight.replace(",", ".");
			}
			messageMap.put("weight", weight);
			messageMap.put("BMI", calculateBmi(weightShi * 0.1, heightCm));
			messageMap.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			break;
		case 1:
			// Byte 0 selects the record: 1 carries only weight, 2 a full composition record,
			// anything else yields an 'error' entry from the string resource.
			int order = (int) byte2int(mManufacturerData, 0, 0);
			if(order == 0x0001) {
				// Little-endian bytes 1..2 in tenths, so 0x20, 0x03 becomes 0x0320 = 800 and
				// '80.0'; no date is added for this record.
				int weightResistance = (int) byte2int(mManufacturerData, 1, 2);
				String saitengWeights = String.format("%.1f", weightResistance * 0.1);
				if(saitengWeights.contains(",")) {
					saitengWeights = saitengWeights.replace(",", ".");
				}
				messageMap.put("weight", saitengWeights);
				messageMap.put("BMI", calculateBmi(weightResistance * 0.1, heightCm));
			} else if(order == 0x0002) {
				int weightShitobis = (int) byte2int(mManufacturerData, 1, 2);
				// Record 2 layout: weight at 1..2, a single byte at 3, fat 4..5, water 6..7,
				// muscle 8..9, BMR 10..11 and bone 12, all little-endian; each is in tenths except
				// BMR.
				int resistanceShitobis = (int) byte2int(mManufacturerData, 3, 3);
				int fatShitobis = (int) byte2int(mManufacturerData, 4, 5);
				int waterShitobis = (int) byte2int(mManufacturerData, 6, 7);
				int muscleShitobis = (int) byte2int(mManufacturerData, 8, 9);
				int bmrShitobis = (int) byte2int(mManufacturerData, 10, 11);
				int boneShitobis = (int) byte2int(mManufacturerData, 12, 12);
				String weightStr = String.format("%.1f", weightShitobis * 0.1);
				if(weightStr.contains(",")) {
					weightStr = weightStr.replace(",", ".");
				}
				messageMap.put("weight", weightStr);
				messageMap.put("BMI", calculateBmi(weightShitobis * 0.1, heightCm));
				String fat = String.format("%.1f", fatShitobis * 0.1);
				if(fat.contains(",")) {
					fat = fat.replace(",", ".");
				}
				messageMap.put("fat", fat);
				String muscle = String.format("%.1f", muscleShitobis * 0.1);
				if(muscle.contains(",")) {
					muscle = muscle.replace(",", ".");
				}
				messageMap.put("muscle", muscle);
				String bone = String.format("%.1f", boneShitobis * 0.1);
				if(bone.contains(",")) {
					bone = bone.replace(",", ".");
				}
				messageMap.put("bone", bone);
				String water = String.format("%.1f", waterShitobis * 0.1);
				if(water.contains(",")) {
					water = water.replace(",", ".");
				}
				messageMap.put("water", water);

				// BMR has no scale factor and is stored under 'cal' as a whole number.
				String cal = String.format("%d", bmrShitobis);
				if(cal.contains(",")) {
					cal = cal.replace(",", ".");
				}
				messageMap.put("cal", cal);

				messageMap.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			} else {
				messageMap.put("error", UIUtils.getString(R.string.error));
			}
			break;
		case 2:
			// Same nibble decoding as type 0, but the sum is kept unscaled with no decimals, so
			// nibbles 0, 2, B, 8 give '696', and no BMI is computed.
			int weights = 0;
			for (int dataIndexs = 9; dataIndexs < 13; dataIndexs++) {
				int datas = (mManufacturerData[dataIndexs] & 0xff) >> 4;
				weights += (datas * (int) Math.pow(16, (12 - dataIndexs)));
			}
			double weightshaier = weights;
			String weightss = String.format("%.0f", weightshaier);
			if(weightss.contains(",")) {
				weightss = weightss.replace(",", ".");
			}
			messageMap.put("weight", weightss);
			messageMap.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			break;
		case 3:
			// Byte 7 selects the record: 192 is a single reading in byte 9, 193 holds systolic,
			// diastolic and heart rate in bytes 8 to 10, 194 an error code in byte 6; any other
			// value leaves the map empty.
			if ((mManufacturerData[7] & 0xff) == 192) {
				int SP = toInt(mManufacturerData, 9, 9, true, 0x000000FF);
				// Readings above 300 are dropped, leaving the map empty.
				if(SP <= 300) {
					String SPs = String.format("%d", SP);
					if(SPs.contains(",")) {
						SPs = SPs.replace(",", ".");
					}
					messageMap.put("SBP", SPs);
					messageMap.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
				}
			} else if ((mManufacturerData[7] & 0xff) == 193) {
				int systolicPressure = mManufacturerData[8] & 0xff;
				String systolicPressures = String.format("%d", systolicPressure);
				if(systolicPressures.contains(",")) {
					systolicPressures = systolicPressures.replace(",", ".");
				}
				messageMap.put("SBP", systolicPressures);
				int diastolicPressure = mManufacturerData[9] & 0xff;
				String diastolicPressures = String.format("%d", diastolicPressure);
				if(diastolicPressures.contains(",")) {
					diastolicPressures = diastolicPressures.replace(",", ".");
				}
				messageMap.put("DBP", diastolicPressures);
				int heartRate = mManufacturerData[10] & 0xff;
				String heartRates = String.format("%d", heartRate);
				if(heartRates.contains(",")) {
					heartRates = heartRates.replace(",", ".");
				}
				messageMap.put("HR", heartRates);
				messageMap.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			} else if ((mManufacturerData[7] & 0xff) == 194) {
				// %02X writes the byte as two uppercase hex digits, so 0x0A becomes '0A'.
				String error = String.format("%02X", mManufacturerData[6]);
				if(error.contains(",")) {
					error = error.replace(",", ".");
				}
				messageMap.put("error", error);
			}
			break;
		case 4:// 19 06 ff 0b de 03 05 01 af 02 00 00
			// Big-endian 16-bit reading at bytes 5..6; byte 3 picks the unit and byte 4 the
			// decimal scaling. Unit 0 with byte 4 equal to 1 and value 696 gives weightLow '69.6'
			// and weightG 69600.0.
			int value = byte2int(mManufacturerData, 5);
			String hightUnit = "";
			String lowUnit = "";
			// The switch compares the signed byte, so only codes 0 to 6 match; any other code
			// stores no weight and leaves both unit strings empty.
			switch (mManufacturerData[3]) {
			default:
				break;
			case 0:
				lowUnit = "kg";
				messageMap.put("weightHigh", hightUnit);
				if ((mManufacturerData[4] & 0xff) == 0) {
					messageMap.put("weightLow", value + "");
				} else {
					messageMap.put("weightLow", value / Math.pow(10, mManufacturerData[4]) + "");
				}
				// weightG is parsed back from the string just stored under 'weightLow', so that
				// put must come first.
				messageMap.put("weightG", Float.parseFloat(messageMap.get("weightLow") + "") * 1000);
				break;
			case 1:
				lowUnit = "lb";
				messageMap.put("weightHigh", hightUnit);
				if ((mManufacturerData[4] & 0xff) == 0) {
					messageMap.put("weightLow", value + "");
				} else {
					messageMap.put("weightLow", value / Math.pow(10, mManufacturerData[4]) + "");
				}
				messageMap.put("weightG", Float.parseFloat(messageMap.get("weightLow") + "") * Constant.LB_TO_G);
				break;
			case 2:
				hightUnit = "st";
				lowUnit = "lb";
				// The high nibble of byte 4 sets the digit width of the pound part and the low
				// nibble its decimal places: byte 4 = 0x31 with value 1234 splits into 1 stone and
				// 234, shown as '23.4' lb, and weightG = (1 * ST_TO_LB + 23.4) * LB_TO_G.
				int st = (int) Math.pow(10, ((mManufacturerData[4] >> 4) & 0xf));// 10^n
				int stones = value / st;
				messageMap.put("weightHigh", stones + "");
				int lb_L = mManufacturerData[4] & 0xf;
				if (lb_L == 0) {
					messageMap.put("weightLow", (value % st) + "");
				} else {
					messageMap.put("weightLow", value % st / Math.pow(10, lb_L) + "");
				}
				messageMap.put("weightG",
						(stones * Constant.ST_TO_LB + Float.parseFloat(messageMap.get("weightLow") + "")) * Constant.LB_TO_G);
				break;
			case 3:
				lowUnit = "g";
				messageMap.put("weightHigh", hightUnit);
				if ((mManufacturerData[4] & 0xff) == 0) {
					messageMap.put("weightLow", value + "");
				} else {
					messageMap.put("weightLow", value / Math.pow(10, mManufacturerData[4]) + "");
				}
				messageMap.put("weightG", Float.parseFloat(messageMap.get("weightLow") + ""));
				break;
			case 4:
				lowUnit = "ml";
				messageMap.put("weightHigh", hightUnit);
				if ((mManufacturerData[4] & 0xff) == 0) {
					messageMap.put("weightLow", value + "");
				} else {
					messageMap.put("weightLow", value / Math.pow(10, mManufacturerData[4]) + "");
				}
				messageMap.put("weightG", Float.parseFloat(messageMap.get("weightLow") + ""));
				break;
			case 5:
				lowUnit = "oz";
				messageMap.put("weightHigh", hightUnit);
				if ((mManufacturerData[4] & 0xff) == 0) {
					messageMap.put("weightLow", value + "");
				} else {
					messageMap.put("weightLow", value / Math.pow(10, mManufacturerData[4]) + "");
				}
				messageMap.put("weightG", Float.parseFloat(messageMap.get("weightLow") + "") * Constant.OZ_TO_G);
				break;

			case 6:
				hightUnit = "lb";
				lowUnit = "oz";
				// Same split as stones: byte 4 = 0x21 with value 512 gives 5 lb and remainder 12,
				// shown as '1.2' oz.
				int lb = (int) Math.pow(10, ((mManufacturerData[4] >> 4) & 0xf));// 10^n
				int pounds = value / lb;
				messageMap.put("weightHigh", pounds + "");
				int oz = mManufacturerData[4] & 0xf;
				if (oz == 0) {
					messageMap.put("weightLow", (value % lb) + "");
				} else {
					messageMap.put("weightLow", value % lb / Math.pow(10, oz) + "");
				}
				messageMap.put("weightG",
						pounds * Constant.LB_TO_G + Float.parseFloat(messageMap.get("weightLow") + "") * Constant.OZ_TO_G);
				break;
			}
			// Stored after the switch so the unit strings match the case taken; both stay empty
			// for an unmatched unit code.
			messageMap.put("hightUnit", hightUnit);
			messageMap.put("lowUnit", lowUnit);
			break;
		case 5:
			// Three big-endian 16-bit values at bytes 7, 5 and 9, stored as plain integers under
			// 'lowData', 'high' and 'hr'.
			int lowData = byte2int(mManufacturerData, 7);
			messageMap.put("lowData", lowData + "");
			int high = byte2int(mManufacturerData, 5);
			messageMap.put("high", high + "");
			int hr = byte2int(mManufacturerData, 9);
			messageMap.put("hr", hr + "");
			break;
		default:
			break;
		}
		return messageMap;
	}

	private static String calculateBmi(double kg, float cm) {
		// Weight over height in metres squared, to one decimal: 69.6 kg at 175 cm is 69.6 / 3.0625
		// = 22.7; a height of 0 divides by zero and yields 'Infinity'.
		String bmi = String.format("%.1f", kg / (cm * 0.01 * cm * 0.01));
		if(bmi.contains(",")) {
			bmi = bmi.replace(",", ".");
		}
		return bmi;
	}

	private static int toInt(byte[] bytes, int beginByte, int lastByte, boolean isBigEndian, long mark) {
		// Each byte is shifted to its position and masked by mark shifted the other way. For the
		// single-byte read with mask 0xFF used here, the mask strips the sign extension of a
		// negative byte, leaving its unsigned value.
		long result = 0;
		int tag = lastByte - beginByte;
		for (int i = beginByte; i <= lastByte; i++) {
			byte tempByte = (byte) (bytes[i] & 0xff);
			int moveLeft = isBigEndian ? lastByte - i : tag - (lastByte - i);
			int moveRight = isBigEndian ? tag - (lastByte - i) : lastByte - i;

			// the byte is shifted left, the mask is shifted right
			long tempLong = (tempByte << moveLeft * 8) & (mark >> moveRight * 8);

			result += tempLong;
		}
		return (int) result;
	}


	/*
	 * Parses the AD structures of a BLE advertising packet.
	 */
	public static ParsedAd parseData(byte[] adv_data) {
		// Walks length-type-payload AD structures, where each length byte counts the type byte
		// plus payload. Parsing stops at a zero length, at a length longer than the bytes left, or
		// when fewer than three bytes remain, so zero padding after the last structure ends the
		// loop.
		ParsedAd parsedAd = new ParsedAd();
		// Little-endian matches the byte order of multi-byte AD fields, so getShort, getInt and
		// getLong read UUIDs as transmitted.
		ByteBuffer buffer = ByteBuffer.wrap(adv_data).order(ByteOrder.LITTLE_ENDIAN);
		while (buffer.remaining() > 2) {
			int length = buffer.get() & 0xFF;
			if (length == 0)
				break;
			if (length > buffer.remaining())
				break;

			byte type = buffer.get();
			// From here length counts only payload bytes; each case lowers it by what it consumes,
			// so the skip after the switch lands on the next length byte.
			length -= 1;
			switch (type) {
				case 0x01: //  Flags
					if (length >= 1) {
						parsedAd.flags = buffer.get();
						length--;
					}
					break;
				case 0x02:
				case 0x03: // Partial list of 16-bit UUIDs
				case 0x14: // List of 16-bit Service Solicitation UUIDs
					while (length >= 2) {
						// A 16-bit value is placed into the Bluetooth base UUID; %08x prints a
						// negative short as unsigned, so 0x180D becomes
						// 0000180d-0000-1000-8000-00805f9b34fb.
						parsedAd.uuids.add(UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", buffer.getShort())));
						length -= 2;
					}
					break;
				case 0x04:
				case 0x05: // Partial list of 32 bit service UUIDs
					while (length >= 4) {
						parsedAd.uuids.add(UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", buffer.getInt())));
						length -= 4;
					}
					break;
				case 0x06:
				case 0x07: // Partial list of 128-bit UUIDs
				case 0x15: // List of 128-bit Service Solicitation UUIDs
					while (length >= 16) {
						// The 128-bit value arrives low half first, so the first long read is the
						// least significant half.
						long lsb = buffer.getLong();
						long msb = buffer.getLong();
						parsedAd.uuids.add(new UUID(msb, lsb));
						length -= 16;
					}
					break;
				case 0x08:
				case 0x09: // Local name
					byte[] name = new byte[length];
					buffer.get(name, 0, length);
					length = 0;
					// Decoded with the platform default charset; trim also strips trailing NUL
					// padding and spaces.
					parsedAd.localName = new String(name).trim();
					break;
				case (byte) 0xff: // Manufacturer Specific Data
					// Copies the payload into a fresh array sized to it before handing it to
					// setData.
					ByteBuffer mBuffer = ByteBuffer.allocate(length);
					while (length >= 1) {
						mBuffer.put(buffer.get());
						length--;
					}
					parsedAd.setData(mBuffer.array());
					break;
				default:
					break;
			}

			// Skips whatever payload the case left unread, including every byte of an unhandled
			// type, keeping the buffer aligned on the next structure.
			if (length > 0)
				((Buffer) buffer).position(buffer.position() + length);
		}
		return parsedAd;
	}

}
