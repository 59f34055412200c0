/*
 * Handles the forgot-gesture action by showing a confirm dialog on the unlock activity's static
 * instance. The dialog says the gesture is forgotten and a new login is needed, with re-login and
 * cancel buttons.
 */
package com.dradaza.activity;

import android.view.View;

class UnlockForgotClickListener implements View.OnClickListener {

    final UnlockGesturePasswordActivity activity;

    UnlockForgotClickListener(UnlockGesturePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showConfirm(
                UnlockGesturePasswordActivity.instance,
                "忘记手势密码，需重新登录。", "提示", 0,
                "重新登录", "取消", false);

    }
}
