/*
 * Edits the profile held in the shared UtilConstants.CURRENT_USER. onCreate builds the form, fills
 * it from that user and registers userDeleteReceiver, which onDestroy unregisters. updateUser
 * copies the form back into CURRENT_USER. The save button then writes the row at once through the
 * lazily fetched ORMLite userdao. Bind, delete (for a bound user) and update instead write a hex
 * command to the BLE characteristic in BluetoothConstant and leave the database change to the
 * matching success broadcast. A picture returned by HeadIconSet is saved to a file whose path
 * waits in photo until updateUser runs, and any successful write sets isNeedUpdateUI so onDestroy
 * broadcasts "com.health.main.updateuser".
 */
package com.evvitor.main;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evvitor.bluetooth.ble.BlEProxHelper;
import com.evvitor.bluetooth.ble.BluetoothConstant;
import com.evvitor.constants.UtilConstants;
import com.evvitor.model.UserInfoBean;
import com.evvitor.util.ImageUtil;
import com.evvitor.util.StringUtils;
import com.evvitor.util.ToolUtil;
import com.evvitor.util.UID;
import com.evvitor.util.UtilTooth;
import com.evvitor.view.RoundImageView;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

public class DataUpdateVistor extends Activity implements View.OnClickListener {
	private final static String TAG = "DataUpdateVistor";
	/**
	 * Bitmap last returned by the picture picker; onActivityResult shows it and saves it to the
	 * file whose path goes into photo.
	 */
	private Bitmap headBitmap;
	ArrayAdapter<String> adapter;
	private ImageButton btn1;
	private TextView btn2, personalinfo;
	private RoundImageView headicon;
	private ImageButton delBtn, updBtn, bindBtn;
	private RelativeLayout birthdayButton;
	/**
	 * Set true after each successful database update or delete; onDestroy reads it to decide
	 * whether to broadcast "com.health.main.updateuser".
	 */
	boolean isNeedUpdateUI = false;
	private boolean saved = false;
	/**
	 * Null until first needed; every path that writes fetches it from UtilConstants.dbHelper
	 * first, so the paths need no fixed order.
	 */
	Dao<UserInfoBean, Integer> userdao = null;
	private LinearLayout delUpdateLay = null;
	private EditText username;
	private TextView usergrouptext;
	private TextView birthdaytext;
	private Spinner spinner_sex, spinner_height, spinner_athlete,
			spinner_weight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Initview must run before setDefalutValue, which reads the views and the weight adapter
		// it sets up; the receiver is registered last and removed in onDestroy.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dataupdatevistor);
		Initview();
		setDefalutValue();
		registerReceiver(userDeleteReceiver, makeUserUpdateIntentFilter());
	}

	private void Initview() {
		birthdaytext = (TextView) findViewById(R.id.birthday);
		username = (EditText) findViewById(R.id.name);
		personalinfo = (TextView) findViewById(R.id.user_title);
		// Title text size depends only on whether ToolUtil reports a Chinese locale: 22 there, 14
		// otherwise.
		if (ToolUtil.isZh()) {
			personalinfo.setTextSize(22f);
		} else {
			personalinfo.setTextSize(14f);
		}
		btn1 = (ImageButton) findViewById(R.id.back);
		btn2 = (TextView) findViewById(R.id.save);
		delBtn = (ImageButton) findViewById(R.id.delete_btn);
		updBtn = (ImageButton) findViewById(R.id.update_btn);
		bindBtn = (ImageButton) findViewById(R.id.bind);
		headicon = (RoundImageView) findViewById(R.id.headicon);
		headicon.setOnClickListener(this);
		spinner_sex = (Spinner) findViewById(R.id.sex);
		spinner_height = (Spinner) findViewById(R.id.height);
		spinner_athlete = (Spinner) findViewById(R.id.isathlete);
		spinner_weight = (Spinner) findViewById(R.id.weight);
		usergrouptext = (TextView) findViewById(R.id.usergroup);
		birthdayButton = (RelativeLayout) findViewById(R.id.t4);
		delUpdateLay = (LinearLayout) findViewById(R.id.t7);

		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		bindBtn.setOnClickListener(this);
		updBtn.setOnClickListener(this);
		delBtn.setOnClickListener(this);

		birthdayButton.setOnClickListener(this);

		// updateUser drops the last two characters of the selected weight entry and parses the
		// rest as a float, so an entry such as "55kg" would give a target weight of 55.0.
		// setDefalutValue selects no entry here, so the spinner opens at its first item.
		adapter = new ArrayAdapter<String>(this, R.layout.weight_item,
				UID.weightKg());
		spinner_weight.setAdapter(adapter);
	}

	public void setDefalutValue() {
		// With no current user every view keeps its layout default.
		if (UtilConstants.CURRENT_USER != null) {
			username.setText(UtilConstants.CURRENT_USER.getUsername());
			// Stored sex 0 selects position 1 and any other value selects position 0; updateUser
			// maps back by the label text, not by position.
			if (UtilConstants.CURRENT_USER.getSex() == 0) {
				spinner_sex.setSelection(1, true);
			} else {
				spinner_sex.setSelection(0, true);
			}
			if (UtilConstants.CURRENT_USER.getBirthday() != null
					&& !"".equals(UtilConstants.CURRENT_USER.getBirthday())) {
				birthdaytext.setText(UtilConstants.CURRENT_USER.getBirthday());
			}
			CharSequence[] items = getResources().getStringArray(R.array.height);
			// The stored height plus "CM" is compared with each entry of R.array.height, e.g. 170
			// gives "170CM"; the comparison is case-sensitive, and if nothing matches the spinner
			// stays at its default.
			String hei = UtilConstants.CURRENT_USER.getHeight() + "CM";
			int i = 0;
			for (CharSequence charSequence : items) {
				if (charSequence.toString().equals(hei)) {
					spinner_height.setSelection(i, true);
					break;
				}
				i++;
			}
			if (UtilConstants.CURRENT_USER.getPhoto() != null
					&& !"".equals(UtilConstants.CURRENT_USER.getPhoto())) {
				// ImageUtil turns the stored photo path into a bitmap for the round head view.
				ImageUtil iu = new ImageUtil();
				Bitmap bitmap = iu.getBitmapTodifferencePath(UtilConstants.CURRENT_USER
						.getPhoto() + "", DataUpdateVistor.this);
				headicon.setImageBitmap(bitmap);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Must pair with the registerReceiver call in onCreate.
		unregisterReceiver(userDeleteReceiver);
		// Other screens learn of a changed or deleted user only through this broadcast, sent when
		// this screen closes.
		if (isNeedUpdateUI) {
			Intent intentS = new Intent("com.health.main.updateuser");
			sendBroadcast(intentS);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back: // 返回键
			finish();
			break;
		case R.id.save:// 保存更新
			// Save persists immediately without the scale. updateUser returns false only for a
			// blank name, which stops before any write; an SQLException from the update leaves
			// CURRENT_USER changed in memory but not in the database.
			if (UtilConstants.CURRENT_USER != null) {
				try {
					if (userdao == null) {
						userdao = UtilConstants.dbHelper.getUserinfoDao();
					}
					if (!updateUser()) {
						break;
					}
					userdao.update(UtilConstants.CURRENT_USER);
					isNeedUpdateUI = true;
					Toast.makeText(this, R.string.userupdatesuccessful,
							Toast.LENGTH_LONG).show();
				} catch (SQLException e) {
					Log.e(TAG, "用户更新成功,但更新数据库失败");
					Toast.makeText(this, R.string.userupdatesuccess_but,
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.headicon:// 选择头像
			Intent intent1 = new Intent(this, HeadIconSet.class);
			// Request code 8; onActivityResult tests the result code 8 instead.
			startActivityForResult(intent1, 8);
			break;
		case R.id.t4: // 出生日期
			// The picker opens on today's date, not on the stored birthday.
			Calendar c = Calendar.getInstance();
			dg = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker dp, int year, int month,
						int dayOfMonth) {
					// DatePicker months run from 0, hence the +1; parts are not zero-padded, so
					// year 1990, month 1, day 5 gives "1990-2-5".
					String birthday = year + "-" + (month + 1) + "-"
							+ dayOfMonth;
					birthdaytext.setText(birthday);
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
					.get(Calendar.DAY_OF_MONTH));
			dg.setIcon(null);
			dg.show();
			break;
		case R.id.bind:// 绑定
			// Binding needs a current user with an empty user group; with no BLE service or
			// characteristic nothing happens and no toast is shown.
			if (UtilConstants.CURRENT_USER != null) {
				if (UtilConstants.CURRENT_USER.getUsergroup() != null
						&& !"".equals(UtilConstants.CURRENT_USER.getUsergroup())) {
					Toast.makeText(this, R.string.userhasbind, Toast.LENGTH_SHORT).show();
				} else {
					if (BluetoothConstant.mBluetoothLeService != null
							&& BluetoothConstant.selectCharacteristic != null) {
						// The command comes back as a hex string, is turned into bytes and written
						// to the selected characteristic; the user group and MAC address are
						// stored only when "com.health.user.bind.success" arrives.
						String cmds = BlEProxHelper.formBindUser(UtilConstants.CURRENT_USER,
								BluetoothConstant.mDeviceAddress);
						Log.e(TAG, "绑定称发送指令::" + cmds);
						byte[] dataArray = StringUtils
								.hexStringToByteArray(cmds);
						BluetoothConstant.selectCharacteristic.setValue(dataArray);
						BluetoothConstant.mBluetoothLeService.writeCharacteristic(BluetoothConstant.selectCharacteristic);
						Toast.makeText(this, R.string.binduserdata_sent, Toast.LENGTH_SHORT)
								.show();
					}
				}
			} else {
				Toast.makeText(this, R.string.binduseris_blank,
						3000).show();
			}
			break;
		case R.id.delete_btn:// 删除
			// Every delete needs the BLE link, even for a user that was never bound.
			if (BluetoothConstant.mBluetoothLeService != null && BluetoothConstant.selectCharacteristic != null) {
				if (UtilConstants.CURRENT_USER != null) {
					// A bound user is deleted on the scale first, and the row goes when
					// "com.health.user.delete.success" arrives; an unbound user exists only
					// locally and is deleted from the database here.
					if (UtilConstants.CURRENT_USER.getUsergroup() != null
							&& !"".equals(UtilConstants.CURRENT_USER.getUsergroup())) {
						if (BluetoothConstant.mBluetoothLeService != null
								&& BluetoothConstant.selectCharacteristic != null) {
							String cmds = BlEProxHelper.formDeleteUser(
									UtilConstants.CURRENT_USER, BluetoothConstant.mDeviceAddress);
							Log.e(TAG, "删除用户已向称发送指令::" + cmds);
							byte[] dataArray = StringUtils
									.hexStringToByteArray(cmds);
							BluetoothConstant.selectCharacteristic.setValue(dataArray);
							BluetoothConstant.mBluetoothLeService
									.writeCharacteristic(BluetoothConstant.selectCharacteristic);
							Toast.makeText(this, R.string.deleteuserdata_sent,
									Toast.LENGTH_SHORT).show();
						}
					} else {
						try {
							if (userdao == null) {
								userdao = UtilConstants.dbHelper.getUserinfoDao();
							}
							userdao.delete(UtilConstants.CURRENT_USER);
							// Clearing the shared user tells setDefalutValue and other readers
							// that no user is selected.
							UtilConstants.CURRENT_USER = null;
							isNeedUpdateUI = true;
							finish();
							Toast.makeText(this, R.string.userhasdeleted, Toast.LENGTH_SHORT).show();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				} else {
					Toast.makeText(this, R.string.deleteuseris_blank,
							3000).show();
				}
			} else {
				Toast.makeText(this, R.string.deleteuser_before, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.update_btn:// 更新
			// Update also needs the BLE link and a current user; the toast only confirms that the
			// command was written.
			if (BluetoothConstant.mBluetoothLeService != null && BluetoothConstant.selectCharacteristic != null) {
				if (UtilConstants.CURRENT_USER != null) {
					// The form goes into CURRENT_USER first so the command carries it; the row is
					// written when the update-success broadcast arrives.
					updateUser();
					String cmds = BlEProxHelper.formUpdateUser(UtilConstants.CURRENT_USER, BluetoothConstant.mDeviceAddress);
					Log.e(TAG, "更新用户已向称发送指令::" + cmds);
					BluetoothConstant.selectCharacteristic.setValue(StringUtils.hexStringToByteArray(cmds));
					BluetoothConstant.mBluetoothLeService.writeCharacteristic(BluetoothConstant.selectCharacteristic);
					Toast.makeText(this, R.string.updateuserdata_sent, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, R.string.updateuseris_blank, 3000).show();
				}
			} else {
				Toast.makeText(this, R.string.updateuser_before, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Copies the form into CURRENT_USER in memory only; the caller persists it. If the name is
	 * blank, only a toast is shown, no field changes and false is returned. Only SQLException
	 * from fetching the DAO is caught.
	 */
	private boolean updateUser() {
		// All form values are read before the name check, so every spinner must have a selected
		// item.
		String name = username.getText().toString();
		String height = spinner_height.getSelectedItem().toString();
		String sex = spinner_sex.getSelectedItem().toString();
		String birth = birthdaytext.getText().toString();
		String weight = spinner_weight.getSelectedItem().toString();
		try {
			// A name of only spaces counts as blank; a valid name is stored trimmed.
			if (name != null && !"".equals(name.trim())) {
				name = name.trim();
				if (userdao == null)
					userdao = UtilConstants.dbHelper.getUserinfoDao();
				// 更新user
				UtilConstants.CURRENT_USER.setUsername(name);
				if (height != null && !"".equals(height)) {
					// Strips a "cm" or "CM" suffix before parsing, e.g. "170CM" becomes 170; any
					// other leftover text makes Integer.parseInt throw NumberFormatException,
					// which this method does not catch.
					if (height.contains("CM") || height.contains("cm")) {
						height = height.replace("cm", "").replace("CM", "");
					}
					UtilConstants.CURRENT_USER.setHeight(Integer.parseInt(height));
				}
				if (sex != null && !"".equals(sex)) {
					// Sex is matched on the label text in Chinese or English; a label that matches
					// neither branch leaves the stored sex unchanged.
					if ("男".equals(sex) || "man".equalsIgnoreCase(sex)
							|| "male".equalsIgnoreCase(sex)) {
						UtilConstants.CURRENT_USER.setSex(0);
					} else if ("女".equals(sex) || "woman".equalsIgnoreCase(sex)
							|| "female".equalsIgnoreCase(sex)) {
						UtilConstants.CURRENT_USER.setSex(1);
					}
				}
				UtilConstants.CURRENT_USER.setLevel(0);
				// Every call resets level and the sync flag; the user group stays as the scale gave it.
				UtilConstants.CURRENT_USER.setIssync(0);
				// photo is empty until a picture is chosen on this screen, so an existing photo
				// path is kept unless a new one was picked.
				if (photo != null && photo.trim().length() > 0) {
					UtilConstants.CURRENT_USER.setPhoto(photo);
				}
				if (birth != null && !"".equals(birth)) {
					UtilConstants.CURRENT_USER.setBirthday(birth);
				}
				// Age is recomputed from whichever birthday is stored, new or old, by parsing it
				// as "yyyy-MM-dd".
				if (UtilConstants.CURRENT_USER.getBirthday() != null) {
					UtilConstants.CURRENT_USER.setAge(ToolUtil.getAgeByBirthday(ToolUtil
							.StringToDate(UtilConstants.CURRENT_USER.getBirthday(),
									"yyyy-MM-dd")));
				}
				// The last-update time is refreshed on every call, including the second call made
				// from the update-success broadcast.
				UtilConstants.CURRENT_USER.setLastuptime(UtilTooth.dateTimeChange(new Date()));
				UtilConstants.CURRENT_USER.setTargetweight(Float.valueOf(weight.substring(0,
						weight.length() - 2)));
			} else {
				Toast.makeText(this, R.string.usernameisnot_blank,
						Toast.LENGTH_LONG).show();
				return false;
			}
		} catch (SQLException e1) {
			Toast.makeText(this, "2131362072" + e1.getMessage(),
					3000).show();
			Log.e(TAG, "update use failed:=" + e1.getMessage());
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is tested; HeadIconSet must return 8 with a "headicon" Bitmap
		// extra, which is shown at once and saved under "/userimage/" with a name from
		// UID.getImage().
		if (resultCode == 8) {
			headBitmap = data.getParcelableExtra("headicon");
			headicon.setImageBitmap(headBitmap);
			// The returned path waits in photo and reaches CURRENT_USER only when updateUser next
			// runs.
			photo = ImageUtil.saveBitmap("/userimage/", UID.getImage(),
					headBitmap);
			Log.e(TAG, "生成图片文件名:" + photo);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private DatePickerDialog dg = null;
	/**
	 * Empty means no new picture; updateUser skips blank values.
	 */
	private String photo = "";// 头像

	/**
	 * Handles the three actions from makeUserUpdateIntentFilter, completing the scale commands
	 * sent from onClick.
	 */
	private final BroadcastReceiver userDeleteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// The scale confirmed the delete, so the row is removed, the shared user is cleared
			// and the screen closes.
			if ("com.health.user.delete.success".equals(action)) {
				if (UtilConstants.CURRENT_USER != null) {
					try {
						if (userdao == null) {
							userdao = UtilConstants.dbHelper.getUserinfoDao();
						}
						userdao.delete(UtilConstants.CURRENT_USER);
						UtilConstants.CURRENT_USER = null;
						isNeedUpdateUI = true;
						Toast.makeText(DataUpdateVistor.this,
								R.string.userdelete_success, Toast.LENGTH_LONG)
								.show();
						finish();
					} catch (SQLException e) {
						Log.e(TAG, "用户删除成功,但更新数据库失败");
						Toast.makeText(DataUpdateVistor.this,
								R.string.userdeletesuccess_but, 3000).show();
					}
				}
			} else if ("com.health.user.update.success".equals(action)) {
				if (UtilConstants.CURRENT_USER != null) {
					try {
						if (userdao == null) {
							userdao = UtilConstants.dbHelper.getUserinfoDao();
						}
						// updateUser runs again, so the form as it stands when the confirmation
						// arrives is what gets written.
						updateUser();
						userdao.update(UtilConstants.CURRENT_USER);
						isNeedUpdateUI = true;
						Toast.makeText(DataUpdateVistor.this,
								R.string.userupdatesuccessful,
								Toast.LENGTH_LONG).show();
					} catch (SQLException e) {
						Log.e(TAG, "用户更新成功,但更新数据库失败");
						Toast.makeText(DataUpdateVistor.this,
								R.string.userupdatesuccess_but,
								Toast.LENGTH_LONG).show();
					}
				}
			}
			// Checked apart from the two branches above; since an intent carries one action, at
			// most one branch runs.
			if ("com.health.user.bind.success".equals(action)) {
				// The extra is the user group the scale assigned; it is stored together with the
				// current device address.
				String data = intent.getStringExtra("com.health.bluetooth.le.EXTRA_DATA");
				if (data != null) {
					if (UtilConstants.CURRENT_USER != null) {
						UtilConstants.CURRENT_USER.setUsergroup(data);
						UtilConstants.CURRENT_USER.setMacaddress(BluetoothConstant.mDeviceAddress);
						try {
							if (userdao == null) {
								userdao = UtilConstants.dbHelper.getUserinfoDao();
							}
							userdao.update(UtilConstants.CURRENT_USER);
							// After a successful write the view switches to the bound state: the
							// group is shown as "(P" + group + ")", bind is hidden, and delete and
							// update are shown.
							if (UtilConstants.CURRENT_USER != null
									&& !"".equals(UtilConstants.CURRENT_USER.getUsergroup())) {
								usergrouptext.setVisibility(View.VISIBLE);
								usergrouptext.setText("(P" + data + ")");
								bindBtn.setVisibility(View.GONE);
								delUpdateLay.setVisibility(View.VISIBLE);
							}
							isNeedUpdateUI = true;
						} catch (SQLException e) {
							Log.e(TAG, "用户绑定成功,但更新数据库失败");
							Toast.makeText(DataUpdateVistor.this,
									R.string.userbindsuccessful, 3000).show();
						}
						// BindDialog opens whether or not the database write succeeded.
						Intent tent0 = new Intent(DataUpdateVistor.this,
								BindDialog.class);
						startActivity(tent0);
					}
				}
				Log.e(TAG, "绑定成功后接收到称端数据：" + data);
			}
		}
	};

	/**
	 * Static because it uses no instance state; each action matches one branch of
	 * userDeleteReceiver.
	 */
	private static IntentFilter makeUserUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.health.user.bind.success");
		intentFilter.addAction("com.health.user.delete.success");
		intentFilter.addAction("com.health.user.update.success");
		return intentFilter;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Pressing home, if the key reaches this screen, closes it before default handling.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
