/*
 * Stand-in for the Umeng share SDK's log switch (the SDK is not served by any registry).
 */
package com.umeng.socialize.utils;

public class Log {
	/** Whether the SDK prints its logs. */
	public static boolean LOG = true;
}
