/*
 * Repeats a bill payment from the pay-password field: once six characters are in, it closes the
 * dialog, hides the keyboard, stores the password on the activity and calls repeatPay.
 */
package com.dradaza.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 账单重新支付：支付密码输满6位后关闭密码框并重新支付
 */
class PayPasswordListener implements TextWatcher {

    final AccountBookDetailActivity activity;

    PayPasswordListener(AccountBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Null or fewer than six characters does nothing. The test is at least six, not exactly
        // six, so each further change at six or more calls repeatPay again.
        if (s == null || s.length() < 6) {
            return;
        }
        activity.dismissDialog();
        activity.hideSoftKeyboard();
        activity.payPassword = s.toString();
        activity.repeatPay();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
