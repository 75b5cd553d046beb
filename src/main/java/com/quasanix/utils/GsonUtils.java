package com.quasanix.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * JSON helpers over Gson. Every parser answers null for null, empty or malformed input, which
 * callers use to detect a bad answer.
 */
public class GsonUtils {

	private static final Gson GSON = new Gson();

	public static <T> T toBean(String json, Class<T> cls) {
		return toT(json, TypeToken.get(cls));
	}

	/** Parses a JSON array into a mutable list; arrayClass is the array type, e.g. UserBean[].class. */
	public static <T> List<T> toList(String json, Class<T[]> arrayClass) {
		T[] array = toBean(json, arrayClass);
		return array == null ? null : new ArrayList<T>(Arrays.asList(array));
	}

	public static <T> T toT(String json, TypeToken<T> token) {
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			return GSON.fromJson(json, token.getType());
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static String toJsonString(Object object) {
		return GSON.toJson(object);
	}
}
