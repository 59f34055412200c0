/*
 * Updates the trade-password screen's passwordValid flag from the confirm field after each edit
 * and refreshes its next button.
 */
package com.dradaza.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 设置交易密码：确认密码输入监听，至少6位有效
 */
class RePasswordTextWatcher implements TextWatcher {
	final SetTradePassWordActivity activity;

	RePasswordTextWatcher(SetTradePassWordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Sets only a lower bound of six characters; whether this matches the first password is
		// not checked here.
		activity.passwordValid = s.length() >= 6;
		activity.updateNextButtonState();
	}
}
