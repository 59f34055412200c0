/*
 * Stores the pending notification type and target in the "notification" preferences, so they
 * persist until they are read and cleared with resetNotification. init must run before any other
 * method, because every accessor uses the static prefs that init creates.
 */
package com.dradaza.utils;

import android.content.Context;

/**
 * 保存收到的推送通知（类型 1 首页、2 指定页面；目标页面），供登录、解锁后跳转
 */
public class IntentUtils {
	private static PrefsHelper prefs;

	public static void init(Context context) {
		prefs = new PrefsHelper(context, "notification");
	}

	public static int getNotificationType(Context context) {
		// Returns 0 when no type has been saved, which is the same value resetNotification writes.
		return prefs.getInt("type", 0);
	}

	public static void setNotificationType(Context context, int type) {
		prefs.putInt("type", type);
	}

	public static String getNotificationTarget(Context context) {
		return prefs.getString("target");
	}

	public static void setNotificationTarget(Context context, String target) {
		prefs.putString("target", target);
	}

	public static void resetNotification(Context context) {
		prefs.putInt("type", 0);
		prefs.putString("target", null);
	}
}
