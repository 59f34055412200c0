/*
 * Keeps the login screen's userIdValid flag in step with the phone field and refreshes the login
 * button, which PasswordWatcher also refreshes.
 */
package com.dradaza.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 登录手机号输入监听：11位时可登录
 */
class UserIdWatcher implements TextWatcher {
	final LoginActivity activity;

	UserIdWatcher(LoginActivity activity) {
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
		// Needs exactly eleven characters, so a number typed with spaces or a prefix fails.
		activity.userIdValid = s.length() == 11;
		activity.updateLoginButton();
	}
}
