/*
 * Closes the investment confirmation screen's dialog on any click; the clicked view is ignored.
 */
package com.dradaza.activity;

import android.view.View;

/**
 * 众筹更换支付方式框的关闭
 */
class PayMethodPickCallback implements View.OnClickListener {

	final InvestmentSureActivity activity;

	PayMethodPickCallback(InvestmentSureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissDialog();
	}
}
