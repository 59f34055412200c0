/*
 * Marks SetTradePassWordActivity's SMS code as valid at exactly six characters and then updates
 * its next button.
 */
package com.dradaza.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 设置交易密码：短信验证码输入监听，6位有效
 */
class CodeTextWatcher implements TextWatcher {
	final SetTradePassWordActivity activity;

	CodeTextWatcher(SetTradePassWordActivity activity) {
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
		// Any length other than 6, including 0, marks the code invalid.
		activity.codeValid = s.length() == 6;
		activity.updateNextButtonState();
	}
}
