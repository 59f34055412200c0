/*
 * Routes timer messages for the bar-code payment screen: code 1 (from the refresh task) requests a
 * new transaction code, and code 2 (from the countdown task) queries the payment result.
 */
package com.dradaza.activity;

import android.os.Handler;
import android.os.Message;

class BarCodePayHandler extends Handler {

    BarCodePayHandler(BarCodePayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other code is ignored.
        switch (msg.what) {
            case 1:
                activity.requestTransCode();

                break;
            case 2:
                activity.requestScpResult();

                break;
        }
    }

    final BarCodePayActivity activity;

}
