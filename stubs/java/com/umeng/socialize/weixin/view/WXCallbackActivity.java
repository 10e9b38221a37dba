/*
 * Stand-in for the Umeng share SDK's WeChat callback screen (the SDK is not served by any
 * registry): a plain Activity that WeChat would start with its answer.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * Nothing reads the starting intent; the SDK's screen passes WeChat's answer on.
 */
public class WXCallbackActivity extends Activity {
}
