package com.dradaza.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 图片加载器
 */
public class ImageLoader {
    private Context context;

    /**
     * 构造器
     * @param context 上下文
     */
    public ImageLoader(Context context) {
        this.context = context;
    }

    /**
     * 同步方式加载Bitmap
     * @param url image URL address
     * @return 图片
     */
    public Bitmap loadBitmap(String url){
        // Every download failure is logged and turned into null, so callers must check the result.
        Bitmap bmp = null;
        try {
            bmp = BitmapDownloader.download(url);
        } catch (Exception e) {
            LogUtils.log(e);
        }
        return bmp;
    }

    /**
     * 异步方式加载Bitmap
     * @param url image URL address
     * @param callback 回调函数
     * @return 始终为null, 图片通过回调返回
     */
    public Bitmap loadBitmapAsync(String url, final ImageLoadCallback callback){
        // The handler is built on the calling thread, so the callback runs there. Each call starts
        // a new thread.
        ImageHandler handler = new ImageHandler(this, callback, url);
        ImageLoadThread thread = new ImageLoadThread(this, url, handler);
        thread.start();

        return null;
    }
}
