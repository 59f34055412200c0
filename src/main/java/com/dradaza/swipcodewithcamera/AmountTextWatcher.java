/*
 * Sets calcPending on every edit so the focus and Enter listeners know to recalculate the subsidy,
 * and keeps the OK button enabled only while the field has text.
 */
package com.dradaza.swipcodewithcamera;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * 金额输入变化：标记需重新计算补贴，金额为空时确定按钮不可用
 */
class AmountTextWatcher implements TextWatcher {
	final SwipCodeWithMoneyInputActivity activity;

	AmountTextWatcher(SwipCodeWithMoneyInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.calcPending = true;
		// Reads the new text from s, which already holds the changed content while this callback
		// runs.
		activity.okButton.setEnabled(!TextUtils.isEmpty(s));
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
