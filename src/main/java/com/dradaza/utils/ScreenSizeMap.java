/*
 * Returns the display width and height in pixels, read fresh from the context's DisplayMetrics on
 * each call, in a map under "screenWidth" and "screenHeight".
 */
package com.dradaza.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.HashMap;

/**
 * 屏幕大小数据
 */
public class ScreenSizeMap {

    /**
     * 获取手机屏幕大小
     * @param context 上下文
     * @return map screenWidth , screenHeight
     */
    public static HashMap getScreenSize(Context context){
        HashMap<String, Integer> screenSizeMap = new HashMap<>(2);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenSizeMap.put("screenWidth", dm.widthPixels);
        screenSizeMap.put("screenHeight", dm.heightPixels);
        return screenSizeMap;
    }
}
