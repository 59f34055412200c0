/*
 * Click handler that finishes the pattern-lock activity, whichever view was clicked.
 */
package com.dradaza.activity;

import android.view.View;

class CloseOnClickListener implements View.OnClickListener {

    final PatternLockActivity activity;

    CloseOnClickListener(PatternLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
