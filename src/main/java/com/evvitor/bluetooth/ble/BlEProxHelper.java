package com.evvitor.bluetooth.ble;

import com.evvitor.constants.UtilConstants;
import com.evvitor.model.UserInfoBean;
import com.evvitor.util.StringUtils;

/**
 * 向称下发的指令，十六进制文本，每字节两个字符，最后一字节是前面各字节的异或校验。
 * <pre>
 * 头部  FE grp sex lvl hgt age unt xor           grp 组号(无为00) sex 0男1女 lvl 0普通1运动员
 *                                               hgt 身高cm age 年龄 unt 单位码-1(kg0 lb1 斤2 st3)
 * 会员  cmd mac(6) grp sex lvl hgt age xor      cmd: F1 选择会员测量 F2 绑定 F3 更新 F4 删除 F5 取称端未上传记录
 *                                               mac 称的地址去掉冒号，未知为 000000000000
 * 其他  cmd xor                                 cmd: F6 重置称 F7 读蓝牙版本 F8 读称体版本
 * 称的应答：B2 grp 绑定(grp 为称分配的组号 01-08，00 为失败)，B3 sta 更新，B4 sta 删除(sta 01 成功)；
 * 测量数据：A0 00 sta w(2)（体重称，0.01kg），A1 00 sta w(2) fat(2) water(2) muscle(2) bone(2) bmr(2)
 * （脂肪称，体重 0.05kg，其余 0.1），sta 的 0x08 位表示数据已锁定。
 * </pre>
 */
public class BlEProxHelper {

	public static String sendToBFScaleHeadData(UserInfoBean user) {
		return withXor("FE" + hex(group(user)) + hex(user.getSex()) + hex(user.getLevel()) + hex(user.getHeight())
				+ hex(user.getAge()) + hex(unit(user)));
	}

	public static String sendToCFScaleHeadData() {
		return withXor("FE000000000000");
	}

	public static String choiceUserForScale(UserInfoBean user, String mac) {
		return member("F1", user, mac);
	}

	public static String formBindUser(UserInfoBean user, String mac) {
		return member("F2", user, mac);
	}

	public static String formUpdateUser(UserInfoBean user, String mac) {
		return member("F3", user, mac);
	}

	public static String formDeleteUser(UserInfoBean user, String mac) {
		return member("F4", user, mac);
	}

	public static String getDateFromScale(UserInfoBean user, String mac) {
		return member("F5", user, mac);
	}

	public static String resetScale() {
		return withXor("F6");
	}

	public static String readBleVersion() {
		return withXor("F7");
	}

	public static String readScaleVersion() {
		return withXor("F8");
	}

	private static String member(String cmd, UserInfoBean user, String mac) {
		String address = mac == null || "".equals(mac) ? "000000000000" : mac.replace(":", "");
		return withXor(cmd + address + hex(group(user)) + hex(user.getSex()) + hex(user.getLevel())
				+ hex(user.getHeight()) + hex(user.getAge()));
	}

	private static int group(UserInfoBean user) {
		return StringUtils.isNumeric(user.getUsergroup()) ? Integer.parseInt(user.getUsergroup()) : 0;
	}

	private static int unit(UserInfoBean user) {
		String code = user.getUnit() == null ? UtilConstants.KG_DANWEI_CODE : user.getUnit();
		return StringUtils.isNumeric(code) ? Integer.parseInt(code) - 1 : 0;
	}

	private static String hex(int value) {
		return String.format("%02X", value & 0xFF);
	}

	private static String withXor(String cmd) {
		int xor = 0;
		for (byte b : StringUtils.hexStringToByteArray(cmd)) {
			xor ^= b;
		}
		return cmd + hex(xor);
	}
}
