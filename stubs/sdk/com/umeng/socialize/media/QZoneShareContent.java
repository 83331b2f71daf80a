// Stand-in for the social share SDK (com.umeng.socialize), written for this project from the calls the app makes: the QZONE post content.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QZoneShareContent extends BaseShareContent {
	public QZoneShareContent() {
		super(SHARE_MEDIA.QZONE);
	}
}
