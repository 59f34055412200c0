/*
 * Watches a pay-code field on the property list screen. Once the text is six or more characters,
 * it dismisses the dialog and submits the payment with that code and the key given at
 * construction.
 */
package com.dradaza.activity;

import android.text.Editable;
import android.text.TextWatcher;

class PropertyListQueryWatcher implements TextWatcher {

    final PropertyListActivity activity;
    private final String key;

    PropertyListQueryWatcher(PropertyListActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each text change that leaves six or more characters calls submitPayment again with the
        // current text.
        if (s == null || s.length() < 6) {
            return;
        }
        activity.dismissDialog();
        String payCode = s.toString();
        activity.submitPayment(payCode, key);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
