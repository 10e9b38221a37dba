/*
 * Stand-in for the Umeng push SDK, which no registry serves: it keeps what the app gives it
 * (handlers, callbacks, tags) and does the SDK's part when a message arrives. Not the SDK.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/** Called when the user taps a pushed notification whose action is a custom one. */
public class UmengNotificationClickHandler {

	public void dealWithCustomAction(Context context, UMessage msg) {
	}
}
