// Stand-in for the social share SDK (com.umeng.socialize), written for this project from the calls the app makes: the share platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, WEIXIN, WEIXIN_CIRCLE, SMS, QQ, QZONE
}
