/*
 * Handler that carries a finished download back to the thread it was created on and passes the
 * bitmap and its URL to the caller's callback.
 */
package com.dradaza.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * 图片处理handler
 */
class ImageHandler extends Handler {
    private final ImageLoadCallback callback;
    private final String url;
    final ImageLoader loader;

    /**
     * 构造函数
     * @param loader loader
     * @param callback callback
     * @param url url
     */
    ImageHandler(ImageLoader loader, ImageLoadCallback callback, String url) {
        super();
        this.loader = loader;
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj is the bitmap the loading thread sent; it can be null when the download failed,
        // because ImageLoader.loadBitmap returns null then.
        callback.onImageLoaded((Bitmap) msg.obj, url);
    }
}
