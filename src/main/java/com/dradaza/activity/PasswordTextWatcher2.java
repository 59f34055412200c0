/*
 * Checks the registration password length after each edit and hands the result to the register
 * activity, which then recomputes its register button.
 */
package com.dradaza.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 注册登录密码输入监听：6-20位有效
 */
class PasswordTextWatcher2 implements TextWatcher {
	final RegisterActivity activity;

	PasswordTextWatcher2(RegisterActivity activity) {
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
		// Inclusive range on the untrimmed text: 6 and 20 characters pass, while 5 and 21 fail.
		activity.passwordValid = s.length() >= 6 && s.length() <= 20;
		activity.updateRegisterButton();
	}
}
