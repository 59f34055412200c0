/*
 * Click handler that finishes the trade result activity, whichever view was clicked.
 */
package com.dradaza.activity;

import android.view.View;

class TradeResultCloseListener implements View.OnClickListener {

    final TradeResultActivity activity;

    TradeResultCloseListener(TradeResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
