/*
 * Timer task that posts empty message 0 to the launch activity's handler, moving work from the
 * timer thread onto the handler's thread.
 */
package com.dradaza.activity;

import java.util.TimerTask;

class LaunchTimerTask extends TimerTask {
	final LaunchActivity activity;

	LaunchTimerTask(LaunchActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.TimerTask#run()
	 */
	@Override
	public void run() {
		activity.handler.sendEmptyMessage(0);
	}

}
