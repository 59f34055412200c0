/*
 * Marks the ID-number field valid on the real-name screen when it holds exactly eighteen
 * characters, and refreshes the next button after each edit.
 */
package com.dradaza.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 实名认证：身份证号输入监听，18位有效
 */
class RealNameCardTextWatcher implements TextWatcher {
	final RealNameActivity activity;

	RealNameCardTextWatcher(RealNameActivity activity) {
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
		// Checks length only: the 17-character "11010119900307447" fails, while any 18 characters
		// pass.
		activity.cardValid = s.length() == 18;
		activity.updateNextButton();
	}
}
