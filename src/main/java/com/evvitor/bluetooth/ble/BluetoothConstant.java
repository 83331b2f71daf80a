package com.evvitor.bluetooth.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 各页面共用的蓝牙状态
 */
public class BluetoothConstant {
	public static final UUID CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID = UUID
			.fromString("00002902-0000-1000-8000-00805f9b34fb");
	/** 向称下发指令的特征值 fff2 */
	public static final UUID BLCHARACTERISTIC_SEND_ADDRESS = UUID
			.fromString("0000fff2-0000-1000-8000-00805f9b34fb");

	public static BluetoothLeService mBluetoothLeService = null;
	public static BluetoothAdapter mBluetoothAdapter = null;
	public static boolean mConnected = false;
	public static String mDeviceAddress = "";
	/** 写指令用的 fff2 */
	public static BluetoothGattCharacteristic selectCharacteristic = null;
	/** 接收数据用的 fff1 */
	public static BluetoothGattCharacteristic mNotifyCharacteristic = null;
	/** 连续收到的锁定数据帧数，第三帧生成记录 */
	public static int recReciveCount = 0;
	/** 自动连接的称名前缀：WSD 脂肪称，Chipsea 体重称 */
	public static String DEVICE_STARTNAME = "WSD";
	/** 设备列表：名称 + "\n" + MAC */
	public static List<String> deviceMacs = new ArrayList<String>();
}
