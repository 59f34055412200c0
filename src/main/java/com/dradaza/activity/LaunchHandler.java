/*
 * Handles the launch screen's message 0 by opening the next screen and finishing the launch
 * activity. It holds the activity through a weak reference, so a queued message does not keep a
 * destroyed activity reachable.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class LaunchHandler extends Handler {
    private WeakReference activityRef;



    public LaunchHandler(LaunchActivity activity){
        super();
        activityRef = new WeakReference(activity);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
        LaunchActivity activity = (LaunchActivity) this.activityRef.get();
        // Returns quietly if the activity has already been collected when the message arrives.
        if (activity == null) return;

        switch (msg.what) {

			case 0:
				// A launchIntent that is already set is kept; only a null one falls back to the
				// login screen.
				if (activity.launchIntent == null)
					activity.launchIntent = new Intent(
							activity, LoginActivity.class);
				// Update info is attached only when the stored login result exists and its
				// isNeedUpdate entry is exactly "Y".
				if (LaunchActivity.loginResult != null && "Y".equals(LaunchActivity.loginResult.get("isNeedUpdate"))) {
					activity.launchIntent.putExtra(
							"updateInfo",
							LaunchActivity.loginResult);
				}
				activity.startActivity(activity.launchIntent);
                activity.finish();
				break;
        }
    }
}
