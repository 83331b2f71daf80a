package com.evvitor.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 关于我们；帮助页沿用它，只换布局
 */
public class AboutUs extends Activity {
	protected int layout() {
		return R.layout.aboutus;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout());
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
