/*
 * Shared static helpers: half-up rounding, BMI, email and locale checks, date parsing, age from a
 * birthday, and the weight-unit name for a unit code. The compiled email pattern is the only state
 * kept.
 */
package com.evvitor.util;

import com.evvitor.constants.UtilConstants;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class ToolUtil {
	/**
	 * Accepts a local part of letters, digits, _, - and ., then either a bracketed numeric prefix
	 * or labels each ending in a dot, then 2 to 4 letters or 1 to 3 digits and an optional "]";
	 * "ann@" fails because nothing follows the @.
	 */
	private static final Pattern EMAIL = Pattern.compile(
			"^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");

	/** 四舍五入保留 scale 位小数 */
	public static float changeOnePoint(float value, int scale) {
		// Rounding goes through Float.toString, so it works on the printed value rather than the
		// binary one: 2.675f prints as 2.675 and becomes 2.68.
		return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP).floatValue();
	}

	/** BMI = 体重(kg) / 身高(m)的平方；没有身高时为 0 */
	public static float countBMI2(float weight, float height) {
		if (height <= 0) {
			return 0;
		}
		// For example, 60 and 1.65 give 60 / 2.7225, about 22.04.
		return weight / (height * height);
	}

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	public static boolean isZh() {
		return Locale.getDefault().getLanguage().startsWith("zh");
	}

	/** 解析失败返回 null */
	public static Date StringToDate(String date, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/** 周岁；没有生日为 0 */
	public static int getAgeByBirthday(Date birthday) {
		if (birthday == null) {
			return 0;
		}
		Calendar now = Calendar.getInstance();
		Calendar birth = Calendar.getInstance();
		birth.setTime(birthday);
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// Takes off one year while this year's birthday is still ahead, for example when the
		// birthday is on the 20th of this month and today is the 10th.
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
				&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
			age--;
		}
		// A birthday in the future would give a negative age, so the result is raised to 0.
		return Math.max(age, 0);
	}

	public static String UnitCodeToUnit(String code) {
		if (UtilConstants.LB_DANWEI_CODE.equals(code)) {
			return UtilConstants.LB_DANWEI;
		} else if (UtilConstants.JIN_DANWEI_CODE.equals(code)) {
			return UtilConstants.Jin_DANWEI;
		} else if (UtilConstants.ST_DANWEI_CODE.equals(code)) {
			return UtilConstants.ST_DANWEI;
		}
		// Any other code, null included, means kilograms.
		return UtilConstants.KG_DANWEI;
	}
}
