/*
 * Runs a 59-second resend countdown for CheckVerificationCode's send-code view on an AsyncTask.
 * Before starting, the view is disabled and given the bt_color_enable colour. Each second the
 * background loop publishes a number that goes to the activity's postMessage as text. Once the
 * loop ends, the view is made clickable again with the bt_color colour.
 */
package com.dradaza.activity;

import android.os.AsyncTask;

import com.dradaza.activity.R;

class CheckVerificationCodeCountdownTask extends AsyncTask<Void, Integer, Void> {
	final CheckVerificationCode activity;

	CheckVerificationCodeCountdownTask(CheckVerificationCode activity) {
		this.activity = activity;
	}

	protected Void runCountdown(Void... params) {
		// Counts from 59 down to 1, one publish per second, so the first text shown is 59 rather
		// than 60.
		for (int i = 59; i > 0; i--) {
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
		this.activity.sendCodeView.setClickable(true);
		this.activity.sendCodeView.setText("重新获取");
		this.activity.sendCodeView.setBackgroundColor(this.activity.getResources().getColor(R.color.bt_color));
		super.onPostExecute(result);
	}

	protected void onCountdownProgress(Integer... values) {
		final int progress = values[0].intValue();
		String msg = String.valueOf(progress) + "秒后重发";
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
		this.activity.sendCodeView.setClickable(false);
		// The disabled colour is set together with setClickable(false), so the look matches the
		// state until onCountdownFinished restores bt_color.
		this.activity.sendCodeView.setBackgroundColor(this.activity.getResources().getColor(R.color.bt_color_enable));
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		onCountdownProgress(values);
	}
}
