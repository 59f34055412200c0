/*
 * Static state for the resend countdown of the phone verification code. startCountdown runs a
 * 59-second timer that ticks each second, and its task writes canResend and countdownText here for
 * screens to read.
 */
package com.dradaza.utils;

/**
 * 发送手机验证码倒计时
 */
public class CountdownController {
    public static boolean canResend = true;
    public static String countdownText = "59";
    private static CountdownTimerTask timer;

    /**
     * 停止倒计时
     */
    public static void stopCountdown() {
        // Throws NullPointerException if called before any startCountdown, since timer is only
        // assigned there.
        timer.cancel();
        canResend = true;
    }

    /**
     * 启动倒计时
     */
    public static void startCountdown() {
        timer = new CountdownTimerTask(59000, 1000);
        timer.start();
    }
}
