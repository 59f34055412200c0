/*
 * Looks up drawables by resource name at runtime. The package name and Resources of the last
 * context passed in are kept in static fields.
 */
package com.dradaza.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * 资源文件帮助类
 * 
 */
public class ResourceHelper {
	private static String packageName;
	private static Resources resources;

	public static int getDrawableId(Context context, String name) {
		init(context);
		// getIdentifier returns 0 when no drawable has that name.
		return resources.getIdentifier(name, "drawable", packageName);
	}

	public static void init(Context context) {
		packageName = context.getPackageName();
		resources = context.getResources();
	}

	public static Drawable getDrawable(Context context, String name) {
		init(context);

		int id = getDrawableId(context, name);
		// An id of 0 from a missing name makes getDrawable throw Resources.NotFoundException.
		return resources.getDrawable(id);
	}
}
