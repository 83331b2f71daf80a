/*
 * Makes random identifiers and file names, and builds the list of target-weight options.
 */
package com.evvitor.util;

import java.util.Random;
import java.util.UUID;

public class UID {
	private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
	private static final Random RANDOM = new Random();

	/** 新会员编号 */
	public static String getUserID() {
		// A UUID with its hyphens removed, which is 32 lowercase hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** 头像文件名 */
	public static String getImage() {
		return getUserID() + ".png";
	}

	public static String getRandomString(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			// Each character is drawn from the 36 lowercase letters and digits.
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	/** 目标体重选项 40.0kg - 200.0kg，每项以两个字符的单位结尾 */
	public static String[] weightKg() {
		String[] items = new String[321];
		for (int i = 0; i < items.length; i++) {
			// Steps by 0.5 kg: i = 0 gives 40.0kg and i = 320 gives 2000/10 = 200.0kg, which is
			// why there are 321 items.
			items[i] = (400 + i * 5) / 10f + "kg";
		}
		return items;
	}
}
