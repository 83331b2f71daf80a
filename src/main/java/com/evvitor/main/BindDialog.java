package com.evvitor.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 绑定成功提示
 */
public class BindDialog extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.binddialog);
		findViewById(R.id.iknow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
