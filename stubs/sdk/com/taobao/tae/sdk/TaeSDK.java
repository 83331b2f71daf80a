// Stand-in for the Taobao cloud SDK (com.taobao.tae.sdk), written for this project from the app's calls: it reaches
// no cloud; init records the environment and reports success.
package com.taobao.tae.sdk;

import android.content.Context;

import com.alibaba.sdk.android.callback.InitResultCallback;

public class TaeSDK {
	static int envIndex = -1;
	static boolean initialized = false;

	public static void setEnvIndex(int index) {
		envIndex = index;
	}

	public static void asyncInit(Context context, InitResultCallback callback) {
		if (envIndex < 0) {
			callback.onFailure(1, "environment not set");
			return;
		}
		initialized = true;
		callback.onSuccess();
	}
}
