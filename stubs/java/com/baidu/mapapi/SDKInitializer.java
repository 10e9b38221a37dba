/*
 * Stand-in for the Baidu map SDK's initializer (the map SDK and its renderer are not rebuilt):
 * it only records that the application initialised it.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context context;

	public static void initialize(Context appContext) {
		context = appContext;
	}

	public static boolean isInitialized() {
		return context != null;
	}
}
