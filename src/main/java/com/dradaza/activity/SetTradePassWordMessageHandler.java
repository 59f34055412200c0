/*
 * On a message with what equal to 1, the code the countdown task posts with, sets the
 * trade-password screen's send text to the message object's string.
 */
package com.dradaza.activity;

import android.os.Handler;
import android.os.Message;

class SetTradePassWordMessageHandler extends Handler {

    final SetTradePassWordActivity activity;

    SetTradePassWordMessageHandler(SetTradePassWordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (msg.obj.toString() != null) {
                    activity.sendCodeText.setText(msg.obj.toString());// 设置内容
                }
                break;
        }
    }
}
