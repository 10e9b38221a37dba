/*
 * Returns the external-storage root with a trailing slash, so callers can append folder names
 * directly.
 */
package com.zalsalin.common;

import android.os.Environment;

/**
 * SD 卡
 */
public class SDCardTools {

	/**
	 * SD 卡根目录，以 “/” 结尾
	 */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	}
}
