/*
 * Handles the rebind prompt for PaykeePayActivity: confirming stores the entered number in
 * owner.extraData and submits the payment, while cancelling falls back to queryNeedReBind with its
 * flag off.
 */
package com.dradaza.service;

import android.app.AlertDialog;

import com.dradaza.utils.DialogInputCallback;

class ActivityPayDialogListener implements DialogInputCallback {
    final PaykeePayActivity owner;

    ActivityPayDialogListener(PaykeePayActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm(AlertDialog dialog, String number) {
        owner.extraData = number;
        owner.submitPayment();
    }

    @Override
    public void onCancel(AlertDialog dialog) {
        //取消操作，不进行重新绑定
        owner.queryNeedReBind(false);
    }
}
