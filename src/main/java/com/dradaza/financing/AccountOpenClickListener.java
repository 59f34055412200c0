/*
 * Opens the financing account screen when the button is tapped, but only if the activity's
 * checkUserState(true, true) returns false; if it returns true, the tap does nothing here.
 */
package com.dradaza.financing;

import android.content.Intent;
import android.view.View;

class AccountOpenClickListener implements View.OnClickListener {

    final WalletFinacingListActivity activity;

    AccountOpenClickListener(WalletFinacingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if(!this.activity.checkUserState(true, true)){
            Intent intent = new Intent(activity,
                    FinacingAccountActivity.class);
            // With CLEAR_TOP, an account screen already in the task is brought forward and the
            // activities above it are closed, so no second copy is stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }

    }
}
