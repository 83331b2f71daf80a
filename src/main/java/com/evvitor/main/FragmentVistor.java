/*
 * Shows the readings of one measurement record. Weight, BMI, body fat, body water, bone and muscle
 * each get their own text view, and seven values also go to an expandable list in a bottom sliding
 * drawer. onCreateView inflates the layout, caches the views and applies the shared typeface, then
 * wires the share button, the Bluetooth button and the drawer. updateUIFace, onlyRefreshWeight and
 * updatBleIcon push data in afterwards. BMI is recomputed from the record's weight and the height
 * of UtilConstants.CURRENT_USER. The Bluetooth button writes a user command to the scale through
 * the static BLE objects in BluetoothConstant.
 */
package com.evvitor.main;

import java.util.List;

import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.evvitor.bluetooth.ble.BlEProxHelper;
import com.evvitor.bluetooth.ble.BluetoothConstant;
import com.evvitor.constants.UtilConstants;
import com.evvitor.model.UserWeightRecordBean;
import com.evvitor.service.UserWeightRecordService;
import com.evvitor.util.StringUtils;
import com.evvitor.util.ToolUtil;
import com.j256.ormlite.dao.Dao;

/**
 * 视图碎片
 *
 */
public class FragmentVistor extends Fragment {
	private static final String TAG = "FragmentVistor";
	private ImageView weight_img;
	private TextView weight_tv;
	private TextView weight_tv_danwei;
	private TextView target_tv;
	private TextView target_tv_danwei;
	private TextView compare_tv;
	private TextView compare_tv_danwei;
	private ImageView fat_img;
	private ImageView bmi_img;
	private TextView bmi_tv;
	private TextView fatrate_tv;
	private ImageButton compare_btn;
	private Context context;
	private ImageButton shareButton;//分享点击按钮
	private ImageButton blutoothButton;//蓝牙点击事件按钮
	private ImageButton imgBtnMenu; // 底部设置选项
	private SlidingDrawer mDrawer; // 底部隐藏的设置菜单
	public Dao<UserWeightRecordBean, Integer> recorddao = null;
	private UserWeightRecordService recordService = null;
	private UserWeightRecordBean urecord = null;
	private MyExpandableListAdapter adapter = null;
	private View view = null;
	/**
	 * These four readouts are not present in FragmentBFVistor. initView binds them together with
	 * bmi_tv and gives all five the shared typeface.
	 */
	private TextView water_tv;
	private TextView bodyfat_tv;
	private TextView bone_tv;
	private TextView musle_tv;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * initView runs before initControls. The list adapter is created only in initControls, and
	 * updateUIFace skips the list while it is still null.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fargmentone, container, false);
		initView(view);
		initControls(view);
		intiUI();
		return view;
	}

	public void reflushUI() {
		if (view != null) {
		}
	}

	private void intiUI(){
		
	}
	
	private void initView(View view){
		
		// Views are looked up once and cached. updateUIFace and onlyRefreshWeight write to them
		// without null checks, so calling either before onCreateView throws a
		// NullPointerException.
		target_tv = (TextView) view.findViewById(R.id.target_tv);
		target_tv_danwei = (TextView) view.findViewById(R.id.target_tv_danwei);
		weight_tv = (TextView) view.findViewById(R.id.weight_tv);
		weight_tv_danwei = (TextView) view.findViewById(R.id.weight_tv_danwei);
		compare_tv = (TextView) view.findViewById(R.id.compare_tv);
		compare_tv_danwei = (TextView) view.findViewById(R.id.compare_tv_danwei);
		
		bmi_tv = (TextView) view.findViewById(R.id.bmi_tv);
		bodyfat_tv = (TextView) view.findViewById(R.id.bodyfat_tv);
		water_tv = (TextView) view.findViewById(R.id.water_tv);
		bone_tv = (TextView) view.findViewById(R.id.bone_tv);
		musle_tv = (TextView) view.findViewById(R.id.musle_tv);
		
		compare_btn = (ImageButton) view.findViewById(R.id.yellow_indicate);
		bmi_img = (ImageView) view.findViewById(R.id.small_circle1);
		fat_img = (ImageView) view.findViewById(R.id.small_circle2);
		
		//TODO 暂时隐藏对比数据
		target_tv.setVisibility(View.GONE);
		target_tv_danwei.setVisibility(View.GONE);
		compare_tv.setVisibility(View.GONE);
		compare_btn.setVisibility(View.GONE);
		compare_tv_danwei.setVisibility(View.GONE);
		
		// The five readout texts share the font held in UtilConstants.typeFace. The weight text is
		// left on its layout font.
		bmi_tv.setTypeface(UtilConstants.typeFace);
		water_tv.setTypeface(UtilConstants.typeFace);
		bodyfat_tv.setTypeface(UtilConstants.typeFace);
		bone_tv.setTypeface(UtilConstants.typeFace);
		musle_tv.setTypeface(UtilConstants.typeFace);

	}
	/**更新蓝牙ICON
	 * @param conned
	 */
	public void updatBleIcon(boolean conned){
		// blutoothButton is bound in initControls, so this needs onCreateView to have run. While
		// disconnected the button is hidden rather than disabled.
		if(conned){
			blutoothButton.setVisibility(View.VISIBLE);
		}else{
			blutoothButton.setVisibility(View.GONE);
		}
	}
	/**
	 * BMI is recomputed here from weight and the current user's height, not read from the record.
	 * So UtilConstants.CURRENT_USER must be non-null whenever bean is non-null.
	 */
	public void updateUIFace(
			UserWeightRecordBean bean) {
		if(bean != null){
			weight_tv.setText(String.valueOf(bean.getRweight()));
			
			//BMI = 体重(公斤)/身高二次方(米)
			float bmi2 = ToolUtil.countBMI2(bean.getRweight(), (float)(UtilConstants.CURRENT_USER.getHeight()*0.01));
			float bmi = ToolUtil.changeOnePoint(bmi2,1);
			bmi_tv.setText(""+ bmi);//保留一位小数

			// Body fat and water go through changeOnePoint and get a % suffix. Bone goes through
			// the same call with no suffix. Muscle is shown raw with a suffix, so its text keeps
			// the getter's full precision.
			bodyfat_tv.setText(ToolUtil.changeOnePoint(bean.getRbodyfat(),1)+"%");
			water_tv.setText(ToolUtil.changeOnePoint(bean.getRbodywater(),1)+"%");
			bone_tv.setText(""+ToolUtil.changeOnePoint(bean.getRbone(),1));
			musle_tv.setText(bean.getRmuscale()+"%");
			if(adapter != null){
				// The adapter reads positions in this order: water %, muscle %, bone, BMR, ifat,
				// body age, sfat %. Bone, BMR, ifat and body age get no "%" suffix.
				String[] armTypes_percent = new String[] { bean.getRbodywater()+"%", bean.getRmuscale()+"%", ""+bean.getRbone(),""+bean.getRbmr(),""+bean.getRifat(),""+bean.getRbodyage(),bean.getRsfat()+"%"};
				adapter.setArmTypes_percent(armTypes_percent);
				adapter.notifyDataSetChanged();
			}
		}else{
			// With no record every readout shows "-.-" instead of a zero. CURRENT_USER is not read
			// in this branch, so it works with no user selected.
			weight_tv.setText("-.-");
			
			bmi_tv.setText("-.-");
			bodyfat_tv.setText("-.-");
			water_tv.setText("-.-");
			bone_tv.setText("-.-");
			musle_tv.setText("-.-");
			if(adapter != null){
				// Slot three is "0.0" without %, matching the bone slot, which has no suffix in
				// the branch above.
				String[] armTypes_percent = new String[] { "0.0%", "0.0%", "0.0","0","0","0","0.0%"};
				adapter.setArmTypes_percent(armTypes_percent);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**只是刷新体重信息
	 * @param fweight
	 */
	public void onlyRefreshWeight(float fweight){
		// Changes only the weight text. BMI and the other readouts keep the previous record's
		// values until updateUIFace runs again.
		weight_tv.setText(String.valueOf(fweight));
	}

	
	
	private void initControls(View view) {
		shareButton = (ImageButton)view.findViewById(R.id.share);
		shareButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//分享对话框
				Intent intent = new Intent(getActivity(),ShareDialog.class);
				startActivity(intent);
			}
			
		});
		
		blutoothButton = (ImageButton)view.findViewById(R.id.bluetooth);
		blutoothButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The checks run in this order, and each stops at the first failure with its own
				// toast: no BLE service, then no current user, then a user whose group is null or
				// empty.
				if(BluetoothConstant.mBluetoothLeService == null){//判断蓝牙是否连接上去了
					Toast.makeText(getActivity(), R.string.bt_cannotconnect, Toast.LENGTH_SHORT).show();
					return;
				}
				if(UtilConstants.CURRENT_USER == null){//用户所有者信息为空
					Toast.makeText(getActivity(), R.string.unchooseuser, Toast.LENGTH_SHORT).show();
					return;
				}
				if(UtilConstants.CURRENT_USER.getUsergroup() == null || "".equals(UtilConstants.CURRENT_USER.getUsergroup())){
					Toast.makeText(getActivity(), R.string.usercannotbindbody, Toast.LENGTH_SHORT).show();
					return;
				}else{//绑定过用户，向人体称下发指令
					// This step needs an already selected characteristic. If selectCharacteristic
					// is still null, the click ends here with no toast.
					if(BluetoothConstant.mBluetoothLeService != null && BluetoothConstant.selectCharacteristic != null){
						List<BluetoothGattService> list = BluetoothConstant.mBluetoothLeService.getSupportedGattServices();
						// Finds the first service whose UUID string starts with the fixed prefix
						// and replaces the shared selectCharacteristic with its send
						// characteristic. If none matches, the earlier selection is kept.
						for (BluetoothGattService bluetoothGattService : list) {
							String uuidS = bluetoothGattService.getUuid().toString();
							Log.e(TAG, "BluetoothGattService uuid.="+uuidS);
							if(uuidS.startsWith("0000fff0")){
								Log.e(TAG, "Select BluetoothGattService uuid is.="+uuidS);
								BluetoothConstant.selectCharacteristic = 
									bluetoothGattService.getCharacteristic(BluetoothConstant.BLCHARACTERISTIC_SEND_ADDRESS);
								break;
							}
						}
						// The hex command from the current user and device address is turned into
						// bytes, set on the characteristic and written. The toast follows the
						// write call.
						String pushStr = BlEProxHelper.choiceUserForScale(UtilConstants.CURRENT_USER,BluetoothConstant.mDeviceAddress);
						Log.e(TAG, "人体测试指令发送::"+pushStr);
						byte[] data = StringUtils.hexStringToByteArray(pushStr);
						BluetoothConstant.selectCharacteristic.setValue(data);
						BluetoothConstant.mBluetoothLeService.writeCharacteristic(BluetoothConstant.selectCharacteristic);
						Toast.makeText(getActivity(), R.string.sendmeasuredatasuccess, Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
		});
		
		imgBtnMenu = (ImageButton) view.findViewById(R.id.sliding_switch);

		mDrawer = (SlidingDrawer) view.findViewById(R.id.slidingdrawer);
		// Draws the drawer above its siblings so the open menu covers the readings.
		mDrawer.bringToFront();
		// 动态改变鼠标打开和关闭时的状态的图标处理
		mDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				imgBtnMenu.setImageResource(R.drawable.bottom_arrowdown);
			}
		});
		mDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				imgBtnMenu.setImageResource(R.drawable.bottom_arrowup);
			}
		});
		mDrawer.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() {
			@Override
			public void onScrollEnded() {
			}

			@Override
			public void onScrollStarted() {
			}

		});
		// 初始化可扩展ListView
		 ExpandableListView expandListView = (ExpandableListView) view.findViewById(R.id.SettingContent);
		// Each onCreateView builds a new adapter here. updateUIFace only swaps its seven strings.
		adapter = new MyExpandableListAdapter(getActivity());

		expandListView.setAdapter(adapter);
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

}
