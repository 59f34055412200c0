package com.dradaza.image;

import android.graphics.drawable.Drawable;

/**
 * 图片异步加载回调
 */
public interface DrawableCallback {
	/**
	 * @param drawable 加载到的图片, 失败时为null
	 * @param url 图片地址
	 */
	void onDrawableLoaded(Drawable drawable, String url);
}
