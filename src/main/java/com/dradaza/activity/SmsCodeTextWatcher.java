/*
 * Tracks whether the forgot-password SMS code field holds six characters and refreshes the submit
 * button, which ConfirmPasswordTextWatcher also refreshes.
 */
package com.dradaza.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 忘记登录密码：短信验证码输入监听，6位有效
 */
class SmsCodeTextWatcher implements TextWatcher {
	final ForgetPasswordActivity activity;

	SmsCodeTextWatcher(ForgetPasswordActivity activity) {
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
		// Needs exactly six characters: five or seven both clear the flag.
		activity.smsCodeValid = s.length() == 6;
		activity.updateSubmitButton();
	}
}
