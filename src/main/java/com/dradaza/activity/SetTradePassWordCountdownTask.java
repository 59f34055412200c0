/*
 * Runs the resend countdown on the set-trade-password screen. The send text is made unclickable,
 * and each remaining second is posted to the activity as a label through postMessage with code 1.
 * At the end, the text becomes clickable again with resend wording.
 */
package com.dradaza.activity;

import android.os.AsyncTask;

class SetTradePassWordCountdownTask extends AsyncTask<Void, Integer, Void> {

    final SetTradePassWordActivity activity;

    SetTradePassWordCountdownTask(SetTradePassWordActivity activity) {
        this.activity = activity;
    }

    protected Void doInBackground(Void... params) {
        // Publishes 60 down to 1, one value per second, so this countdown runs one step longer
        // than the registration one.
        int second = 60;
        while (second > 0) {
            publishProgress(second);
            second--;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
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
        activity.sendCodeText.setClickable(false);
        super.onPreExecute();
    }

    protected void onPostExecute(Void result) {
        onCountdownFinished(result);

        super.onPostExecute(result);
    }

    /**
     * Only clickability and the label (重发验证码, meaning resend verification code) are restored. No
     * countdown field or background is touched here.
     */
    protected void onCountdownFinished(Void result) {
        activity.sendCodeText.setClickable(true);
        activity.sendCodeText.setText("重发验证码");
    }

    protected void onCountdownTick(Integer... values) {
        int v = values[0];
        String title = String.valueOf(v) + "秒后重发";
        activity.postMessage(1, title);
    }

}
