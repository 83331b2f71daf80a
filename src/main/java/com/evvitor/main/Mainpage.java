/*
 * Main screen of a Bluetooth LE scale app. It restores the signed-in account's current user and
 * shows two measurement pages in a pager, with a user drawer on the left and a menu drawer on the
 * right, while keeping a scale connected. Scanning, connecting and GATT setup work through static
 * state in BluetoothConstant, which is filled by the bound BluetoothLeService. The service's
 * broadcasts reach mGattUpdateReceiver, which turns them into parsed weights, saves them through
 * the ORMLite record DAO and pushes them to the two fragments. Two repeating Handler timers drive
 * background work: one rescans every two seconds while disconnected, and the other uploads one
 * unsynced user and one unsynced record each minute. onCreate must build the database helper and
 * views before it binds the service and registers receivers, and onDestroy undoes each of those
 * steps.
 */
package com.evvitor.main;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.evvitor.bluetooth.ble.BlEProxHelper;
import com.evvitor.bluetooth.ble.BluetoothConstant;
import com.evvitor.bluetooth.ble.BluetoothLeService;
import com.evvitor.bluetooth.ble.ParseDateHelper;
import com.evvitor.constants.HttpUrlHelper;
import com.evvitor.constants.UtilConstants;
import com.evvitor.db.DatabaseHelper;
import com.evvitor.http.HttpService;
import com.evvitor.model.Json;
import com.evvitor.model.UserInfoBean;
import com.evvitor.model.UserWeightRecordBean;
import com.evvitor.service.UserService;
import com.evvitor.service.UserWeightRecordService;
import com.evvitor.util.ImageUtil;
import com.evvitor.util.SharedPreferencesUtil;
import com.evvitor.util.StringUtils;
import com.evvitor.util.ToolUtil;
import com.evvitor.util.UtilTooth;
import com.evvitor.view.RoundImageView;
import com.j256.ormlite.dao.Dao;
import com.taobao.tae.sdk.TaeSDK;
import com.taobao.tae.sdk.TopComponent;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Mainpage extends FragmentActivity implements
		android.view.View.OnClickListener {
	private static final String TAG = FragmentActivity.class.getSimpleName();
	/**
	 * True between onResume and onPause. A new measurement refreshes the second page at once only
	 * while this is set; otherwise it raises isneedrefreshpagetwo so onResume can do the refresh.
	 */
	private boolean isOnResume = false;
	/**
	 * Deferred-refresh flag for the second page. Saved measurements and user-list broadcasts set
	 * it while the screen is paused, and onResume clears it after calling
	 * fragmenttwo.reflushCurrentUI().
	 */
	private boolean isneedrefreshpagetwo = false;

	/**
	 * 是否需要自动连接设备
	 */
	private boolean mNeedAutoConnect = false;
	private FrameLayout content_frame;
	private ViewPager mViewPager;
	/**
	 * Page-indicator dots: index 0 belongs to the first pager page and index 1 to the second.
	 * MyOnPageChangeListener keeps exactly one of them visible.
	 */
	private ImageView[] pimage = new ImageView[2];
	private ArrayList<Fragment> fragmentsList;
	private RoundImageView headimage;

	private DrawerLayout mDrawerLayout = null;

	private View frame_weight;
	private View frame_target;
	private View frame_setting;
	private View frame_friend;
	private View frame_showleft;
	private View frame_showright;
	private ImageButton headRight;
	private ImageButton add_user;
	/**
	 * Set when the screen turns off or Home is pressed, and cleared in onResume. While it is set,
	 * a GATT disconnect does not restart scanning, and both background receivers skip repeat work.
	 */
	private boolean mIsEnterBackground = false;

	private ListView mDrawerList;
	private TextView usernameTV;
	private RelativeLayout friendLayout;
	private RelativeLayout settingLayout;
	private ListView rightList;
	private RelativeLayout friendLayoutButton;
	private RelativeLayout settingLayoutButton;
	public MDrawerListAdapter userListAdapter = null;
	public Dao<UserInfoBean, Integer> userdao = null;
	public Dao<UserWeightRecordBean, Integer> recorddao = null;
	public List<UserInfoBean> ulist = null;
	private UserWeightRecordService recordService = null;
	private UserService userService = null;
	/**
	 * Directory on external storage where AsyncImageTask caches downloaded user photos; onCreate
	 * creates it when absent.
	 */
	File cache;
	public final static int REFLUSH_USER_LIST = 100;
	/**
	 * Latest record of the current user. updateUI and updateUIFace read it from the database, and
	 * each newly saved measurement replaces it.
	 */
	private UserWeightRecordBean urecord = null;
	private String scaleDate1 = null, scaleDate2 = null;

	/**
	 * 蓝牙服务绑定回调
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			// The service instance is kept in a static field so this class's handlers and other
			// screens share it. If initialize() fails, the activity finishes.
			BluetoothConstant.mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			if (!BluetoothConstant.mBluetoothLeService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
				finish();
			}
			// mDeviceAddress is assigned only by the scan callback, so on a fresh start this
			// branch is skipped. It connects only when a matching device was seen before the
			// binding finished.
			if (mDeviceAddress != null && !"".equals(mDeviceAddress)
					&& !BluetoothConstant.mConnected && mNeedAutoConnect
					&& BluetoothConstant.mBluetoothLeService != null) {
				BluetoothConstant.mBluetoothLeService.connect(mDeviceAddress);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// Clearing the static reference makes every null check elsewhere skip GATT work once
			// the service is gone.
			BluetoothConstant.mBluetoothLeService = null;
		}
	};

	/**
	 * Chooses the advertised-name fragment that onLeScan requires. A body-fat user yields "WSD",
	 * so only devices whose name contains it are auto-connected; an unknown type yields an empty
	 * prefix, which makes onLeScan ignore every device. An open connection is dropped so the next
	 * scan can find a scale of the new type.
	 */
	private void loadBLEConntectInfo(String strScaleType){
		if (strScaleType.equals(UtilConstants.BODYFAT_SCALE)) {
			BluetoothConstant.DEVICE_STARTNAME = "WSD";
		}else if (strScaleType.equals(UtilConstants.BATHROOM_SCALE)) {
			BluetoothConstant.DEVICE_STARTNAME = "Chipsea";
		}else{
			BluetoothConstant.DEVICE_STARTNAME = "";
		}
		if (BluetoothConstant.mConnected) {
			BluetoothConstant.mBluetoothLeService.disconnect();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Published in a static field so other screens can reach this instance; onActivityResult
		// clears it before logging out.
		UtilConstants.lastMainpage = this;
		setContentView(R.layout.mainpage);
		// Only one sound is loaded, and every soundPool.play(1, ...) call below relies on it being
		// the first loaded sample.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		soundPool.load(this, R.raw.smsreceived1, 1);
		UtilConstants.su = new SharedPreferencesUtil(this);
		// Starts true so the first matching device the scan reports is connected automatically.
		mNeedAutoConnect = true;
		// scanLeDevice uses mHandler to end each scan, so it must exist before onResume starts
		// scanning.
		mHandler = new Handler();
		// Use this check to determine whether BLE is supported on the device.
		// Then you can
		// selectively disable BLE-related features.
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT)
					.show();
			finish();
		}
		// Initializes Bluetooth adapter.
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothConstant.mBluetoothAdapter = bluetoothManager.getAdapter();
		// Checks if Bluetooth is supported on the device.
		if (BluetoothConstant.mBluetoothAdapter == null) {
			Toast.makeText(this, R.string.error_bluetooth_not_supported,
					Toast.LENGTH_SHORT).show();
			finish();
		} else {
			// The database helper is a shared static, and it must exist before InitView and
			// InitDrawerLayout query users.
			if (UtilConstants.dbHelper == null) {
				UtilConstants.dbHelper = new DatabaseHelper(
						getApplicationContext());
			}
			// The cache directory uses a fixed path under "/sdcard/", and the result of mkdirs is
			// not checked.
			cache = new File("/sdcard/","userimage");
			if (!cache.exists()) {
				cache.mkdirs();
			}
			// The order matters. InitView picks UtilConstants.CURRENT_USER, InitViewPager creates
			// headimage and both fragments, and InitDrawerLayout creates usernameTV and highlights
			// the current user. updateUI below needs all of these views.
			InitView();
			InitViewPager();
			InitDrawerLayout();

			// Binding completes asynchronously: onServiceConnected fills
			// BluetoothConstant.mBluetoothLeService later, so the code below cannot rely on it
			// yet.
			Intent gattServiceIntent = new Intent(this,
					BluetoothLeService.class);
			bindService(gattServiceIntent, mServiceConnection,
					BIND_AUTO_CREATE);
			// The Home-key and screen-off broadcasts both put the activity into background mode,
			// which drops the connection and stops the scan.
			IntentFilter homeFilter = new IntentFilter(
					Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			registerReceiver(homePressReceiver, homeFilter);

			IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
			registerReceiver(mBatInfoReceiver, filter);
			registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
			// Fills in the name and avatar of the restored user, or the "no user selected" text
			// when no user was found.
			updateUI(UtilConstants.CURRENT_USER);
			if(UtilConstants.CURRENT_USER != null){
				String strScaleType = UtilConstants.CURRENT_USER.getScaletype();
				// A user without a stored scale type is treated as type "cf", the same default
				// used everywhere else the type is read.
				if (strScaleType == null) {
					strScaleType = "cf";
				}
				loadBLEConntectInfo(strScaleType);
			}

			// Because binding is asynchronous, this direct connect runs only when the static
			// service field still holds a service. Otherwise the repeating scan connects once the
			// device advertises.
			if (UtilConstants.CURRENT_USER != null && UtilConstants.CURRENT_USER.getMacaddress() != null && !"".equals(UtilConstants.CURRENT_USER.getMacaddress())){
				try {
					if (BluetoothConstant.mBluetoothLeService != null) {
						BluetoothConstant.mBluetoothLeService.connect(UtilConstants.CURRENT_USER.getMacaddress());
					}
				}catch (Exception ee){
					Log.e(TAG,"直接连接蓝牙异常"+ee.getMessage());
				}
			}
			// The first rescan check runs after two seconds. scanerunnable then reschedules itself
			// every two seconds until onDestroy removes it.
			scanehandler.postDelayed(scanerunnable, 2000);
			//每分钟检测一次需要上传的数据
			handler.postDelayed(runnable, 60000);
			//初始客户端
			TaeSDK.setEnvIndex(1);
			// Both callbacks are empty, so nothing here waits for the SDK initialisation to finish
			// or reacts when it fails.
			TaeSDK.asyncInit(this,new InitResultCallback(){
				@Override
				public void onFailure(int code, String message) {

				}

				@Override
				public void onSuccess() {

				}
			});
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private String formatMac(String mac) {
		String macl = "";
		if (mac == null || "".equals(mac) || mac.indexOf(":") >= 0) {// "xx:xx:xx:xx:xx:xx";
			macl = mac;
		}
		return macl;
	}

	/**
	 * Runs on the UI thread, so any thread may call it. It loads the user's latest record for
	 * their scale type into urecord, then shows the name and an avatar. The avatar is the photo
	 * file under "/sdcard/" when it exists; otherwise a gender asset is used, with sex 0 choosing
	 * the first one. Unlike updateUIFace, it does not pass the record to the first fragment, and
	 * with no user it sets a background drawable.
	 */
	private void updateUI(final UserInfoBean bean) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (bean != null) {
						// The DAO and service are created lazily here and in several other
						// methods, so whichever runs first builds them.
						if (recorddao == null) {
							recorddao = UtilConstants.dbHelper.getRecordDao();
						}
						if (recordService == null) {
							recordService = new UserWeightRecordService(recorddao);
						}
						urecord = recordService.queryUserLastRecord(
								bean.getUserno(), bean.getScaletype());
						usernameTV.setText(bean.getUsername());
						if (bean.getPhoto() != null
								&& !"".equals(bean.getPhoto())) {
							File file = new File("/sdcard/" + bean.getPhoto());
							if (file.exists()) {
								Bitmap bitmap = (new ImageUtil())
										.getBitmapTodifferencePath("/sdcard/"
												+ bean.getPhoto(), Mainpage.this);
								headimage.setImageBitmap(bitmap);
							}else{
								try {
									Bitmap bit = null;
									if (bean.getSex() == 0) {
										bit = BitmapFactory
												.decodeStream(getAssets().open(
														"ip5s_nan_zhengchang.png"));
									} else {
										bit = BitmapFactory
												.decodeStream(getAssets().open(
														"ip5s_nv_zhengchang.png"));
									}
									headimage.setImageBitmap(bit);
								} catch (IOException e) {
									e.printStackTrace();
								}

							}
						}else{
							try {
								Bitmap bit = null;
								if (bean.getSex() == 0) {
									bit = BitmapFactory
											.decodeStream(getAssets().open(
													"ip5s_nan_zhengchang.png"));
								} else {
									bit = BitmapFactory
											.decodeStream(getAssets().open(
													"ip5s_nv_zhengchang.png"));
								}
								headimage.setImageBitmap(bit);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					} else {
						usernameTV.setText(getText(R.string.no_select_use));
						headimage.setBackgroundResource(R.drawable.ip5s_nan_zhengchang);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Restores the current user. A non-zero id stored under "user" in the "healscale" preferences
	 * is loaded, but it is accepted only when its ucode matches the registered account's.
	 * Otherwise, or when no id is stored, the first user registered to the account becomes current
	 * and its id is saved back. Example: a stored id that belongs to another account is replaced
	 * by that account's first user. With REGISTER null, the loaded user stays current.
	 */
	private void InitView() {
		try {
			//查询上次登录的用户信息
			if (UtilConstants.su == null) {
				UtilConstants.su = new SharedPreferencesUtil(this);
			}
			UtilConstants.LAST_USER_ID = (Integer) UtilConstants.su.readbackUp("healscale", "user", 0);
			if (UtilConstants.LAST_USER_ID != 0) {
				if (userdao == null) {
					userdao = UtilConstants.dbHelper.getUserinfoDao();
				}
				UtilConstants.CURRENT_USER = userdao.queryForId(UtilConstants.LAST_USER_ID);
				if (UtilConstants.CURRENT_USER != null
						&& UtilConstants.REGISTER != null &&
						UtilConstants.CURRENT_USER.getUcode().equals(
								UtilConstants.REGISTER.getUcode())) {
					Log.e(TAG, "获取上一次登录的用户成功");
				} else {
					if (userdao == null) {
						userdao = UtilConstants.dbHelper.getUserinfoDao();
					}
					if (userService == null) {
						userService = new UserService(userdao);
					}
					if (UtilConstants.REGISTER != null) {
						List<UserInfoBean> ls = userService.queryRegUsers(UtilConstants.REGISTER.getUcode());
						if (ls != null && ls.size() > 0) {
							UtilConstants.CURRENT_USER = ls.get(0);
							if (UtilConstants.su == null) {
								UtilConstants.su = new SharedPreferencesUtil(this);
							}
							UtilConstants.su.editSharedPreferences("healscale", "user", UtilConstants.CURRENT_USER.getId());
						}
					}
				}
			} else {
				if (userdao == null) {
					userdao = UtilConstants.dbHelper.getUserinfoDao();
				}
				if (userService == null) {
					userService = new UserService(userdao);
				}
				if (UtilConstants.REGISTER != null) {
					List<UserInfoBean> ls = userService.queryRegUsers(UtilConstants.REGISTER.getUcode());
					if (ls != null && ls.size() > 0) {
						UtilConstants.CURRENT_USER = ls.get(0);
						if (UtilConstants.su == null) {
							UtilConstants.su = new SharedPreferencesUtil(this);
						}
						UtilConstants.su.editSharedPreferences("healscale", "user", UtilConstants.CURRENT_USER.getId());
					}
				}
			}

		} catch (SQLException e) {
			// A database error is only logged; CURRENT_USER keeps whatever was assigned before the
			// failure.
			Log.e(TAG, "InitView() failed" + e.getMessage());
		}
	}

	@Override
	protected void onResume() {
		// Turns the adapter on directly when Bluetooth is off, then restarts a fresh five-second
		// scan; the stop first resets both the scan and its pending stop timer. A measurement
		// saved while the screen was paused reaches the second page here.
		super.onResume();
		isOnResume = true;
		mIsEnterBackground = false;
		// 检测蓝牙
		if (!BluetoothConstant.mBluetoothAdapter.isEnabled()) {
			BluetoothConstant.mBluetoothAdapter.enable();
		}
		scanLeDevice(false);
		scanLeDevice(true);
		if(isneedrefreshpagetwo){
			isneedrefreshpagetwo = false;
			fragmenttwo.reflushCurrentUI();
		}

	}

	/**
	 * 扫描BLE设备
	 *
	 * @param enable
	 *            是否扫描
	 */
	private void scanLeDevice(final boolean enable) {
		// A start always cancels the pending stop and schedules a new one five seconds out. So
		// back-to-back starts give a single scan that ends five seconds after the latest start.
		// mScanning lets scanerunnable avoid restarting a scan that is still running.
		if (enable) {
			mHandler.removeCallbacks(mRunnable);
			mHandler.postDelayed(mRunnable, 5000);
			Log.e(TAG, "BEGIN scane devices scanLeDevice:=");
			mScanning = true;
			BluetoothConstant.mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			mScanning = false;
			BluetoothConstant.mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing this makes new measurements defer the second page's refresh until onResume.
		isOnResume = false;
	}
	@Override
	protected void onDestroy() {
		// Teardown mirrors onCreate. It stops scanning, drops the receivers and the service
		// binding, closes any GATT connection and resets the shared connection flag, then cancels
		// both repeating timers. CURRENT_USER is cleared, so the next start restores the user from
		// preferences again.
		super.onDestroy();
		scanLeDevice(false);
		UtilConstants.CURRENT_USER = null;
		unregisterReceiver(mGattUpdateReceiver);
		unbindService(mServiceConnection);
		if (BluetoothConstant.mBluetoothLeService != null) {
			if (BluetoothConstant.mConnected) {
				BluetoothConstant.mBluetoothLeService.disconnect();
			}
			BluetoothConstant.mBluetoothLeService.close();
			BluetoothConstant.mConnected = false;
		}
		// Each of these two unregister calls is wrapped so that one failure does not stop the rest
		// of the teardown.
		if (homePressReceiver != null) {
			try {
				unregisterReceiver(homePressReceiver);
			} catch (Exception e) {
				Log.e(TAG,
						"unregisterReceiver homePressReceiver failure :"
								+ e.getCause());
			}
		}
		if (mBatInfoReceiver != null) {
			try {
				unregisterReceiver(mBatInfoReceiver);
			} catch (Exception e) {
				Log.e(TAG,
						"unregisterReceiver mBatInfoReceiver failure :"
								+ e.getCause());
			}
		}
		BluetoothConstant.mBluetoothLeService = null;
		if(scanehandler != null){
			scanehandler.removeCallbacks(scanerunnable);
		}
		if(handler != null){
			handler.removeCallbacks(runnable);
		}
	}

	/**
	 * Picks the scale's characteristics from the discovered services. Only the first service whose
	 * UUID starts with "0000fff0" is examined. In it, "0000fff2" becomes
	 * BluetoothConstant.selectCharacteristic, which every command write targets, and "0000fff1" is
	 * read and subscribed for notifications. For body-fat users, sendBle then sends the user head
	 * packet.
	 */
	private void displayGattServices(List<BluetoothGattService> gattServices) {

		if (gattServices == null)
			return;
		String uuid = null;
		// Loops through available GATT Services.
		for (BluetoothGattService gattService : gattServices) {
			uuid = gattService.getUuid().toString();
			Log.e(TAG, "BluetoothGattService uuid.=" + uuid);
			// 获取方法
			if (uuid.startsWith("0000fff0")) {
				Log.e(TAG, "Select BluetoothGattService uuid is.=" + uuid);
				// Loops through available Characteristics.
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					uuid = gattCharacteristic.getUuid().toString();
					Log.e(TAG, "BluetoothGattCharacteristic uuid.=" + uuid);
					if (uuid.startsWith("0000fff2")) {
						BluetoothConstant.selectCharacteristic = gattCharacteristic;
						// This break ends the characteristic loop, so a "0000fff1" listed after
						// "0000fff2" is never set up. Notifications are enabled only when it comes
						// first.
						break;
					}
					if(uuid.startsWith("0000fff1")){
						Log.e(TAG, "Select BluetoothGattCharacteristic uuid is.=" + uuid);
						final int charaProp = gattCharacteristic.getProperties();
						if ((charaProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
							// If there is an active notification on a
							// characteristic, clear
							// it first so it doesn't update the data field on
							// the user interface.
							if (mNotifyCharacteristic != null) {
								BluetoothConstant.mBluetoothLeService
										.setCharacteristicNotification(
												mNotifyCharacteristic, false);
								mNotifyCharacteristic = null;
								BluetoothConstant.mNotifyCharacteristic = null;
							}
							BluetoothConstant.mBluetoothLeService
									.readCharacteristic(gattCharacteristic);
						}
						// The notify characteristic is stored both here and in BluetoothConstant,
						// and notification is enabled locally. enableTemp then writes the
						// descriptor that tells the peripheral to send notifications.
						if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
							mNotifyCharacteristic = gattCharacteristic;
							BluetoothConstant.mNotifyCharacteristic = mNotifyCharacteristic;
							BluetoothConstant.mBluetoothLeService
									.setCharacteristicNotification(
											gattCharacteristic, true);
							enableTemp();
						}
					}
				}
				// Only the first matching service is used; later services are not inspected.
				break;
			}
		}
		// Commands are pushed only for body-fat users; a missing user or a missing type falls back
		// to "cf".
		String strScaleType = UtilConstants.CURRENT_USER == null ? null : UtilConstants.CURRENT_USER.getScaletype();
		if (strScaleType == null) {
			strScaleType = "cf";
		}
		if (strScaleType.equals(UtilConstants.BODYFAT_SCALE)) {
			sendBle();
		}
	}

	/**
	 * 开启特征值通知
	 */
	public void enableTemp() {
		// Writes ENABLE_NOTIFICATION_VALUE to the client characteristic configuration descriptor
		// of the stored notify characteristic. If the characteristic lacks that descriptor or
		// setValue fails, nothing is written and notifications stay off.
		if (mNotifyCharacteristic != null) {
			Log.e(TAG, "2alc 进行使能操作******************");
			final BluetoothGattDescriptor descriptor = mNotifyCharacteristic
					.getDescriptor(BluetoothConstant.CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID);
			if (descriptor != null) {

				if (descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
					BluetoothConstant.mBluetoothLeService.writeDescriptor(descriptor);
				}
			}
		}
	}

	/**
	 * Number of head packets already sent in the current sendBle burst. It goes back to 0 when a
	 * burst ends, and all bursts share it.
	 */
	private int con = 0;
	private Handler sendHandler = new Handler();

	/**
	 * Writes the user head packet, built by BlEProxHelper.sendToBFScaleHeadData from the current
	 * user, to the command characteristic; the hex string is converted to bytes first. Nothing is
	 * sent when there is no current user, no command characteristic or no service.
	 */
	private void sendHeadToScale() {
		String cmds = "";
		if ("cf".equals("bf")) {
			if (BluetoothConstant.selectCharacteristic != null && BluetoothConstant.mBluetoothLeService != null) {
				cmds = BlEProxHelper.sendToCFScaleHeadData();
				Log.e(TAG, con + "下发头部协议指令::" + cmds);
				byte[] dataArray = StringUtils.hexStringToByteArray(cmds);
				BluetoothConstant.selectCharacteristic.setValue(dataArray);
				BluetoothConstant.mBluetoothLeService.writeCharacteristic(BluetoothConstant.selectCharacteristic);
			}
		} else if ("bf".endsWith("bf")) {
			if (UtilConstants.CURRENT_USER != null) {
				if (BluetoothConstant.selectCharacteristic != null && BluetoothConstant.mBluetoothLeService != null) {
					cmds = BlEProxHelper.sendToBFScaleHeadData(UtilConstants.CURRENT_USER);
					Log.e(TAG, con + "下发头部协议指令::" + cmds);
					byte[] dataArray = StringUtils.hexStringToByteArray(cmds);
					BluetoothConstant.selectCharacteristic.setValue(dataArray);
					BluetoothConstant.mBluetoothLeService.writeCharacteristic(BluetoothConstant.selectCharacteristic);
				}
			}
		}
	}

	/**
	 * Sends the head packet three times, 500 ms apart. The runnable fires at 500 ms (con 0 to 1),
	 * at 1000 ms (1 to 2) and at 1500 ms (2 to 3). At 2000 ms it sees con at 3, resets it and
	 * stops rescheduling.
	 */
	private void sendBle() {
		sendHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (con < 3) {
					sendHeadToScale();
					con++;
					sendHandler.postDelayed(this, 500);
				} else {
					con = 0;
				}
			}
		}, 500);
	}

	/**
	 * 读取蓝牙版本
	 */
	public void readBleVersion() {
		// Both version requests write a fixed BlEProxHelper command to the same command
		// characteristic. They do nothing until displayGattServices has found that characteristic
		// on a live service.
		if (BluetoothConstant.mBluetoothLeService != null && BluetoothConstant.selectCharacteristic != null) {
			String cmds = BlEProxHelper.readBleVersion();
			Log.e(TAG, "取蓝牙软件版本已向称发送指令::" + cmds);
			byte[] dataArray = StringUtils.hexStringToByteArray(cmds);
			BluetoothConstant.selectCharacteristic.setValue(dataArray);
			BluetoothConstant.mBluetoothLeService
					.writeCharacteristic(BluetoothConstant.selectCharacteristic);
		}
	}

	public void readScaleVersion() {
		if (BluetoothConstant.mBluetoothLeService != null && BluetoothConstant.selectCharacteristic != null) {
			String cmds = BlEProxHelper.readScaleVersion();
			Log.e(TAG, "读取称体端软件版本向称发送指令::" + cmds);
			byte[] dataArray = StringUtils.hexStringToByteArray(cmds);
			BluetoothConstant.selectCharacteristic.setValue(dataArray);
			BluetoothConstant.mBluetoothLeService
					.writeCharacteristic(BluetoothConstant.selectCharacteristic);
		}
	}

	/**
	 * The receiver sees only these actions, so the strings must match exactly what is broadcast.
	 * The first four come from the GATT service; the last three carry in-app events for user
	 * edits, scale-type changes and manual weights.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("com.health.main.updateuser");
		intentFilter.addAction("com.health.main.devicechanged");
		intentFilter.addAction("com.health.main.manualrecord");
		return intentFilter;
	}

	/**
	 * Wires the bottom tabs and header buttons, then builds the two-page pager. The weight tab
	 * only closes the settings drawer; the target and settings tabs open other screens, and the
	 * friend tab opens the right drawer. SystemSetting is started for a result so its result codes
	 * reach onActivityResult.
	 */
	private void InitViewPager() {
		frame_weight = findViewById(R.id.frame_weight);
		frame_weight.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDrawerLayout.isDrawerOpen(settingLayout)) {
					mDrawerLayout.closeDrawer(settingLayout);
				}
			}
		});
		frame_target = findViewById(R.id.frame_target);
		frame_target.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDrawerLayout.isDrawerOpen(settingLayout)) {
					mDrawerLayout.closeDrawer(settingLayout);
				}
				Intent tent1 = new Intent(Mainpage.this,
						TargetSelect.class);
				startActivity(tent1);
			}
		});
		frame_setting = findViewById(R.id.frame_setting);
		frame_setting.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDrawerLayout.isDrawerOpen(settingLayout)) {
					mDrawerLayout.closeDrawer(settingLayout);
				}
				Intent tent1 = new Intent(Mainpage.this,
						SystemSetting.class);
				startActivityForResult(tent1, 0);
			}
		});
		frame_friend = findViewById(R.id.frame_friend);
		frame_friend.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDrawerLayout.isDrawerOpen(settingLayout)) {
					mDrawerLayout.closeDrawer(settingLayout);
				}
				mDrawerLayout.openDrawer(Gravity.RIGHT);
			}
		});
		frame_showleft = findViewById(R.id.frame_showleft);
		frame_showleft.setOnClickListener(this);
		frame_showright = findViewById(R.id.frame_showright);
		frame_showright.setOnClickListener(this);
		mViewPager = (ViewPager) findViewById(R.id.vPager);
		pimage[0] = (ImageView) findViewById(R.id.pone);
		pimage[1] = (ImageView) findViewById(R.id.ptwo);
		pimage[0].setImageResource(R.drawable.page_now);
		pimage[1].setImageResource(R.drawable.page);
		headimage = (RoundImageView) findViewById(R.id.headimage);
		headRight = (ImageButton) findViewById(R.id.rbtn);
		add_user = (ImageButton) findViewById(R.id.add_user);
		headimage.setOnClickListener(this);
		headRight.setOnClickListener(this);
		add_user.setOnClickListener(this);
		// Both fragments are created once and kept in fields, because broadcasts and user switches
		// call into them directly. Both are non-null after this method.
		fragmentsList = new ArrayList<Fragment>();
		fragmentone = new Fragmentone();
		fragmenttwo = new Fragmenttwo();
		fragmentsList.add(fragmentone);//第一个Fragment的“角色”
		fragmentsList.add(fragmenttwo);//第二个Fragment的“角色”
		mViewPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentsList));
		mViewPager.setCurrentItem(0);
		mViewPager
				.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private Fragmentone fragmentone;
	private Fragmenttwo fragmenttwo;

	/**
	 * Keeps the indicator in step with the pager: page 0 shows the first dot and hides the second,
	 * and any other page does the reverse.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			if (arg0 == 0) {
				pimage[0].setVisibility(View.VISIBLE);
				pimage[1].setVisibility(View.GONE);
			} else {
				pimage[0].setVisibility(View.GONE);
				pimage[1].setVisibility(View.VISIBLE);
			}
		}
	}


	/**
	 * Starts one background download per call. List rows call this on every getView, so a row that
	 * is redrawn starts a new download for the same image view.
	 */
	private void asyncImageLoad(ImageView imageView, String path, String name) {

		AsyncImageTask asyncImageTask = new AsyncImageTask(imageView, name);
		asyncImageTask.execute(path);

	}

	/**
	 * 获取在线图片资源 .
	 */
	private final class AsyncImageTask extends AsyncTask<String, Integer, Uri> {

		private ImageView imageView;
		private String name;

		public AsyncImageTask(ImageView imageView, String name) {
			this.imageView = imageView;
			this.name = name;
		}

		/**
		 * Fetches the image through ImageUtil.getImage into the cache directory under the given
		 * file name; any exception is logged and yields null.
		 */
		@Override
		protected Uri doInBackground(String... params) {
			Uri image = null;
			try {
				image = ImageUtil.getImage(params[0], cache, name);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return image;
		}

		// 更新图片
		@Override
		protected void onPostExecute(Uri result) {
			// A null result shows the default asset instead. The decoded bitmap goes into the
			// activity-wide bit field, which all tasks share.
			if (imageView != null) {
				if (result != null) {
					imageView.setImageURI(result);
				} else {
					try {
						bit = BitmapFactory
								.decodeStream(getAssets().open(
										"default_headphoto.png"));
						imageView.setImageBitmap(bit);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Builds the two drawers. The left list shows the users registered to the current account;
	 * picking one there updates the shared current user, the BLE name prefix, both fragments and
	 * the saved preference. The right list is the fixed R.array.menu, whose positions
	 * StartActivity maps to screens.
	 */
	private void InitDrawerLayout() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		content_frame = (FrameLayout) findViewById(R.id.content_frame);
		usernameTV = (TextView) findViewById(R.id.username_tv);
		usernameTV.setText(getText(R.string.no_select_use));
		friendLayout = (RelativeLayout) findViewById(R.id.friend_layout);
		settingLayout = (RelativeLayout) findViewById(R.id.setting_layout);

		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		rightList = (ListView) findViewById(R.id.right_drawer);

		friendLayoutButton = (RelativeLayout) findViewById(R.id.friend_layout_bottom);
		settingLayoutButton = (RelativeLayout) findViewById(R.id.setting_layout_bottom);
		friendLayoutButton.setOnClickListener(this);
		settingLayoutButton.setOnClickListener(this);
		usernameTV.setTypeface(UtilConstants.typeFace);

		try {
			if (userdao == null) {
				userdao = UtilConstants.dbHelper.getUserinfoDao();
			}
			if (userService == null) {
				userService = new UserService(userdao);
			}
			if (UtilConstants.REGISTER != null) {
				ulist = userService.queryRegUsers(UtilConstants.REGISTER
						.getUcode());
			}
			// A missing account or an empty query still leaves the adapter with a list, so later
			// setUseList and size calls never see null.
			if (ulist == null) {
				ulist = new ArrayList<UserInfoBean>();
			}
			userListAdapter = new MDrawerListAdapter(ulist);
			mDrawerList.setAdapter(userListAdapter);
			mDrawerList
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,
												long id) {

							// The scale type is compared before and after the switch so that the
							// connection is reset only when the type changes. Switching between
							// two "cf" users keeps the current link; switching to a user of
							// another type disconnects and rescans for a different device name.
							String strOldScaleType = UtilConstants.CURRENT_USER.getScaletype();
							if (strOldScaleType == null) {
								strOldScaleType = "cf";
							}
							UtilConstants.CURRENT_USER = ulist.get(position);
							String strScaleType = UtilConstants.CURRENT_USER.getScaletype();
							if (strScaleType == null) {
								strScaleType = "cf";
							}

							if (!strOldScaleType.equals(strScaleType)) {
								loadBLEConntectInfo(strScaleType);
							}
							userListAdapter.setSelectItem(position);
							// notifyDataSetInvalidated forces the rows to redraw, so the highlight
							// moves to the new selection.
							userListAdapter.notifyDataSetInvalidated();
							updateUIFace(UtilConstants.CURRENT_USER);
							if (fragmentone != null) {
								fragmentone.reflushUI();
							}
							if (fragmenttwo != null) {
								fragmenttwo.reflushUI();
							}
							mDrawerLayout.closeDrawer(friendLayout);
							if (UtilConstants.su == null) {
								UtilConstants.su = new SharedPreferencesUtil(Mainpage.this);
							}
							// Persisting the id makes InitView restore this user on the next
							// launch.
							UtilConstants.su.editSharedPreferences("healscale", "user", UtilConstants.CURRENT_USER.getId());
						}
					});

			// Highlights the current user by matching userno, not object identity. intindex ends
			// at the list position of the first match, for example 2 when that user is the third
			// entry.
			if (ulist != null && UtilConstants.CURRENT_USER != null) {
				int intindex = -1;
				for (UserInfoBean beanitem : ulist) {
					intindex += 1;
					if (beanitem.getUserno().equals(
							UtilConstants.CURRENT_USER.getUserno())) {
						userListAdapter.setSelectItem(intindex);
						userListAdapter.notifyDataSetInvalidated();
						break;
					}
				}
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

		String[] items = getResources().getStringArray(R.array.menu);
		ArrayAdapter<Object> adapter1 = new ArrayAdapter<Object>(this,
				R.layout.array_item, R.id.itemtext, items);
		rightList.setAdapter(adapter1);
		rightList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						StartActivity(position);
					}
				});
		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int arg0) {

				if (mDrawerLayout.isDrawerOpen(friendLayout)) {
				}
			}

			@Override
			public void onDrawerSlide(View arg0, float arg1) {

			}

			@Override
			public void onDrawerOpened(View arg0) {
			}

			@Override
			public void onDrawerClosed(View arg0) {

			}
		});

	}
	/**
	 * Holds one row's views so recycled rows skip findViewById; it is stored as the row's tag.
	 */
	static class ViewHolder {
		RoundImageView imageURL;
		TextView userName;
		RelativeLayout lsitlayout;
		ImageView imageSing;
	}
	/**
	 * Adapter for the left-drawer user list. selectItem is the highlighted position, with -1
	 * meaning none, and it is not adjusted when setUseList replaces the list.
	 */
	private class MDrawerListAdapter extends BaseAdapter {

		private List<UserInfoBean> useList;
		private LayoutInflater mInflator;
		private int selectItem = -1;

		public MDrawerListAdapter(List<UserInfoBean> useList) {
			super();
			this.useList = useList;
			mInflator = Mainpage.this.getLayoutInflater();
		}

		public void setUseList(List<UserInfoBean> useList) {
			this.useList = useList;
		}

		public void addUser(UserInfoBean user) {
			// contains uses UserInfoBean's equals, so a duplicate is skipped only as that method
			// defines one.
			if (!useList.contains(user)) {
				useList.add(user);
			}
		}

		public UserInfoBean getUser(int position) {
			return useList.get(position);
		}

		public void clear() {
			useList.clear();
		}

		@Override
		public int getCount() {
			return useList.size();
		}

		@Override
		public Object getItem(int i) {
			return useList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		public void setSelectItem(int sitem) {
			this.selectItem = sitem;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {

			ViewHolder viewHolder;
			// Tag视图复用型
			if (view == null) {
				view = mInflator.inflate(R.layout.usermanager_item, null);
				viewHolder = new ViewHolder();

				viewHolder.imageURL = (RoundImageView) view.findViewById(R.id.header);
				viewHolder.userName = (TextView) view.findViewById(R.id.name);
				viewHolder.userName.setTypeface(UtilConstants.typeFace);
				viewHolder.imageSing = (ImageView) view
						.findViewById(R.id.userHeader_img);
				viewHolder.lsitlayout = (RelativeLayout) view
						.findViewById(R.id.list_layout);
				// Each newly inflated row gets a fixed height of 150 pixels, and recycled rows
				// keep it.
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, 150);
				view.setLayoutParams(lp);

				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();

			}

			if (i == selectItem) {
				viewHolder.lsitlayout
						.setBackgroundColor(Mainpage.this.getApplicationContext()
								.getResources()
								.getColor(R.color.usermanageitemselected));
			} else {
				viewHolder.lsitlayout
						.setBackgroundColor(Mainpage.this.getApplicationContext()
								.getResources()
								.getColor(R.color.usermanageitem));
			}
			// 更新UI
			UserInfoBean user = useList.get(i);
			String userName = user.getUsername();
			if (userName != null && userName.length() > 0) {
				viewHolder.userName.setText(userName);
			} else {
				viewHolder.userName.setText(R.string.unknown_name);
			}
			viewHolder.imageSing.setBackgroundResource(R.drawable.arrow_right);
			// A photo is downloaded only when the path is set and is not the literal text "null".
			// The part after the last "/" names the file on the server: "img/u1.png" gives
			// "u1.png" under "/isemp/userimage/". Otherwise a gender asset is decoded and drawn at
			// once.
			if (user.getPhoto() != null && !"".equals(user.getPhoto()) && !user.getPhoto().equals("null")) {
				String name = user.getPhoto().substring(user.getPhoto().lastIndexOf("/")+1);
				Log.e(TAG, userName+":下载地址:"+ HttpUrlHelper.getRequestUrl("/isemp/userimage/"+name));
				asyncImageLoad(viewHolder.imageURL, HttpUrlHelper.getRequestUrl("/isemp/userimage/"+name), name);
			} else {
				try {
					Bitmap	bit = null;
					if (user.getSex() == 0) {
						bit = BitmapFactory.decodeStream(getAssets().open(
								"ip5s_nan_zhengchang.png"));
					} else {
						bit = BitmapFactory.decodeStream(getAssets().open(
								"ip5s_nv_zhengchang.png"));
					}
					viewHolder.imageURL.setImageBitmap(bit);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return view;
		}

	}

	//更新用户界面;
	private void updateUIFace(final UserInfoBean bean) {
		// Works like updateUI, but it also hands the latest record, or null, to the first
		// fragment. It falls back to the gender asset when the photo file is missing or decodes to
		// null. With no user, it clears the fragment's data and shows the default head photo.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (bean != null) {
						// 获取最后一次的测量信息
						if (recorddao == null) {
							recorddao = UtilConstants.dbHelper.getRecordDao();
						}
						if (recordService == null) {
							recordService = new UserWeightRecordService(recorddao);
						}
						urecord = recordService.queryUserLastRecord(bean.getUserno(), bean.getScaletype());
						usernameTV.setText(bean.getUsername());
						fragmentone.updateUIFace(urecord);
						boolean isNeedSetDefaultImage = false;
						if (bean.getPhoto() != null && !"".equals(bean.getPhoto())) {
							File file = new File("/sdcard/"+bean.getPhoto());
							if(file.exists()){
								Bitmap bitmap = (new ImageUtil()).getBitmapTodifferencePath("/sdcard/" + bean.getPhoto(), Mainpage.this);
								if(bitmap!=null){
									headimage.setImageBitmap(bitmap);
								}else{
									isNeedSetDefaultImage = true;
								}
							}else{
								//用默认方式进行显示
								isNeedSetDefaultImage = true;
							}
						}else{
							isNeedSetDefaultImage = true;
						}
						if(isNeedSetDefaultImage){
							try {
								Bitmap bit = null;
								if (bean.getSex() == 0) {
									bit = BitmapFactory.decodeStream(getAssets().open("ip5s_nan_zhengchang.png"));
								} else {
									bit = BitmapFactory.decodeStream(getAssets().open("ip5s_nv_zhengchang.png"));
								}
								headimage.setImageBitmap(bit);
							} catch (IOException e) {
							}
						}
					} else {
						usernameTV.setText(getText(R.string.no_select_use));
						fragmentone.updateUIFace(null);
						try {
							Bitmap bit = BitmapFactory.decodeStream(getAssets().open("default_headphoto.png"));
							headimage.setImageBitmap(bit);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Maps right-drawer positions 0 to 4 to screens in the order of R.array.menu. Data upload
	 * needs a selected user and password change needs a signed-in account; otherwise a toast is
	 * shown. Other positions do nothing.
	 */
	private void StartActivity(int pos) {
		switch (pos) {
			case 0:
				if (UtilConstants.CURRENT_USER == null) {
					Toast.makeText(this, "请先选择一个用户.", Toast.LENGTH_LONG)
							.show();
				} else {
					Intent tent0 = new Intent(this, DataUpdate.class);
					startActivity(tent0);
				}
				break;
			case 1:
				// 跳转修改密码
				if (UtilConstants.REGISTER == null) {
					Toast.makeText(this,
							getText(R.string.no_login_waitting),
							Toast.LENGTH_LONG).show();
				} else {
					Intent tent2 = new Intent(this,
							ChangePassword.class);
					startActivity(tent2);
				}
				break;
			case 2:
				// 跳转到关于我们的界面
				Intent tent4 = new Intent(this, AboutUs.class);
				startActivity(tent4);
				break;
			case 3:
				// 用户反馈
				Intent tent5 = new Intent(this, UserFeedback.class);
				startActivity(tent5);
				break;
			case 4:
				//帮助说明
				Intent tent6 = new Intent(this, Help.class);
				startActivity(tent6);
				break;
			default:
				break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result codes are checked whatever the request code. 999 asks the scale to reset, and the
		// command is sent only when a command characteristic was found on a live service.
		if (resultCode == 999) {
			if (BluetoothConstant.mBluetoothLeService != null && BluetoothConstant.selectCharacteristic != null) {
				String cmds = BlEProxHelper.resetScale();
				Log.e(TAG, "重置称发送指令::" + cmds);
				byte[] dataArray = StringUtils.hexStringToByteArray(cmds);
				BluetoothConstant.selectCharacteristic.setValue(dataArray);
				BluetoothConstant.mBluetoothLeService.writeCharacteristic(BluetoothConstant.selectCharacteristic);
				Toast.makeText(this, "重置称体指令已发送", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "检测到APP未与称体连接，请先连接.", Toast.LENGTH_SHORT).show();
			}
		}

		// 222 logs out: it clears the stored credentials, opens Login and finishes this screen.
		if (resultCode == 222) {
			UtilConstants.lastMainpage = null;
			loginOut();
			Intent intent1 = new Intent(this, Login.class);
			startActivity(intent1);
			finish();
		}

	}


	/**
	 * Handles the header and drawer views that use this activity as their listener.
	 * friendLayoutButton and settingLayoutButton are registered too, but they fall through to
	 * default.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.frame_showleft:
				mDrawerLayout.openDrawer(Gravity.LEFT);
				break;
			case R.id.frame_showright:
				mDrawerLayout.openDrawer(Gravity.RIGHT);
				break;
			case R.id.rbtn:
				mDrawerLayout.openDrawer(Gravity.RIGHT);
				break;
			case R.id.add_user:
				Intent intent = new Intent(this, SexSelect.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("isnewdata", "1");
				intent.putExtras(mBundle);
				startActivity(intent);
				break;
			case R.id.headimage:
				mDrawerLayout.openDrawer(Gravity.LEFT);
				break;
			default:
				break;
		}
	}

	/**
	 * Clears saved login data and shared session state. The "lastlogin" entry is cleared only for
	 * accounts whose email contains the third-party-login marker. The stored user id is reset to
	 * 0, so InitView will not restore a user next time.
	 */
	private void loginOut() {
		BluetoothConstant.mDeviceAddress = "";
		if (UtilConstants.su == null) {
			UtilConstants.su = new SharedPreferencesUtil(this);
		}
		if (UtilConstants.REGISTER != null
				&& UtilConstants.REGISTER.getEmail().contains("@thirdlogin.com")) {
			UtilConstants.su.editSharedPreferences("healscale", "lastlogin", "");
		}
		UtilConstants.su.editSharedPreferences("healscale", "lastregier", "");
		UtilConstants.su.editSharedPreferences("healscale", "lastpass", "");
		UtilConstants.su.editSharedPreferences("healscale", "user", 0);
		UtilConstants.LAST_LOGIN_EMAIL = "";
		UtilConstants.LAST_LOGIN_PASS = "";
		UtilConstants.REGISTER = null;
		UtilConstants.IS_CLIENT_MODEL = false;
		BluetoothConstant.mConnected = false;
		BluetoothConstant.recReciveCount = 0;
		mNeedAutoConnect = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back first closes an open drawer; it asks about exiting only when both drawers
				// are closed. The key is always consumed.
				if (mDrawerLayout.isDrawerOpen(friendLayout)) {
					mDrawerLayout.closeDrawer(friendLayout);
				} else if (mDrawerLayout.isDrawerOpen(settingLayout)) {
					mDrawerLayout.closeDrawer(settingLayout);
				} else {
					showTips();
				}
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Exit confirmation. Confirming cancels the upload timer, sends the app to the home screen and
	 * then kills the process.
	 */
	private void showTips() {
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle(getText(R.string.warning))
				.setMessage(getText(R.string.sureexit))
				.setPositiveButton(getText(R.string.sure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (handler != null) {
									handler.removeCallbacksAndMessages(null);
								}
								Intent intent = new Intent(Intent.ACTION_MAIN);
								intent.addCategory(Intent.CATEGORY_HOME);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								android.os.Process
										.killProcess(android.os.Process.myPid());
							}
						})
				.setNegativeButton(getText(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create();
		alertDialog.show();
	}

	/**
	 * 蓝牙及用户数据广播处理
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// On connect only the flag and the icon change. Characteristic setup waits for the
			// services-discovered broadcast.
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				BluetoothConstant.mConnected = true;
				if(fragmentone!=null){
					fragmentone.updatBleIcon(BluetoothConstant.mConnected);
				}
				Toast.makeText(Mainpage.this, "设备已连接", Toast.LENGTH_LONG).show();
			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
				// close() runs before the flag is reset. The toast appears only when a connection
				// had been recorded, so repeated disconnect broadcasts stay silent.
				BluetoothConstant.mBluetoothLeService.close();
				if (BluetoothConstant.mConnected) {
					Toast.makeText(Mainpage.this, "设备已断开", Toast.LENGTH_LONG).show();
				}
				BluetoothConstant.recReciveCount= 0;
				BluetoothConstant.mConnected = false;
				if(fragmentone!=null){
					fragmentone.updatBleIcon(BluetoothConstant.mConnected);
				}
				//更新界面状态，并准备新的连接操作

				mNeedAutoConnect = true;//准备下一次的连接操作
				// mNeedAutoConnect was set just above, so the next advertisement from a matching
				// device reconnects. Scanning restarts at once unless the app is in the
				// background; in that case onResume restarts it.
				if(!mIsEnterBackground){
					scanLeDevice(false);
					scanLeDevice(true);
				}
			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				// Show all the supported services and characteristics on
				// the user interface.
				displayGattServices(BluetoothConstant.mBluetoothLeService
						.getSupportedGattServices());
				Toast.makeText(Mainpage.this, "服务已连接", Toast.LENGTH_LONG).show();
			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
				String data = intent
						.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
				// The text after the last newline is the hex payload, and spaces are removed
				// before fixed-position parsing. Characters 4 and 5 are a status byte, expanded to
				// an 8-digit binary string, and digit 4 from the left marks a locked reading.
				// Example: status "08" gives 8, then "1000", padded to "00001000", where digit 4
				// is "1", so the reading is locked. The payload must hold at least ten characters
				// to cover the weight field.
				if (data != null) {

					if (data.lastIndexOf("\n") >= 0) {
						data = data.substring(data.lastIndexOf("\n") + 1);
					}
					data = data.replace(" ", "");
					String tmpmeterstatus = data.substring(4, 6);
					int metervalue = Integer.valueOf(tmpmeterstatus, 16);
					String meterstatus = "";
					String binary = Long.toBinaryString(metervalue);
					if (binary.length() < 8) {
						String xx = "00000000";
						meterstatus = xx.substring(0, 8 - binary.length())
								+ binary;
					} else {
						meterstatus = binary;
					}
					if (meterstatus.substring(3, 4).equals("1")) {
					}
					boolean isLock = false;
					//是否上锁;
					if (meterstatus.substring(4, 5).equals("1")){
						//上锁
						isLock = true;
					}
					// In "A000" packets, an unlocked reading is a live value taken while moving
					// and only refreshes the displayed weight. A locked reading is divided by 100
					// and saved as a bathroom-scale record. Example: a weight field that hexToTen
					// reads as 7250 gives 72.5.
					if (data.startsWith("A000")) {
						if(!isLock){
							//未上锁，移动时的数据
							String sweight = data.substring(6, 10);
							if(sweight==null || "".equals(sweight)){
								sweight = "0.0";
							}
							float fweight = ToolUtil.changeOnePoint((float) (StringUtils.hexToTen(sweight) / 100.0), 2);
							fragmentone.onlyRefreshWeight(fweight);
						}else{

							String sweight = data.substring(6, 10);
							if(sweight==null || "".equals(sweight)){
								sweight = "0.0";
							}
							float fweight = ToolUtil.changeOnePoint((float) (StringUtils.hexToTen(sweight) / 100.0), 2);
							// A locked reading becomes a new record. It is chimed, saved and shown
							// on the first page, and on the second page either now or at the next
							// onResume.
							UserWeightRecordBean uTmpRecord = ParseDateHelper.createManualWeight(fweight + "", UtilConstants.BATHROOM_SCALE);
							//保存到数据库中，并且更新页面用户的记录信息
							if (uTmpRecord != null) {
								soundPool.play(1, 1, 1, 1, 0, 1);
								urecord = uTmpRecord;
								try {
									if (recorddao == null) {
										recorddao = UtilConstants.dbHelper.getRecordDao();
									}
									// create returns the number of rows inserted; the fragments
									// update only when at least one row was written.
									int num = recorddao.create(urecord);
									if (num > 0) {
										fragmentone.updateUIFace(urecord);
										if (isOnResume) {
											fragmenttwo.reflushCurrentUI();
										} else {
											isneedrefreshpagetwo = true;
										}
									}
								} catch (SQLException e) {
									e.printStackTrace();
								}
							} else {
								Log.e(TAG, "无法解析测量数据缺失一组数据::");
							}

						}
					} else if (data.startsWith("A100")) {
						if(!isLock){
							//未上锁，移动时的数据
							String sweight = data.substring(6, 10);
							if(sweight==null || "".equals(sweight)){
								sweight = "0.0";
							}
							float fweight = ToolUtil.changeOnePoint((float) (Math.round(StringUtils.hexToTen(sweight) / 2.0) / 10.0), 1);
							fragmentone.onlyRefreshWeight(fweight);
						}else{
							UserWeightRecordBean uTmpRecord = ParseDateHelper.parseWeight14001Record(data);
							//保存到数据库中，并且更新页面用户的记录信息
							if (uTmpRecord != null) {
								soundPool.play(1, 1, 1, 1, 0, 1);
								urecord = uTmpRecord;
								try {
									if (recorddao == null) {
										recorddao = UtilConstants.dbHelper.getRecordDao();
									}
									int num = recorddao.create(urecord);
									if (num > 0) {
										fragmentone.updateUIFace(urecord);
										if (isOnResume) {
											fragmenttwo.reflushCurrentUI();
										} else {
											isneedrefreshpagetwo = true;
										}
									}
								} catch (SQLException e) {
									e.printStackTrace();
								}
							} else {
								Log.e(TAG, "无法解析测量数据缺失一组数据::");
							}
						}
					}
					Log.e(TAG, "接收到称端数据：" + data);
				}
			} else if ("com.health.main.updateuser".equals(action)) {
				// Reloads the drawer list after a user edit and makes the first user current if
				// none is. It then refreshes the header and first page, and resends the head
				// packet when a body-fat user's scale is connected. Page two is flagged for
				// refresh in every case.
				try {
					if (userdao == null) {
						userdao = UtilConstants.dbHelper.getUserinfoDao();
					}
					if (UtilConstants.REGISTER != null) {
						ulist = userService.queryRegUsers(UtilConstants.REGISTER.getUcode());
					}
					if (ulist == null) {
						ulist = new ArrayList<UserInfoBean>();
					}
					userListAdapter.setUseList(ulist);
					userListAdapter.notifyDataSetChanged();
					if (ulist != null && ulist.size() > 0 && UtilConstants.CURRENT_USER == null) {
						UtilConstants.CURRENT_USER = ulist.get(0);
					}
					updateUIFace(UtilConstants.CURRENT_USER);
					String strScaleType = UtilConstants.CURRENT_USER == null ? null : UtilConstants.CURRENT_USER.getScaletype();
					if (strScaleType == null) {
						strScaleType = "cf";
					}
					if(BluetoothConstant.mConnected){
						if (strScaleType.equals(UtilConstants.BODYFAT_SCALE)) {
							sendBle();
						}
					}
					isneedrefreshpagetwo = true;
				} catch (SQLException e) {
					e.printStackTrace();
				}
			} else if ("com.health.main.devicechanged".equals(action)) {
				// Does the same reload, but the user's scale type may have changed, so
				// loadBLEConntectInfo resets the name prefix and drops any current connection.
				try {
					if (userdao == null) {
						userdao = UtilConstants.dbHelper.getUserinfoDao();
					}
					if (UtilConstants.REGISTER != null) {
						ulist = userService.queryRegUsers(UtilConstants.REGISTER.getUcode());
					}
					if (ulist == null) {
						ulist = new ArrayList<UserInfoBean>();
					}
					userListAdapter.setUseList(ulist);
					userListAdapter.notifyDataSetChanged();
					if (ulist != null && ulist.size() > 0 && UtilConstants.CURRENT_USER == null) {
						UtilConstants.CURRENT_USER = ulist.get(0);
					}
					updateUIFace(UtilConstants.CURRENT_USER);
					String strScaleType = UtilConstants.CURRENT_USER == null ? null : UtilConstants.CURRENT_USER.getScaletype();
					if (strScaleType == null) {
						strScaleType = "cf";
					}
					loadBLEConntectInfo(strScaleType);
					isneedrefreshpagetwo = true;
				} catch (SQLException e) {
					e.printStackTrace();
				}
			} else if ("com.health.main.manualrecord".equals(action)) {
				//手动输入
				Bundle bundle = intent.getExtras();
				// The "weight" extra arrives as text. When createManualWeight returns null,
				// nothing is saved, chimed or cleared. The manual input is cleared once a record
				// was built, even when the insert wrote no row, but not when it throws.
				String strWeight = bundle.getString("weight");
				UserWeightRecordBean uTmpRecord = ParseDateHelper.createManualWeight(strWeight, UtilConstants.MANUAL_SCALE);
				//保存到数据库中，并且更新页面用户的记录信息
				if (uTmpRecord != null) {

					soundPool.play(1, 1, 1, 1, 0, 1);

					urecord = uTmpRecord;
					try {
						if (recorddao == null) {
							recorddao = UtilConstants.dbHelper.getRecordDao();
						}
						int num = recorddao.create(urecord);
						if (num > 0) {
							fragmentone.updateUIFace(urecord);
							if (isOnResume) {
								fragmenttwo.reflushCurrentUI();
							} else {
								isneedrefreshpagetwo = true;
							}
						}
						fragmentone.clearManualWeight();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	Handler scanehandler = new Handler();
	/**
	 * Every two seconds, if nothing is connected and no scan is running, a new five-second scan
	 * starts. While disconnected, scans therefore repeat with gaps of up to two seconds between
	 * them.
	 */
	Runnable scanerunnable = new Runnable() {

		@Override
		public void run() {
			if (!BluetoothConstant.mConnected && !mScanning) {//如果没有连接
				scanLeDevice(false);
				scanLeDevice(true);
			}
			scanehandler.postDelayed(this, 2000);
		}
	};

	Handler handler = new Handler();
	/**
	 * Every minute, only the first unsynced user and the first unsynced record are sent, each by
	 * its own AsyncTask, so a backlog of n records takes about n minutes. A failed upload leaves
	 * the item unsynced, so it is picked up again on the next tick.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {

				if (userdao == null) {
					userdao = UtilConstants.dbHelper.getUserinfoDao();
				}
				if (userService == null) {
					userService = new UserService(userdao);
				}
				if (recorddao == null) {
					recorddao = UtilConstants.dbHelper.getRecordDao();
				}
				if (recordService == null) {
					recordService = new UserWeightRecordService(recorddao);
				}
				List<UserInfoBean> uls = userService.queryUnSyncUsers(UtilConstants.REGISTER);
				List<UserWeightRecordBean> records = recordService.queryUnSyncRecords();
				if (uls != null && uls.size() > 0) {
					Log.e(TAG, "开始同步用户数据=============");
					new ProgressBarAsyncTask(uls.get(0)).execute();
				}
				if (records != null && records.size() > 0) {
					Log.e(TAG, "开始同步测量数据=============");
					new RecordAsyncTask(records.get(0)).execute();
				}
			} catch (SQLException e) {
				Log.e(TAG, "查询同步数据失败" + e.getMessage());
			}
			handler.postDelayed(this, 60000);
		}
	};

	/**
	 * BLE搜索请求回调
	 */
	Runnable mRunnable = new Runnable() {

		// Ends the scan that scanLeDevice(true) started five seconds earlier; clearing mScanning
		// lets scanerunnable start the next one.
		@Override
		public void run() {
			mScanning = false;
			BluetoothConstant.mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	};

	/**
	 * True from a scan start until its stop.
	 */
	private boolean mScanning;
	private Handler mHandler;

	private String mDeviceName;
	/**
	 * Address of the last device the scan matched. Later advertisements from this address are
	 * connected even when auto-connect is off, and onServiceConnected uses it when the service
	 * binds late.
	 */
	private String mDeviceAddress;
	/**
	 * Characteristic whose notifications are currently on; displayGattServices switches them off
	 * before it reads a replacement.
	 */
	private BluetoothGattCharacteristic mNotifyCharacteristic;

	/**
	 * 蓝牙搜索并自动连接设备处理
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		// Scan results may arrive off the main thread, so matching and connecting move to the UI
		// thread, where the shared fields are also changed. A device qualifies when its name
		// contains DEVICE_STARTNAME and either nothing is connected and auto-connect is still
		// wanted, or it is the previously matched address. An empty prefix matches nothing.
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
							 byte[] scanRecord) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Log.e(TAG, "get device name:=" + device.getName());

					if (device.getName() != null && !"".equals(device.getName())
							&& !"".equals(BluetoothConstant.DEVICE_STARTNAME)) {

						if (device.getName().contains(BluetoothConstant.DEVICE_STARTNAME) && ((!BluetoothConstant.mConnected && mNeedAutoConnect) || (device.getAddress().equals(mDeviceAddress)))) {
							mDeviceName = device.getName();
							mDeviceAddress = device.getAddress();
							if (mDeviceAddress != null && !"".equals(mDeviceAddress)) {

								BluetoothConstant.mDeviceAddress = device.getAddress();
								Log.e(TAG, "get device address:=" + mDeviceAddress);
								if (BluetoothConstant.mBluetoothLeService != null) {
									boolean result = BluetoothConstant.mBluetoothLeService
											.connect(mDeviceAddress);
									// Clearing the flag after the first connect request stops
									// other matching scales from taking over. GATT_DISCONNECTED
									// and loginOut set it again.
									mNeedAutoConnect = false;
									Log.e(TAG, "Connect request result=" + result);
								}
							}
						}
					}
				}
			});
		}
	};

	/*
	 * fragmentone 需要处理的一些情况
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Forwarded to the first fragment on every focus change, whether focus is gained or lost.
		if (fragmentone != null) {
			fragmentone.afterWindowsFocused();
		}
	}

	/**
	 * Activity-wide bitmaps; AsyncImageTask writes bit whenever any row's download completes.
	 */
	Bitmap bit = null, bim = null;
	private SoundPool soundPool;

	/**
	 * Uploads one user. Without a photo, or when the photo path is not a file, only the JSON form
	 * is sent; otherwise the file goes with it. The stored photo path is appended directly to the
	 * external storage directory, so it must begin with a separator. Any exception yields false
	 * and leaves the user unsynced.
	 */
	class ProgressBarAsyncTask extends AsyncTask<Integer, Integer, Boolean> {
		private UserInfoBean gbean = null;
		public ProgressBarAsyncTask(UserInfoBean gbean) {
			this.gbean = gbean;
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean result = false;
			if (gbean != null) {
				// 构建请求参数，提交数据到服务器
				try {
					Json js = null;
					if (gbean.getPhoto() == null || "".equals(gbean.getPhoto())) {
						js = HttpService.httpParamSend(HttpUrlHelper.getRequestUrl(HttpUrlHelper.UPLOAD_USER_URL),
								JSON.toJSONString(gbean), "param");
					} else {
						File file = new File(Environment
								.getExternalStorageDirectory() + gbean.getPhoto());
						if (file.isFile() && file.exists()) {
							js = HttpService.httpFileSend(HttpUrlHelper.getRequestUrl(HttpUrlHelper.UPLOAD_USER_URL),
									JSON.toJSONString(gbean), file.getPath(), "param");
						} else {
							js = HttpService.httpParamSend(HttpUrlHelper.getRequestUrl(HttpUrlHelper.UPLOAD_USER_URL),
									JSON.toJSONString(gbean), "param");
						}
					}
					if (js != null && js.isSuccess()) {
						result = true;
						if (userdao == null) {
							userdao = UtilConstants.dbHelper.getUserinfoDao();
						}
						if (js.getMsg() != null && !"".equals(js.getMsg())) {
							// On success, the server's message, when not empty, becomes the local
							// userno before the user is marked synced and updated.
							gbean.setUserno(js.getMsg());
						}
						gbean.setIssync(1);
						userdao.update(gbean);

						Log.e(TAG, "doInBackground UserInfoBean数据提交成功，并保存数据库:");
					}
				} catch (Exception e) {
					Log.e(TAG, "doInBackground数据提交失败:"+e.getMessage());
					result = false;
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {

			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}


	/**
	 * Uploads one record. After the server confirms, the record is marked synced first. Then, when
	 * an account is signed in, six values (weight, bone, muscle, water, fat and BMI) are posted
	 * through TopComponent. Each value is rounded by UtilTooth.round1 and stamped with the measure
	 * time and the current time in milliseconds. An error in that second post turns the result
	 * false, but the record stays marked synced.
	 */
	class RecordAsyncTask extends AsyncTask<Integer, Integer, Boolean> {
		private UserWeightRecordBean gbean = null;
		public RecordAsyncTask(UserWeightRecordBean gbean) {
			this.gbean = gbean;
		}
		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean result = false;
			if (gbean != null) {
				// 构建请求参数，提交数据到服务器
				try {
					Json js = HttpService.httpParamSend(HttpUrlHelper.getRequestUrl(HttpUrlHelper.UPLOAD_RECORD_REQUEST_URL),
							JSON.toJSONString(gbean), "param");
					if (js != null && js.isSuccess()) {
						result = true;
						if (recorddao == null) {
							recorddao = UtilConstants.dbHelper.getRecordDao();
						}
						gbean.setIssync(1);
						recorddao.update(gbean);
						Log.e(TAG, "doInBackground Record数据提交成功，并保存数据库:");
						//每次测量成功后提交到阿里服务器
						if (result && UtilConstants.REGISTER != null) {
							Map<String, String> m = new HashMap<String, String>();
							m.put("method", "aliyun.alink.userdata.post");
							m.put("format", "json");
							Date measureTime = UtilTooth.stringToTime(gbean.getMeasuretime());
							Date nowTime = new Date();
							String dataStr = "{"
									+"\"device_model\": \"HETH_HEALTH_BODYSCALES_500S\","
									+"\"vendor_user_id\": \""+(gbean.getUserno())+"\","
									+"\"device_id\": \"HETHHEALTHBODYSCALES500S\","
									+"\"data_list\": ["
									+"{\"unit\":\"kg\","
									+"\"data_collect_time\": \""+(measureTime.getTime())+"\","
									+"\"data_upload_time\": \""+(nowTime.getTime())+"\","
									+"\"value\": \""+(UtilTooth.round1(gbean.getRweight()))+"\","
									+"\"attribute\": \"weight\"},"
									+"{\"unit\":\"kg\","
									+"\"data_collect_time\": \""+(measureTime.getTime())+"\","
									+"\"data_upload_time\": \""+(nowTime.getTime())+"\","
									+"\"value\": \""+(UtilTooth.round1(gbean.getRbone()))+"\","
									+"\"attribute\": \"bone\"},"

									+"{\"unit\":\"%\","
									+"\"data_collect_time\": \""+(measureTime.getTime())+"\","
									+"\"data_upload_time\": \""+(nowTime.getTime())+"\","
									+"\"value\": \""+(UtilTooth.round1(gbean.getRmuscale()))+"\","
									+"\"attribute\": \"bodyMuscleRate\"},"
									+"{\"unit\":\"%\","
									+"\"data_collect_time\": \""+(measureTime.getTime())+"\","
									+"\"data_upload_time\": \""+(nowTime.getTime())+"\","
									+"\"value\": \""+(UtilTooth.round1(gbean.getRbodywater()))+"\","
									+"\"attribute\": \"bodyWaterRate\"},"

									+"{\"unit\":\"%\","
									+"\"data_collect_time\": \""+(measureTime.getTime())+"\","
									+"\"data_upload_time\": \""+(nowTime.getTime())+"\","
									+"\"value\": \""+(UtilTooth.round1(gbean.getRbodyfat()))+"\","
									+"\"attribute\": \"fatRate\"},"
									+"{\"unit\":\"%\","
									+"\"data_collect_time\": \""+(measureTime.getTime())+"\","
									+"\"data_upload_time\": \""+(nowTime.getTime())+"\","
									+"\"value\": \""+(UtilTooth.round1(gbean.getRbmi()))+"\","
									+"\"attribute\": \"BMI\"}"
									+"]}";
							m.put("input", dataStr);
							if (TopComponent.getInstance().invoke(m).equals("")) {

							}
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "doInBackground Record数据提交失败:"+e.getMessage());
					result = false;
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}


	//监听广播
	private final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		// On screen-off, and only on the first one before the next onResume, this disconnects and
		// stops the scan. The disconnect broadcast that follows sees mIsEnterBackground and does
		// not restart the scan itself.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				if (!mIsEnterBackground) {
					mIsEnterBackground = true;
					if (BluetoothConstant.mConnected) {
						BluetoothConstant.mBluetoothLeService.disconnect();
					}
					scanLeDevice(false);
				}
			}
		}

	};
	// 监听home键按下
	private final BroadcastReceiver homePressReceiver = new BroadcastReceiver() {
		// ACTION_CLOSE_SYSTEM_DIALOGS is sent for several reasons; only the "homekey" reason
		// counts as leaving the app, with the same effect as screen-off.
		final String SYSTEM_DIALOG_REASON_KEY = "reason";
		final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				if (reason != null
						&& reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
					if (!mIsEnterBackground) {
						mIsEnterBackground = true;
						if (BluetoothConstant.mConnected) {
							BluetoothConstant.mBluetoothLeService.disconnect();
						}
						scanLeDevice(false);
					}
				}
			}
		}
	};


}
