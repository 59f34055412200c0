/*
 * Tracks whether the field bound to codeFilled has text, and turns on the confirm button only when
 * passwordFilled and rePasswordFilled are also true.
 */
package com.dradaza.activity;

import android.text.Editable;
import android.text.TextWatcher;
import com.dradaza.activity.R;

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
			hostActivity.codeFilled = true;
			// If either of the other flags is false, the button is left in whatever state it
			// already has.
			if (hostActivity.passwordFilled && hostActivity.rePasswordFilled) {
				hostActivity.confirmButton.setClickable(true);
				hostActivity.confirmButton.setBackgroundColor(hostActivity.getResources().getColor(R.color.bt_color));
			}
		} else {
			hostActivity.codeFilled = false;
			// Emptying this field always disables the button and gives it the disabled color,
			// whatever the other flags hold.
			hostActivity.confirmButton.setClickable(false);
			hostActivity.confirmButton.setBackgroundColor(hostActivity.getResources().getColor(R.color.bt_color_enable));
		}
	}

}
