// Stand-in for the social share SDK (com.umeng.socialize), written for this project from the calls the app makes: the QQ post content.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QQShareContent extends BaseShareContent {
	public QQShareContent() {
		super(SHARE_MEDIA.QQ);
	}
}
