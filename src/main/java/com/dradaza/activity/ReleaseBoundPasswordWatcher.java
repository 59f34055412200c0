/*
 * Checks the unbind password field after each edit. Six or more characters make the release button
 * clickable, give it the active color and submit the password at once. Shorter input keeps the
 * button unclickable with the other color.
 */
package com.dradaza.activity;

import android.text.Editable;
import android.text.TextWatcher;

class ReleaseBoundPasswordWatcher implements TextWatcher {

    final ReleaseBoundActivity activity;

    ReleaseBoundPasswordWatcher(ReleaseBoundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // This runs on every edit, so each change that leaves six or more characters calls
        // submitTransPwd again.
        if (s.toString().length() >= 6) {
            activity.buttonRelease.setClickable(true);
            activity.buttonRelease.setBackgroundColor(activity.getResources()
                    .getColor(R.color.bt_color));
            activity.submitTransPwd();
        } else {
            activity.buttonRelease.setClickable(false);
            activity.buttonRelease.setBackgroundColor(activity.getResources()
                    .getColor(R.color.bt_color_enable));
        }
    }

}
