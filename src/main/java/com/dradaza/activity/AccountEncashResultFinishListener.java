/*
 * Click listener that closes the account encash result screen it was built for by calling finish
 * on that activity.
 */
package com.dradaza.activity;

import android.view.View;

class AccountEncashResultFinishListener implements View.OnClickListener {
	final AccountEncashResultActivity activity;

	AccountEncashResultFinishListener(
			AccountEncashResultActivity accountEncashResultActivity) {
		this.activity = accountEncashResultActivity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();

	}

}
