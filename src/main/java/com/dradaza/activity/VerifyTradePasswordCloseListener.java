/*
 * Click listener that closes the host VerifyTradePasswordActivity by calling its finish method
 * when the attached view is clicked.
 */
package com.dradaza.activity;

import android.view.View;

class VerifyTradePasswordCloseListener implements View.OnClickListener {

	private final VerifyTradePasswordActivity hostActivity;

	VerifyTradePasswordCloseListener(VerifyTradePasswordActivity hostActivity) {
		this.hostActivity = hostActivity;
	}

	@Override
	public void onClick(View v) {
		hostActivity.finish();
	}

}
