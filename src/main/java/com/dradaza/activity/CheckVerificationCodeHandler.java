/*
 * Writes countdown text posted with what code 1 onto CheckVerificationCode's sendCodeView. Other
 * codes are ignored, and obj must be non-null for code 1.
 */
package com.dradaza.activity;

import android.os.Handler;
import android.os.Message;

class CheckVerificationCodeHandler extends Handler {
	final CheckVerificationCode activity;

	CheckVerificationCodeHandler(CheckVerificationCode activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (msg.obj.toString() != null) {
				this.activity.sendCodeView.setText(msg.obj.toString());
			}
			break;
		default:
			break;
		}
	}
}
