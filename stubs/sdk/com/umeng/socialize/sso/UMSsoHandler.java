// Stand-in for the social share SDK (com.umeng.socialize), written for this project from the calls the app makes: a platform handler; adding it makes the platform available to postShare.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {
	protected SHARE_MEDIA platform;

	protected UMSsoHandler(SHARE_MEDIA platform) {
		this.platform = platform;
	}

	public void addToSocialSDK() {
		SocializeConfig.addPlatform(platform);
	}
}
