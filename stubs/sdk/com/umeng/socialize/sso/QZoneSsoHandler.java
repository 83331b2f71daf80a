// Stand-in for the social share SDK (com.umeng.socialize), written for this project from the calls the app makes: the QZONE handler, registered with the app's id and key (not checked here).
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QZoneSsoHandler extends UMSsoHandler {
	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
		super(SHARE_MEDIA.QZONE);
	}
}
