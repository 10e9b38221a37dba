/*
 * Shows a short toast; call it on a thread that has a Looper, normally the main thread.
 */
package com.zalsalin.common;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示
 */
public class ToastTools {

	public static void showShort(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
