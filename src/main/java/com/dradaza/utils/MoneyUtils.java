/*
 * String and double helpers for money display. They cut or pad a decimal string to two places,
 * take the integer part, and format doubles with or without thousands separators.
 */
package com.dradaza.utils;

import java.text.DecimalFormat;

/**
 * 数字操作
 */
public class MoneyUtils {
    /**
     * 保留两位到分
     */
    public static String truncateToCents(String str) {
        StringBuffer sb = new StringBuffer();
        // Digits past the second decimal are cut, not rounded, e.g. "12.349" gives "12.34", "12.5"
        // gives "12.50" and "12" gives "12.00".
        if (str.contains(".")) {
            String[] strings = str.split("\\.");

            sb.append(strings[0] + ".");
            // A trailing dot such as "12." leaves no second part after split, so strings[1] throws
            // ArrayIndexOutOfBoundsException.
            if (strings[1].length() == 1) {
                return sb.append(strings[1] + "0").toString();
            } else if (strings[1].length() == 2) {
                return sb.append(strings[1]).toString();
            } else {
                return sb.append(strings[1].substring(0, 2)).toString();
            }
        } else {
            return str + ".00";
        }
    }


    public static String integerPart(String str) {
        if (str.contains(".")) {
            String[] strings = str.split("\\.");
            return strings[0];
        } else {
            return str;
        }
    }

    /**
     * 格式化 金额
     */
    public static String formatMoney(double amount) {
        // Groups by thousands with two decimals, e.g. 1234567.5 gives "1,234,567.50"; the
        // separator symbols follow the default locale.
        DecimalFormat df = new DecimalFormat("##,###,###,###,##0.00");
        return df.format(amount);
    }

    /**
     * 保留两位小数
     */
    public static String formatPlain(double amount) {
        // No grouping and at least one integer digit, e.g. 0.5 gives "0.50".
        DecimalFormat format = new DecimalFormat("#####0.00");
        return format.format(amount);
    }

}
