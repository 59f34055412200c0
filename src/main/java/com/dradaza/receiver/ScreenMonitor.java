/*
 * Registers one ScreenReceiver for the screen-on, screen-off and user-present broadcasts;
 * ScreenReceiver passes each event to the listener that begin stores.
 */
package com.dradaza.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听屏幕开、关和解锁，通过 ScreenReceiver 转发给 ScreenStateListener
 */
public class ScreenMonitor {
	private final Context context;
	private final ScreenReceiver receiver;
	/**
	 * Package-private so that ScreenReceiver can reach it; set each time begin is called.
	 */
	ScreenStateListener listener;

	public ScreenMonitor(Context context) {
		this.context = context;
		this.receiver = new ScreenReceiver(this);
	}

	/** 开始监听 */
	public void begin(ScreenStateListener listener) {
		this.listener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		context.registerReceiver(receiver, filter);
	}

	/** 停止监听 */
	public void stop() {
		// Call only after begin, because Context.unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not registered.
		context.unregisterReceiver(receiver);
	}
}
