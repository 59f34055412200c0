package com.dradaza.utils;

import android.graphics.Bitmap;

/**
 * 图片加载回调
 */
public interface ImageLoadCallback {
    /**
     * @param bitmap 图片, 加载失败时为null
     * @param url 图片地址
     */
    void onImageLoaded(Bitmap bitmap, String url);
}
