package com.dradaza.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 众筹支付密码输入：输满6位后提交购买
 */
class CardPayPasswordConfirmCallback implements TextWatcher {

	final InvestmentSureActivity activity;
	private final String payId;

	CardPayPasswordConfirmCallback(InvestmentSureActivity activity, String payId) {
		this.activity = activity;
		this.payId = payId;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() == 6) {
			activity.dismissDialog();
			activity.submitPurchase(payId, s.toString());
		}
	}
}
