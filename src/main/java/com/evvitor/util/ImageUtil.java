/*
 * Stores avatar images under the external storage directory and loads them from there, or from a
 * full path. It also downloads an image once into a cache directory and reuses the cached file
 * afterwards.
 */
package com.evvitor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.evvitor.http.HttpService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 头像的保存、读取和下载。头像路径（如 /userimage/xxx.png）相对于外部存储目录
 */
public class ImageUtil {

	/** 保存到外部存储的 dir 下，返回相对路径 dir + name；失败返回 "" */
	public static String saveBitmap(String dir, String name, Bitmap bitmap) {
		File folder = new File(Environment.getExternalStorageDirectory(), dir);
		// The result of mkdirs is ignored; if the folder cannot be made, opening the file throws
		// IOException and the method returns "".
		folder.mkdirs();
		try (OutputStream out = new FileOutputStream(new File(folder, name))) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			// dir and name are joined without a separator, so dir must end with "/": "/userimage/"
			// plus "a.png" gives "/userimage/a.png".
			return dir + name;
		} catch (IOException e) {
			return "";
		}
	}

	/** path 是文件的完整路径，或相对于外部存储目录的头像路径；没有该文件返回 null */
	public Bitmap getBitmapTodifferencePath(String path, Context context) {
		File file = new File(path);
		if (!file.isFile()) {
			// The path is tried as given first, and only then under the external storage
			// directory.
			file = new File(Environment.getExternalStorageDirectory(), path);
		}
		return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	/** 下载图片到缓存目录，已缓存的直接使用；返回文件路径形式的 Uri */
	public static Uri getImage(String url, File cache, String name) throws IOException {
		File file = new File(cache, name);
		// An existing cached file skips the network entirely.
		if (!file.exists()) {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				HttpService.copy(in, out);
			} finally {
				// Disconnects even when the copy throws, after both streams have been closed.
				conn.disconnect();
			}
		}
		return Uri.parse(file.getPath());
	}
}
