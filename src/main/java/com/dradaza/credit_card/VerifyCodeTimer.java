/*
 * Counts down after a verification code request, showing the remaining seconds on AddCreditCard's
 * getCodeButton and re-enabling it with its normal text and background when time runs out.
 */
package com.dradaza.credit_card;

import android.os.CountDownTimer;

import com.dradaza.activity.R;

class VerifyCodeTimer extends CountDownTimer{
	final AddCreditCard card;

	/**
	 * 构造器
	 * 
	 * @param millisInFuture
	 * @param countDownInterval
	 */
	public VerifyCodeTimer(AddCreditCard card, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.card=card;
	}

	@Override
	public void onFinish() {
		card.getCodeButton.setEnabled(true);
		card.getCodeButton.setText("获取验证码");
		card.getCodeButton
				.setBackgroundResource(R.drawable.creditcard_code_button);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Seconds are truncated, so 59,800 ms left shows 59.
		card.getCodeButton.setText("重新获取("
				+ (millisUntilFinished / 1000) + ")");
	}
}
