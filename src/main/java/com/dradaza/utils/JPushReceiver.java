/*
 * Receives push broadcasts from the JPush SDK. When a notification arrives it records in
 * IntentUtils which kind it is and, for coupon pushes, its target. When the user opens one, it
 * picks a screen to start: gesture unlock, login, main or the tickets list. The choice rests on
 * login state, background markers and gesture settings from shared preferences, plus the top of
 * AppManager's activity list. The open path reads the type and target that the arrival path
 * stored.
 */
package com.dradaza.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.dradaza.activity.LoginActivity;
import com.dradaza.activity.MainActivity;
import com.dradaza.activity.UnlockGesturePasswordActivity;
import com.dradaza.session.UserSession;
import com.dradaza.tickets.AllTicketsListActivity;

import java.util.List;
import java.util.Map;

/**
 * 自定义 JPush 消息接收器

 */
public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Broadcasts with any other action are ignored.
		if(JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			handleNotificationOpened(context, bundle);
		} else if(JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			// Type 2 is set first and kept only when the extras JSON parses to a map with a "to"
			// entry; any other payload is switched to type 1 in the else branch.
			IntentUtils.setNotificationType(context, 2);
			String templateValue = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Map emap = (Map) JsonUtils.fromJson(templateValue, Map.class);
			if (!TextUtils.isEmpty(templateValue) && emap != null && emap.get("to") != null) {
				try {
					// Only a "coupons" target is recorded; any other "to" value keeps type 2 and
					// leaves the stored target unchanged.
					if ("coupons".equals((String) emap.get("to"))) {
						IntentUtils.setNotificationTarget(context, "coupons");
					}
				} catch (Exception e) {
					LogUtils.log(e);
				}
			} else {
				IntentUtils.setNotificationType(context, 1);
			}
		}
	}


	private void handleNotificationOpened(Context context, Bundle bundle) {

		// The "onbackground" file holds the background markers OUT, HOMEOUT and outTime;
		// "UserInfo" holds the login flag and the saved session JSON.
		PrefsHelper prefsHelper = new PrefsHelper(context,"onbackground");
		PrefsHelper userInfoHelper = new PrefsHelper(context,"UserInfo");
		// A user who is not logged in goes to the login screen with the push extras.
		if (userInfoHelper.getBoolean("isLoginIn", false)) {
			// This branch runs when the app does not count as backgrounded: OUT is unset, no
			// outTime is stored, or outTime is later than now. E.g. OUT true with an outTime 1000
			// ms in the past gives a difference of 1000, which is not below 0, so the else branch
			// runs instead. A non-numeric outTime makes Long.valueOf throw.
			if (!prefsHelper.getBoolean("OUT", false) || prefsHelper.getString("outTime")==null || System.currentTimeMillis() - Long.valueOf(prefsHelper.getString("outTime")) < 0) {
				List activities = AppManager.getInstance().getActivities();
				// An empty list means AppManager records no open activity. The user goes through
				// gesture unlock if it is on, otherwise to login.
				if (activities.size() == 0) {
					if(isGestureEnabled(context)){
						startUnlockActivity(context);
					}else{
						startLoginActivity(context, bundle);
					}
				} else if (activities.size() > 0	&& UnlockGesturePasswordActivity.class.toString().equals(((Activity) activities.get(activities.size() - 1)).getClass().toString())) {
					// The top recorded activity is compared by class name: if the unlock screen is
					// on top it is started again, and likewise for the login screen below.
					startUnlockActivity(context);
				} else if (activities.size() > 0	&& LoginActivity.class.toString().equals(((Activity) activities.get(activities.size() - 1)).getClass().toString())) {
					startLoginActivity(context, bundle);
				} else if (IntentUtils.getNotificationType(context) == 1) {
					// Otherwise the app is in use and the push opens its screen directly. Type 1
					// goes to the main screen and type 2 with a coupons target to the tickets
					// list; anything else opens nothing.
					startMainActivity(context, bundle);
				} else if (IntentUtils.getNotificationType(context) == 2 && "coupons".equals(IntentUtils.getNotificationTarget(context))) {
					startTicketsActivity(context, bundle);
				}
			} else {
				// Clearing both markers sends later opened notifications through the branch above
				// until the app is marked as backgrounded again.
				prefsHelper.putBoolean("OUT", false);
				prefsHelper.putBoolean("HOMEOUT", false);
				if(isGestureEnabled(context)){
					startUnlockActivity(context);
				}else{
					// Without a gesture lock the push target opens at once, using the same type
					// rules as the branch above.
					if (IntentUtils.getNotificationType(context) == 1) {
						startMainActivity(context, bundle);
					} else if (IntentUtils.getNotificationType(context) == 2 && "coupons".equals(IntentUtils.getNotificationTarget(context))) {
						startTicketsActivity(context, bundle);
					}
				}
			}
		}else{
			startLoginActivity(context, bundle);
		}
	}


	/**
	 * 启动到首页
	 * @param context
	 * @param bundle
	 */
	private void startMainActivity(Context context, Bundle bundle) {
		// Resetting the stored type and target keeps a later open from reusing them. The login and
		// unlock starters do not reset, so the stored target survives those screens.
		IntentUtils.resetNotification(context);
		Intent mintent = new Intent(context, MainActivity.class);
		// The push extras are copied across. NEW_TASK is required when starting an activity from a
		// receiver's context, and CLEAR_TOP drops screens above an existing instance.
		mintent.putExtras(bundle);
		mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(mintent);
	}


	/**
	 * 启动到票券列表
	 * @param context
	 * @param bundle
	 */
	private void startTicketsActivity(Context context, Bundle bundle) {
		IntentUtils.resetNotification(context);
		Intent intent = new Intent(context, AllTicketsListActivity.class);
		intent.putExtras(bundle);
		intent.putExtra("isFormJpush",true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}


	/**
	 * 启动到登录
	 * @param context
	 * @param bundle
	 */
	private void startLoginActivity(Context context, Bundle bundle) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtras(bundle);
		intent.putExtra("isFormJpush", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**启动手势解锁*/
	private void startUnlockActivity(Context context){
		// Unlike the other starters this one passes no push extras, only the isFormJpush flag.
		Intent intent = new Intent(context, UnlockGesturePasswordActivity.class);
		intent.putExtra("isFormJpush", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**是否打开了手势密码*/
	private boolean isGestureEnabled(Context context){
		// The gesture flag is stored per user under userId + "have_gestrue" in the "gestrue" file,
		// e.g. id 42 reads "42have_gestrue". The saved session must parse to supply the id; with
		// no session the lock counts as off.
		PrefsHelper gestureHelper = new PrefsHelper(context,"gestrue");
		PrefsHelper userInfoHelper = new PrefsHelper(context, "UserInfo");
		UserSession userSession = (UserSession)JsonUtils.fromJson(userInfoHelper.getString("UserInfo"), UserSession.class);
		if (null != userSession) {
			return gestureHelper.getBoolean(userSession.getUserId()+"have_gestrue", false);
		}
		return false;
	}

}
