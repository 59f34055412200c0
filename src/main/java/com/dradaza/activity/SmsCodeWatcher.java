/*
 * Gives the login verification screen a single boolean on every edit, true when the code field
 * holds exactly six characters, rather than storing a flag on the activity.
 */
package com.dradaza.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 登录验证码输入监听：6位验证码时可登录
 */
class SmsCodeWatcher implements TextWatcher {
	final LoginVerifyActivity activity;

	SmsCodeWatcher(LoginVerifyActivity activity) {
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
		activity.updateLoginButton(s.length() == 6);
	}
}
