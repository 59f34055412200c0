/*
 * Timer task that dismisses the given dialog and then cancels the Timer it was scheduled on,
 * ending that one-shot timer. It runs on the Timer's own thread.
 */
package com.dradaza.fragment;

import android.app.Dialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * Title:HomeExpectDialogTask
 * Description:期待弹出框--定时器任务类
 */
class HomeExpectDialogTask extends TimerTask {
	final HomeFragment fragment;
	private final Dialog dialog;
	private final Timer timer;

	HomeExpectDialogTask(HomeFragment homeFragment, Dialog dialog, Timer timer) {
		fragment = homeFragment;
		this.dialog = dialog;
		this.timer = timer;
	}

	@Override
	public void run() {
		dialog.dismiss();
		timer.cancel();
	}
}
