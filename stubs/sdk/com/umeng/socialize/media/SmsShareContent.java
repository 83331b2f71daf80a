// Stand-in for the social share SDK (com.umeng.socialize), written for this project from the calls the app makes: the SMS post content.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SmsShareContent extends BaseShareContent {
	public SmsShareContent() {
		super(SHARE_MEDIA.SMS);
	}
}
