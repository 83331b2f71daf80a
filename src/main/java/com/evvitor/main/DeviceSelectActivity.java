/*
 * Offers a choice between a weight scale and a body-fat scale. Tapping either stores the matching
 * ScaleType name (2 or 1) on the global current user, if there is one, then opens MainpageVistor
 * and closes this screen.
 */
package com.evvitor.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.evvitor.constants.UtilConstants;
import com.evvitor.model.ScaleType;

public class DeviceSelectActivity extends Activity implements OnClickListener {

	private final static String TAG = DeviceSelectActivity.class
			.getSimpleName();

	TextView weight_device;
	TextView fat_device;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deviceselect);

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		weight_device = (TextView) findViewById(R.id.weight_device);
		fat_device = (TextView) findViewById(R.id.fat_device);

		fat_device.setOnClickListener(this);
		weight_device.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weight_device: // 选择体重称
			// With no current user the choice is not stored, but navigation still happens.
			if (UtilConstants.CURRENT_USER != null) {
				UtilConstants.CURRENT_USER.setScaletype(ScaleType.getName(2));
			}

			Intent intent3 = new Intent(DeviceSelectActivity.this,
					MainpageVistor.class);
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
			startActivity(intent3);
			finish();
			break;
		case R.id.fat_device: // 选择脂肪称
			if (UtilConstants.CURRENT_USER != null) {
				UtilConstants.CURRENT_USER.setScaletype(ScaleType.getName(1));
			}

			Intent intent2 = new Intent(DeviceSelectActivity.this,
					MainpageVistor.class);
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
			startActivity(intent2);
			finish();
			break;
		// Only the two text views above register this listener, so client mode is switched off
		// only for some other view.
		default:
			UtilConstants.IS_CLIENT_MODEL = false;
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back finishes explicitly, and the default key handling then runs as well.
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
