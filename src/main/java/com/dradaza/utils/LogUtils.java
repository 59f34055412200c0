/*
 * Message logging is delegated to AppManager; stack traces are printed to standard output only
 * while AppManager.debugMode is set.
 */
package com.dradaza.utils;

/**
 * 日志工具，调试状态下输出到控制台
 */
public class LogUtils {

	public static void log(String message) {
		AppManager.getInstance().log(message);
	}

	public static void log(Throwable e) {
		if (AppManager.debugMode) {
			e.printStackTrace(System.out);
		}
	}
}
