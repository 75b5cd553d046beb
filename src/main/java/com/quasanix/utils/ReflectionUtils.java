package com.quasanix.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns beans into maps for the list adapters.
 */
public class ReflectionUtils {

	/**
	 * One map per bean: field name to field value (boxed primitives and nested beans kept as they
	 * are), for the bean's own and inherited fields; static and synthetic fields are skipped. A
	 * null list gives an empty one.
	 */
	public static List<Map<String, Object>> toMapList(List<?> beans) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		if (beans == null) {
			return result;
		}
		for (Object bean : beans) {
			Map<String, Object> map = new HashMap<String, Object>();
			for (Class<?> c = bean == null ? null : bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || map.containsKey(field.getName())) {
						continue;
					}
					try {
						field.setAccessible(true);
						map.put(field.getName(), field.get(bean));
					} catch (Exception e) {
						// an inaccessible field is left out
					}
				}
			}
			result.add(map);
		}
		return result;
	}
}
