/*
 * Parses JSON text, either to pull out one value as a string or to fill a new object's String
 * fields by reflection from keys of the same name.
 */
package com.nornetia.gameplus.util;

import java.lang.reflect.Field;
import java.util.Iterator;

import org.json.JSONObject;

public class JsonUtils {
	/** JSON 对象中 key 的值（文本），没有或 JSON 有误时为 "" */
	public static String getValue(String json, String key) {
		try {
			return new JSONObject(json).optString(key, "");
		} catch (Exception e) {
			return "";
		}
	}

	/** 新建 clazz 的实例，把 JSON 的每个键按同名 String 字段填入；JSON 有误时为 null */
	public static <T> T bindData(String json, Class<T> clazz) {
		try {
			JSONObject obj = new JSONObject(json);
			// Needs an accessible no-argument constructor; otherwise newInstance throws and the
			// whole call returns null.
			T t = clazz.newInstance();
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				try {
					// Only fields declared on clazz itself match, not inherited ones.
					Field f = clazz.getDeclaredField(key);
					// Fields of other types are skipped. Numeric JSON values bound to String
					// fields arrive as text, so 5 becomes "5".
					if (f.getType() == String.class) {
						f.setAccessible(true);
						f.set(t, obj.optString(key, ""));
					}
				} catch (NoSuchFieldException e) {
					// 没有同名字段的键不填
				}
			}
			return t;
		} catch (Exception e) {
			return null;
		}
	}
}
