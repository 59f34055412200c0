/*
 * Timer job that posts message 1 to the activity's handler on each tick while refreshing is set,
 * which leads to a new transaction-code request on the handler's thread.
 */
package com.dradaza.activity;

import android.os.Message;

import java.util.TimerTask;

class BarCodeRefreshTask extends TimerTask{
	
	BarCodeRefreshTask(BarCodePayActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		if(activity.refreshing) {
			Message msg = Message.obtain();
        	msg.what = 1;
        	activity.handler.sendMessage(msg);
		}
	}
	
	final BarCodePayActivity activity;
	
}
