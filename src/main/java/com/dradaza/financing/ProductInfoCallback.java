/*
 * Payment listener for the buy screen. It hands the submitted parameters to the activity, and
 * ignores pay method selection.
 */
package com.dradaza.financing;

import java.util.Map;

import com.dradaza.service.PayActionListener;

class ProductInfoCallback implements PayActionListener {

    final WalletFinacingBuyActivity activity;

    ProductInfoCallback(WalletFinacingBuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void submitPayment(Map params) {
        // The parameters are stored before submitPayment is called, so the activity's submission
        // can read them from payParams.
        activity.payParams = params;
        activity.submitPayment();
    }

    @Override
    public void selectPayMethod(Map payMethod) {

    }
}
