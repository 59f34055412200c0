/*
 * Runs first-launch setup: logs the launch and resets notification state through IntentUtils.
 */
package com.dradaza.init;

import com.dradaza.utils.Application;
import com.dradaza.utils.IntentUtils;
import com.dradaza.utils.LogUtils;

/**
 * 首次启动时的初始化
 */
public class AppInitializer {

	/**
	 * 首次启动：清除遗留的推送跳转信息
	 */
	public static void initialize() {
		LogUtils.log("first launch");
		// Without an Application instance the reset is skipped rather than failing.
		if (Application.getInstance() != null) {
			IntentUtils.resetNotification(Application.getInstance());
		}
	}
}
