/*
 * Recomputes the order total each time the share count changes on InvestmentSureActivity. The
 * total is shares times unitAmount, shown to two decimals, and the activity's ready flag is set
 * only for a positive whole number. The watcher always ends by calling updateSubmitButton.
 */
package com.dradaza.activity;

import android.text.Editable;
import android.text.TextWatcher;

import java.text.DecimalFormat;

/**
 * 众筹购买份数输入：计算总金额并刷新确认按钮
 */
class AmountTextWatcher implements TextWatcher {

	final InvestmentSureActivity activity;

	AmountTextWatcher(InvestmentSureActivity activity) {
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
		// ready is cleared first, so every path that does not reach the success line leaves the
		// button disabled.
		activity.ready = false;
		String shares = s.toString().trim();
		if (shares.length() > 0 && activity.unitAmount != null) {
			try {
				int buyInt = Integer.parseInt(shares);
				// For example, 3 shares at a unitAmount of "100.5" gives 301.5, which is shown as
				// "301.50元".
				double total = buyInt * Double.parseDouble(activity.unitAmount);
				activity.totalText.setText(new DecimalFormat("#0.00").format(total) + "元");
				// A count of 0 still shows "0.00元" but leaves ready false.
				activity.ready = buyInt > 0;
			} catch (NumberFormatException e) {
				// Non-digit input, a count too large for an int, or a unitAmount that is not a
				// number all end up here, and ready stays false.
				activity.totalText.setText("0.00元");
			}
		} else {
			activity.totalText.setText("0.00元");
		}
		activity.updateSubmitButton();
	}
}
