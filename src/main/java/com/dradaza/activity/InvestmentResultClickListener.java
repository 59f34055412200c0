/*
 * Finish action of the investment result page: goes to the holdings list and closes the result
 * page.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.view.View;

/**
 * 众筹投资成功，完成后进入我的众筹
 */
class InvestmentResultClickListener implements View.OnClickListener {

	final InvestmentResultActivity activity;

	InvestmentResultClickListener(InvestmentResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, MyCrowdfundingActivity.class);
		// CLEAR_TOP with SINGLE_TOP removes the screens above an existing MyCrowdfundingActivity
		// and hands it the intent instead of creating a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
		// The result page is closed too, so back does not return to it.
		activity.finish();
	}
}
