/*
 * Holds two buttons that switch a child area between section 1 and section 2. Each section is
 * shown as a new DummyFragment whose "section_number" argument is the section. onCreate loads
 * section 1 and sends the scale a command from BlEProxHelper.getDateFromScale. The buttons and
 * reflushUI restyle the pair so the active button gets its selected background and white text.
 * reflushCurrentUI reloads the last section shown.
 */
package com.evvitor.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evvitor.bluetooth.ble.BlEProxHelper;
import com.evvitor.bluetooth.ble.BluetoothConstant;
import com.evvitor.constants.UtilConstants;
import com.evvitor.util.StringUtils;

public class Fragmenttwo extends Fragment {
	private static final String TAG = "Fragmenttwo";
	/**
	 * -1 means no section has been loaded yet. name ignores -1, so reflushCurrentUI does nothing
	 * until some section has been shown.
	 */
	private int intSelectedPos = -1;
	private Button btn1;
	private Button btn2;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		name(1);
		getDateFromScale();
		
	}
	
	/**
	 * Needs btn1 and btn2, which are bound in onCreateView. It restyles them exactly as btn1's
	 * click does and reloads section 1 as a new child fragment.
	 */
	public void reflushUI(){
		//TODO 刷新UI用
		btn1.setBackgroundResource(R.drawable.ip5s_tubiaoi_xuanze);
		btn2.setBackgroundResource(R.drawable.ip5s_liebiao_liebiao2);
		btn1.setTextColor(Color.WHITE);
		btn2.setTextColor(Color.RED);
		name(1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fargmenttwo, container, false);
		btn1 = (Button) view.findViewById(R.id.btn1);
		btn2 = (Button) view.findViewById(R.id.btn2);
		btn1.setTypeface(UtilConstants.typeFace);
		btn2.setTypeface(UtilConstants.typeFace);
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn1.setBackgroundResource(R.drawable.ip5s_tubiaoi_xuanze);
				btn2.setBackgroundResource(R.drawable.ip5s_liebiao_liebiao2);
				btn1.setTextColor(Color.WHITE);
				btn2.setTextColor(Color.RED);
				name(1);
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn1.setBackgroundResource(R.drawable.ip5s_tubiaoii_tubiao);
				btn2.setBackgroundResource(R.drawable.ip5s_liebiao_xuanze);
				btn1.setTextColor(Color.RED);
				btn2.setTextColor(Color.WHITE);
				name(2);
			}
		});
		return view;
	}

	public void reflushCurrentUI(){
		name(intSelectedPos);
	}
	
	/** 向秤端下发获取未上传数据的指令 */
	private void getDateFromScale(){
		// Sends only when a user is selected, their group is not the empty string, and both the
		// service and the characteristic exist. Otherwise it returns with no message. It writes to
		// whatever characteristic is stored, without the UUID scan that the Bluetooth button in
		// the other fragments does.
		if(UtilConstants.CURRENT_USER != null && !"".equals(UtilConstants.CURRENT_USER.getUsergroup())){
			if(BluetoothConstant.mBluetoothLeService == null || BluetoothConstant.selectCharacteristic == null){
				return;
			}
			String pushStr = BlEProxHelper.getDateFromScale(UtilConstants.CURRENT_USER,BluetoothConstant.mDeviceAddress);
			Log.e(TAG, "获取秤端未上传的数据发送指令::"+pushStr);
			byte[] data = StringUtils.hexStringToByteArray(pushStr);
			BluetoothConstant.selectCharacteristic.setValue(data);
			BluetoothConstant.mBluetoothLeService.writeCharacteristic(BluetoothConstant.selectCharacteristic);
		}
		
	}
	
	private void name(int pos){
		// Each valid call replaces the container's fragment with a new DummyFragment, even when
		// pos is the section already shown.
		if(pos != -1){
			intSelectedPos = pos;
			Fragment fragment = new DummyFragment();
			Bundle args = new Bundle();
			args.putInt("section_number", pos);
			fragment.setArguments(args);

			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.replace(R.id.container, fragment);
			ft.commit();
		}
	}
}
