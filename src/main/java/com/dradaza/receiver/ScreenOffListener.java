/*
 * Only screen-off does anything: it stores the current time and an OUT flag in the "onbackground"
 * preferences, while screen-on and unlock are ignored.
 */
package com.dradaza.receiver;

import android.content.Context;

import com.dradaza.utils.PrefsHelper;

/**
 * 屏幕关闭时与按 Home 键（HomeKeyReceiver）一样记为退到后台，JPushReceiver 据此在打开推送时先解锁手势密码
 */
public class ScreenOffListener implements ScreenStateListener {
	private final Context context;

	public ScreenOffListener(Context context) {
		this.context = context;
	}

	@Override
	public void onUserPresent() {
	}

	@Override
	public void onScreenOn() {
	}

	@Override
	public void onScreenOff() {
		PrefsHelper prefsHelper = new PrefsHelper(context, "onbackground");
		// The time is saved as epoch milliseconds in string form.
		prefsHelper.putString("outTime", System.currentTimeMillis() + "");
		prefsHelper.putBoolean("OUT", true);
	}
}
