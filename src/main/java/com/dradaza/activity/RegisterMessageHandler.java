/*
 * Applies countdown labels to the registration screen's send button. A message with what equal to
 * 1 sets the disabled-style background and uses the message object's text as the label; other
 * codes are ignored.
 */
package com.dradaza.activity;

import android.os.Handler;
import android.os.Message;

class RegisterMessageHandler extends Handler {

    final RegisterActivity activity;

    RegisterMessageHandler(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // toString is called on msg.obj here, so messages with code 1 must carry a
                // non-null object.
                if (msg.obj.toString() != null) {
                    activity.sendCodeButton.setBackgroundResource(R.drawable.loginup_btn_d);
                    activity.sendCodeButton.setText(msg.obj.toString());// 设置内容
                }
                break;
        }
    }

}
