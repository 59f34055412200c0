/*
 * Finishes the given activity after five minutes without a call to onActivity. Each call cancels
 * the pending finish and schedules a new one; shutdown cancels it outright.
 */
package com.dradaza.swipcodewithcamera;

import android.app.Activity;
import android.os.Handler;

/**
 * 扫码界面无操作计时：5分钟内没有扫到码则关闭界面
 */
final class ResultTimer {
	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Activity activity;
	/**
	 * The no-argument Handler binds to the creating thread's looper, so this object must be built
	 * on a looper thread such as the UI thread.
	 */
	private final Handler handler = new Handler();
	private final Runnable finisher = new Runnable() {
		@Override
		public void run() {
			activity.finish();
		}
	};

	ResultTimer(Activity activity) {
		this.activity = activity;
		onActivity();
	}

	void onActivity() {
		handler.removeCallbacks(finisher);
		handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
	}

	void shutdown() {
		handler.removeCallbacks(finisher);
	}
}
