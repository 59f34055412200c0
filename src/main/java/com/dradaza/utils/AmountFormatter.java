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
}
