/*
 * Timer task that dismisses the given dialog and then cancels its own Timer, so the timer runs
 * once. It runs on the Timer's thread rather than the UI thread.
 */
package com.dradaza.fragment;

import android.app.Dialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * Title:ServiceExpectDialogTask
 * Description:期待弹出框--定时器任务类
 */
class ServiceExpectDialogTask extends TimerTask {
	final ServiceFragment fragment;
	private final Dialog dialog;
	private final Timer timer;

	ServiceExpectDialogTask(ServiceFragment serviceFragment, Dialog dialog, Timer timer) {
		fragment = serviceFragment;
		this.dialog = dialog;
		this.timer = timer;
	}

	@Override
	public void run() {
		dialog.dismiss();
		timer.cancel();
	}
}
