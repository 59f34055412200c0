/*
 * Toggles whether financial amounts are shown, then asks the list screen to redraw its asset info.
 */
package com.dradaza.financing;

import android.view.View;

import com.dradaza.utils.PrefsHelper;

class FinanceShowToggleListener implements View.OnClickListener {

    final WalletFinacingListActivity activity;

    FinanceShowToggleListener(WalletFinacingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        PrefsHelper helper = new PrefsHelper(activity, "PUBLIC_PARAMS");

        // The flag lives in preferences "PUBLIC_PARAMS" under "isFinanceShow" and defaults to
        // true, so the first tap ever stores false.
        boolean isFinanceShow = helper.getBoolean("isFinanceShow", true);

        if (isFinanceShow)
            helper.putBoolean("isFinanceShow", false);
        else
            helper.putBoolean("isFinanceShow", true);

        // The refresh runs only after the new value has been written.
        activity.refreshAssetInfo();
    }
}
