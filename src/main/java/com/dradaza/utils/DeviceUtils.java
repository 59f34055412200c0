/*
 * Returns a per-install device id kept in the "device" preferences. The first call stores a random
 * UUID without hyphens, and later calls return the saved value.
 */
package com.dradaza.utils;

import android.content.Context;

import java.util.UUID;

/**
 * 设备标识：首次使用时生成并保存，之后不变
 */
public class DeviceUtils {

	public static String getMobileId(Context context) {
		PrefsHelper prefs = new PrefsHelper(context, "device");
		String mobileId = prefs.getString("mobileId");
		if (mobileId == null) {
			mobileId = UUID.randomUUID().toString().replace("-", "");
			prefs.putString("mobileId", mobileId);
		}
		return mobileId;
	}
}
