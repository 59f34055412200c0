/*
 * Applies countdown text to ChangeCellPhoneActivity's send-code label. Only what code 1 is acted
 * on, and its obj must be non-null because toString is called on it.
 */
package com.dradaza.activity;

import android.os.Handler;
import android.os.Message;

class ChangeCellPhoneHandler extends Handler {
	final ChangeCellPhoneActivity activity;

	ChangeCellPhoneHandler(ChangeCellPhoneActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (msg.obj.toString() != null) {
				this.activity.sendCodeTextView.setText(msg.obj.toString());
			}
			break;
		default:
			break;
		}
	}
}
