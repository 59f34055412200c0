package com.dradaza.utils;

/**
 * dpi转换
 */
public class DensityUtils {

    /**根据手机的分辨率从 dp 的单位 转成为 px(像素)*/
    public static int dp2px(float dpValue){
        final float scale = ScreenInfo.getInstance().density;
        // Adds 0.5 to round: 10 dp at density 1.5 gives 15 px.
        return (int) (dpValue*scale+0.5f);
    }

}
