package com.dradaza.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载URL图片
 */
public class BitmapDownloader {

    /**
     * 下载指定URL的图片(仅支持http/https). 连接超时设置为30秒
     * @param url 图片的URL地址.
     * @return 图片, 下载失败时抛出异常
     */
    public static Bitmap download(String url) throws Exception {
        // 30 000 ms is used for both the connect and read timeouts.
        return downloadWithTimeout(url, 30000);
    }

    /**
     * 下载指定URL的图片 
     * @param url 图片的URL地址.
     * @param timeout The read or connect timeout, in milliseconds.
     * @return 图片, 下载失败时抛出异常
     */
    public static Bitmap downloadWithTimeout(String url, int timeout) throws Exception {
        BufferedInputStream bis = null;
        Bitmap bmp = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false; // 抖动
        options.inPurgeable =true; //系统内存不足时,图片自动被回收
        options.inTempStorage = new byte[12 * 1024]; //解码时的临时存储区：12K

        // create Stream
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        URL u = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();

        // A timeout of zero or less leaves the connection defaults in place.
        if (timeout > 0) {
            // set connection timeout
            conn.setConnectTimeout(timeout);

            // set read timeout
            conn.setReadTimeout(timeout);
        }

        // set http header
        conn.setRequestProperty("Connection", "close");

        // connect to server
        conn.connect();

        // get input stream
        InputStream is = conn.getInputStream();

        // get bitmap stream
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            // Only a 200 response is read. Any other status leaves bmp null and ends in the
            // exception below.
            bis = new BufferedInputStream(is, 4 * 1024);

            byte[] buffer = new byte[4 * 1024];
            int off = 0;
            // The whole body is buffered in memory, 4 KB at a time, before decoding.
            while ((off = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, off);
            }

            // decode Bitmap stream
            byte[] data = bos.toByteArray();
            // decodeByteArray returns null for data it cannot decode, which also leads to the
            // exception below.
            bmp = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }

        // Close failures are only printed, so they never discard an already decoded bitmap.
        try {
            if (is != null) is.close();
            if (bis != null) bis.close();
            if (bos != null) bos.close();
            if (conn != null) conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // check bmp
        if (bmp == null) {
            // One message-less Exception covers both a non-200 status and undecodable data.
            throw new Exception();
        }

        return bmp;
    }
}
