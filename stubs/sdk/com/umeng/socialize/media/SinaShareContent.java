// Stand-in for the social share SDK (com.umeng.socialize), written for this project from the calls the app makes: the SINA post content.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SinaShareContent extends BaseShareContent {
	public SinaShareContent() {
		super(SHARE_MEDIA.SINA);
	}
}
