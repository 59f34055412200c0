/*
 * Reacts to a finished unlock gesture. A correct gesture opens the main screen when the activity
 * was launched from the launcher, or a target chosen by the pending push notification, and then
 * finishes the unlock screen. A wrong gesture uses up one remaining attempt and shows the count
 * with a shake animation. When attempts run out, it clears the saved gesture and asks for a fresh
 * login.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dradaza.tickets.AllTicketsListActivity;
import com.dradaza.utils.IntentUtils;
import com.dradaza.utils.PrefsHelper;
import com.dradaza.view.GestureFinishListener;

class UnlockGestureResultListener implements GestureFinishListener {

    final UnlockGesturePasswordActivity activity;

    UnlockGestureResultListener(UnlockGesturePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGestureFinish(String message, boolean isLogin) {
        PrefsHelper sp = new PrefsHelper(
                activity, "UserInfo");
        // The login flag is written as true before isLogin is checked, so it is stored even for a
        // wrong gesture.
        sp.putBoolean("isLoginIn", true);
        if (isLogin == true) {
            if (activity.getIntent() != null
                    && activity.getIntent().getBooleanExtra(
                            "isFromeLancher", false)) {
                Intent intent = new Intent(
                        activity, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            } else if (activity.fromJpush) {

                // 处理来自推送的跳转请求
                if (IntentUtils.getNotificationType(activity) == 1) {
                    // Notification type 1 resets the stored notification and opens the main screen
                    // without the clear-top flag.
                    IntentUtils.resetNotification(activity);
                    Intent intent = new Intent(
                            activity, MainActivity.class);
                    activity.startActivity(intent);
                } else if (IntentUtils.getNotificationType(activity) == 2) {// 票券
                    // For type 2, only a "coupons" target resets the notification and opens the
                    // ticket list. Any other target starts nothing, though the unlock screen still
                    // finishes.
                    String value = IntentUtils.getNotificationTarget(activity);
                    if ("coupons".equals(value)) {
                        IntentUtils.resetNotification(activity);
                        Intent intent = new Intent(
                                activity, AllTicketsListActivity.class);
                        intent.putExtra("isFormJpush", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    }
                }
            }

            activity.finish();
        } else {
            // With 3 attempts left, a wrong gesture leaves 2 and formats inforText with 2. When
            // the count reaches 0, it is reset to 6 for the next round, the stored gesture and its
            // flag are cleared, and the re-login alert is shown.
            activity.maxErrorCount--;
            String tip = String.format(activity.inforText,
                    activity.maxErrorCount);
            activity.inforView02.setVisibility(View.VISIBLE);
            activity.inforView02.setText(tip);
            if (activity.maxErrorCount == 0) {
                activity.maxErrorCount = 6;
                activity.inforView02.setVisibility(View.GONE);
                activity.saveHaveGesture(false);
                activity.saveGesture(null);
                activity.showAlert(activity, "手势密码已失效，需重新登录。",
                        "提示", 0, "重新登录");
            }

            // 左右移动动画
            Animation shakeAnimation = AnimationUtils.loadAnimation(
                    activity, R.anim.shake);
            activity.inforView02.setAnimation(shakeAnimation);
        }
    }

}
