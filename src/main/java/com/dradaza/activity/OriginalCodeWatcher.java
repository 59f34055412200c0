/*
 * Tracks whether the original phone's code field holds a full code, stores the result on the
 * change-phone activity and refreshes the second-step button after each edit.
 */
package com.dradaza.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 更换手机号第二步：原手机号验证码输入监听，6位有效
 */
class OriginalCodeWatcher implements TextWatcher {
	final ChangeCellPhoneActivity activity;

	OriginalCodeWatcher(ChangeCellPhoneActivity activity) {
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
		// Raw length with no trim or digit check: "12345a" counts as six and passes.
		activity.originalPhoneValid = s.length() == 6;
		activity.updateStep2Button();
	}
}
