/*
 * Turns JSON into the generic type captured by a TypeToken, using a new Gson for each call.
 */
package com.zalsalin.common;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * JSON 解析
 */
public class JsonTools {

	public static <T> T fromJson(String json, TypeToken<T> type) {
		return new Gson().fromJson(json, type.getType());
	}
}
