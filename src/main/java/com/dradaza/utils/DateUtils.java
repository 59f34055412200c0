package com.dradaza.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtils {

    /**
     * 格式化日期
     * @param date 日期对象
     * @param format 格式化
     * @return String对象
     */
    public static String formatDate(Date date, String format){
        // Any failure, such as a bad pattern or a null date, yields "" rather than an exception.
        String result = "";
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(format);
            result = formatter.format(date);
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * 解析日期
     * @param str 日期字符串
     * @param format 格式化
     * @return Date对象
     */
    public static Date parseDate(String str, String format){
        // Returns null when str does not match format or the pattern is invalid.
        Date date = null;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(format);
            date = formatter.parse(str);
        } catch (Exception e) {
        }

        return date;

    }

}
