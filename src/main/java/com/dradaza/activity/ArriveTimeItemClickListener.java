/*
 * Watches the withdrawal pay-password field on AccountRechargeActivity and sends the withdrawal
 * once at least six characters are entered. It closes the password dialog and the keyboard, then
 * stores the password on the activity before calling requestEncash.
 */
package com.dradaza.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 取现支付密码输入：输满6位后关闭密码框并提交取现
 */
class ArriveTimeItemClickListener implements TextWatcher {

    final AccountRechargeActivity activity;

    ArriveTimeItemClickListener(AccountRechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shorter input is ignored; the check is "at least 6", so it passes on any change that
        // leaves six or more characters.
        if (s == null || s.length() < 6) {
            return;
        }
        activity.dismissDialog();
        activity.hideSoftKeyboard();
        // The password must be stored before requestEncash, which reads it from the activity.
        activity.transPassword = s.toString();
        activity.requestEncash();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
