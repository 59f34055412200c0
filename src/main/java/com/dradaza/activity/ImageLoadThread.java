/*
 * Loads TestActivity's image off the main thread and gives the result to the activity's handler.
 */
package com.dradaza.activity;

import android.graphics.Bitmap;

import com.dradaza.utils.ImageLoader;

/**
 * TestActivity 下载 imagePath 指向的图片，交给 TestImageHandler
 */
class ImageLoadThread extends Thread {

    final TestActivity activity;

    ImageLoadThread(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The load runs on this worker thread, which keeps the network or disk work off the UI
        // thread.
        Bitmap bitmap = new ImageLoader(activity).loadBitmap(activity.imagePath);
        // The bitmap, which may be whatever loadBitmap returns, is sent as message 0 so the
        // handler can set it on its own thread.
        activity.handler.obtainMessage(0, bitmap).sendToTarget();
    }
}
