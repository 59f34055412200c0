/*
 * Timer task that posts message 1 to the list's handler, so the countdown decrement runs on the
 * handler's thread rather than the timer's.
 */
package com.dradaza.red_packets;

import android.os.Message;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
    
	final RedpacketsList list;
    
    CountdownTask(RedpacketsList list) {
		this.list = list;
	}
    
	@Override
	public void run() {
		Message message = Message.obtain();
		message.what = 1;
		list.handler.sendMessage(message);
	}
}
