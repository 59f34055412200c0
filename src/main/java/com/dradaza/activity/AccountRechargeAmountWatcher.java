/*
 * Enables the recharge activity's next button only while the amount field holds text, and on each
 * change swaps the button's background color to match that state.
 */
package com.dradaza.activity;

import android.text.TextUtils;

import com.dradaza.utils.TextChangeAdapter;

class AccountRechargeAmountWatcher extends TextChangeAdapter {

    final AccountRechargeActivity activity;

    AccountRechargeAmountWatcher(AccountRechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        // Null or empty text disables the button. Any non-empty text enables it, even a single
        // character, because the content is not parsed here.
        if (TextUtils.isEmpty(s)) {
            activity.nextButton.setEnabled(false);
            activity.nextButton.setBackgroundColor(activity.getResources()
                    .getColor(R.color.bt_color_enable));
        } else {
            activity.nextButton.setEnabled(true);
            activity.nextButton.setBackgroundColor(activity.getResources()
                    .getColor(R.color.bt_color));
        }
    }
}
