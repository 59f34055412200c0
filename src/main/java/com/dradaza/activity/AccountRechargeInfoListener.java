/*
 * Routes pay-action callbacks back into the recharge activity. A submitted order is stored on the
 * activity before the recharge request starts. A chosen card fills the activity's bank, pay id and
 * method-name fields, refreshes the bank display and switches the layout from add-card to payment
 * method.
 */
package com.dradaza.activity;

import android.view.View;

import com.dradaza.service.PayActionListener;

import java.util.Map;

class AccountRechargeInfoListener implements PayActionListener {

    final AccountRechargeActivity activity;

    AccountRechargeInfoListener(AccountRechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void submitPayment(Map orderParams) {
        // Stored first, so the activity already holds these order parameters when requestRecharge
        // runs.
        activity.pendingParams = orderParams;
        activity.requestRecharge();
    }

    @Override
    public void selectPayMethod(Map card) {
        activity.bankId = (String) card.get("bankId");
        activity.payId = (String) card.get("payId");
        activity.payMethodName = (String) card.get("payMethod");
        activity.updateBankDisplay();
        activity.payMethodLayout.setVisibility(View.VISIBLE);
        activity.addCardLayout.setVisibility(View.GONE);
    }

}
