/*
 * Sends every POST through one shared async client, first rewriting a hard-coded server prefix to
 * SERVER. A system property read when the class loads can override SERVER.
 */
package com.zalsalin.common;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 网络请求。代码里写的服务器地址 (203.0.113.x:8000) 都换成 SERVER：
 * 默认是本机 127.0.0.1:8000，系统属性 zalsalin.server 可另指。
 */
public class HttpTools {

	/**
	 * The ^ anchor means only a URL that starts with this prefix is rewritten; its path and query
	 * are kept.
	 */
	private static final String CODE_SERVER = "^http://203\\.0\\.113\\.\\d+:8000";

	public static String SERVER = System.getProperty("zalsalin.server", "http://127.0.0.1:8000");

	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * 把代码中写死的服务器地址换成 SERVER，其他地址不变
	 */
	public static String toServer(String url) {
		if (url == null) {
			return null;
		}
		// Any URL that does not match is returned unchanged.
		return url.replaceFirst(CODE_SERVER, SERVER);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(toServer(url), params, handler);
	}
}
