// Stand-in for the social share SDK (com.umeng.socialize), written for this project from the calls the app makes: the WeChat callback screen, which closes once started.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
