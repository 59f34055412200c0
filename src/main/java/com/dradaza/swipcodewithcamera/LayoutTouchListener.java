/*
 * Hides the soft keyboard as soon as a touch starts on the layout this listener is attached to.
 */
package com.dradaza.swipcodewithcamera;

import android.view.MotionEvent;
import android.view.View;

/**
 * 点击输入框以外的内容区域：收起键盘
 */
class LayoutTouchListener implements View.OnTouchListener {
	final SwipCodeWithMoneyInputActivity activity;

	LayoutTouchListener(SwipCodeWithMoneyInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.hideSoftKeyboard();
		}
		// Returning false leaves the touch unconsumed, so the view's normal touch handling still
		// runs.
		return false;
	}
}
