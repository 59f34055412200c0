/*
 * Application subclass that publishes itself as the static instance when created. It installs the
 * crash handler, initialises IntentUtils, and registers the Home-key and screen-off watchers that
 * record when the app goes to the background.
 */
package com.dradaza.utils;

import android.content.Intent;
import android.content.IntentFilter;

import com.dradaza.receiver.HomeKeyReceiver;
import com.dradaza.receiver.ScreenMonitor;
import com.dradaza.receiver.ScreenOffListener;

/**
 * 程序入口
 * 
 */
public class Application extends android.app.Application {

	private static Application instance;

	public static Application getInstance(){
		return instance;
	}

	/**
	 * 初始化CrashHandler
	 */
	public void initCrashHandler() {
		CrashHandler.getInstance().register(this);
	}


	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so getInstance returns this object to the initialisation calls that follow;
		// before onCreate it returns null.
		instance=this;

		initCrashHandler(); //初始化CrashHandler

		IntentUtils.init(this);

		// 按 Home 键、关屏时记下退到后台（onbackground），打开推送时据此先解锁手势密码
		registerReceiver(new HomeKeyReceiver(), new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		new ScreenMonitor(this).begin(new ScreenOffListener(this));

	}
}
