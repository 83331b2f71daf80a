/*
 * Formats and parses second-precision date-time text, and turns weights into rounded text in
 * kilograms or pounds.
 */
package com.evvitor.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UtilTooth {
	private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/** yyyy-MM-dd HH:mm:ss */
	public static String dateTimeChange(Date date) {
		// A new formatter is made on each call, so the method can be called from any thread.
		return new SimpleDateFormat(TIME_PATTERN).format(date);
	}

	/** 解析 yyyy-MM-dd HH:mm:ss，失败返回 null */
	public static Date stringToTime(String time) {
		try {
			return new SimpleDateFormat(TIME_PATTERN).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	/** 保留一位小数 */
	public static String round1(float value) {
		return String.valueOf(ToolUtil.changeOnePoint(value, 1));
	}

	public static String kgToLB(float kg) {
		// One decimal: 70 kg is 154.32 lb, shown as "154.3".
		return String.valueOf(UnitTools.kgToLb(kg, 1));
	}

	/** 骨量等小数值换算成磅，保留两位小数 */
	public static String kgToLB_new(float kg) {
		// For example, 2.5 kg is 5.5115565 lb, shown as "5.51".
		return String.valueOf(UnitTools.kgToLb(kg, 2));
	}
}
