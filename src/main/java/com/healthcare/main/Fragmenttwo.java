/*
 * Shows a two-tab screen whose tabs swap a DummyFragment into R.id.container with section number 1
 * or 2, and on creation asks a connected BLE scale for records it has not yet uploaded. Every tab
 * click, refresh call and onCreate goes through showSection, which records the chosen section in
 * intSelectedPos for reflushCurrentUI to replay. The scale request relies on static state in
 * UtilConstants and BluetoothConstant being set up elsewhere, and nothing is sent when the user,
 * service or characteristic is missing.
 */
package com.healthcare.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.evvitor.main.DummyFragment;
import com.evvitor.main.R;

/**
 * 图形UI页面
 *
 */
public class Fragmenttwo extends Fragment{

    private static final String TAG = "Fragmenttwo";
    private Button btn1, btn2;
    /**
     * Last section passed to showSection; -1 means none yet, and showSection ignores -1, so
     * reflushCurrentUI does nothing until a section has been shown. onCreate sets it to 1.
     */
    private int intSelectedPos = -1;
    /**
     * 当fragment第一次创建时调用
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the first tab by default, then sends the offline-data command once per fragment
        // creation.
        showSection(1);
        getDateFromScale();

    }

    /**
     * 刷新UI
     */
    public void reflushUI(){
        // Always returns to section 1, unlike reflushCurrentUI, which keeps the current tab.
        showSection(1);
    }

    /**
     * 创建fragment页面时调用的onCreateView方法
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //初始化布局
        View view = inflater.inflate(R.layout.fargmenttwo, container, false);
        btn1 = (Button)view.findViewById(R.id.btn1);
        btn2 = (Button)view.findViewById(R.id.btn2);
        btn1.setTypeface(UtilConstants.typeFace);
        btn2.setTypeface(UtilConstants.typeFace);
        // Each click swaps both backgrounds so exactly one tab looks pressed, then shows that
        // tab's section.
        btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btn1.setBackgroundResource(R.drawable.graphic_tab_press);
                btn2.setBackgroundResource(R.drawable.list_tab);
                showSection(1);
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btn1.setBackgroundResource(R.drawable.graphic_tab);
                btn2.setBackgroundResource(R.drawable.list_tab_press);
                showSection(2);
            }
        });
        return view;
    }

    /**
     * 刷新当前UI
     */
    public void reflushCurrentUI(){
        showSection(intSelectedPos);
    }

    /**
     * 从体脂秤上获取离线数据
     */
    private void getDateFromScale() {

        // Sends only when a current user with a non-empty user group exists and both the BLE
        // service and the selected characteristic are ready; otherwise it returns silently.
        if (UtilConstants.CURRENT_USER != null && !"".equals(UtilConstants.CURRENT_USER.getUsergroup())) {
            if (BluetoothConstant.mBluetoothLeService != null && BluetoothConstant.selectCharacteristic != null) {
                String cmds = BlEProxHelper.getDateFromScale(UtilConstants.CURRENT_USER, BluetoothConstant.mDeviceAddress);
                Log.e(TAG, "获取称端未上传的数据发送指令::" + cmds);
                // The helper builds the command as a hex string, so it is converted to raw bytes
                // before being placed on the shared characteristic and written.
                byte[] dataArray = StringUtils.hexStringToByteArray(cmds);
                BluetoothConstant.selectCharacteristic.setValue(dataArray);
                BluetoothConstant.mBluetoothLeService.writeCharacteristic(BluetoothConstant.selectCharacteristic);
            }
        }
    }


    /**
     * 根据选择的fragmen索引，切换fragment
     * @param number 页面索引，-1时不切换
     */
    private void showSection(int number){
        if (number != -1) {
            intSelectedPos = number;
            // A new DummyFragment is created on every call and replaces whatever is in container;
            // the section number goes into its arguments under "section_number".
            Fragment fragment = new DummyFragment();
            Bundle args = new Bundle();
            args.putInt("section_number", number);
            fragment.setArguments(args);
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container, fragment);
            transaction.commit();
        }
    }


}
