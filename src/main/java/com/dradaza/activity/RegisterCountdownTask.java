/*
 * Runs the resend countdown for the registration verification code. The send button is made
 * unclickable, and each remaining second is sent to the activity through postMessage as a label.
 * When the countdown ends, the button becomes clickable again with retry text and its normal
 * background.
 */
package com.dradaza.activity;

import android.os.AsyncTask;

class RegisterCountdownTask extends AsyncTask<Void, Integer, Void> {

    final RegisterActivity activity;

    RegisterCountdownTask(RegisterActivity activity) {
        this.activity = activity;
    }

    protected Void doInBackground(Void... params) {
        // Publishes 59 down to 1, sleeping one second after each value, so the last label shows 1
        // and the loop takes about 59 seconds.
        int second = 59;
        while (second > 0) {
            publishProgress(second);
            second--;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupt stops the loop early, and the method then returns normally.
                break;
            }
        }
        return null;
    }

    // 处理数据显示
    @Override
    protected void onProgressUpdate(Integer... values) {
        onCountdownTick(values);

        super.onProgressUpdate(values);
    }

    protected void onPreExecute() {
        activity.sendCodeButton.setClickable(false);
        super.onPreExecute();
    }

    protected void onPostExecute(Void result) {
        onCountdownFinished(result);

        super.onPostExecute(result);
    }

    protected void onCountdownFinished(Void result) {
        // Resets the shared value that each tick sets to the remaining seconds.
        activity.countDownSeconds = 0;
        activity.sendCodeButton.setClickable(true);
        activity.sendCodeButton.setText("重新获取");
        activity.sendCodeButton.setBackgroundResource(R.drawable.loginup_btn_n);
    }

    protected void onCountdownTick(Integer... values) {
        int v = values[0];
        activity.countDownSeconds = v;
        // For v = 30, the label becomes 30秒后重发, meaning resend in 30 seconds.
        String title = String.valueOf(v) + "秒后重发";
        activity.postMessage(1, title);
    }

}
