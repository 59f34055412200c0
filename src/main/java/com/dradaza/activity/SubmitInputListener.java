/*
 * Submit button of the input dialog: closes the dialog, then passes the typed text, which may be
 * empty, to applyRefund.
 */
package com.dradaza.activity;

import android.view.View;
import android.widget.EditText;

class SubmitInputListener implements View.OnClickListener {
	final CommodityBillDetailActivity activity;
	private final EditText input;

	SubmitInputListener(CommodityBillDetailActivity activity,
			EditText input) {
		super();
		this.activity = activity;
		this.input = input;
	}

	@Override
	public void onClick(View v) {
		// 消除对话框
		activity.dismissDialog();

		// 获取用户的输入
		String comment = input.getText().toString();
		activity.applyRefund(comment);


	}
}
