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
            if (activity.checkInput()) {
                activity.canBuy = true;
                activity.updateView(s.toString());
            } else {
                activity.canBuy = false;
                activity.updateView("0");
            }
        } else {
            activity.canBuy = false;
            activity.updateView("0");
        }
        activity.refreshBuyButton();
    }

}
