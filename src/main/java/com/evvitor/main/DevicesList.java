/*
 * Scans for Bluetooth LE devices named "healthcare", lists each one as "name\naddress" in a shared
 * static list, and connects through BluetoothLeService to the row the user taps. The save button
 * returns the last tapped address with result 11. On create the activity binds the service, drops
 * any existing connection and starts a scan; a runnable repeating every second restarts scanning
 * while not connected, and each scan stops after 5 seconds. A broadcast receiver keeps
 * BluetoothConstant.mConnected up to date and, once services are discovered, picks characteristics
 * from the 0000fff0 service. State is shared with the service and other screens through the static
 * fields of BluetoothConstant.
 */
package com.evvitor.main;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvitor.bluetooth.ble.BluetoothConstant;
import com.evvitor.bluetooth.ble.BluetoothLeService;

import java.util.List;

public class DevicesList extends Activity implements OnClickListener {

	private final static String TAG = DevicesList.class.getSimpleName();

	private ImageButton btn1, btn2;

	/**
	 * Address of the last tapped row; it stays empty until a row is tapped, and it is what the
	 * save button returns.
	 */
	String address = "";

	/**
	 * Backed by BluetoothConstant.deviceMacs itself, so the adapter and the scan callback work on
	 * one list and earlier entries show up again on reopening.
	 */
	public MDrawerListAdapter mNewDevicesArrayAdapter = null;

	/**
	 * True from a scan start until its 5-second stop, so starts from the one-second ticker don't
	 * stack scans.
	 */
	private boolean mScanning;
	private Handler mHandler;

	private String mDeviceName;
	private String mDeviceAddress;

	/**
	 * Holds the characteristic whose notifications are on, so they can be switched off before a
	 * new read.
	 */
	private BluetoothGattCharacteristic mNotifyCharacteristic;

	static class ViewHolder {
		TextView userName;
		LinearLayout lsitlayout;
	}

	Handler scanehandler = new Handler();
	/**
	 * Reposts itself every second until onDestroy removes it, and starts a scan only while not
	 * connected.
	 */
	Runnable scanerunnable = new Runnable() {
		public void run() {
			if (!BluetoothConstant.mConnected)
				scanLeDevice(true);
			scanehandler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.devicelist);

		mNewDevicesArrayAdapter = new MDrawerListAdapter(
				BluetoothConstant.deviceMacs);
		ListView newDevicesListView = (ListView) findViewById(R.id.mylist);
		newDevicesListView.setAdapter(mNewDevicesArrayAdapter);
		newDevicesListView.setOnItemClickListener(mDeviceClickListener);

		mHandler = new Handler();
		// Replaces the field's first handler; the runnable reads scanehandler when it runs, so it
		// reposts on this one.
		scanehandler = new Handler();

		btn1 = (ImageButton) findViewById(R.id.back);
		btn2 = (ImageButton) findViewById(R.id.save);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);

		Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
		bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
		// Drops an existing connection so the ticker, which scans only while disconnected, keeps
		// scanning.
		if (BluetoothConstant.mBluetoothLeService != null) {
			if (BluetoothConstant.mConnected) {
				BluetoothConstant.mBluetoothLeService.disconnect();
				BluetoothConstant.mConnected = false;
			}
		}

		// The first scan starts at once, and the ticker takes over after one second.
		scanLeDevice(true);
		scanehandler.postDelayed(scanerunnable, 1000);
	}

	/*
	 * 扫描设备
	 */
	private void scanLeDevice(final boolean enable) {
		// Starting is skipped while a scan is in progress; stopping always runs.
		if (!mScanning || !enable) {
			// Each start queues its own 5-second stop, so at one-second ticks a new scan can begin
			// only after the previous stop has cleared mScanning.
			if (enable) {
				// 设定最大扫描时间
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mScanning = false;
						BluetoothConstant.mBluetoothAdapter
								.stopLeScan(mLeScanCallback);
					}
				}, 5000);

				Log.e(TAG, "BEGIN scane devices scanLeDevice:=");

				mScanning = true;
				BluetoothConstant.mBluetoothAdapter.startLeScan(mLeScanCallback);
			} else {
				// Stopping clears the flag right away, so the next start is not skipped.
				mScanning = false;
				BluetoothConstant.mBluetoothAdapter.stopLeScan(mLeScanCallback);
			}
		}
	}

	// 发现蓝牙设备
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
								byte[] scanRecord) {
			// Scan results may arrive off the main thread, so the list and adapter updates are
			// posted to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.e(TAG, "get device name:=" + device.getName());

					if (device.getName() != null && !"".equals(device.getName())) {
						// Only names equal to "healthcare", ignoring case, are kept; others are
						// only logged.
						if ("healthcare".equalsIgnoreCase(device.getName())) {
							mDeviceName = device.getName();
							mDeviceAddress = device.getAddress();

							// Each matching advertisement overwrites the global address, so it
							// holds the last device seen, not the tapped one.
							BluetoothConstant.mDeviceAddress = device
									.getAddress();

							String name = mDeviceName + "\n"
									+ mDeviceAddress;

							// Checking the combined name and address keeps each device to one row.
							if (!BluetoothConstant.deviceMacs.contains(name)) {
								BluetoothConstant.deviceMacs.add(name);

								mNewDevicesArrayAdapter
										.setUseList(BluetoothConstant.deviceMacs);
								mNewDevicesArrayAdapter
										.notifyDataSetChanged();
							}

							Log.e(TAG, "get device address:=" + mDeviceAddress);
						}
					}
				}
			});
		}
	};

	// 服务连接
	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			BluetoothConstant.mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			// If initialization fails, this screen is closed.
			if (!BluetoothConstant.mBluetoothLeService.initialize()) {

				Log.e(TAG, "Unable to initialize Bluetooth");
				finish();
			}

			// Uses the address from the most recent matching scan result, if one has arrived.
			BluetoothConstant.mBluetoothLeService.connect(mDeviceAddress);
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			BluetoothConstant.mBluetoothLeService = null;
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		// Delivers the connection and discovery broadcasts to mGattUpdateReceiver.
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
		// Switches the adapter on if it is off.
		if (!BluetoothConstant.mBluetoothAdapter.isEnabled())
			BluetoothConstant.mBluetoothAdapter.enable();
	}

	// 处理接收到的蓝牙服务，只处理第一个0000fff0服务中的第一个0000fff1特征
	private void displayGattServices(List<BluetoothGattService> gattServices){
		if (gattServices == null) return;

		for(BluetoothGattService gattService: gattServices){

			String uuid = gattService.getUuid().toString();
			Log.e(TAG, "BluetoothGattService uuid.=" + uuid );
			// Skips any service whose UUID string doesn't begin with 0000fff0.
			if (!uuid.startsWith("0000fff0")) continue; // 判断当前服务是否可用

			Log.e(TAG, "Select BluetoothGattService uuid is.=" + uuid);

			List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
			for(BluetoothGattCharacteristic gattCharacteristic: gattCharacteristics){
				uuid = gattCharacteristic.getUuid().toString();

				Log.e(TAG, "BluetoothGattCharacteristic uuid.=" + uuid );

				// An fff2 characteristic is stored globally even though it is skipped by the fff1
				// check below.
				if (uuid.startsWith("0000fff2")) {
					BluetoothConstant.selectCharacteristic = gattCharacteristic;
				}

				if (!uuid.startsWith("0000fff1")) continue; // 判断当前特征是否可用

				Log.e(TAG, "Select BluetoothGattCharacteristic uuid is.=" + uuid);

				final int charaProp = gattCharacteristic.getProperties();
				// Reads the value first if the characteristic is readable, then turns on
				// notifications if it supports them.
				if ((charaProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
					// If there is an active notification on a characteristic,
					// clear it first so it doesn't update the data field on
					// the user interface.
					if (mNotifyCharacteristic != null) {
						BluetoothConstant.mBluetoothLeService.setCharacteristicNotification(
								mNotifyCharacteristic, false);
						mNotifyCharacteristic = null;
					}
					BluetoothConstant.mBluetoothLeService.readCharacteristic(gattCharacteristic);
				}
				if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
					mNotifyCharacteristic = gattCharacteristic;
					BluetoothConstant.mBluetoothLeService.setCharacteristicNotification(
							gattCharacteristic, true);
				}
				// Stops at the first fff1 characteristic; the return below also ends the search
				// after the first fff0 service, even when no fff1 is found.
				return;
			}
			return;
		}
	};

	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				// This flag gates the scan ticker and the disconnect before each new connect.
				BluetoothConstant.mConnected = true;
			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
					.equals(action)) {
				BluetoothConstant.mConnected = false;
			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				// Selects the fff0 service's characteristics once the service reports discovery.
				displayGattServices(BluetoothConstant.mBluetoothLeService.getSupportedGattServices());
			}
		}
	};

	// 设备列表适配器
	private class MDrawerListAdapter extends BaseAdapter {
		private List<String> useList;
		private LayoutInflater mInflator;
		/**
		 * -1 means no row is highlighted.
		 */
		private int selectItem = -1;

		public MDrawerListAdapter(List<String> useList) {
			this.useList = useList;
			mInflator = getLayoutInflater();
		}

		public void setUseList(List<String> useList) {
			this.useList = useList;
		}

		public void addUser(String user) {
			if (!useList.contains(user)) {
				useList.add(user);
			}
		}

		public String getUser(int position) {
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

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder viewHolder;

			if (view == null) {
				view = mInflator.inflate(R.layout.device_name, null);
				viewHolder = new ViewHolder();
				viewHolder.userName = (TextView) view
						.findViewById(R.id.macname_tv);
				viewHolder.lsitlayout = (LinearLayout) view
						.findViewById(R.id.list_layout);

				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			// A row view without list_layout gets neither a highlight nor text.
			if (null != viewHolder.lsitlayout) {
				if (i == selectItem) {
					viewHolder.lsitlayout.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.list_click));
				} else {
					viewHolder.lsitlayout.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.transparent));
				}

				String userName = useList.get(i);
				// An empty entry shows the unknown-name text.
				if (userName != null && userName.length() > 0) {
					viewHolder.userName.setText(userName);
				} else {
					viewHolder.userName.setText(R.string.unknown_name);
				}
			}

			return view;
		}
	}

	// 设备选择
	private OnItemClickListener mDeviceClickListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> av, View v, int position,long arg3) {
			try {
				mNewDevicesArrayAdapter.setSelectItem(position);
				// Invalidating redraws the rows so the highlight moves to the tapped one.
				mNewDevicesArrayAdapter.notifyDataSetInvalidated();

				// 获取设备的地址（Mac地址）
				String info = BluetoothConstant.deviceMacs.get(position);
				// The address is taken as the last 17 characters, e.g.
				// "healthcare\nAA:BB:CC:DD:EE:FF" gives "AA:BB:CC:DD:EE:FF"; a shorter entry makes
				// substring throw, and the empty catch below turns the tap into a no-op.
				address = info.substring(info.length() - 17);

				if (address != null && !"".equals(address)) {
					if (null != BluetoothConstant.mBluetoothLeService) {
						// Any current connection is dropped before connecting to the new address.
						if (BluetoothConstant.mConnected) {
							BluetoothConstant.mBluetoothLeService.disconnect();
							BluetoothConstant.mConnected = false;
						}

						BluetoothConstant.mBluetoothLeService.connect(address);
					}
				}

				Log.e(TAG, "select mac address:" + address);
			} catch (Exception e) {
			}
		}
	};

	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");

		// The data-available and user-update actions are registered too, but onReceive ignores
		// them.
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");

		intentFilter.addAction("com.health.main.updateuser");
		return intentFilter;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.save:
			Intent intent3 = new Intent();
			intent3.putExtra("address", address);

			// Result 11 carries the "address" extra, which is empty if no row was tapped.
			DevicesList.this.setResult(11, intent3);
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the scan and unregisters and unbinds before the static service reference is
		// cleared and the ticker is removed.
		scanLeDevice(false);
		unregisterReceiver(mGattUpdateReceiver);
		unbindService(mServiceConnection);

		BluetoothConstant.mBluetoothLeService = null;

		if (scanehandler != null) {
			scanehandler.removeCallbacks(scanerunnable);
		}
	}

	// 物理键监听事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
