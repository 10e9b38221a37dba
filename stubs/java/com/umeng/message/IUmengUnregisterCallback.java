/*
 * Stand-in for the Umeng push SDK, which no registry serves: it keeps what the app gives it
 * (handlers, callbacks, tags) and does the SDK's part when a message arrives. Not the SDK.
 */
package com.umeng.message;

public interface IUmengUnregisterCallback {
	void onUnregistered(String registrationId);
}
