/*
 * Keeps the login screen's passwordValid flag current as the password is typed, then has the
 * activity refresh its login button.
 */
package com.dradaza.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 登录密码输入监听：6-20位时可登录
 */
class PasswordWatcher implements TextWatcher {
	final LoginActivity activity;

	PasswordWatcher(LoginActivity activity) {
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
		// Trims before counting, so surrounding spaces don't count: "  12345 " trims to five
		// characters and fails, and 6 to 20 trimmed characters pass.
		activity.passwordValid = s.toString().trim().length() >= 6 && s.toString().trim().length() <= 20;
		activity.updateLoginButton();
	}
}
