/*
 * Converts kilograms to pounds with a chosen number of decimals, and to stones with one decimal,
 * both rounded half up.
 */
package com.evvitor.util;

public class UnitTools {
	private static final float LB_PER_KG = 2.2046226f;
	private static final float KG_PER_ST = 6.3502932f;

	public static float kgToLb(float kg, int scale) {
		return ToolUtil.changeOnePoint(kg * LB_PER_KG, scale);
	}

	/** 英石，保留一位小数 */
	public static String kgToSt(float kg) {
		// For example, 70 / 6.3502932 is about 11.02, giving "11.0".
		return String.valueOf(ToolUtil.changeOnePoint(kg / KG_PER_ST, 1));
	}
}
