/*
 * Sets the real-name screen's nameValid flag from the name field after each edit and asks the
 * activity to refresh its next button.
 */
package com.dradaza.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 实名认证：姓名输入监听，至少2个字有效
 */
class RealNameNameTextWatcher implements TextWatcher {
	final RealNameActivity activity;

	RealNameNameTextWatcher(RealNameActivity activity) {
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
		// The trimmed length counts characters, so "李四" is two and passes, while " 李 " trims to
		// one and fails.
		activity.nameValid = s.toString().trim().length() >= 2;
		activity.updateNextButton();
	}
}
