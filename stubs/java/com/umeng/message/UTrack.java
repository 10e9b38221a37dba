/*
 * Stand-in for the Umeng push SDK, which no registry serves: it keeps what the app gives it
 * (handlers, callbacks, tags) and does the SDK's part when a message arrives. Not the SDK.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

/** Click statistics: the tracked messages are kept in memory. */
public class UTrack {
	private static UTrack instance;
	private final Context context;
	public final List<UMessage> clicked = new ArrayList<UMessage>();

	private UTrack(Context context) {
		this.context = context;
	}

	public static synchronized UTrack getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new UTrack(app);
		}
		return instance;
	}

	public void trackMsgClick(UMessage msg, boolean isAutoClick) {
		clicked.add(msg);
	}
}
