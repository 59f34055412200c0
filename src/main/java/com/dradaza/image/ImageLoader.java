/*
 * Loads an image by URL through utils.ImageLoader and turns the returned Bitmap into a
 * BitmapDrawable before calling back; a null bitmap is passed on as null.
 */
package com.dradaza.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.dradaza.utils.ImageLoadCallback;

/**
 * 按URL异步加载图片, 以Drawable回调 (下载由utils.ImageLoader完成)
 */
public class ImageLoader {

	/**
	 * 异步加载图片, 结果在调用线程上回调
	 * @param url 图片地址
	 * @param callback 回调, 失败时得到null
	 */
	public void load(String url, final DrawableCallback callback) {
		// A new underlying loader is created for every call, with null passed to its constructor.
		new com.dradaza.utils.ImageLoader(null).loadBitmapAsync(url,
				new ImageLoadCallback() {
					@Override
					public void onImageLoaded(Bitmap bitmap, String url) {
						callback.onDrawableLoaded(bitmap == null ? null
								: new BitmapDrawable(bitmap), url);
					}
				});
	}
}
