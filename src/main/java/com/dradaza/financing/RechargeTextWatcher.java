/*
 * Keeps the recharge next button in step with the watched text: empty text disables the button
 * with the bt_color_enable color, and any other text enables it with bt_color.
 */
package com.dradaza.financing;

import android.text.TextUtils;

import com.dradaza.activity.R;
import com.dradaza.utils.TextChangeAdapter;

class RechargeTextWatcher extends TextChangeAdapter {

	final AccountRechargeActivity activity;
	
	RechargeTextWatcher(AccountRechargeActivity paramAccountRechargeActivity) {
		activity = paramAccountRechargeActivity;
	}
	
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		super.onTextChanged(s, start, before, count);
		// This runs on every change, so clearing the text disables the button again.
		if (TextUtils.isEmpty(s)) {
			activity.nextButton.setEnabled(false);
			activity.nextButton.setBackgroundColor(activity
					.getResources().getColor(R.color.bt_color_enable));
		} else {
			activity.nextButton.setEnabled(true);
			activity.nextButton.setBackgroundColor(activity
					.getResources().getColor(R.color.bt_color));
		}
	}

}
