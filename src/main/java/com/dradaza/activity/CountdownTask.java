/*
 * Counts down about sixty seconds on a background thread. The send-code button stays unclickable
 * until the count ends, and each remaining second goes to the activity as button text.
 */
package com.dradaza.activity;

import android.os.AsyncTask;

/**
 * 发送验证码的倒计时任务
 *
 */
class CountdownTask extends AsyncTask<Void, Integer, Void> {
	final ForgetPasswordActivity activity;

	CountdownTask(ForgetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.sendCodeButton.setClickable(false);
		super.onPreExecute();

	}

	@Override
	protected Void doInBackground(Void... params) {
		// Each value is published before the decrement and the sleep, so updates run from 60 down
		// to 1, one second apart.
		int i = 60;
		while (i > 0) {
			publishProgress(new Integer[] { i });
			i--;
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// An interrupt ends the countdown early.
				break;
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		activity.sendCodeButton.setClickable(true);
		activity.sendCodeButton.setText("重发验证码");
		super.onPostExecute(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		int value = values[0];
		String string = value + "秒后重发";
		// Passes code 1 and text such as 60秒后重发 to the activity.
		activity.postMessage(1, string);
		super.onProgressUpdate(values);

	}
}
