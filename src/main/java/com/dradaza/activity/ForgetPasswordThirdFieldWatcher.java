package com.dradaza.activity;

import android.text.Editable;
import android.text.TextWatcher;
import com.dradaza.R;

class ForgetPasswordThirdFieldWatcher implements TextWatcher {

	private final forgetTradePassWordActivity hostActivity;

	ForgetPasswordThirdFieldWatcher(forgetTradePassWordActivity hostActivity) {
		this.hostActivity = hostActivity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.toString().length() > 0) {
			hostActivity.thirdFieldFilled = true;
			if (hostActivity.fourthFieldFilled && hostActivity.fifthFieldFilled) {
				hostActivity.submitButton.setClickable(true);
				hostActivity.submitButton.setBackgroundColor(hostActivity.getResources().getColor(R.color.bt_color));
			}
		} else {
			hostActivity.thirdFieldFilled = false;
			hostActivity.submitButton.setClickable(false);
			hostActivity.submitButton.setBackgroundColor(hostActivity.getResources().getColor(R.color.bt_color_enable));
		}
	}
}
