/*
 * Handles messages for the host activity: a message with what equal to 1 puts its object's string
 * into the send-code text, and every other code is ignored.
 */
package com.dradaza.activity;

import android.os.Handler;
import android.os.Message;

class ForgetPasswordHandler2 extends Handler {

	private final forgetTradePassWordActivity hostActivity;

	ForgetPasswordHandler2(forgetTradePassWordActivity hostActivity) {
		this.hostActivity = hostActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (msg.obj.toString() != null) {
				hostActivity.sendCodeText.setText(msg.obj.toString());
			}
			break;
		default:
			break;
		}
	}
}
