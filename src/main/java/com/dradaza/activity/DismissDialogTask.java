/*
 * A timer task that dismisses a dialog and then cancels its Timer, so one run closes the dialog
 * and stops that timer from running this or any other scheduled task.
 */
package com.dradaza.activity;

import android.app.Dialog;

import java.util.Timer;
import java.util.TimerTask;

class DismissDialogTask extends TimerTask {
  final BaseActivity activity;

  private final Dialog dialog;
  private final Timer timer;
  
  DismissDialogTask(BaseActivity baseActivity,Dialog dialog, Timer timer) {
	activity = baseActivity;
    this.dialog = dialog;
    this.timer = timer;
  }
  
  public void run() {
    this.dialog.dismiss();
    this.timer.cancel();
  }
}
