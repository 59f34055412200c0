/*
 * Enables a next button only when the typed phone number is exactly 11 characters long. It serves
 * one of two screens. For SetTradePassWordActivity it sets nextEnabled and lets that screen update
 * its own button. Otherwise it enables or disables ForgetPasswordActivity's nextButton and changes
 * its colour.
 */
package com.dradaza.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.dradaza.activity.R;

class PhoneTextWatcher implements TextWatcher {
	final ForgetPasswordActivity activity;
	SetTradePassWordActivity setTradeActivity;

	PhoneTextWatcher(ForgetPasswordActivity activity) {
		this.activity = activity;
	}

	PhoneTextWatcher(SetTradePassWordActivity activity) {
		// activity is final, so it must be set; making it null sends every onTextChanged call to
		// the setTradeActivity branch.
		this.activity = null;
		this.setTradeActivity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (setTradeActivity != null) {
			// Eleven characters enable the button; ten or twelve disable it.
			setTradeActivity.nextEnabled = !TextUtils.isEmpty(s) && s.length()==11;
			setTradeActivity.updateNextButtonByPhone();
		} else if (!TextUtils.isEmpty(s) && s.length()==11) {
			activity.nextButton.setBackgroundColor(activity.getResources().getColor(R.color.bt_color));
			activity.nextButton.setEnabled(true);
		} else {
			activity.nextButton.setEnabled(false);
			activity.nextButton.setBackgroundColor(activity.getResources().getColor(R.color.bt_color_enable));
		
		}
		
	}
}
