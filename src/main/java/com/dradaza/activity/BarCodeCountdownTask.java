/*
 * Timer job that, on each tick while the activity's polling flag is set, posts message 2 to its
 * handler so the result query runs on the handler's thread.
 */
package com.dradaza.activity;

import android.os.Message;

import java.util.TimerTask;

class BarCodeCountdownTask extends TimerTask{
	
	BarCodeCountdownTask(BarCodePayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if(activity.polling){
			Message msg = Message.obtain();
        	msg.what = 2;
        	activity.handler.sendMessage(msg);
		}
	}
	
	final BarCodePayActivity activity;
	
}
