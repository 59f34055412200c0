/*
 * Gives the same six-character password handling as PasswordInputWatcher; PayMethodSelector
 * attaches this one for every transaction type except 27.
 */
package com.dradaza.service;

import android.text.Editable;
import android.text.TextWatcher;

class PasswordInputWatcherAlt implements TextWatcher {
    final PayMethodSelector owner;

    PasswordInputWatcherAlt(PayMethodSelector owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
     int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every change that leaves six or more characters repeats the sequence, so this length
        // check is what holds back submission until the entry is complete.
        if (s == null || s.length() < 6)
            return;
        else {
            owner.dismissDialog();
            owner.hideSoftKeyboard();
            owner.password = s.toString();

            if (!owner.bankId.equals("wallet"))
                // 绑定卡密码流程
                owner.queryNeedReBind(true);
            else
                // 余额账户支付，无需绑卡判断
                owner.submitPayment();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
