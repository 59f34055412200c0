/*
 * Runs a 60-second resend countdown for ChangeCellPhoneActivity's send-code label on an AsyncTask.
 * The label is disabled before the task starts, a background loop publishes one number per second,
 * each number is forwarded as text through the activity's postMessage, and the label is re-enabled
 * once the loop ends. The overridden callbacks only delegate to the named helper methods.
 */
package com.dradaza.activity;

import android.os.AsyncTask;

class ChangeCellPhoneCountdownTask extends AsyncTask<Void, Integer, Void> {
	final ChangeCellPhoneActivity activity;

	ChangeCellPhoneCountdownTask(ChangeCellPhoneActivity activity) {
		this.activity = activity;
	}

	protected Void runCountdown(Void... params) {
		// Publishes 60, 59, ... 1, sleeping one second after each; an interrupt ends the loop
		// early.
		for (int i = 60; i > 0; i--) {
			publishProgress(new Integer[] { Integer.valueOf(i) });
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
		}
		return null;
	}

	protected void onCountdownFinished(Void result) {
		this.activity.sendCodeTextView.setClickable(true);
		this.activity.sendCodeTextView.setText("重发验证码");
		super.onPostExecute(result);
	}

	protected void onCountdownProgress(Integer... values) {
		final int progress = values[0].intValue();
		String msg = String.valueOf(progress) + "秒后重发";
		// What code 1 matches the case that ChangeCellPhoneHandler writes into sendCodeTextView.
		this.activity.postMessage(1, msg);
		super.onProgressUpdate(values);
	}

	@Override
	protected Void doInBackground(Void... params) {
		return runCountdown(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		onCountdownFinished(result);
	}

	@Override
	protected void onPreExecute() {
		this.activity.sendCodeTextView.setClickable(false);
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		onCountdownProgress(values);
	}
}
