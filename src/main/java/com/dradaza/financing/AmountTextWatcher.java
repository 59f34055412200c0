/*
 * Re-evaluates the buy screen on every edit of the amount field. A valid amount sets canBuy and
 * estimates yield from the typed text; a null or invalid amount clears canBuy and estimates yield
 * for "0".
 */
package com.dradaza.financing;

import com.dradaza.utils.TextChangeAdapter;

class AmountTextWatcher extends TextChangeAdapter {

    final WalletFinacingBuyActivity activity;

    AmountTextWatcher(WalletFinacingBuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        super.onTextChanged(s, start, before, count);

        if (s != null) {
            if (activity.validateAmount()) {
                activity.canBuy = true;
                activity.calculateYield(s.toString());
            } else {
                activity.canBuy = false;
                activity.calculateYield("0");
            }
        } else {
            activity.canBuy = false;
            activity.calculateYield("0");
        }
        // Runs on every path and after canBuy is set, so the button always reflects the flag just
        // written.
        activity.refreshBuyButton();
    }

}
