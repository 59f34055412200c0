/*
 * Recomputes the order total each time the quantity field changes, and stores the parsed quantity
 * in buyCount.
 */
package com.dradaza.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.dradaza.utils.MoneyUtils;

class QuantityTextWatcher implements TextWatcher {
	final CommoditySubmitActivity activity;

	
	QuantityTextWatcher(CommoditySubmitActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
		
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		// Empty text, or text starting with 0, is not parsed and shows a zero total; text of 3
		// sets buyCount to 3 and shows unitPrice times 3.
		if (!TextUtils.isEmpty(arg0) && !arg0.toString().startsWith("0")) {

			// Receives the raw text before buyCount is updated.
			activity.updateAddSubState(arg0.toString());
			activity.buyCount = Integer.parseInt(arg0.toString());
			activity.allPriceView.setText("￥"
					+ MoneyUtils.truncateToCents(String.valueOf(activity.formatAmount(
							activity.unitPrice * activity.buyCount))));
		} else {

			activity.allPriceView.setText("￥" + MoneyUtils.truncateToCents("0.00"));

		}
	}
	
}
