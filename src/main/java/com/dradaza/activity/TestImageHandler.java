/*
 * Puts the Bitmap carried in a message's obj into the test screen's image view. Messages without
 * an obj are ignored.
 */
package com.dradaza.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * TestActivity 在主线程显示下载到的图片
 */
class TestImageHandler extends Handler {

    final TestActivity activity;

    TestImageHandler(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj != null) {
            activity.testImageView.setImageBitmap((Bitmap) msg.obj);
        }
    }
}
