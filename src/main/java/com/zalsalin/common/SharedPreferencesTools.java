/*
 * Stores and reads values in one private preferences file. The typed accessor is chosen from the
 * runtime class of the value being put, or of the default being read. Read a key with a default of
 * the same type it was put with.
 */
package com.zalsalin.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的简单数据，按默认值的类型存取
 */
public class SharedPreferencesTools {

	private static final String FILE_NAME = "share_data";

	public static void put(Context context, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			// Every other type, including Double and null, is stored as String.valueOf text, so
			// null is stored as "null".
			editor.putString(key, String.valueOf(value));
		}
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	public static Object get(Context context, String key, Object defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		if (defaultValue instanceof Integer) {
			return sp.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultValue);
		} else if (defaultValue instanceof Long) {
			return sp.getLong(key, (Long) defaultValue);
		} else if (defaultValue instanceof Float) {
			return sp.getFloat(key, (Float) defaultValue);
		}
		// A String default, or a default of any unlisted type, reads the stored string; a null
		// default becomes "null".
		return sp.getString(key, String.valueOf(defaultValue));
	}
}
