/*
 * For message code 38183, the code the download thread sends, shows the activity's downloaded
 * bitmap in its image view. Any exception while setting it is swallowed, and other codes are
 * ignored.
 */
package com.dradaza.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

class ShowImgMessageHandler extends Handler {

    final ShowImgFromUrlActivity activity;

    ShowImgMessageHandler(ShowImgFromUrlActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("NewApi")
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 38183) {
            try {
                activity.imageView.setImageBitmap(activity.bitmap);
            } catch (Exception e) {
            }
        }
    }
}
