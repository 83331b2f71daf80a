/*
 * Lets the user pick one of three measuring modes (body-fat scale, Bluetooth scale or manual
 * entry) by tapping one of three frames, highlighting the tapped one and resetting the others. The
 * launching intent sets the flow: when "isnewdata" is "1" it carries the new user's name, sex,
 * birthday and height, and the next button builds and stores a UserInfoBean, closes the previous
 * main page and opens Mainpage. Otherwise it carries the current device code, and the next button
 * hands the chosen code back to the caller. The chosen mode lives in strDevice, which onCreate
 * seeds, onClick changes and createuser reads.
 */
package com.evvitor.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.evvitor.bluetooth.ble.BluetoothConstant;
import com.evvitor.constants.UtilConstants;
import com.evvitor.model.UserInfoBean;
import com.evvitor.util.ToolUtil;
import com.evvitor.util.UID;
import com.evvitor.util.UtilTooth;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Date;

//选择设备
public class DeviceSelect extends Activity implements OnClickListener {

	private Button backButton;

	private View frame_device01;
	private View frame_device02;
	private View frame_device03;

	/**
	 * Fetched on first use inside createuser; the bean below is kept so a second create attempt
	 * reuses the same bean and user number.
	 */
	Dao<UserInfoBean, Integer> userdao = null;

	UserInfoBean ubean = null;

	/**
	 * "1" means the next button creates and saves a new user; any other value means the chosen
	 * device code is returned to the caller.
	 */
	private String strisnewdata = "0";// 判断是否是创建新用户
	private String strName = "";
	private String strSex = "0";
	private String strHeight = "0";
	private String strBirthday = "";

	/**
	 * Stays "0" in the new-user flow, so the body-fat frame starts highlighted there.
	 */
	private String strDevice = "0";// 0蓝芽脂肪称 1蓝芽称 2健康管家手动输入

	private Button nextButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deviceselect);

		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		nextButton = (Button) findViewById(R.id.next);
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Depends on the mode read from the extras in onCreate.
				if (strisnewdata.equals("1")) {
					createuser();// 创建新用户
				} else {
					Intent intent3 = new Intent();
					Bundle mBundle = new Bundle();
					mBundle.putString("device", strDevice);
					intent3.putExtras(mBundle);

					// Result code 115 with the "device" extra tells the caller which mode was
					// picked.
					DeviceSelect.this.setResult(115, intent3);
					finish();
				}
			}
		});

		frame_device01 = (View) findViewById(R.id.frame_device01);
		frame_device01.setOnClickListener(this);
		frame_device02 = (View) findViewById(R.id.frame_device02);
		frame_device02.setOnClickListener(this);
		frame_device03 = (View) findViewById(R.id.frame_device03);
		frame_device03.setOnClickListener(this);

		// The extras must hold "isnewdata"; new-user launches also supply sex, name, birthday and
		// height as strings, and other launches supply "device".
		Bundle mBundle = getIntent().getExtras();

		strisnewdata = mBundle.getString("isnewdata");// 是否创建用户
		if (strisnewdata.equals("1")) {
			strSex = mBundle.getString("sex");
			strName = mBundle.getString("name");
			strBirthday = mBundle.getString("birthday");
			strHeight = mBundle.getString("height");
		} else {
			strDevice = mBundle.getString("device");// 设备
		}

		// Only the frame matching the incoming code gets its selected background; the other two
		// keep the layout's default.
		if (strDevice.equals("0")) {
			frame_device01
					.setBackgroundResource(R.drawable.ip5s_tizhichen_xuanze);
		}
		if (strDevice.equals("1")) {
			frame_device02
					.setBackgroundResource(R.drawable.ip5s_lanyachen_xuanze);
		}
		if (strDevice.equals("2")) {
			frame_device03
					.setBackgroundResource(R.drawable.ip5s_tzhongichen_xuanzei);
		}
	}

	@Override
	public void onClick(View arg0) {
		// Each tap sets strDevice and redraws all three frames, so exactly one shows its selected
		// image.
		switch (arg0.getId()) {
		case R.id.frame_device01:// 脂肪称
			strDevice = "0";
			frame_device01
					.setBackgroundResource(R.drawable.ip5s_tizhichen_xuanze);
			frame_device02
					.setBackgroundResource(R.drawable.ip5s_lanyachen_shebei);
			frame_device03
					.setBackgroundResource(R.drawable.ip5s_tzhichen_shebei);
			break;
		case R.id.frame_device02:// 蓝芽称
			strDevice = "1";
			frame_device01
					.setBackgroundResource(R.drawable.ip5s_tizhichen_shebei);
			frame_device02
					.setBackgroundResource(R.drawable.ip5s_lanyachen_xuanze);
			frame_device03
					.setBackgroundResource(R.drawable.ip5s_tzhichen_shebei);
			break;
		case R.id.frame_device03:// 手动输入
			strDevice = "2";
			frame_device01
					.setBackgroundResource(R.drawable.ip5s_tizhichen_shebei);
			frame_device02
					.setBackgroundResource(R.drawable.ip5s_lanyachen_shebei);
			frame_device03
					.setBackgroundResource(R.drawable.ip5s_tzhongichen_xuanzei);
			break;
		}
	}

	// 创建新用户
	private void createuser() {
		try {
			strName = strName.trim();

			if (userdao == null)
				userdao = UtilConstants.dbHelper.getUserinfoDao();

			if (ubean == null) {
				ubean = new UserInfoBean();
				// The user number is assigned only when the bean is first created.
				ubean.setUserno(UID.getUserID());
			}

			ubean.setUsername(strName);

			// Starts as body-fat, so any code other than "1" or "2" is stored as a body-fat scale.
			String strScaleType = UtilConstants.BODYFAT_SCALE;
			if (strDevice.equals("0")) {
				strScaleType = UtilConstants.BODYFAT_SCALE;
			} else {
				if (strDevice.equals("1")) {
					strScaleType = UtilConstants.BATHROOM_SCALE;
				} else {
					if (strDevice.equals("2")) {
						strScaleType = UtilConstants.MANUAL_SCALE;
					}
				}
			}
			ubean.setScaletype(strScaleType);
			// Height and sex must be numeric strings; Integer.parseInt throws
			// NumberFormatException otherwise, and the catch below handles only SQLException.
			ubean.setHeight(Integer.parseInt(strHeight));
			if (null != UtilConstants.REGISTER) {
				ubean.setUcode(UtilConstants.REGISTER.getUcode());
			}
			ubean.setSex(Integer.parseInt(strSex));

			if (null != strBirthday && !"".equals(strBirthday)) {
				ubean.setBirthday(strBirthday);
			}

			// Runs only when a birthday was set; the stored string is parsed as yyyy-MM-dd before
			// the age is worked out.
			if (null != ubean.getBirthday()) {
				int age = ToolUtil.getAgeByBirthday(ToolUtil.StringToDate(
						ubean.getBirthday(), "yyyy-MM-dd"));
				ubean.setAge(age);
			}
			ubean.setPhoto("");// 头像为空

			// Last-update time and bind time are both stamped from the current date.
			ubean.setLastuptime(UtilTooth.dateTimeChange(new Date()));
			ubean.setUsergroup("1");
			// Stores whatever address a scan last wrote into BluetoothConstant.mDeviceAddress.
			ubean.setMacaddress(BluetoothConstant.mDeviceAddress);// 设备的MAC地址

			ubean.setBingtime(UtilTooth.dateTimeChange(new Date()));
			ubean.setIssync(0);// 同步到服务器为0

			ubean.setLevel(0);// 肥胖度
			ubean.setUnit(UtilConstants.KG_DANWEI_CODE);// 默认为KG单位
			ubean.setTargetweight(0.0f);// 设置目标体重

			if (userdao != null) {
				// Inserts the bean as a new row; the success toast follows only after the insert
				// returns.
				userdao.create(ubean);

				Toast.makeText(DeviceSelect.this, R.string.usersavesuccess,
						3000).show();
			}

			// 关闭上一个主页
			if (null != UtilConstants.lastMainpage) {
				// Clearing the static reference after finishing keeps a later run from finishing
				// the same page again.
				UtilConstants.lastMainpage.finish();
				UtilConstants.lastMainpage = null;
			}

			Intent intent = new Intent(DeviceSelect.this, Mainpage.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);

			// Closing this screen keeps the back key from returning to device selection.
			finish();
		} catch (SQLException e1) {
			// On an SQL failure a toast shows the exception message, and the screen stays open
			// without navigating.
			Toast.makeText(DeviceSelect.this, "2131362089" + e1.getMessage(),
					3000).show();
		}
	}
}
