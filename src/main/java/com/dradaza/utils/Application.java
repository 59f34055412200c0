package com.dradaza.utils;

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
		instance=this;

		initCrashHandler(); //初始化CrashHandler

		IntentUtils.init(this);

	}
}
