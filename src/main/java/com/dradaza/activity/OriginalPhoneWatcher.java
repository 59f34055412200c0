/*
 * Drives the first step of changing the bound phone: each edit of the original number field
 * updates attentionAccepted and refreshes the button.
 */
package com.dradaza.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 更换手机号第一步：原手机号输入监听，11位时可下一步
 */
class OriginalPhoneWatcher implements TextWatcher {
	final ChangeCellPhoneActivity activity;

	OriginalPhoneWatcher(ChangeCellPhoneActivity activity) {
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
		// True only at exactly eleven characters, so a number typed with spaces, such as "138 0000
		// 0015" (13 characters), fails.
		activity.attentionAccepted = s.length() == 11;
		activity.updateAttentionButton();
	}
}
