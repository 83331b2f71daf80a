// Stand-in for the social share SDK (com.umeng.socialize), written for this project from the calls the app makes: what one post carried.
package com.umeng.socialize.bean;

public class SocializeEntity {
	public final String descriptor;
	public final SHARE_MEDIA platform;
	public final String content;

	public SocializeEntity(String descriptor, SHARE_MEDIA platform, String content) {
		this.descriptor = descriptor;
		this.platform = platform;
		this.content = content;
	}
}
