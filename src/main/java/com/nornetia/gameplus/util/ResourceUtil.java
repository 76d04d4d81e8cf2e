/*
 * Looks up resource ids by type and name in the app's own package at run time, so layouts, views,
 * styles, drawables and strings are found by their string names.
 */
package com.nornetia.gameplus.util;

import android.content.Context;

/**
 * 按名称查找资源id
 */
public class ResourceUtil {

	private static int getIdByName(Context context, String type, String name) {
		// getIdentifier returns 0 when no resource matches, and every wrapper passes that 0 back
		// unchanged.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayoutId(Context context, String name) {
		return getIdByName(context, "layout", name);
	}

	public static int getId(Context context, String name) {
		return getIdByName(context, "id", name);
	}

	public static int getStyleId(Context context, String name) {
		return getIdByName(context, "style", name);
	}

	public static int getDrawableId(Context context, String name) {
		return getIdByName(context, "drawable", name);
	}

	public static int getStringId(Context context, String name) {
		return getIdByName(context, "string", name);
	}
}
