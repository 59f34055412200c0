/*
 * After each edit of the new phone's verification code field, sets the change-phone activity's
 * agreed flag and lets it refresh the third-step button.
 */
package com.dradaza.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 更换手机号第三步：新手机号验证码输入监听，6位时可提交
 */
class NewVerificationWatcher implements TextWatcher {
	final ChangeCellPhoneActivity activity;

	NewVerificationWatcher(ChangeCellPhoneActivity activity) {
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
		// Exact match only: five or seven characters both give false, so extra text disables the
		// button again.
		activity.agreed = s.length() == 6;
		activity.updateStep3Button();
	}
}
