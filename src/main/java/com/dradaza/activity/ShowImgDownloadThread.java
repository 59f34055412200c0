/*
 * Downloads the image at the activity's url off the UI thread and decodes it into the activity's
 * bitmap field. It then signals the activity's handler with code 38183 so the image is applied on
 * the handler's thread.
 */
package com.dradaza.activity;

import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

class ShowImgDownloadThread extends Thread {

    final ShowImgFromUrlActivity activity;

    ShowImgDownloadThread(ShowImgFromUrlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            URL url = new URL(activity.url);
            InputStream in = url.openStream(); // 将该图片作为输入流
            // The bitmap is stored before the message is sent, so the handler finds the decoded
            // result when it runs.
            activity.bitmap = BitmapFactory.decodeStream(in);
            activity.handler.sendEmptyMessage(38183); // 通知UI线程设置图片
            in.close();
        } catch (Exception e) {
            // Any failure before the send, such as a malformed URL or a network error, is printed,
            // and no message is sent.
            e.printStackTrace();
        }
    }
}
