/*
 * Applies countdown text posted to the verification screen. Message 1 puts the loginup_btn_d
 * background and the message text on the send-code label, and any other message code is ignored.
 */
package com.dradaza.activity;

import android.os.Handler;
import android.os.Message;

import com.dradaza.activity.R;

class LoginVerifyHandler extends Handler {
	final LoginVerifyActivity activity;

	LoginVerifyHandler(LoginVerifyActivity loginVerifyActivity) {
		this.activity = loginVerifyActivity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// msg.obj must be non-null here, because toString is called on it.
			if (msg.obj.toString() != null) {
				activity.sendCodeText
						.setBackgroundResource(R.drawable.loginup_btn_d);
				activity.sendCodeText.setText(msg.obj.toString());
			}
			break;
		default:
			break;
		}
	}

}
