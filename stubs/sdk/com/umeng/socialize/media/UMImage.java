// Stand-in for the social share SDK (com.umeng.socialize), written for this project from the calls the app makes: an image attached to a post.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
	public final Bitmap bitmap;

	public UMImage(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
