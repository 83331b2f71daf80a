// Stand-in for the social share SDK (com.umeng.socialize), written for this project from the calls the app makes: the platforms whose handlers were added.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.EnumSet;
import java.util.Set;

public class SocializeConfig {
	private static final Set<SHARE_MEDIA> PLATFORMS = EnumSet.noneOf(SHARE_MEDIA.class);

	public static void addPlatform(SHARE_MEDIA platform) {
		PLATFORMS.add(platform);
	}

	public static boolean hasPlatform(SHARE_MEDIA platform) {
		return PLATFORMS.contains(platform);
	}

	public void setSsoHandler(UMSsoHandler handler) {
		handler.addToSocialSDK();
	}
}
