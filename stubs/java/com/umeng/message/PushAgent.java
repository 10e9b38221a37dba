/*
 * Stand-in for the Umeng push SDK, which no registry serves: it keeps what the app gives it
 * (handlers, callbacks, tags) and does the SDK's part when a message arrives. Not the SDK.
 */
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;

import java.util.UUID;

/**
 * One agent per application. enable() registers the device and answers through the register
 * callback; dispatch() and click() are the SDK's part when a message arrives or is tapped.
 */
public class PushAgent {
	private static PushAgent instance;
	private final Context context;
	private final TagManager tagManager = new TagManager();
	private UmengMessageHandler messageHandler = new UmengMessageHandler();
	private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
	private IUmengRegisterCallback registerCallback;
	private IUmengUnregisterCallback unregisterCallback;
	private String registrationId;
	private boolean debugMode;
	private int appStarts;
	private int notificationId;

	private PushAgent(Context context) {
		this.context = context;
	}

	public static synchronized PushAgent getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new PushAgent(app);
		}
		return instance;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	/** Counts the app's starts (the SDK's statistics). */
	public void onAppStart() {
		appStarts++;
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		this.messageHandler = handler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		this.clickHandler = handler;
	}

	public void setRegisterCallback(IUmengRegisterCallback callback) {
		this.registerCallback = callback;
	}

	public void setUnregisterCallback(IUmengUnregisterCallback callback) {
		this.unregisterCallback = callback;
	}

	/** Registers the device (once) and tells the callback its registration id. */
	public void enable(IUmengRegisterCallback callback) {
		if (registrationId == null) {
			// The id is a random UUID made on the first call and kept, whereas the SDK receives
			// its device token from the push service.
			registrationId = UUID.randomUUID().toString();
		}
		if (callback != null) {
			callback.onRegistered(registrationId);
		}
	}

	public String getRegistrationId() {
		return registrationId;
	}

	public TagManager getTagManager() {
		return tagManager;
	}

	/** A message arrives: custom messages go to the handler, others become a notification. */
	public void dispatch(UMessage msg) {
		if (UMessage.DISPLAY_TYPE_CUSTOM.equals(msg.display_type)) {
			messageHandler.dealWithCustomMessage(context, msg);
			return;
		}
		Notification notification = messageHandler.getNotification(context, msg);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(++notificationId, notification);
	}

	/** The user taps a notification whose action is custom. */
	public void click(UMessage msg) {
		clickHandler.dealWithCustomAction(context, msg);
	}
}
