/*
 * Handles Enter on the amount field: when the key is released it hides the soft keyboard and, if
 * calcPending is set, requests a subsidy calculation.
 */
package com.dradaza.swipcodewithcamera;

import android.view.KeyEvent;
import android.view.View;

/**
 * 金额输入框按回车：收起键盘并计算补贴
 */
class AmountKeyListener implements View.OnKeyListener {
	final SwipCodeWithMoneyInputActivity activity;

	AmountKeyListener(SwipCodeWithMoneyInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_ENTER) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_UP) {
			activity.hideSoftKeyboard();
			if (activity.calcPending) {
				activity.requestSubsidyCalc();
			}
		}
		// Both the press and the release of Enter are consumed, so the field's default Enter
		// handling does not run; other keys return false and pass through.
		return true;
	}
}
