/*
 * Converts between JSON and objects through one shared Gson instance, which Gson allows to be used
 * from several threads.
 */
package com.dradaza.utils;

import com.google.gson.Gson;

/**
 * JSON 与对象互转
 */
public class JsonUtils {
	private static final Gson gson = new Gson();

	public static <T> T fromJson(String json, Class<T> type) {
		return gson.fromJson(json, type);
	}

	public static String toJson(Object object) {
		return gson.toJson(object);
	}
}
