/*
 * Forwards screen-on, screen-off and user-present broadcasts to the listener held by the
 * ScreenMonitor given at construction, and ignores every other action.
 */
package com.dradaza.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 屏幕状态广播，转发给 ScreenMonitor 的监听器
 */
class ScreenReceiver extends BroadcastReceiver {
	final ScreenMonitor monitor;

	/**
	 * Overwritten on each broadcast and read only inside onReceive.
	 */
	private String action = null;

	ScreenReceiver(ScreenMonitor screenmonitor) {
		super();
		monitor = screenmonitor;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		action = intent.getAction();

		if (Intent.ACTION_SCREEN_ON.equals(action)) {
			// monitor.listener must be non-null by the time a broadcast arrives, or these calls
			// throw.
			monitor.listener.onScreenOn();
		} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			monitor.listener.onScreenOff();
		} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
			monitor.listener.onUserPresent();
		}

	}

}
