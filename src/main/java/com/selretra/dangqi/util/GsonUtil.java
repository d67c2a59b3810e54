/*
 * Wraps one shared Gson instance, built once with a fixed date pattern, that converts beans to and
 * from JSON strings.
 */
package com.selretra.dangqi.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Turns request beans into the JSON body the server reads, and its replies back into beans.
 * Dates travel as "yyyy-MM-dd HH:mm:ss", the server's format.
 */
public class GsonUtil {
	private static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	public static String beanTojsonStr(Object bean) {
		return gson.toJson(bean);
	}

	public static <T> T jsonStrToBean(String json, Class<T> cls) {
		// Malformed JSON throws JsonSyntaxException.
		return gson.fromJson(json, cls);
	}
}
