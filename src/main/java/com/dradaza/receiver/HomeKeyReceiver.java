/*
 * Records when a close-system-dialogs broadcast gives homekey or recentapps as its reason. In that
 * case it writes to the onbackground preferences through PrefsHelper: the current time in
 * milliseconds as a string under outTime, plus the flags OUT and HOMEOUT set to true.
 */
package com.dradaza.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dradaza.utils.PrefsHelper;

/**
 * Home键 监听广播
 * */
public class HomeKeyReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
			String reason = intent.getStringExtra("reason");
			// Broadcasts of this action that carry no reason extra are ignored.
			if (reason != null) {
				if (reason.equals("homekey")) {
					PrefsHelper prefsHelper = new PrefsHelper(context,
							"onbackground");
					prefsHelper.putString("outTime",
							System.currentTimeMillis() + "");
					prefsHelper.putBoolean("OUT", true);
					prefsHelper.putBoolean("HOMEOUT", true);
				} else if (reason.equals("recentapps")) {
					PrefsHelper prefsHelper = new PrefsHelper(context,
							"onbackground");
					prefsHelper.putString("outTime",
							System.currentTimeMillis() + "");
					prefsHelper.putBoolean("OUT", true);
					prefsHelper.putBoolean("HOMEOUT", true);

				}

			}

		}

	}
}
