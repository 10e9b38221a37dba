/*
 * Stand-in for the Umeng push SDK, which no registry serves: it keeps what the app gives it
 * (handlers, callbacks, tags) and does the SDK's part when a message arrives. Not the SDK.
 */
package com.umeng.message.entity;

/** A pushed message: a notification (title, text, builder_id) or a custom message (custom). */
public class UMessage {
	public static final String DISPLAY_TYPE_NOTIFICATION = "notification";
	public static final String DISPLAY_TYPE_CUSTOM = "custom";

	public String display_type = DISPLAY_TYPE_NOTIFICATION;
	public int builder_id;
	public String title;
	public String text;
	public String custom;
}
