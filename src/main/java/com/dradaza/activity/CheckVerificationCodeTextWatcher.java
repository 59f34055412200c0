/*
 * Keeps CheckVerificationCode's confirm button in step with the code field: the button is enabled,
 * with the active colour, only while the text is exactly six characters.
 */
package com.dradaza.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.dradaza.activity.R;

class CheckVerificationCodeTextWatcher implements TextWatcher {
	final CheckVerificationCode activity;

	CheckVerificationCodeTextWatcher(CheckVerificationCode activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The length is checked on every change, so 5 or 7 characters disable the button and
		// exactly 6 enable it; the isEmpty test also covers null.
		if (!TextUtils.isEmpty(s) && (s.length() == 6)) {
			this.activity.sureButton.setBackgroundColor(this.activity.getResources().getColor(R.color.bt_color));
			this.activity.sureButton.setEnabled(true);
		} else {
			this.activity.sureButton.setEnabled(false);
			this.activity.sureButton.setBackgroundColor(this.activity.getResources().getColor(R.color.bt_color_enable));
		}
	}
}
