/*
 * Checks the registration mobile field after each change and updates RegisterActivity's register
 * button.
 */
package com.dradaza.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 注册手机号输入监听：11位且以1开头有效
 */
class MobileTextWatcher implements TextWatcher {
	final RegisterActivity activity;

	MobileTextWatcher(RegisterActivity activity) {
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
		// A valid number is exactly 11 characters with a leading "1", for example "1" followed by
		// ten digits.
		activity.mobileValid = s.length() == 11 && s.toString().startsWith("1");
		activity.updateRegisterButton();
	}
}
