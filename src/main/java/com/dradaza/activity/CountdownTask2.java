/*
 * Drives the 59-second resend countdown on the login verification screen. The send-code label is
 * made unclickable before counting starts, and its clickability, reset text and loginup_btn_n
 * background are restored when counting stops.
 */
package com.dradaza.activity;

import android.os.AsyncTask;

import com.dradaza.activity.R;

class CountdownTask2 extends AsyncTask<Void, Integer, Void> {
	final LoginVerifyActivity activity;

	CountdownTask2(LoginVerifyActivity loginVerifyActivity) {
		this.activity = loginVerifyActivity;
	}

	@Override
	protected Void doInBackground(Void... params) {

		// Progress is published before each one-second sleep, so the labels run from 59 down to 1.
		// An interrupt breaks out of the loop early and still reaches onPostExecute.
		for (int i = 59; i > 0; i--) {
			publishProgress(i);

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}

		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		activity.sendCodeText.setClickable(true);
		activity.sendCodeText.setText("重新获取");
		activity.sendCodeText.setBackgroundResource(R.drawable.loginup_btn_n);
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		activity.sendCodeText.setClickable(false);
		super.onPreExecute();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onProgressUpdate(Progress[])
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {
		int second = values[0];

		String text = second + "秒后重发";
		// The text goes through the activity's handler as what = 1, so 59 becomes "59秒后重发".
		activity.sendHandlerMessage(1, text);
		super.onProgressUpdate(values);
	}
}
