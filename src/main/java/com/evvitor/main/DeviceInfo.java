/*
 * Shows device details: the current user's MAC address and bind time, then two strings stored
 * under "healscale" in SharedPreferencesUtil, keys "softe" and "ble", in the softversion and
 * reminder_time views. A result with code 2 carrying "hour" and "minute" replaces the reminder
 * text. The back button closes the screen.
 */
package com.evvitor.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvitor.constants.UtilConstants;
import com.evvitor.util.SharedPreferencesUtil;
import com.evvitor.util.StringUtils;
import com.evvitor.util.UtilTooth;

import java.util.Date;

/**
 * 设备信息界面
 *
 */
public class DeviceInfo extends Activity {
	ArrayAdapter<String> adapter;
	RelativeLayout reminder_time_set;
	ImageButton back;
	TextView time,softversion,mac_tv,bing_tv;
	String unit,period,weight;
	int hour,minute;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deviceinfo);

		reminder_time_set=(RelativeLayout) findViewById(R.id.t4);
		time=(TextView)findViewById(R.id.reminder_time);
		softversion=(TextView)findViewById(R.id.softversion);
		back=(ImageButton)findViewById(R.id.back);
		mac_tv = (TextView) findViewById(R.id.mac_tv);
		bing_tv = (TextView) findViewById(R.id.bing_tv);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initview();
	}

	private void initview(){
		if(UtilConstants.CURRENT_USER!=null){
			mac_tv.setText(UtilConstants.CURRENT_USER.getMacaddress());
			// The bind time is parsed by UtilTooth.stringToTime and formatted with
			// StringUtils.getDateString style 5; if parsing gives null, the raw stored string is
			// shown.
			if(UtilConstants.CURRENT_USER.getBingtime()!=null&&!"".equals(UtilConstants.CURRENT_USER.getBingtime())){
				Date iDate = UtilTooth.stringToTime(UtilConstants.CURRENT_USER.getBingtime());
				if(iDate!=null){
					bing_tv.setText(StringUtils.getDateString(iDate,5));
				}else{
					bing_tv.setText(UtilConstants.CURRENT_USER.getBingtime());
				}
			}
		}
		// The preferences helper is a shared static, created on first use by whichever screen
		// needs it and reused afterwards.
		if(UtilConstants.su==null){
			UtilConstants.su=new SharedPreferencesUtil(this);
		}
		// readbackUp returns an Object that is cast to String, with "" when the key is missing.
		softversion.setText((String)UtilConstants.su.readbackUp("healscale", "softe", ""));
		time.setText((String)UtilConstants.su.readbackUp("healscale", "ble", ""));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is tested; both values default to 0 and are not zero-padded, so
		// hour 8 and minute 5 show as "8:5".
		if (resultCode==2) {
			hour=data.getIntExtra("hour", 0);
			minute=data.getIntExtra("minute", 0);
			time.setText(hour+":"+minute);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
