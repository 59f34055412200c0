package com.dradaza.activity;

import android.view.View;

/**
 * 众筹支付密码框：关闭，或更换支付方式
 */
class CardPayPasswordCancelCallback implements View.OnClickListener {

	final InvestmentSureActivity activity;

	CardPayPasswordCancelCallback(InvestmentSureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissDialog();
		if (v.getId() == R.id.paypassworddialog_exchange) {
			activity.queryBindCards();
		}
	}
}
