/*
 * Shared holder for display metrics. load copies size, density and dpi values from a context's
 * DisplayMetrics into the one instance, which DensityUtils reads for dp-to-px conversion.
 */
package com.dradaza.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕数据
 * 
 */
public class ScreenInfo {
	public int width;
	public int height;
	public float density, scaledDensity;
	public int densityDpi;
	public float xdpi, ydpi;

	/**
	 * The fields stay zero until load runs, so dp2px returns 0 before that, e.g. 16 dp with
	 * density 0 gives (int)0.5 = 0.
	 */
	static final ScreenInfo INSTANCE = new ScreenInfo();

	private ScreenInfo() {
		// 私有构造器
	}

	public static ScreenInfo getInstance() {
		return INSTANCE;
	}

	public static void load(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		INSTANCE.width = dm.widthPixels;
		INSTANCE.height = dm.heightPixels;
		INSTANCE.density = dm.density;
		INSTANCE.scaledDensity = dm.scaledDensity;
		INSTANCE.densityDpi = dm.densityDpi;
		INSTANCE.xdpi = dm.xdpi;
		INSTANCE.ydpi = dm.ydpi;
	}
}
