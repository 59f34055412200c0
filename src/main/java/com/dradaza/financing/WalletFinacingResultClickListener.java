/*
 * Handles the result screen's button according to the purchase state. "P" and "F" just close the
 * screen, "S" opens the my-treasure list and then closes, and any other value does nothing.
 */
package com.dradaza.financing;

import android.content.Intent;
import android.view.View;

class WalletFinacingResultClickListener implements View.OnClickListener {

    final WalletFinacingBuyResultActivity activity;

    WalletFinacingResultClickListener(WalletFinacingBuyResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        if ("P".equals(activity.state)) {
            activity.finish();
        } else if ("S".equals(activity.state)) {
            // CLEAR_TOP with SINGLE_TOP reuses a my-treasure screen already in the task, closing
            // the activities above it, instead of stacking a new one.
            Intent intent = new Intent(activity, MyTreasureActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
            activity.finish();

        } else if ("F".equals(activity.state)) {
            // Under "F" the screen closes without opening anything.
            activity.finish();
        }

    }
}
