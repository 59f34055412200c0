/*
 * Tells AddBankCardActivity to update its next button on each text change.
 */
package com.dradaza.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入变化时刷新下一步按钮状态
 */
class ButtonStateWatcher implements TextWatcher {

	final AddBankCardActivity activity;

	ButtonStateWatcher(AddBankCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// This runs on every change, including deletions, so the button stays in step with the
		// field.
		activity.updateNextButton();
	}

}
