/*
 * Click listener that closes the message detail screen by calling finish on it.
 */
package com.dradaza.activity;

import android.view.View;

class MessageDetailCloseListener implements View.OnClickListener {
	final MessageDetailActivity activity;

	MessageDetailCloseListener(
			MessageDetailActivity messageDetailActivity) {
		activity = messageDetailActivity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();

	}

}
