// Stand-in for the social share SDK (com.umeng.socialize), written for this project from the calls the app makes: the WeChat handler, for friends or, with setToCircle(true), moments.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
	/**
	 * This stub ignores the context, app id and secret, whereas the SDK's WeChat handler uses the
	 * app id to register with WeChat.
	 */
	public UMWXHandler(Context context, String appId, String appSecret) {
		super(SHARE_MEDIA.WEIXIN);
	}

	public void setToCircle(boolean toCircle) {
		platform = toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
	}
}
