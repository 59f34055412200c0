/*
 * Checks mobile numbers: exactly 11 digits, starting with 1 and then a digit from 3 to 9.
 */
package com.dradaza.utils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class ValidateUtils {

    private static final Pattern MOBILE = Pattern.compile("^((1[3-9]))\\d{9}$");

    /**
     * 是否为11位手机号
     * @param number 号码
     * @return 是否合法
     */
    public static boolean isMobile(String number) {
        // A null number is rejected instead of being passed to the matcher.
        return number != null && MOBILE.matcher(number).matches();
    }
}
