/*
 * Closes the recharge result screen. When the screen was reached from registration, it first
 * brings up the main screen.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.view.View;

class MobileRechargeResultClickListener implements View.OnClickListener {
	final MobileRechargeResultActivity activity;

	MobileRechargeResultClickListener(
			MobileRechargeResultActivity mobileRechargeResultActivity) {
		this.activity = mobileRechargeResultActivity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		if (activity.fromRegister) {
			Intent intent = new Intent(activity, MainActivity.class);
			// CLEAR_TOP with SINGLE_TOP reuses an existing main activity and removes the screens
			// above it in the task, instead of stacking a new copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			activity.startActivity(intent);
		}

		activity.finish();

	}

}
