/*
 * Maps a scale-type index to its name; any index other than 2 or 3, including 0 or a negative one,
 * gives the body-fat scale.
 */
package com.evvitor.model;

import com.evvitor.constants.UtilConstants;

/**
 * 称的类型：1 脂肪称 2 体重称 3 手动输入
 */
public class ScaleType {
	public static String getName(int index) {
		switch (index) {
		case 2:
			return UtilConstants.BATHROOM_SCALE;
		case 3:
			return UtilConstants.MANUAL_SCALE;
		default:
			return UtilConstants.BODYFAT_SCALE;
		}
	}
}
