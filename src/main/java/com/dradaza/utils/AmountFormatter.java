/*
 * Turns numeric strings into display text. formatAmount parses through BigDecimal and prints
 * exactly two decimals with no grouping. formatRate joins a base rate and an optional float rate
 * with percent signs.
 */
package com.dradaza.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 买入金额
 */
public class AmountFormatter {
    public static String formatAmount(String amount){
        DecimalFormat format = new DecimalFormat("#####0.00");

        BigDecimal bd = new BigDecimal(amount);

        return format.format(bd);
    }

    /**
     * 利率：基础利率加浮动利率，如 8%+2%；没有浮动利率时只显示基础利率
     */
    public static String formatRate(String rate, String floatRate) {
        // A null, empty or zero float rate each give the base rate alone, e.g. ("8","0.00") gives
        // "8%" while ("8","2") gives "8%+2%"; a non-numeric float rate throws
        // NumberFormatException.
        if (floatRate == null || floatRate.length() == 0
                || new BigDecimal(floatRate).signum() == 0) {
            return rate + "%";
        }
        return rate + "%+" + floatRate + "%";
    }
}
