/*
 * Edits the user shared through UtilConstants.CURRENT_USER: views are filled from that object,
 * picker screens are launched for name, sex, height and birthday, and their results update this
 * screen's fields and views. Save runs updateUser to copy the edited values into CURRENT_USER and
 * then writes it through the ORMLite user DAO. The bind button, and a return with result code 11,
 * write hex commands to a BLE characteristic. The replies arrive as broadcasts handled by
 * userDeleteReceiver, which is registered in onCreate and unregistered in onDestroy. After a
 * successful write, leaving through the back button returns result 111 to the caller.
 */
package com.evvitor.main;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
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

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

/**
 * Handles clicks for every clickable view on the screen through the single onClick switch keyed by
 * view id.
 */
public class DataUpdate extends Activity implements OnClickListener {

	private static final String TAG = "DataUpdate";
	private ImageButton btn1;
	private TextView btn2;
	private TextView spinner_sex, spinner_height;
	private RoundImageView headicon;
	private TextView username, birthdaytext;
	private ImageButton bindBtn;
	private Bitmap headBitmap;
	private Button delBtn, updBtn;
	private View frame_name, frame_sex, frame_height, frame_birthday;
	private RelativeLayout birthdayButton;
	/**
	 * Sex code as used throughout: 1 is female and every other value is shown and sent as male.
	 */
	private int intsex = 0;
	/**
	 * Height value kept apart from its label; the label shows it with a "CM" suffix, and
	 * updateUser reads this field rather than the label text.
	 */
	private int intheight = 0;
	private Spinner spinner_athlete;
	ArrayAdapter<String> adapter;// 运动员
	/**
	 * Becomes true after the user row is written to the database (save, update or bind
	 * confirmation, or unbinding); the back button then returns result 111.
	 */
	boolean isNeedUpdateUI = false;// 是否需要修改界面

	private boolean saved = false;

	/**
	 * Fetched lazily from UtilConstants.dbHelper on the first path that needs it, so each write
	 * path checks for null before using it.
	 */
	Dao<UserInfoBean, Integer> userdao = null;
	private LinearLayout delUpdateLay = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dataupdate);
		// Views must be looked up before setDefalutValue writes into them.
		Initview();
		setDefalutValue();
		// Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(userDeleteReceiver, makeUserUpdateIntentFilter());
	}

	private void Initview() {
		frame_name=findViewById(R.id.frame_name);
		frame_name.setOnClickListener(this);
		
		frame_sex=findViewById(R.id.frame_sex);
		frame_sex.setOnClickListener(this);
		
		frame_height=findViewById(R.id.frame_height);
		frame_height.setOnClickListener(this);
		
		frame_birthday=findViewById(R.id.frame_birthday);
		frame_birthday.setOnClickListener(this);
		
		birthdaytext = (TextView) findViewById(R.id.birthday);
		username = (TextView) findViewById(R.id.name);
		btn1 = (ImageButton) findViewById(R.id.back);
		btn2 = (TextView) findViewById(R.id.save);
		bindBtn = (ImageButton) findViewById(R.id.bind);
		headicon = (RoundImageView) findViewById(R.id.headicon);
		headicon.setOnClickListener(this);
		spinner_sex = (TextView) findViewById(R.id.sex);
		spinner_height = (TextView) findViewById(R.id.height);
		spinner_athlete = (Spinner) findViewById(R.id.isathlete);
		birthdayButton = (RelativeLayout) findViewById(R.id.t4);
		delUpdateLay = (LinearLayout) findViewById(R.id.t7);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		bindBtn.setOnClickListener(this);
		birthdayButton.setOnClickListener(this);
		birthdaytext.setTypeface(UtilConstants.typeFace);
		username.setTypeface(UtilConstants.typeFace);
		btn2.setTypeface(UtilConstants.typeFace);

	}

	public void setDefalutValue() {

		// With no current user the views keep their layout defaults, and intsex and intheight stay
		// 0.
		if (UtilConstants.CURRENT_USER != null) {
			username.setText(UtilConstants.CURRENT_USER.getUsername());
			if (UtilConstants.CURRENT_USER.getBirthday() != null
					&& !"".equals(UtilConstants.CURRENT_USER.getBirthday())) {
				birthdaytext.setText(UtilConstants.CURRENT_USER.getBirthday());
			}
			if (1 == UtilConstants.CURRENT_USER.getSex()) {
				intsex = 1;
				spinner_sex.setText(R.string.female);
			} else {
				intsex = 0;
				spinner_sex.setText(R.string.male);
			}
			intheight = UtilConstants.CURRENT_USER.getHeight();
			spinner_height.setText(UtilConstants.CURRENT_USER.getHeight() + "CM");

			boolean isneedsetdefault = true;
			if (UtilConstants.CURRENT_USER.getPhoto() != null
					&& !"".equals(UtilConstants.CURRENT_USER.getPhoto())) {
				// Stored photo names are relative to /sdcard/; photo is taken from the user only
				// when that file exists, so a missing file leaves photo empty.
				File file = new File("/sdcard/" + UtilConstants.CURRENT_USER.getPhoto());
				if (file.exists()) {
					Bitmap bitmap = new ImageUtil().getBitmapTodifferencePath(
							"/sdcard/" + UtilConstants.CURRENT_USER.getPhoto(), this);
					headicon.setImageBitmap(bitmap);
					photo = UtilConstants.CURRENT_USER.getPhoto();
					isneedsetdefault = false;
				}
			}
			// Falls back to a bundled default avatar chosen by sex when there is no photo name or
			// the file is gone.
			if (isneedsetdefault) {
				try {
					Bitmap bit;
					if (intsex == 0) {
						bit = BitmapFactory.decodeStream(getAssets().open(
								"ip5s_nan_zhengchang.png"));
					} else {
						bit = BitmapFactory.decodeStream(getAssets().open(
								"ip5s_nv_zhengchang.png"));
					}
					headicon.setImageBitmap(bit);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 用户信息相关广播（绑定、删除、更新）
	 */
	private static IntentFilter makeUserUpdateIntentFilter() {
		// These three actions match the three branches handled by userDeleteReceiver.
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.health.user.bind.success");
		intentFilter.addAction("com.health.user.delete.success");
		intentFilter.addAction("com.health.user.update.success");
		return intentFilter;
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(userDeleteReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Result 111 is set only if something was persisted; otherwise finish() returns the
			// default result.
			if (isNeedUpdateUI) {
				Intent intent3 = new Intent();
				setResult(111, intent3);
			}
			finish();
			break;
		case R.id.frame_sex:
			// Each picker receives isnewdata "0" and the current sex, plus the current value where
			// relevant. It replies through onActivityResult with result code 111 for name, 112 for
			// sex, 113 for height or 114 for birthday; the request code is always 0.
			Intent intent11 = new Intent(DataUpdate.this, SexSelect.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("isnewdata", "0");
			mBundle.putString("sex", String.valueOf(intsex));
			intent11.putExtras(mBundle);
			startActivityForResult(intent11, 0);
			break;
		case R.id.frame_name:
			Intent intent112 = new Intent(DataUpdate.this, NameSelect.class);
			Bundle mBundle2 = new Bundle();
			mBundle2.putString("isnewdata", "0");
			mBundle2.putString("sex", String.valueOf(intsex));
			mBundle2.putString("name", username.getText().toString());
			intent112.putExtras(mBundle2);
			startActivityForResult(intent112, 0);
			break;	
		case R.id.save:
			if (UtilConstants.CURRENT_USER != null) {
				try {
					if (userdao == null) {
						userdao = UtilConstants.dbHelper.getUserinfoDao();
					}
					// A blank name makes updateUser return false, and this break leaves the switch
					// without writing to the database.
					if (!updateUser()) {
						break;
					}
					// The SQLException caught below can come from this write or from fetching the
					// DAO; updateUser handles its own.
					userdao.update(UtilConstants.CURRENT_USER);
					isNeedUpdateUI = true;
					Toast.makeText(this, R.string.userupdatesuccessful,
							Toast.LENGTH_LONG).show();
				} catch (SQLException e) {
					Log.e(TAG, "用户更新成功,但更新数据库失败");
					Toast.makeText(DataUpdate.this,
							R.string.userupdatesuccess_but, Toast.LENGTH_LONG)
							.show();
				}
			}
			break;
		case R.id.headicon:
			Intent intent1 = new Intent(this, HeadIconSet.class);
			startActivityForResult(intent1, 8);
			break;
		case R.id.t4:
			// 选择出生日期
			Calendar c = Calendar.getInstance();
			// The dialog opens on today's date. Month arrives zero-based, so month 2 is written as
			// 3, and neither month nor day is zero-padded.
			new DatePickerDialog(DataUpdate.this, 
				// 绑定监听器
				new OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker dp, int year,
							int month, int dayOfMonth) {
						String birthday = year + "-" + (month + 1) + "-"
								+ dayOfMonth;
						birthdaytext.setText(birthday);
					}
				}
				// 设置初始日期
				, c.get(Calendar.YEAR)
				, c.get(Calendar.MONTH)
				, c.get(Calendar.DAY_OF_MONTH)).show();
			
			break;
		case R.id.bind: // 绑定用户
			if (UtilConstants.CURRENT_USER != null) {
				// Binding is offered only while the user has no group. If the BLE service or
				// characteristic is missing, nothing is sent and no message appears.
				if (UtilConstants.CURRENT_USER.getUsergroup() == null
						|| "".equals(UtilConstants.CURRENT_USER.getUsergroup())) {
					if (BluetoothConstant.mBluetoothLeService != null
							&& BluetoothConstant.selectCharacteristic != null) {
						// The command is built as a hex string for the current user and device
						// address, converted to bytes and written; the outcome arrives later as
						// the bind.success broadcast.
						String cmds = BlEProxHelper.formBindUser(
								UtilConstants.CURRENT_USER,
								BluetoothConstant.mDeviceAddress);
						Log.e(TAG, "绑定称发送指令::" + cmds);
						byte[] dataArray = StringUtils.hexStringToByteArray(cmds);
						BluetoothConstant.selectCharacteristic
								.setValue(dataArray);
						BluetoothConstant.mBluetoothLeService
								.writeCharacteristic(
										BluetoothConstant.selectCharacteristic);
						Toast.makeText(this, R.string.binduserdata_sent, Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(this, R.string.userhasbind, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, R.string.binduseris_blank, 3000).show();
			}
			break;
		case R.id.frame_height:
			Intent intent1123 = new Intent(DataUpdate.this,
					HeightSelectActivty.class);
			Bundle mBundle3 = new Bundle();
			mBundle3.putString("isnewdata", "0");
			mBundle3.putString("sex", String.valueOf(intsex));
			mBundle3.putString("height", String.valueOf(intheight));
			intent1123.putExtras(mBundle3);
			startActivityForResult(intent1123, 0);
			break;
		case R.id.frame_birthday:
			Intent intent11234 = new Intent(DataUpdate.this, BirthdaySelect.class);
			Bundle mBundle4 = new Bundle();
			mBundle4.putString("isnewdata", "0");
			mBundle4.putString("sex", String.valueOf(intsex));
			mBundle4.putString("birthday", birthdaytext.getText().toString());
			intent11234.putExtras(mBundle4);
			startActivityForResult(intent11234, 0);
			break;
		
		default:
			break;
		}

	}

	/**
	 * 更新用户信息
	 */
	private boolean updateUser() {
		String name = username.getText().toString();
		// Height comes from intheight, not the label text, so it holds digits only.
		String height = String.valueOf(intheight);
		// Sex is read back from the displayed text, so it must equal one of the listed words
		// (case-insensitive for the English ones). Any other text leaves the stored sex unchanged.
		String sex = spinner_sex.getText().toString();
		String birth = birthdaytext.getText().toString();
		try {
			// Every change depends on a non-blank trimmed name. With a blank name CURRENT_USER is
			// left as it was, only a toast is shown and false is returned.
			if (name != null && !"".equals(name.trim())) {
				name = name.trim();
				if (userdao == null) {
					userdao = UtilConstants.dbHelper.getUserinfoDao();
				}
				UtilConstants.CURRENT_USER.setUsername(name);

				if (height != null && !"".equals(height)) {
					if (height.contains("CM") || height.contains("cm")) {
						height = height.replace("cm", "").replace("CM", "");
					}
					UtilConstants.CURRENT_USER.setHeight(Integer.parseInt(height));
				}

				if (sex != null && !"".equals(sex)) {
					if ("男".equals(sex) || "man".equalsIgnoreCase(sex)
							|| "male".equalsIgnoreCase(sex)) {
						UtilConstants.CURRENT_USER.setSex(0);
					} else if ("女".equals(sex) || "woman".equalsIgnoreCase(sex)
							|| "female".equalsIgnoreCase(sex)) {
						UtilConstants.CURRENT_USER.setSex(1);
					}
				}
				// issync is reset to 0 on every accepted update.
				UtilConstants.CURRENT_USER.setIssync(0);
				if (photo != null && photo.trim().length() > 0) {
					UtilConstants.CURRENT_USER.setPhoto(photo);
				}
				if (birth != null && !"".equals(birth)) {
					UtilConstants.CURRENT_USER.setBirthday(birth);
				}
				// Age is recomputed from the stored birthday parsed with the pattern yyyy-MM-dd,
				// whether or not the birthday changed here.
				if (UtilConstants.CURRENT_USER.getBirthday() != null) {
					UtilConstants.CURRENT_USER.setAge(ToolUtil.getAgeByBirthday(ToolUtil
							.StringToDate(UtilConstants.CURRENT_USER.getBirthday(),
									"yyyy-MM-dd")));
				}

				UtilConstants.CURRENT_USER.setLastuptime(UtilTooth
						.dateTimeChange(new Date()));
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

	private String photo = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches are chosen by resultCode, not requestCode, because every launch above uses a
		// fixed request code.
		if (resultCode == 8) {
			// The head-icon screen returns the picked bitmap in the "headicon" extra. It is saved
			// under /userimage/ with a UID-generated name, and that returned name becomes photo
			// for the next save.
			headBitmap = (Bitmap) data.getParcelableExtra("headicon");
			headicon.setImageBitmap(headBitmap);
			photo = ImageUtil.saveBitmap("/userimage/", UID.getImage(),
					headBitmap);
			Log.e(TAG, "生成图片文件名:" + photo);
		} else if (resultCode == 11) {
			if (BluetoothConstant.mBluetoothLeService == null
					|| BluetoothConstant.selectCharacteristic == null) {
				Toast.makeText(this, R.string.updateuser_before, Toast.LENGTH_SHORT).show();
				return;
			}
			if (UtilConstants.CURRENT_USER != null) {
				String address = data.getStringExtra("address");
				if (address != null && !"".equals(address)) {
					if (BluetoothConstant.mBluetoothLeService != null
							&& BluetoothConstant.selectCharacteristic != null) {
						// The boolean result is not checked here, so the command is built from
						// CURRENT_USER as it stands even when the name is blank.
						updateUser();
						String cmds = BlEProxHelper.formUpdateUser(
								UtilConstants.CURRENT_USER, address);
						Log.e(TAG, "更新用户已向称发送指令::" + cmds);
						byte[] dataArray = StringUtils.hexStringToByteArray(cmds);
						BluetoothConstant.selectCharacteristic
								.setValue(dataArray);
						BluetoothConstant.mBluetoothLeService
								.writeCharacteristic(
										BluetoothConstant.selectCharacteristic);
						Toast.makeText(this, R.string.updateuserdata_sent, Toast.LENGTH_SHORT).show();
					}
				}

			} else {
				Toast.makeText(this, R.string.updateuseris_blank, 3000).show();
			}
		}
		// Picker results only change this screen's fields and views; nothing reaches the database
		// until Save or a confirmation broadcast runs updateUser.
		if (resultCode == 111) {
			// 提取intent中name的值并设置到用户名中
			String strname = data.getExtras().getString("name");
			username.setText(strname);
		}
		if (resultCode == 112) {
			// 提取intent中sex的值并设置到性别中
			String strsex = data.getExtras().getString("sex");
			intsex = Integer.parseInt(strsex);
			if (1 == intsex) {
				spinner_sex.setText(R.string.female);
			} else {
				spinner_sex.setText(R.string.male);
			}
			// The avatar follows the new sex only while no custom photo has been chosen or loaded.
			if ((photo == null) || (photo.equals(""))) {
				try {
					Bitmap bit;
					if (intsex == 0) {
						bit = BitmapFactory.decodeStream(getAssets().open(
								"ip5s_nan_zhengchang.png"));
					} else {
						bit = BitmapFactory.decodeStream(getAssets().open(
								"ip5s_nv_zhengchang.png"));
					}
					headicon.setImageBitmap(bit);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (resultCode == 113) {
			// 提取intent中height的值并设置到身高中
			String strheight = data.getExtras().getString("height");
			intheight = Integer.parseInt(strheight);
			spinner_height.setText(intheight + "CM");
		}
		if (resultCode == 114) {
			// 提取intent中birthday的值并设置到生日中
			String strbirthday = data.getExtras().getString("birthday");
			birthdaytext.setText(strbirthday);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private final BroadcastReceiver userDeleteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The scale's reply code is read from the EXTRA_DATA extra. Only "01" counts as
			// success for delete and update; anything else, including a missing extra, shows a
			// failure toast.
			final String action = intent.getAction();
			if ("com.health.user.delete.success".equals(action)) {
				final String data = intent
						.getStringExtra("com.health.bluetooth.le.EXTRA_DATA");
				if (data != null && !"".equals(data)) {
					if ("01".equals(data)) {
						try {
							// Unbinding clears group and MAC address. When at least one row is
							// updated, the bind button shows again and the delete/update row is
							// hidden.
							UtilConstants.CURRENT_USER.setUsergroup("");
							UtilConstants.CURRENT_USER.setMacaddress("");
							if (userdao == null) {
								userdao = UtilConstants.dbHelper.getUserinfoDao();
							}
							final int n = userdao.update(UtilConstants.CURRENT_USER);
							if (n > 0) {
								bindBtn.setVisibility(View.VISIBLE);
								delUpdateLay.setVisibility(View.GONE);
								isNeedUpdateUI = true;
								Toast.makeText(DataUpdate.this,
										R.string.userhasdeleted, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(DataUpdate.this,
										R.string.userhasdeleted_failed,
										Toast.LENGTH_SHORT).show();
							}
						} catch (SQLException e) {
							Toast.makeText(DataUpdate.this, R.string.userhasdeleted_failed,
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(DataUpdate.this, R.string.userhasdeleted_failed,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(DataUpdate.this, R.string.userhasdeleted_failed,
							Toast.LENGTH_SHORT).show();
				}
			} else if ("com.health.user.update.success"
					.equals(action)) {
				final String data = intent
						.getStringExtra("com.health.bluetooth.le.EXTRA_DATA");
				if (data != null && !"".equals(data)) {
					if ("01".equals(data)) {
						if (UtilConstants.CURRENT_USER != null) {
							try {
								if (userdao == null) {
									userdao = UtilConstants.dbHelper.getUserinfoDao();
								}
								// Views are copied into CURRENT_USER again before the write. A
								// blank name makes updateUser return false, but the write still
								// happens with the unchanged name.
								updateUser();
								userdao.update(UtilConstants.CURRENT_USER);
								isNeedUpdateUI = true;
								Toast.makeText(DataUpdate.this,
										R.string.userupdatesuccessful,
										Toast.LENGTH_LONG).show();
							} catch (SQLException e) {
								Log.e(TAG, "用户更新成功,但更新数据库失败");
								Toast.makeText(DataUpdate.this,
										R.string.userupdatesuccess_but,
										Toast.LENGTH_LONG).show();
							}

						}
					} else {
						Toast.makeText(DataUpdate.this,
								R.string.userupdatesuccess_failed,
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(DataUpdate.this,
							R.string.userupdatesuccess_failed,
							Toast.LENGTH_LONG).show();
				}
			}else if ("com.health.user.bind.success".equals(action)) {// 用户绑定成功
				String data = intent
						.getStringExtra("com.health.bluetooth.le.EXTRA_DATA");
				// For a bind the extra holds the group number the scale assigned. A missing value
				// or missing user skips every step here except the log line.
				if (data != null && UtilConstants.CURRENT_USER != null) {// 返回的组号
					UtilConstants.CURRENT_USER.setUsergroup(data);
					// The MAC address recorded is the currently connected device address, not a
					// value from the broadcast.
					UtilConstants.CURRENT_USER.setMacaddress(BluetoothConstant.mDeviceAddress);
					UtilConstants.CURRENT_USER.setBingtime(UtilTooth
							.dateTimeChange(new Date()));
					UtilConstants.CURRENT_USER.setIssync(0);
					try {
						if (userdao == null) {
							userdao = UtilConstants.dbHelper.getUserinfoDao();
						}
						userdao.update(UtilConstants.CURRENT_USER);
						if (UtilConstants.CURRENT_USER != null
								&& !"".equals(UtilConstants.CURRENT_USER.getUsergroup())) {
							// The controls switch from bind to delete/update only when a non-empty
							// group was stored.
							bindBtn.setVisibility(View.GONE);
							delUpdateLay.setVisibility(View.VISIBLE);
						}
						isNeedUpdateUI = true;
					} catch (SQLException e) {
						Log.e(TAG, "用户绑定成功,但更新数据库失败");
						// If the database write fails, the success toast is shown but the controls
						// are not switched and isNeedUpdateUI stays unchanged; BindDialog still
						// opens below.
						Toast.makeText(DataUpdate.this, R.string.userbindsuccessful,3000)
								.show();
					}					
					
					Intent tent0 = new Intent(DataUpdate.this, BindDialog.class);
					DataUpdate.this.startActivity(tent0);
				}
				Log.e(TAG, "绑定成功后接收到称端数据：" + data);
			}
		}
	};

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		switch (keyCode) {
		// Finishes on the Home key, then still hands the event to the default handling.
		case KeyEvent.KEYCODE_HOME:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
