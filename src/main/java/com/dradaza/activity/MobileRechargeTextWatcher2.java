/*
 * Revalidates the phone number on each edit of the second recharge screen, ignoring spaces. Every
 * change clears the selected product, amount and card name, a valid number triggers a face value
 * query, and the agreement state is refreshed last.
 */
package com.dradaza.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class MobileRechargeTextWatcher2 implements TextWatcher {
	final MobileRechargeActivity2 activity;

	MobileRechargeTextWatcher2(MobileRechargeActivity2 mobileRechargeActivity2) {
		this.activity = mobileRechargeActivity2;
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
		activity.selectedPdtId = null;
		activity.selectedAmount = null;

		activity.cardNameView.setText("");

		// Spaces are removed before counting, so "123 4567 8901" counts as 11 characters and
		// reaches the validity check.
		if (TextUtils.isEmpty(s)
				|| s.toString().replaceAll(" ", "").length() != 11) {
			activity.phoneValid = false;

		} else {
			if (activity.isValidPhone(s.toString().replaceAll(" ", ""))) {
				activity.phoneValid = true;
				activity.queryFaceValue();
			} else {
				// Only an 11-character number rejected by isValidPhone shows the error toast.
				// Input of any other length just sets phoneValid to false.
				activity.showToast(activity.context, "手机号格式错误",
						2000);

			}
		}

		activity.refreshAgreement();

	}
}
