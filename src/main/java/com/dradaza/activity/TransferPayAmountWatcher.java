/*
 * On each change, records whether the transfer amount field is non-empty in the activity's
 * amountFilled flag, then asks the activity to update its next button.
 */
package com.dradaza.activity;

import android.text.TextUtils;

import com.dradaza.utils.TextChangeAdapter;

class TransferPayAmountWatcher extends TextChangeAdapter {

    final TransferPayActivity activity;

    TransferPayAmountWatcher(TransferPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        if (TextUtils.isEmpty(s)) {
            activity.amountFilled = false;
        } else {
            activity.amountFilled = true;
        }
        activity.updateNextButton();
    }
}
