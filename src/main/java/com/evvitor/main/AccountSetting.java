package com.evvitor.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvitor.constants.UtilConstants;

/**
 * 帐号设置：当前登录的邮箱
 */
public class AccountSetting extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accountsetting);
		if (UtilConstants.REGISTER != null) {
			((TextView) findViewById(R.id.usermang_title)).setText(UtilConstants.REGISTER.getEmail());
		}
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
