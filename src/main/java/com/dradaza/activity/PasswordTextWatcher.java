/*
 * Marks a new-password field valid once it holds at least six characters, then asks the owning
 * screen to refresh its button. The constructor decides the screen: the SetTradePassWordActivity
 * one leaves activity null, so afterTextChanged checks setTradeActivity first and uses activity
 * only when that is null.
 */
package com.dradaza.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 新密码输入监听（忘记登录密码、设置交易密码）：至少6位有效
 */
class PasswordTextWatcher implements TextWatcher {
	final ForgetPasswordActivity activity;
	SetTradePassWordActivity setTradeActivity;

	PasswordTextWatcher(ForgetPasswordActivity activity) {
		this.activity = activity;
	}

	PasswordTextWatcher(SetTradePassWordActivity activity) {
		this.activity = null;
		this.setTradeActivity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (setTradeActivity != null) {
			setTradeActivity.phoneValid = s.length() >= 6;
			setTradeActivity.updateNextButtonState();
		} else {
			activity.mobileValid = s.length() >= 6;
			activity.updateSubmitButton();
		}
	}
}
