/*
 * Runs a 60-second resend countdown for the host activity's send-code text. It makes the text
 * unclickable before starting, posts one label per second through the activity's postMessage, and
 * makes the text clickable again with a resend label once the loop ends.
 */
package com.dradaza.activity;

import android.os.AsyncTask;

class CountdownTask3 extends AsyncTask<Void, Integer, Void> {

	private final forgetTradePassWordActivity hostActivity;

	CountdownTask3(forgetTradePassWordActivity hostActivity) {
		this.hostActivity = hostActivity;
	}

	@Override
	protected void onPreExecute() {
		hostActivity.sendCodeText.setClickable(false);
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		// Counts from 60 down to 1, publishing before each one-second sleep, so the last label
		// shown is 1.
		for (int ii = 60; ii > 0; ii--) {
			publishProgress(ii);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// An interrupt stops the loop early, and the task returns as if the count had
				// finished.
				break;
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		int remainingSeconds = values[0];
		String msg = remainingSeconds + "秒后重发";
		hostActivity.postMessage(1, msg);
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Void result) {
		hostActivity.sendCodeText.setClickable(true);
		hostActivity.sendCodeText.setText("重发验证码");
		super.onPostExecute(result);
	}

}
