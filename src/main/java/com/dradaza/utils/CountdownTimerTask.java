/*
 * Android CountDownTimer whose callbacks write into CountdownController's static fields. Each tick
 * blocks resending and stores the whole seconds left, and finishing allows resending again.
 */
package com.dradaza.utils;

import android.os.CountDownTimer;

/**
 * 倒计时类
 */
class CountdownTimerTask extends CountDownTimer {

    public CountdownTimerTask(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     * 结束时
     */
    @Override
    public void onFinish() {
        CountdownController.canResend = true;
    }

    /**
     * 计时中
     */
    @Override
    public void onTick(long millisUntilFinished) {
        CountdownController.canResend = false;
        // Integer division truncates, e.g. 58700 ms left shows "58".
        CountdownController.countdownText = String.valueOf(millisUntilFinished / 1000);
    }
}
