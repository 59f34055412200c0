/*
 * Click listener that calls finish on the host WebviewActivity when the attached view is clicked.
 */
package com.dradaza.activity;

import android.view.View;

class WebviewCloseListener implements View.OnClickListener {

	private final WebviewActivity hostActivity;

	WebviewCloseListener(WebviewActivity hostActivity) {
		this.hostActivity = hostActivity;
	}

	@Override
	public void onClick(View v) {
		hostActivity.finish();
	}

}
