/*
 * When the amount field loses focus, asks the activity to recalculate the subsidy, but only while
 * calcPending shows that the amount changed since the last calculation.
 */
package com.dradaza.swipcodewithcamera;

import android.view.View;

/**
 * 金额输入框失去焦点时按新金额计算补贴
 */
class AmountFocusListener implements View.OnFocusChangeListener {
	final SwipCodeWithMoneyInputActivity activity;

	AmountFocusListener(SwipCodeWithMoneyInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus && activity.calcPending) {
			activity.requestSubsidyCalc();
		}
	}
}
