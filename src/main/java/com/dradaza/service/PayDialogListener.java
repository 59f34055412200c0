/*
 * Answers PayMethodSelector's rebind dialog: confirm stores the entered number as authCode and
 * submits the payment; cancel re-sends the rebind check without a progress dialog, routed to
 * default error handling.
 */
package com.dradaza.service;

import android.app.AlertDialog;

import com.dradaza.utils.DialogInputCallback;

class PayDialogListener implements DialogInputCallback {
    final PayMethodSelector owner;

    PayDialogListener(PayMethodSelector owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm(AlertDialog dialog, String number) {
        owner.authCode = number;
        owner.submitPayment();
    }

    @Override
    public void onCancel(AlertDialog dialog) {
        //取消操作，不进行重新绑定
        owner.queryNeedReBind(false);
    }
}
