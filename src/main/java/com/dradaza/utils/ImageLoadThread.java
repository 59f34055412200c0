/*
 * Background thread that downloads one image through its ImageLoader and hands the result to a
 * Handler, so the callback runs on the handler's thread rather than this one.
 */
package com.dradaza.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * 图片下载线程
 */
class ImageLoadThread extends Thread {
    private final String url;
    private final Handler handler;
    final ImageLoader loader;

    /**
     * 构造函数
     * @param loader loader
     * @param url url
     * @param handler handler
     */
    ImageLoadThread(ImageLoader loader, String url, Handler handler) {
        super();
        this.loader = loader;
        this.url = url;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            Bitmap loaded = loader.loadBitmap(url);

            // 执行异步回调
            Message msg = handler.obtainMessage(0, loaded);
            // The message is sent with a null bitmap too when the download failed, so the callback
            // still hears about the attempt.
            handler.sendMessage(msg);
        } catch (Exception e) {
            LogUtils.log(e);
        }
    }
}
