/*
 * Click listener that finishes the RedpacketsCheckLuckey activity it was built with, whichever
 * view was clicked.
 */
package com.dradaza.red_packets;

import android.view.View;

/**
 * 关闭Activity的事件监听
 * 
 */
class CheckLuckeyCloseListener implements View.OnClickListener {
    final RedpacketsCheckLuckey activity;

    CheckLuckeyCloseListener(RedpacketsCheckLuckey activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }

}
