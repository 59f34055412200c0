/*
 * A timer task that dismisses the insurance screen's dialog and then cancels the timer that ran
 * it.
 */
package com.dradaza.activity;

import android.app.Dialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 关闭信息提示框并取消计时器
 *
 */
	class InsuranceDismissTask extends TimerTask{
	final InsuranceActivity activity;
	private final Dialog dialog;
	private final Timer timer;
	InsuranceDismissTask (InsuranceActivity activity, Dialog dialog,
			Timer timer) {
		this.activity=activity;
		this.dialog=dialog;
		this.timer=timer;
	}


	@Override
    public void run() {
		dialog.dismiss();
		// No later task on this timer runs after cancel.
		timer.cancel();
	}   
	}
