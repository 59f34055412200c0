/*
 * On the register screen, each edit of the SMS code sets submitEnabled when exactly six characters
 * are present and refreshes the submit button.
 */
package com.dradaza.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 注册短信验证码输入监听：6位时可完成注册
 */
class SmsCodeTextWatcher2 implements TextWatcher {
	final RegisterActivity activity;

	SmsCodeTextWatcher2(RegisterActivity activity) {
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
		// Kept apart from PasswordTextWatcher2, which drives updateRegisterButton instead.
		activity.submitEnabled = s.length() == 6;
		activity.updateSubmitButton();
	}
}
