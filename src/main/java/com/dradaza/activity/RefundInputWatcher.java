/*
 * Enables the refund submit button only while the reason field holds visible text, and swaps the
 * button background to match.
 */
package com.dradaza.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;

class RefundInputWatcher implements TextWatcher {
	final CommodityBillDetailActivity activity;
	private final Button button;

	RefundInputWatcher(CommodityBillDetailActivity activity, Button button) {
		super();
		this.activity = activity;
		this.button = button;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	// 填写了退款原因才能提交
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Trimming first means a reason made only of spaces counts as empty, so the button stays
		// unclickable and keeps the disabled background.
		if (!TextUtils.isEmpty(s.toString().trim())) {
			button.setClickable(true);
			button.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.dialog_btcolor_cornor));
		} else {
			button.setClickable(false);
			button.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.dialog_btcolor_enable_cornor));
		}
	}
}
