// Stand-in for the social share SDK (com.umeng.socialize), written for this project from the calls the app makes: the share service. No social network is reached: a post
// succeeds (code 200) when the platform's handler was added and content for it was set, and is kept in posts;
// otherwise it fails with code 40000.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {
	public static final List<SocializeEntity> posts = new ArrayList<SocializeEntity>();
	private final String descriptor;
	private final SocializeConfig config = new SocializeConfig();
	private final Map<SHARE_MEDIA, BaseShareContent> media = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);
	private String shareContent;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareMedia(BaseShareContent content) {
		media.put(content.platform, content);
	}

	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		BaseShareContent content = media.get(platform);
		String text = content != null && content.content != null ? content.content : shareContent;
		if (SocializeConfig.hasPlatform(platform) && text != null) {
			SocializeEntity entity = new SocializeEntity(descriptor, platform, text);
			posts.add(entity);
			listener.onComplete(platform, 200, entity);
		} else {
			listener.onComplete(platform, 40000, null);
		}
	}
}
