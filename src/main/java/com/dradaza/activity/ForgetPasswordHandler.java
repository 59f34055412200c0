/*
 * A Handler that sets the send-code button's text from the message object when what equals 1; it
 * ignores all other codes.
 */
package com.dradaza.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 更新发送验证码按钮文字的Handler
 *
 */
class ForgetPasswordHandler extends Handler {
	final ForgetPasswordActivity activity;

	ForgetPasswordHandler(ForgetPasswordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (msg.obj.toString() != null) {
				
				activity.sendCodeButton
						.setText(msg.obj.toString());
			}
			break;
		}
	}
}
