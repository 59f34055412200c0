/*
 * Watches the payment password field and, once it holds exactly six characters, stores the text on
 * AccountTakeNowActivity, closes its dialog and starts the withdrawal through doCash.
 */
package com.dradaza.financing;

import com.dradaza.utils.TextChangeAdapter;

/**
 * 取现支付密码输入：输满6位后提交取现
 */
class CashPasswordListener extends TextChangeAdapter {

	final AccountTakeNowActivity activity;

	CashPasswordListener(AccountTakeNowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		super.onTextChanged(s, start, before, count);
		if (s != null && s.length() == 6) {
			activity.payPassword = s.toString();
			activity.dismissDialog();
			activity.doCash();
		}
	}
}
