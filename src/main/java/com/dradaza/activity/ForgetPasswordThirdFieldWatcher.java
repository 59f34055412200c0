/*
 * Tracks whether the field bound to passwordFilled has text, and turns on the confirm button only
 * when rePasswordFilled and codeFilled are also true.
 */
package com.dradaza.activity;

import android.text.Editable;
import android.text.TextWatcher;
import com.dradaza.activity.R;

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
			hostActivity.passwordFilled = true;
			// If either of the other flags is false, the button is left in whatever state it
			// already has.
			if (hostActivity.rePasswordFilled && hostActivity.codeFilled) {
				hostActivity.confirmButton.setClickable(true);
				hostActivity.confirmButton.setBackgroundColor(hostActivity.getResources().getColor(R.color.bt_color));
			}
		} else {
			hostActivity.passwordFilled = false;
			// Emptying this field always disables the button and gives it the disabled color,
			// whatever the other flags hold.
			hostActivity.confirmButton.setClickable(false);
			hostActivity.confirmButton.setBackgroundColor(hostActivity.getResources().getColor(R.color.bt_color_enable));
		}
	}
}
