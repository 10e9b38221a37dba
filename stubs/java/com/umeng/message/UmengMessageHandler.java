/*
 * Stand-in for the Umeng push SDK, which no registry serves: it keeps what the app gives it
 * (handlers, callbacks, tags) and does the SDK's part when a message arrives. Not the SDK.
 */
package com.umeng.message;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.umeng.message.entity.UMessage;

/** Turns a pushed message into a notification; the app overrides what it customises. */
public class UmengMessageHandler {

	public void dealWithCustomMessage(Context context, UMessage msg) {
	}

	/** The default notification: title, text and the application's icon. */
	@SuppressWarnings("deprecation")
	public Notification getNotification(Context context, UMessage msg) {
		return new Notification.Builder(context)
				.setContentTitle(msg.title)
				.setContentText(msg.text)
				.setSmallIcon(getSmallIconId(context, msg))
				.setLargeIcon(getLargeIcon(context, msg))
				.setAutoCancel(true)
				.build();
	}

	public int getSmallIconId(Context context, UMessage msg) {
		int icon = context.getApplicationInfo().icon;
		return icon != 0 ? icon : android.R.drawable.sym_def_app_icon;
	}

	public Bitmap getLargeIcon(Context context, UMessage msg) {
		return BitmapFactory.decodeResource(context.getResources(), getSmallIconId(context, msg));
	}
}
