/*
 * Drives ChangeCellPhoneActivity's resend-code label from a CountDownTimer. Each tick disables the
 * label and shows the whole seconds left, and the finish callback re-enables it with the resend
 * text.
 */
package com.dradaza.activity;

import android.os.CountDownTimer;

class ChangeCellPhoneCountDownTimer extends CountDownTimer {
	final ChangeCellPhoneActivity activity;

	/**
	 * 
	 * @param millisInFuture
	 *            需要倒计时的总时间
	 * @param countDownInterval
	 *            第一次开始调用onTickd到下一次调用ontick的间隔时间，也就是每次调用ontick的间隔时间
	 */
	public ChangeCellPhoneCountDownTimer(ChangeCellPhoneActivity activity, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onFinish() {// 计时完毕时触发
		this.activity.sendNewCodeTextView.setText("重发验证码");
		this.activity.sendNewCodeTextView.setClickable(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {// 计时过程显示
		this.activity.sendNewCodeTextView.setClickable(false);
		// Integer division truncates, so 59,400 ms remaining shows as 59.
		this.activity.sendNewCodeTextView.setText(millisUntilFinished / 1000 + "秒"
				+ "后重发");
	}
}
