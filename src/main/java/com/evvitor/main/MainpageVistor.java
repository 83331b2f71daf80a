/*
 * Runs the visitor main screen and its link to a BLE body scale. onCreate sets up the database
 * helper, a one-page pager holding FragmentVistor and two drawers. It then binds
 * BluetoothLeService, registers the receivers and starts a poll that rescans every 2 seconds while
 * disconnected. A scan hit whose name contains "WSD" leads to a connect; GATT broadcasts then
 * drive setup of the fff0 service, a header write built from the current user and sent three
 * times, and parsing of incoming hex frames into live weights or full records shown by the
 * fragment. State is shared through static fields in BluetoothConstant and UtilConstants, and the
 * mIsEnterBackground and mNeedAutoConnect flags decide when scanning and connecting may happen.
 */
package com.evvitor.main;

import android.annotation.SuppressLint;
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
import android.os.Bundle;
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

import com.evvitor.bluetooth.ble.BlEProxHelper;
import com.evvitor.bluetooth.ble.BluetoothConstant;
import com.evvitor.bluetooth.ble.BluetoothLeService;
import com.evvitor.bluetooth.ble.ParseDateHelper;
import com.evvitor.constants.UtilConstants;
import com.evvitor.db.DatabaseHelper;
import com.evvitor.model.UserInfoBean;
import com.evvitor.model.UserWeightRecordBean;
import com.evvitor.service.UserService;
import com.evvitor.service.UserWeightRecordService;
import com.evvitor.util.ImageUtil;
import com.evvitor.util.SharedPreferencesUtil;
import com.evvitor.util.StringUtils;
import com.evvitor.util.ToolUtil;
import com.j256.ormlite.dao.Dao;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MainpageVistor extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * Request code passed to startActivityForResult when opening DataSet from the left drawer
	 * button; onActivityResult looks only at the result code, not at this value.
	 */
	public static final int REFLUSH_USER_LIST = 100;
	/**
	 * The tag comes from FragmentActivity, so every log line here is tagged "FragmentActivity"
	 * rather than with this class's name.
	 */
	private final static String TAG = FragmentActivity.class.getSimpleName();
	/**
	 * Gates connecting to a newly seen scale: true after creation and after each disconnect, false
	 * once a scan hit issues a connect request.
	 */
	private boolean mNeedAutoConnect = false;
	private ImageView[] pimage = new ImageView[2];
	private ViewPager mViewPager;
	private DrawerLayout mDrawerLayout = null;
	private ImageView headimage;
	private ImageButton headRight;
	private TextView usernameTV;
	private RelativeLayout leftLayout;
	private RelativeLayout rightLayout;
	private FrameLayout content_frame;

	private ListView mDrawerList;
	private ListView rightList;

	private RelativeLayout leftLayoutButton;
	private RelativeLayout rightLayoutButton;

	/**
	 * Set when the screen turns off, Home is pressed, the user logs out or the activity is
	 * destroyed; cleared in onResume. While true, scan hits do not connect and a GATT disconnect
	 * does not restart scanning.
	 */
	private boolean mIsEnterBackground = false;
	/**
	 * Connection state as seen by this activity, changed only by the GATT connected and
	 * disconnected broadcasts; the service-bound reconnect and the scan callback check
	 * BluetoothConstant.mConnected instead.
	 */
	private boolean mConnected = false;
	/**
	 * True between a scan start and its stop or 5-second timeout; the 2-second poll uses it to
	 * avoid restarting a scan already in progress.
	 */
	private boolean mScanning;
	private Handler mHandler;
	/**
	 * Address of the last matching scale seen in a scan; the service connection reconnects to it,
	 * and a scan hit with this same address connects even while auto-connect is off.
	 */
	private String mDeviceAddress;
	private ArrayList<Fragment> fragmentsList;
	private FragmentVistor fragmentone;// 第一个
	public MDrawerListAdapter userListAdapter = null;// 用户信息
	public Dao<UserInfoBean, Integer> userdao = null;
	public Dao<UserWeightRecordBean, Integer> recorddao = null;
	public List<UserInfoBean> ulist = null;
	private UserWeightRecordService recordService = null;
	private UserService userService = null;
	/**
	 * Last complete record parsed from the scale; updateUIFace passes it to the fragment again
	 * whenever the shown user changes.
	 */
	private UserWeightRecordBean urecord = null;
	private String scaleDate1 = null;
	private String scaleDate2 = null;
	private String mDeviceName;
	/**
	 * Characteristic currently subscribed for notifications, mirrored in
	 * BluetoothConstant.mNotifyCharacteristic; enableTemp writes its descriptor.
	 */
	private BluetoothGattCharacteristic mNotifyCharacteristic;
	// 代码管理服务的生命周期
	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			// The bound service is kept in static BluetoothConstant, which every other method here
			// reads; it is set to null on disconnect and in onDestroy.
			BluetoothConstant.mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			if (!BluetoothConstant.mBluetoothLeService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
				finish();
			}
			// Reconnects right after binding only when a scale address is already known, the
			// shared state says not connected and auto-connect is armed; otherwise connecting
			// waits for a scan hit.
			if (mDeviceAddress != null && !"".equals(mDeviceAddress)) {
				if (!BluetoothConstant.mConnected) {
					if (mNeedAutoConnect) {
						if (BluetoothConstant.mBluetoothLeService != null)
							BluetoothConstant.mBluetoothLeService
									.connect(mDeviceAddress);
					}
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			BluetoothConstant.mBluetoothLeService = null;
		}
	};
	/**
	 * Handles the broadcasts listed in makeGattUpdateIntentFilter: connection changes update the
	 * fragment's BLE icon, service discovery sets up the characteristics, data broadcasts are
	 * parsed as scale frames, and the update-user broadcast reloads the drawer list.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				mConnected = true;
				/**
				 * 更新是否连接设备的显示图标
				 */
				 if (fragmentone != null) {
					 fragmentone.updatBleIcon(mConnected);
				 }
				Toast.makeText(MainpageVistor.this,
						"设备已连接", Toast.LENGTH_LONG).show();
			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
					.equals(action)) {
				// Closes the GATT client and resets the shared receive counter so the next
				// connection starts from zero.
				BluetoothConstant.mBluetoothLeService.close();
				BluetoothConstant.recReciveCount = 0;
				/**
				 * 更新是否连接设备的显示图标
				 */
				if (mConnected) {
					// mConnected still holds the old state here, since it is cleared only further
					// down, so this toast appears only when a live connection drops, not after a
					// failed attempt.
					Toast.makeText(MainpageVistor.this,
							"设备已断开", Toast.LENGTH_LONG).show();
				}
				scanLeDevice(false);
				// In the foreground the scan restarts at once so the scale can be found again; in
				// the background scanning stays off until onResume.
				if (!mIsEnterBackground) {
					scanLeDevice(false);
					scanLeDevice(true);
				}
				mConnected = false;
				/**
				 * 更新是否连接设备的显示图标
				 */
				if (fragmentone != null) {
					fragmentone.updatBleIcon(mConnected);
				}
				// Re-arms auto-connect so the next scan hit of any matching scale reconnects.
				mNeedAutoConnect = true;
			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				// Show all the supported services and characteristics on the
				// user interface.
				displayGattServices(BluetoothConstant.mBluetoothLeService
						.getSupportedGattServices());
				Toast.makeText(MainpageVistor.this,
						"服务已连接", Toast.LENGTH_LONG).show();
			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
				String str = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
				if (str == null) {
					// 终止数据接收
					return;
				}
				// When the extra holds several lines, only the text after the last newline is
				// taken as the current frame.
				int last = str.lastIndexOf("\n");
				if (last >= 0) {
					str = str.substring(last + 1);
				}
				str = str.replace(" ", "");
				// Six characters are needed because the status byte is read from characters 4 and
				// 5; shorter frames are logged and dropped.
				if (str.length() < 6) {
					Log.e(TAG, "接收到称端数据长度不足：" + str);
					return;
				}
				String bleStatus;
				try {
					// The status byte, parsed as hex, becomes a binary string; a non-hex pair is
					// logged and the frame dropped.
					bleStatus = Long.toBinaryString(Integer.valueOf(str.substring(4, 6), 16));
				} catch (NumberFormatException e) {
					Log.e(TAG, "接收到称端数据格式错误：" + str);
					return;
				}

				// Left-pads to 8 digits so each position maps to a fixed bit counted from the most
				// significant; for a frame "A10008…" the byte "08" gives "1000", padded to
				// "00001000".
				if (bleStatus.length() < 8) {
					String shangw = "00000000";
					bleStatus = shangw.substring(0,
							8 - bleStatus.length()) + bleStatus;
				}
				if (bleStatus.substring(3, 4).equals("1")) {
				}
				boolean isRemove = false;
				// Position 4 is the bit worth 0x08; in the example above it is 1, so isRemove is
				// true and the frame is handled as a full measurement rather than a live weight.
				if (bleStatus.substring(4, 5).equals("1")) {
					isRemove = true;
				}
				// 以下分析协议
				if (!str.startsWith("A000")) {
					// Frames starting "A000", and frames with any prefix other than "A100", are
					// only logged.
					if (str.startsWith("A100")) {
						if (!isRemove) {
							// 在称上重量
							if (str.length() < 10) {
								Log.e(TAG, "接收到称端数据长度不足：" + str);
								return;
							}
							// Live weight is the four hex characters after the status byte, which
							// is why the frame needs at least 10 characters.
							String tmpWeight = str.substring(6, 10);
							if (tmpWeight == null || "".equals(tmpWeight)) {
								tmpWeight = "0.0";
							}
							float fweight;
							try {
								// The converted value is halved and kept to one decimal: if
								// hexToTen returns 1234, 1234 / 2.0 = 617.0, rounds to 617, and
								// 617 / 10.0 gives 61.7.
								fweight = (float) (Math.round(StringUtils
										.hexToTen(tmpWeight) / 2.0) / 10.0);
							} catch (NumberFormatException e) {
								Log.e(TAG, "接收到称端数据格式错误：" + str);
								return;
							}
							float showweight = ToolUtil
									.changeOnePoint(fweight, 1);
							// Only the number shown by the fragment changes; live weights are not
							// stored.
							fragmentone.onlyRefreshWeight(showweight);
						} else {
							// 重量数据
							UserWeightRecordBean uTmpRecord = ParseDateHelper
									.parseWeight14001Record(str);
							// A parsed record plays sound ID 1 from the pool, becomes urecord and
							// is pushed to the fragment; a frame that cannot be parsed is only
							// logged.
							if (uTmpRecord != null) {
								soundPool.play(1, 1, 1, 1, 0, 1);
								urecord = uTmpRecord;
								try {
									if (recorddao == null) {
										recorddao = UtilConstants.dbHelper
												.getRecordDao();
									}
									fragmentone.updateUIFace(urecord);

								} catch (SQLException e) {
									e.printStackTrace();
								}
							}else{
								Log.e(TAG, "无法解析测量数据缺失一组数据::");
							}
						}
					}
				}
				Log.e(TAG, "接收到称端数据：" + str);
			} else if ("com.health.main.updateuser".equals(action)) {
				try {
					if (userdao == null) {
						userdao = UtilConstants.dbHelper.getUserinfoDao();
					}
					ulist = userdao.queryForAll();
					if (ulist == null) {
						ulist = new ArrayList<UserInfoBean>();
					}
					userListAdapter.setUseList(ulist);
					userListAdapter.notifyDataSetChanged();
					updateUIFace(UtilConstants.CURRENT_USER);
					if (mConnected) {
						sendBle();
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Main-thread handler for the periodic scan poll below; showTips removes all of its callbacks
	 * before killing the process.
	 */
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Runs every 2 seconds, first 1 second after onCreate, and restarts a scan when
			// neither connected nor scanning; with the 5-second scan timeout this gives 5-second
			// scans separated by gaps of up to 2 seconds.
			if (!mConnected && !mScanning) {
				scanLeDevice(false);
				scanLeDevice(true);
			}
			handler.postDelayed(this, 2000);
		}
	};
	/*
	 * 监听是否锁屏或home键 关闭
	 */
	private final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Screen off enters the background once: a live connection is dropped and scanning
			// stops; repeated events do nothing until onResume clears the flag.
			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				if (!mIsEnterBackground) {
					mIsEnterBackground = true;
					if (mConnected) {
						BluetoothConstant.mBluetoothLeService.disconnect();
					}
					scanLeDevice(false);
				}
			}
		}

	};
	/**
	 * Detects Home from the reason extra of ACTION_CLOSE_SYSTEM_DIALOGS and then enters the
	 * background the same way as the screen-off receiver; other reasons and a null extra are
	 * ignored.
	 */
	private final BroadcastReceiver homePressReceiver = new BroadcastReceiver() {
		final String SYSTEM_DIALOG_REASON_KEY = "reason";
		final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				if (reason != null
						&& reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
					if (!mIsEnterBackground) {
						mIsEnterBackground = true;
						if (mConnected) {
							BluetoothConstant.mBluetoothLeService.disconnect();
						}
						scanLeDevice(false);
					}
				}
			}
		}
	};
	/**
	 * 处理超时业务
	 */
	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// Scan timeout posted by scanLeDevice(true) 5 seconds after each start; it stops the
			// scan and leaves restarting to the poll.
			mScanning = false;
			BluetoothConstant.mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	};
	// 设备扫描回调
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				final byte[] scanRecord) {
			// Scan results are handled on the main thread, the same thread as the receivers and
			// handlers that read and write the connection fields.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.e(TAG, "get device name:=" + device.getName());
					if (device.getName() != null
							&& !"".equals(device.getName())) {
						// Only devices whose name contains "WSD" are considered.
						if (device.getName().contains("WSD")) {
							// By operator precedence this reads (not connected per shared state
							// and auto-connect armed) or (same address as the known scale): a new
							// scale is accepted only while auto-connect is armed, the remembered
							// one at any time.
							if (!BluetoothConstant.mConnected && mNeedAutoConnect || device.getAddress().equals(mDeviceAddress)) {
								mDeviceName = device.getName();
								mDeviceAddress = device.getAddress();
								if (mDeviceAddress != null
										&& !"".equals(mDeviceAddress)) {
									// In the background the address is remembered but no
									// connection is made; the service must also already be bound.
									if (!mIsEnterBackground) {
										BluetoothConstant.mDeviceAddress = device.getAddress();
										Log.e(TAG,"get device address:=" + mDeviceAddress);
										if (BluetoothConstant.mBluetoothLeService != null) {
											final boolean result = BluetoothConstant.mBluetoothLeService
													.connect(mDeviceAddress);
											// Disarms auto-connect after the request, whatever its
											// result, until a disconnect re-arms it.
											mNeedAutoConnect = false;
											Log.e(TAG, "Connect request result=" + result);
										}
									}
								}
							}
						}
					}
				}
			});
		}
	};
	/**
	 * Created in onCreate with at most 10 streams on the system stream; played when a full
	 * measurement arrives.
	 */
	private SoundPool soundPool;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainpage);
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		soundPool.load(this, R.raw.smsreceived1, 1);
		mNeedAutoConnect = true;
		UtilConstants.su = new SharedPreferencesUtil(this);
		mHandler = new Handler();
		// 检查设备是否支持BLE
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT)
					.show();
			finish();
		}
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		// The adapter is kept in BluetoothConstant and used without null checks by scanLeDevice
		// and onResume.
		BluetoothConstant.mBluetoothAdapter = bluetoothManager.getAdapter();
		// 虚拟设备不支持蓝牙.
		if (BluetoothConstant.mBluetoothAdapter == null) {
			Toast.makeText(this, R.string.error_bluetooth_not_supported,
					Toast.LENGTH_SHORT).show();
			finish();
		} else {
			// Created once per process and kept in UtilConstants; it has to exist before the two
			// Init methods, which fetch DAOs from it.
			if (UtilConstants.dbHelper == null) {
				UtilConstants.dbHelper = new DatabaseHelper(
						getApplicationContext());
			}
			// Views are bound before updateUI, which writes to headimage from InitViewPager and
			// usernameTV from InitDrawerLayout.
			InitViewPager();
			InitDrawerLayout();
			Intent gattServiceIntent = new Intent(this,
					BluetoothLeService.class);
			// The service reaches mServiceConnection asynchronously; until then
			// BluetoothConstant.mBluetoothLeService may be null, which the scan callback checks.
			bindService(gattServiceIntent, mServiceConnection,
					BIND_AUTO_CREATE);
			registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
			registerReceiver(homePressReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
			registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
			updateUI(UtilConstants.CURRENT_USER);
			handler.postDelayed(runnable, 1000);
		}
	}
	/**
	 * Shows the given user's name and photo on the main thread, or the guest label and the default
	 * photo from assets when the bean is null; unlike updateUIFace it leaves the fragment alone.
	 */
	private void updateUI(final UserInfoBean bean) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (bean != null) {
					usernameTV.setText(bean.getUsername());
					// When the user has no photo, the header keeps whatever image it already
					// shows.
					if (bean.getPhoto() != null
							&& !"".equals(bean.getPhoto())) {
						ImageUtil util = new ImageUtil();
						Bitmap bitmap = util
								.getBitmapTodifferencePath(""
										+ bean.getPhoto(), MainpageVistor.this);
						headimage.setImageBitmap(bitmap);
					}
				} else {
					usernameTV.setText(getText(R.string.guest));
					try {
						InputStream in = getAssets().open(
								"default_headphoto.png");
						Bitmap bit = BitmapFactory.decodeStream(in);
						headimage.setImageBitmap(bit);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	private void InitView() {

		try {
			if (userdao == null) {
				userdao = UtilConstants.dbHelper.getUserinfoDao();
			}
			if (userService == null) {
				userService = new UserService(userdao);
			}
			UtilConstants.CURRENT_USER = userService.queryGuest();
			if (UtilConstants.CURRENT_USER == null) {
				UtilConstants.CURRENT_USER = userService.createGuest();
			}
		} catch (SQLException e) {
			Log.e(TAG, "InitView() failed" + e.getMessage());
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Returning to the foreground lets scan hits connect again and lets a disconnect restart
		// scanning.
		mIsEnterBackground = false;
		if (!BluetoothConstant.mBluetoothAdapter.isEnabled()) {
			// Bluetooth is switched on directly if it is off, and the scan below is started right
			// after without waiting.
			BluetoothConstant.mBluetoothAdapter.enable();
		}
		// Stopping first means the restart also resets the 5-second timeout.
		scanLeDevice(false);
		scanLeDevice(true);
	}
	/**
	 * Activity 扫描设备
	 *
	 * @param enable
	 */
	private void scanLeDevice(final boolean enable) {
		// Starting cancels any pending timeout and posts a new one 5 seconds out, so each start
		// scans for 5 seconds; stopping clears mScanning but leaves a pending timeout, which later
		// only stops again.
		if (enable) {
			mHandler.removeCallbacks(mRunnable);
			mHandler.postDelayed(mRunnable, 5000);
			Log.e(TAG, "BEGIN scane devices scanLeDevice:=");
			mScanning = true;
			// 扫描ble设备
			BluetoothConstant.mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			mScanning = false;
			BluetoothConstant.mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		// Teardown order: scanning stops, the background flag is set, and a live connection is
		// dropped and the GATT client closed before the receivers are removed.
		super.onDestroy();
		scanLeDevice(false);
		mIsEnterBackground = true;
		if (BluetoothConstant.mBluetoothLeService != null) {
			if (mConnected) {
				BluetoothConstant.mBluetoothLeService.disconnect();
			}
			BluetoothConstant.mBluetoothLeService.close();
		}
		unregisterReceiver(mGattUpdateReceiver);
		// The other two receivers are removed inside try blocks, so a failure is logged and
		// teardown continues.
		if (homePressReceiver != null) {
			try {
				unregisterReceiver(homePressReceiver);
			} catch (Exception e) {
				Log.e(TAG, "unregisterReceiver homePressReceiver failure :"
						+ e.getCause());
			}
		}
		if (mBatInfoReceiver != null) {
			try {
				unregisterReceiver(mBatInfoReceiver);
			} catch (Exception e) {
				Log.e(TAG, "unregisterReceiver mBatInfoReceiver failure :"
						+ e.getCause());
			}
		}
		// The static service reference is cleared before unbinding, so code reading
		// BluetoothConstant sees no service from here on.
		BluetoothConstant.mBluetoothLeService = null;
		unbindService(mServiceConnection);
		if (handler != null) {
			// Stops the periodic scan poll so it does not outlive the activity.
			handler.removeCallbacks(runnable);
		}
	}

	// 选出 fff0 服务下的读写特征值，然后下发头部指令
	private void displayGattServices(List<BluetoothGattService> gattServices) {
		// A null list returns at once, without sending the header.
		if (gattServices == null) {
			return;
		}
		String uuid = null;
		for (BluetoothGattService gattService : gattServices) {
			uuid = gattService.getUuid().toString();
			Log.e(TAG, "BluetoothGattService uuid.=" + uuid);
			// Services are matched by UUID prefix; the loop breaks after the first fff0 service,
			// so later services are not examined.
			if (uuid.startsWith("0000fff0")) {
				Log.e(TAG, "Select BluetoothGattService uuid is.=" + uuid);
				final List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
				// Both fff1 and fff2 are taken, in whichever order the scale lists them.
				for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					uuid = gattCharacteristic.getUuid().toString();
					Log.e(TAG, "BluetoothGattCharacteristic uuid.=" + uuid);
					// fff2 becomes the write characteristic that every command to the scale uses.
					if (uuid.startsWith("0000fff2")) {
						BluetoothConstant.selectCharacteristic = gattCharacteristic;
					}
					if (uuid.startsWith("0000fff1")) {
						Log.e(TAG, "Select BluetoothGattCharacteristic uuid is.=" + uuid);
						int charaProp = gattCharacteristic.getProperties();
						// A readable fff1 first drops any notification kept from an earlier setup,
						// then issues a read.
						if ((charaProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
							// If there is an active notification on a characteristic, clear
							// it first so it doesn't update the data field on the user interface.
							if (mNotifyCharacteristic != null) {
								BluetoothConstant.mBluetoothLeService.setCharacteristicNotification(
										mNotifyCharacteristic, false);
								mNotifyCharacteristic = null;
								BluetoothConstant.mNotifyCharacteristic = null;
							}
							BluetoothConstant.mBluetoothLeService.readCharacteristic(gattCharacteristic);
						}
						// A notifying fff1 is subscribed locally in the stack and, through
						// enableTemp, on the scale's configuration descriptor; BLE needs both for
						// notifications to arrive.
						if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
							mNotifyCharacteristic = gattCharacteristic;
							BluetoothConstant.mNotifyCharacteristic = mNotifyCharacteristic;
							BluetoothConstant.mBluetoothLeService.setCharacteristicNotification(
									gattCharacteristic, true);
							enableTemp();
						}
					}
				}
				break;
			}
		}
		// Called even when no fff0 service was found; sendHeadToScale writes only when the user,
		// the write characteristic and the service are all set.
		sendBle();
	}

	/**
	 * Writes the enable-notification value to the client configuration descriptor of
	 * mNotifyCharacteristic; nothing is written when no characteristic is subscribed, the
	 * descriptor is absent or setValue fails.
	 */
	public void enableTemp() {
		if (mNotifyCharacteristic != null) {
			Log.e(TAG, "2alc 进行使能操作******************");
			BluetoothGattDescriptor clientConfig = mNotifyCharacteristic.getDescriptor(
					BluetoothConstant.CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID);
			if (clientConfig != null && clientConfig.setValue(
					BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
				BluetoothConstant.mBluetoothLeService.writeDescriptor(clientConfig);
			}
		}
	}

	/**
	 * Number of header writes in the current sendBle burst, read and updated by its self-reposting
	 * runnable.
	 */
	private int con = 0;
	private Handler sendHandler = new Handler();
	/**
	 * Builds the header via BlEProxHelper, converts the hex string to bytes and writes it to the
	 * fff2 characteristic.
	 */
	private void sendHeadToScale() {
		// The two literal tests fix the branch: "cf" never equals "bf" and "bf" always ends with
		// "bf", so the BF header built from CURRENT_USER is the one sent.
		if ("cf".equals("bf")) {
			if (BluetoothConstant.selectCharacteristic != null
					&& BluetoothConstant.mBluetoothLeService != null) {
				String cmds = BlEProxHelper.sendToCFScaleHeadData();
				Log.e(TAG, con + "下发头部协议指令::" + cmds);
				byte[] dataArray = StringUtils.hexStringToByteArray(cmds);
				BluetoothConstant.selectCharacteristic.setValue(dataArray);
				BluetoothConstant.mBluetoothLeService.writeCharacteristic(BluetoothConstant.selectCharacteristic);
			}
		}else if ("bf".endsWith("bf")) {
			if (UtilConstants.CURRENT_USER != null && BluetoothConstant.selectCharacteristic != null && BluetoothConstant.mBluetoothLeService != null) {
				String cmds = BlEProxHelper.sendToBFScaleHeadData(UtilConstants.CURRENT_USER);
				Log.e(TAG, con + "下发头部协议指令::" + cmds);
				byte[] dataArray = StringUtils.hexStringToByteArray(cmds);
				BluetoothConstant.selectCharacteristic.setValue(dataArray);
				BluetoothConstant.mBluetoothLeService.writeCharacteristic(BluetoothConstant.selectCharacteristic);
			}
		}
	}

	/**
	 * Sends the header three times, 500 ms apart, starting 500 ms after the call: con goes 0, 1, 2
	 * across writes at 500, 1000 and 1500 ms, and the run at 2000 ms finds con at 3, resets it and
	 * stops.
	 */
	private void sendBle(){
		sendHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(con < 3) {
					sendHeadToScale();
					con++;
					sendHandler.postDelayed(this, 500);
				}else {
					con = 0;
				}
			}
		}, 500);
	};
	private Handler send2Handler = new Handler();
	private void sendScale(){
		send2Handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				readScaleVersion();
			}
		}, 10000);
	};
	/**
	 * Writes the command from BlEProxHelper.readBleVersion to the fff2 characteristic; skipped
	 * without notice when the service or the characteristic is missing.
	 */
	public void readBleVersion() {
		if (BluetoothConstant.mBluetoothLeService != null
				&& BluetoothConstant.selectCharacteristic != null) {
			String cmds = BlEProxHelper.readBleVersion();
			Log.e(TAG, "取蓝牙软件版本已向称发送指令::" + cmds);
			byte[] dataArray = StringUtils.hexStringToByteArray(cmds);
			BluetoothConstant.selectCharacteristic.setValue(dataArray);
			BluetoothConstant.mBluetoothLeService.writeCharacteristic(
					BluetoothConstant.selectCharacteristic);
		}
	}
	/**
	 * 读取称的相关信息
	 */
	public void readScaleVersion() {
		if (BluetoothConstant.mBluetoothLeService != null
				&& BluetoothConstant.selectCharacteristic != null) {
			String cmds = BlEProxHelper.readScaleVersion();
			Log.e(TAG, "读取称体端软件版本向称发送指令::" + cmds);
			byte[] dataArray = StringUtils.hexStringToByteArray(cmds);
			BluetoothConstant.selectCharacteristic.setValue(dataArray);
			BluetoothConstant.mBluetoothLeService.writeCharacteristic(
					BluetoothConstant.selectCharacteristic);
		}
	}

	/**
	 * These action names must match the strings compared in mGattUpdateReceiver; an action left
	 * out here is never delivered to it.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("com.health.main.updateuser");
		return intentFilter;
	}
	@SuppressLint("InflateParams")
	private void InitViewPager() {
		// Binds the header views and places a single FragmentVistor in the pager; fragmentone is
		// kept so broadcasts and drawer clicks can update it directly.
		mViewPager = (ViewPager) findViewById(R.id.vPager);
		pimage[0] = (ImageView) findViewById(R.id.pone);
		pimage[0].setImageResource(R.drawable.page_now);
		headimage = (ImageView) findViewById(R.id.headimage);
		headRight = (ImageButton) findViewById(R.id.rbtn);
		headimage.setOnClickListener(this);
		headRight.setOnClickListener(this);
		fragmentsList = new ArrayList<Fragment>();
		fragmentone = new FragmentVistor();
		fragmentsList.add(fragmentone);
		mViewPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentsList));
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	/**
	 * Binds both drawers: the left one lists users to pick from, the right one shows the
	 * menuvistor menu whose positions StartActivity maps to screens; the create-user button is
	 * hidden, so the right drawer's bottom button (logout) is the only bottom button registered
	 * for clicks.
	 */
	private void InitDrawerLayout() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		content_frame = (FrameLayout) findViewById(R.id.content_frame);
		usernameTV = (TextView) findViewById(R.id.username_tv);
		usernameTV.setText(getText(R.string.no_select_use));
		usernameTV.setTypeface(UtilConstants.typeFace);
		leftLayout = (RelativeLayout) findViewById(R.id.friend_layout);// 左边布局
		rightLayout = (RelativeLayout) findViewById(R.id.setting_layout);// 右边布局
		mDrawerList = (ListView) findViewById(R.id.left_drawer); // 左边
		rightList = (ListView) findViewById(R.id.right_drawer); // 右边

		leftLayoutButton = (RelativeLayout) findViewById(R.id.friend_layout_bottom);
		rightLayoutButton = (RelativeLayout) findViewById(R.id.setting_layout_bottom);

		rightLayoutButton.setOnClickListener(this);
		if (leftLayoutButton != null) {
			leftLayoutButton.setVisibility(View.GONE);
		}

		// 左边列表
		try {
			if (userdao == null) {
				userdao = UtilConstants.dbHelper.getUserinfoDao();
			}
			if (userService == null) {
				userService = new UserService(userdao);
			}
			// The list comes from the guest query; a null result becomes an empty list so the
			// adapter can count it.
			ulist = userService.queryGuests();
			if (ulist == null) {
				ulist = new ArrayList<UserInfoBean>();
			}
			userListAdapter = new MDrawerListAdapter(ulist);
			mDrawerList.setAdapter(userListAdapter);

			// 给list项设置监听器
			mDrawerList
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
												int position, long id) {
							// 选择用户后
							UtilConstants.CURRENT_USER = ulist.get(position);
							userListAdapter.setSelectItem(position);
							userListAdapter.notifyDataSetInvalidated();
							// 更新面板
							updateUIFace(UtilConstants.CURRENT_USER);
							if (fragmentone != null) {
								fragmentone.reflushUI();
							}
							mDrawerLayout.closeDrawer(leftLayout);
						}
					});
		} catch (SQLException e) {
			Log.e(TAG, "InitDrawerLayout failed:" + e.getMessage());
		}

		// 右边列表
		String[] items = getResources().getStringArray(R.array.menuvistor);
		ArrayAdapter<Object> adapter1 = new ArrayAdapter<Object>(this,
				R.layout.array_item, R.id.itemtext, items);
		rightList.setAdapter(adapter1);
		rightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				StartActivity(position);
			}
		});

		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int newState) {
				if (mDrawerLayout.isDrawerOpen(leftLayout)) {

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
	 * Like updateUI but also passes urecord, the last full measurement, to the fragment for a
	 * user, or null for no user; fragmentone is used without a null check, so InitViewPager must
	 * have run.
	 */
	private void updateUIFace(final UserInfoBean bean) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (bean != null) {
					usernameTV.setText(bean.getUsername());
					fragmentone.updateUIFace(urecord);
					if (bean.getPhoto() != null
							&& !"".equals(bean.getPhoto())) {
						ImageUtil util = new ImageUtil();
						Bitmap bitmap = util
								.getBitmapTodifferencePath(""
										+ bean.getPhoto(), MainpageVistor.this);
						headimage.setImageBitmap(bitmap);
					}
				} else {
					usernameTV.setText(getText(R.string.guest));
					fragmentone.updateUIFace(null);

					try {
						InputStream in = getAssets().open(
								"default_headphoto.png");
						Bitmap bit = BitmapFactory.decodeStream(in);
						headimage.setImageBitmap(bit);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Works on the same list object as ulist until setUseList swaps it; rows are recycled through
	 * ViewHolder tags.
	 */
	private class MDrawerListAdapter extends BaseAdapter {
		private List<UserInfoBean> useList;
		private LayoutInflater mInflator;

		public MDrawerListAdapter(List<UserInfoBean> useList) {
			super();
			this.useList = useList;
			mInflator = MainpageVistor.this.getLayoutInflater();
		}

		public void setUseList(List<UserInfoBean> useList) {
			this.useList = useList;
		}

		public void addUser(UserInfoBean user) {
			// Duplicates are found with UserInfoBean.equals, so adding an equal user twice leaves
			// one entry.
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
			// Item ids are list positions, not database ids.
			return i;
		}

		/**
		 * Starts at -1 before any click and is set to the clicked position.
		 */
		private int selectItem = -1;

		public void setSelectItem(int select) {
			this.selectItem = select;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {

			ViewHolder viewHolder;
			// General ListView optimization code.
			if (view == null) {
				// A row is inflated only when no recycled view is offered; a recycled row reuses
				// the holder stored in its tag.
				view = mInflator.inflate(R.layout.usermanager_item, null);
				viewHolder = new ViewHolder();
				viewHolder.imageURL = (ImageView) view
						.findViewById(R.id.header);
				viewHolder.userName = (TextView) view.findViewById(R.id.name);
				viewHolder.userName.setTypeface(UtilConstants.typeFace);
				viewHolder.imageSing = (ImageView) view
						.findViewById(R.id.userHeader_img);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			UserInfoBean user = useList.get(i);

			final String userName = user.getUsername();
			if (userName != null && userName.length() > 0) {
				viewHolder.userName.setText(userName);
			} else
				viewHolder.userName.setText(R.string.unknown_name);

			viewHolder.imageSing.setBackgroundResource(R.drawable.arrow_right);
			viewHolder.imageURL.setBackgroundResource(R.drawable.default_headphoto);
			// A photo string of "null" counts as no photo; the image is then cleared so only the
			// default background shows.
			if (user.getPhoto() != null && !"".equals(user.getPhoto()) && !user.getPhoto().equals("null")) {
				ImageUtil util = new ImageUtil();
				Bitmap bitmap = util
						.getBitmapTodifferencePath(""
								+ user.getPhoto(), MainpageVistor.this);
				viewHolder.imageURL.setImageBitmap(bitmap);
			} else {
				viewHolder.imageURL.setImageDrawable(null);
			}
			return view;
		}
	}

	static class ViewHolder {
		ImageView imageURL;
		TextView userName;
		ImageView imageSing;
	}
	/**
	 * Right-menu positions: 0 opens DataUpdateVistor only when a user is selected, 1 opens
	 * AboutUs, 2 opens UserFeedback; any other position does nothing.
	 */
	private void StartActivity(int pos) {
		switch (pos) {
			case 0: {
				if (UtilConstants.CURRENT_USER == null) {
					Toast.makeText(this, "请先选择一个用户.", Toast.LENGTH_LONG).show();
				} else {
					Intent tent0 = new Intent(MainpageVistor.this,
							DataUpdateVistor.class);
					startActivity(tent0);
				}
			}
			break;
			case 1: {
				Intent tent0 = new Intent(MainpageVistor.this, AboutUs.class);
				startActivity(tent0);
			}
			break;
			case 2: {
				Intent tent0 = new Intent(MainpageVistor.this,
						UserFeedback.class);
				startActivity(tent0);
			}
			break;
			default:
				break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 999 is handled, whatever the request; it writes the
		// BlEProxHelper.resetScale command when a service and write characteristic exist, and
		// otherwise asks the user to connect.
		if (resultCode == 999) {
			// 重量清零
			if (BluetoothConstant.mBluetoothLeService != null
					&& BluetoothConstant.selectCharacteristic != null) {
				String cmds = BlEProxHelper.resetScale();
				Log.e(TAG, "重置称发送指令::" + cmds);
				byte[] dataArray = StringUtils.hexStringToByteArray(cmds);
				BluetoothConstant.selectCharacteristic.setValue(dataArray);
				BluetoothConstant.mBluetoothLeService.writeCharacteristic(
						BluetoothConstant.selectCharacteristic);
				Toast.makeText(this, "重置称体指令已发送", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(this, "检测到APP未与称体连接，请先连接.",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rbtn: {
				mDrawerLayout.openDrawer(Gravity.RIGHT);
			}
			break;
			case R.id.friend_layout_bottom: {// 新建用户
				Intent intent = new Intent(this, DataSet.class);
				startActivityForResult(intent, REFLUSH_USER_LIST);
			}
			break;
			// Logout clears the user and the receive counter and sets the background flag, so a
			// following disconnect does not restart scanning, then returns to MainActivity.
			case R.id.setting_layout_bottom: {// 退出系统
				UtilConstants.CURRENT_USER = null;
				BluetoothConstant.recReciveCount = 0;
				mIsEnterBackground = true;
				finish();
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
			}
			break;
			case R.id.headimage: {
				mDrawerLayout.openDrawer(Gravity.LEFT);
			}
			break;
			default:
				break;

		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key here; other keys take the default handling.
		boolean flag = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// 返回键：先关闭打开的抽屉，否则弹出退出提示，由提示决定是否退出
				if (mDrawerLayout.isDrawerOpen(leftLayout)) {

					mDrawerLayout.closeDrawer(leftLayout);
					break;

				} else if (mDrawerLayout.isDrawerOpen(rightLayout)) {

					mDrawerLayout.closeDrawer(rightLayout);
					break;
				} else {
					showTips();
					break;
				}
			default:
				flag = super.onKeyDown(keyCode, event);
				break;
		}
		return flag;
	}
	/**
	 * Confirming removes every callback on handler, opens the home screen and kills the process,
	 * so onDestroy does not get to run; cancelling only closes the dialog.
	 */
	private void showTips() {
		final AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("提醒").setMessage("确定要退出吗")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(handler != null){
							handler.removeCallbacksAndMessages(null);
						}
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_HOME);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		alertDialog.show();
	}

	/**
	 * The indicator shows page_now while page 0 is selected and page otherwise.
	 */
	public class MyOnPageChangeListener implements
			ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			if (position == 1) {
				pimage[0].setImageResource(R.drawable.page);
			} else {
				pimage[0].setImageResource(R.drawable.page_now);
			}
		}
	}
}
