/*
 * A timer task that dismisses the given dialog and then cancels the timer that ran it.
 */
package com.dradaza.activity;

import android.app.Dialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 关闭提示框并取消计时器
 *
 */
class FinacingDismissTask extends TimerTask {
	final FinacingActivity activity;
	private final Dialog dialog;
	private final Timer timer;

	FinacingDismissTask(FinacingActivity activity, Dialog dialog,
			Timer timer) {
		super();
		this.activity = activity;
		this.dialog = dialog;
		this.timer = timer;
	}

	@Override
	public void run() {
		dialog.dismiss();
		// After cancel, no later task on this timer runs; the current run still finishes.
		timer.cancel();
	}
}
