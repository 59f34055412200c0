/*
 * Checks the new phone number after each change and updates ChangeCellPhoneActivity's step-two
 * button.
 */
package com.dradaza.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 更换手机号第二步：新手机号输入监听，11位有效
 */
class NewPhoneWatcher implements TextWatcher {
	final ChangeCellPhoneActivity activity;

	NewPhoneWatcher(ChangeCellPhoneActivity activity) {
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
		// Only the length is checked: exactly 11 characters is valid.
		activity.newPhoneValid = s.length() == 11;
		activity.updateStep2Button();
	}
}
