/*
 * Passes payment events into AccountRechargeActivity. A submission stores its parameters and then
 * submits the recharge order. A pay-method choice stores the bank id, pay id and method, refreshes
 * the bank display and swaps the add-card layout for the pay-method layout.
 */
package com.dradaza.financing;

import android.view.View;

import com.dradaza.service.PayActionListener;

import java.util.Map;

class RechargeCallback implements PayActionListener {

	final AccountRechargeActivity activity;
	
	RechargeCallback(AccountRechargeActivity paramAccountRechargeActivity) {
		activity = paramAccountRechargeActivity;
	}
	
	public void submitPayment(Map params) {
		activity.transParams = params;
		activity.submitRechargeOrder();
	}
	
	public void selectPayMethod(Map map) {
		// Each value is cast to String, and a missing key leaves its field null.
		activity.bankId = ((String) map.get("bankId"));
		activity.payId = ((String) map.get("payId"));
		activity.payMethod = ((String) map.get("payMethod"));
		
		activity.updateBankDisplay();
		activity.payMethodLayout.setVisibility(View.VISIBLE);
		activity.addCardLayout.setVisibility(View.GONE);
	}

}
