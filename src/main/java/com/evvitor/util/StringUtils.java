/*
 * Converts hex text to numbers and bytes, checks for digit-only strings, and formats dates as a
 * day or as a day with minutes.
 */
package com.evvitor.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {

	/** 十六进制字符串转整数，空串为 0 */
	public static int hexToTen(String hex) {
		if (hex == null || "".equals(hex)) {
			return 0;
		}
		// Any other text that is not hex throws NumberFormatException; "ff" gives 255.
		return Integer.parseInt(hex, 16);
	}

	/** "A10018" -> {0xA1, 0x00, 0x18} */
	public static byte[] hexStringToByteArray(String hex) {
		// With an odd length the last digit is dropped; each pair is cast to a byte, so "ff"
		// becomes -1.
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return data;
	}

	public static boolean isNumeric(String str) {
		// Accepts plain ASCII digits only, so empty, signed or decimal text is rejected.
		return str != null && str.matches("[0-9]+");
	}

	/** type 5: yyyy-MM-dd HH:mm，其余 yyyy-MM-dd */
	public static String getDateString(Date date, int type) {
		return new SimpleDateFormat(type == 5 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd").format(date);
	}

	/** 把记录的 yyyy-MM-dd HH:mm:ss 测量时间按 type 格式化，无法解析时原样返回 */
	public static String getDateShareString(String measuretime, int type) {
		Date date = UtilTooth.stringToTime(measuretime);
		return date == null ? measuretime : getDateString(date, type);
	}
}
