package com.dradaza.activity;

import android.text.Editable;
import android.text.TextWatcher;
import com.dradaza.R;

class ForgetPasswordFifthFieldWatcher implements TextWatcher {

	private final forgetTradePassWordActivity hostActivity;

	ForgetPasswordFifthFieldWatcher(forgetTradePassWordActivity hostActivity) {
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
			hostActivity.fifthFieldFilled = true;
			if (hostActivity.thirdFieldFilled && hostActivity.fourthFieldFilled) {
				hostActivity.submitButton.setClickable(true);
				hostActivity.submitButton.setBackgroundColor(hostActivity.getResources().getColor(R.color.bt_color));
			}
		} else {
			hostActivity.fifthFieldFilled = false;
			hostActivity.submitButton.setClickable(false);
			hostActivity.submitButton.setBackgroundColor(hostActivity.getResources().getColor(R.color.bt_color_enable));
		}
	}

}
