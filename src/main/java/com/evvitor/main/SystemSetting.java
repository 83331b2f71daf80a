/*
 * Settings menu whose rows open other activities or return result code 222 to the caller, and
 * which applies a scale-device change to the current user. The device row turns CURRENT_USER's
 * scale type into a code "0", "1" or "2", remembers it in strOldDevice and passes it to
 * DeviceSelect. When DeviceSelect returns a different code, onActivityResult rewrites the user's
 * scale type, issync flag, age and update time, saves the user and broadcasts a device change.
 * Result 111 from any launched screen becomes an update-user broadcast.
 */
package com.evvitor.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.evvitor.constants.UtilConstants;
import com.evvitor.model.UserInfoBean;
import com.evvitor.util.ToolUtil;
import com.evvitor.util.UtilTooth;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Date;

public class SystemSetting extends Activity implements View.OnClickListener {
	private ImageButton backButton;
	private View frame_modifyuser, frame_accountsetting, frame_deviceselect,
			frame_respond, frame_aboutus, login_layout;
	Dao<UserInfoBean, Integer> userdao = null;
	/**
	 * Device code sent to DeviceSelect at its last launch, kept so onActivityResult can tell
	 * whether the choice changed.
	 */
	private String strOldDevice = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_systemsetting);
		backButton = (ImageButton) this.findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				SystemSetting.this.finish();
			}
		});
		frame_modifyuser = findViewById(R.id.frame_modifyuser);
		frame_modifyuser.setOnClickListener(this);
		frame_accountsetting = findViewById(R.id.frame_accountsetting);
		frame_accountsetting.setOnClickListener(this);
		frame_deviceselect = findViewById(R.id.frame_deviceselect);
		frame_deviceselect.setOnClickListener(this);
		frame_respond = findViewById(R.id.frame_respond);
		frame_respond.setOnClickListener(this);
		frame_aboutus = findViewById(R.id.frame_aboutus);
		frame_aboutus.setOnClickListener(this);
		login_layout = findViewById(R.id.login_layout);
		login_layout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_modifyuser:
			// Editing needs a current user; without one a toast is shown and nothing starts.
			if (UtilConstants.CURRENT_USER == null) {
				Toast.makeText(this,
						"\ufffd\ufffd\ufffd\ufffd\u0461\ufffd\ufffd\u04bb\ufffd\ufffd\ufffd\u00fb\ufffd.",
						Toast.LENGTH_LONG).show();
				return;
			}
			Intent tent0 = new Intent(this, DataUpdate.class);
			startActivityForResult(tent0, 0);
			break;
		case R.id.frame_accountsetting:

			Intent tent2 = new Intent(this, AccountSetting.class);
			startActivity(tent2);
			break;
		case R.id.frame_deviceselect:

			String strDevice = "0";
			// BATHROOM_SCALE gives "1" and MANUAL_SCALE gives "2"; BODYFAT_SCALE, a null scale
			// type, any other type or no current user all leave "0".
			if (UtilConstants.CURRENT_USER != null) {

				if (UtilConstants.CURRENT_USER.getScaletype() != null
						&& !UtilConstants.CURRENT_USER.getScaletype().equals(
								UtilConstants.BODYFAT_SCALE)) {
					if (UtilConstants.CURRENT_USER.getScaletype().equals(
							UtilConstants.BATHROOM_SCALE)) {
						strDevice = "1";
					} else if (UtilConstants.CURRENT_USER.getScaletype()
							.equals(UtilConstants.MANUAL_SCALE)) {
						strDevice = "2";
					}

				} else {
					strDevice = "0";
				}
			}
			strOldDevice = strDevice;
			Intent tent3 = new Intent(this, DeviceSelect.class);
			Bundle mBundle = new Bundle();
			// "isnewdata" set to "0" and the current device code are passed as extras.
			mBundle.putString("isnewdata", "0");
			mBundle.putString("device", strDevice);
			tent3.putExtras(mBundle);
			startActivityForResult(tent3, 0);
			break;

		case R.id.frame_respond:
			Intent tent5 = new Intent(this, UserFeedback.class);
			startActivity(tent5);
			break;

		case R.id.frame_aboutus:
			Intent tent4 = new Intent(this, AboutUs.class);
			startActivity(tent4);
			break;

		case R.id.login_layout:
			Intent intent3 = new Intent();
			// Result code 222 lets the launching activity react to this row once the screen
			// closes.
			setResult(222, intent3);
			finish();

			break;
			
			
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any screen that returns 111 triggers the update-user broadcast, whatever the request
		// code.
		if (resultCode == 111) {
			Intent intentS = new Intent("com.health.main.updateuser");
			sendBroadcast(intentS);
		}

		if (resultCode == 115) {

			// Result 115 must come with extras holding "device"; without extras getExtras gives
			// null and this line throws.
			String strDevice = data.getExtras().getString("device");
			// The code maps back to a scale type string: "0" or any unknown code gives "cf", "1"
			// gives "bf", "2" gives "mf".
			String strScaleType = "cf";

			if (strDevice.equals("0")) {
				strScaleType = "cf";
			} else if (strDevice.equals("1")) {
				strScaleType = "bf";
			} else if (strDevice.equals("2")) {
				strScaleType = "mf";
			}

			// Reselecting the same device, for example "1" sent and "1" returned, changes nothing
			// and sends no broadcast.
			if (!strOldDevice.equals(strDevice)
					&& UtilConstants.CURRENT_USER != null) {

				try {
					if (userdao == null) {
						userdao = UtilConstants.dbHelper.getUserinfoDao();
					}

					updateUser(strScaleType);
					userdao.update(UtilConstants.CURRENT_USER);
				} catch (SQLException e) {

				}
				// Sent even when saving failed with SQLException, since it sits outside the try.
				Intent intentS = new Intent("com.health.main.devicechanged");
				sendBroadcast(intentS);
			}
		}
	}

	private void updateUser(String strScaleType) {

		try {
			if (userdao == null)
				userdao = UtilConstants.dbHelper.getUserinfoDao();

			UtilConstants.CURRENT_USER.setScaletype(strScaleType);
			UtilConstants.CURRENT_USER.setIssync(0);
			// Age is recomputed from a "yyyy-MM-dd" birthday only when one is stored, so the saved
			// row carries an age matching the birthday.
			if (UtilConstants.CURRENT_USER.getBirthday() != null)
				UtilConstants.CURRENT_USER
						.setAge(ToolUtil.getAgeByBirthday(ToolUtil
								.StringToDate(
										UtilConstants.CURRENT_USER
												.getBirthday(),
										"yyyy-MM-dd")));

			UtilConstants.CURRENT_USER
					.setLastuptime(UtilTooth.dateTimeChange(new Date()));

		} catch (SQLException e) {

			Toast.makeText(this, "2131362072" + e.getMessage(),
					3000).show();
		}
	}
}
