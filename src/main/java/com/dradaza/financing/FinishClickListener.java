/*
 * Closes the financing list screen when its control is tapped.
 */
package com.dradaza.financing;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final WalletFinacingListActivity activity;

    FinishClickListener(WalletFinacingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
