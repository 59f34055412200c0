/*
 * A second password watcher for the payment screen with the same trigger: text of six or more
 * characters dismisses the dialog and pays with that text and the key supplied when this instance
 * was built.
 */
package com.dradaza.activity;

import android.text.Editable;
import android.text.TextWatcher;

class PropertyPaymentSecondaryWatcher implements TextWatcher {

    final PropertyPaymentActivity activity;
    private final String key;

    PropertyPaymentSecondaryWatcher(PropertyPaymentActivity activity,
                                    String key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Null or shorter input leaves the dialog open and starts no payment.
        if (s == null || s.length() < 6) {
            return;
        }
        activity.dismissDialog();
        String payCode = s.toString();
        activity.payWithPassword(payCode, key);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
