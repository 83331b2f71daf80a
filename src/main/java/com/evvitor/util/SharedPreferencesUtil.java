/*
 * Reads or writes one key in a named private preferences file. The typed getter or putter is
 * chosen from the runtime type of the default or the value: Integer, Boolean, Float and Long each
 * have a branch, and everything else goes through String.
 */
package com.evvitor.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按默认值的类型读写 SharedPreferences
 */
public class SharedPreferencesUtil {
	private Context context;

	public SharedPreferencesUtil(Context context) {
		// Keeps the application context, so the helper does not hold on to the activity passed in.
		this.context = context.getApplicationContext();
	}

	public Object readbackUp(String file, String key, Object defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		if (defaultValue instanceof Integer) {
			return sp.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultValue);
		} else if (defaultValue instanceof Float) {
			return sp.getFloat(key, (Float) defaultValue);
		} else if (defaultValue instanceof Long) {
			return sp.getLong(key, (Long) defaultValue);
		}
		// A null default lands here and returns null for a missing key; a default of any other
		// type, such as Double, throws ClassCastException.
		return sp.getString(key, (String) defaultValue);
	}

	public void editSharedPreferences(String file, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			// A value of an unlisted type throws ClassCastException here, before anything is
			// written.
			editor.putString(key, (String) value);
		}
		// commit writes synchronously, so a read right after this returns the new value.
		editor.commit();
	}
}
