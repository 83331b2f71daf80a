// Stand-in for the Taobao cloud SDK's init callback (com.alibaba.sdk.android.callback), written for this project from the app's calls.
package com.alibaba.sdk.android.callback;

public interface InitResultCallback {
	void onSuccess();

	void onFailure(int code, String message);
}
