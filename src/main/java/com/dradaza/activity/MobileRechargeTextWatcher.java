/*
 * Revalidates the phone number on each edit of the first recharge screen. Every change clears the
 * chosen product and the shown discount and amount, a valid 11-character number triggers a
 * discount query, and the submit button is refreshed last.
 */
package com.dradaza.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class MobileRechargeTextWatcher implements TextWatcher {
	final MobileRechargeActivity activity;

	MobileRechargeTextWatcher(MobileRechargeActivity mobileRechargeActivity) {
		this.activity = mobileRechargeActivity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public void afterTextChanged(Editable s) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence,
	 * int, int, int)
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int,
	 * int, int)
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Cleared on every change so a product chosen for the previous number is not kept for the
		// new one.
		activity.productId = null;

		activity.discountText.setText("");
		activity.amountText.setText("点击获取充值面额");

		// Lengths other than 11 set phoneValid to false without a message. Only an 11-character
		// number rejected by isValidPhone shows the format-error toast, with a duration argument
		// of 2000.
		if (TextUtils.isEmpty(s) || s.length() != 11) {
			activity.phoneValid = false;

		} else {
			if (activity.isValidPhone(s.toString())) {
				activity.phoneValid = true;
				activity.queryPhoneDiscount();
			} else {
				activity.showToast(activity.context, "手机号格式错误",
						2000);

			}
		}

		activity.updateSubmitButton();

	}
}
