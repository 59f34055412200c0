/*
 * Shows the splash layout, records a first launch, and chooses the next screen from stored
 * preferences. onCreate reads the "UserInfo" preferences: a logged-in user whose gesture flag is
 * set gets the saved session loaded into the UserSession singleton and goes straight to the
 * gesture unlock screen. Everyone else waits for launchTask, which a Timer fires once after 3000
 * ms. Successful server replies are kept in the static loginResult.
 */
package com.dradaza.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.utils.AppManager;
import com.dradaza.utils.JsonUtils;
import com.dradaza.utils.PrefsHelper;
import com.dradaza.utils.ScreenInfo;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description:加载画面
 */
public class LaunchActivity extends BaseActivity {

	public Intent launchIntent;

	/**
	 * Bound to this activity and scheduled at most once, from one branch of onCreate. A
	 * java.util.TimerTask cannot be scheduled twice, so each activity instance needs its own task.
	 */
	TimerTask launchTask = new LaunchTimerTask(LaunchActivity.this);

	LaunchHandler handler;

	// 请求成功时的返回信息，使用缓存来保存
	static HashMap loginResult = null;

	/**
	 * 当前用户是否设置了手势密码
	 */
	private boolean hasGesturePassword(Context mContext) {
		// The flag lives in the "gestrue" file under the key userId + "have_gestrue", so each
		// stored user has a separate setting. With no saved user the method returns false.
		PrefsHelper prefsHelper = new PrefsHelper(mContext, "gestrue");
		UserSession userInfo = null;
		// 获得当前用户信息
		PrefsHelper prefs = new PrefsHelper(LaunchActivity.this, "UserInfo");
		userInfo = (UserSession) JsonUtils.fromJson(prefs.getString("UserInfo"),
				UserSession.class);
		if (userInfo != null) {
			return prefsHelper.getBoolean(userInfo.getUserId()
					+ "have_gestrue", false);
		} else {
			return false;
		}
	}

	private void gotoUnlockGesture() {
		Intent intent = new Intent(this, UnlockGesturePasswordActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The extra key is read by the unlock screen under exactly this spelling.
		intent.putExtra("isFromeLancher", true);
		startActivity(intent);
		// Finishing keeps the splash screen from coming back when the user presses back on the
		// unlock screen.
		finish();
	}

	/**
	 * 判断是否第一次启动软件
	 */
	private void checkFirstLaunch() {
		PrefsHelper prefs = new PrefsHelper(this, "launch");
		// A missing "isNotFirst" key reads as false, which counts as a first launch. The same
		// prefs object is handed to the worker thread.
		if (!prefs.getBoolean("isNotFirst", false)) {
			//第一次启动就启动这个线程
			new Thread(new FirstLaunchMarker(this, prefs)).start();

		}
	}

	// 查询版本信息
	private void queryVersion() {
		String reqString = "";
		String[][] params = new String[4][2];
		params[0][0] = "merId";
		params[0][1] = ServerConfig.transEntryMerchantId;
		params[1][0] = "appPlatform";
		params[1][1] = "01";
		params[2][0] = "appVersion";
		params[2][1] = getAppVersion();
		// 计算校验值
		String chkSource = params[0][1] + params[1][1] + params[2][1]
				+ ServerConfig.signKey;
		params[3][0] = "chkValue";
		params[3][1] = digest(chkSource)
				.toUpperCase();
		reqString = buildParams(params);
		String apiName = "queryVersion";
		String transId = ServerConfig.transEntryUrl;
		sendRequest(apiName, transId, reqString, "post", null, 55, 20000);
	}

	@Override
	// 重写basetask回调函数
	public void onResponse(HashMap result, int actionId) {
		super.onResponse(result, actionId);
		String transStat = (String) result.get("transStat");
		if ("S".equals(transStat)) {
			// Only replies whose transStat is "S" are kept. The field is static, so the reply
			// outlives this activity instance after it finishes.
			loginResult = result;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenInfo.load(this);
		AppManager.getInstance().addActivity(this);
		// The handler is created before either branch below can schedule launchTask.
		handler = new LaunchHandler(this);
		setContentView(R.layout.activity_launch);
		checkFirstLaunch();
		PrefsHelper userPrefs = new PrefsHelper(LaunchActivity.this,
				"UserInfo");
		if (userPrefs.getBoolean("isLoginIn", false)) {
			// 判断启动的时候是否设置手势密码
			if (hasGesturePassword(LaunchActivity.this)) {
				// The session is rebuilt from the same stored JSON that hasGesturePassword just
				// parsed, so the unlock screen starts with UserSession already filled.
				UserSession userInfo = (UserSession) JsonUtils.fromJson(userPrefs.getString("UserInfo"),UserSession.class);
				UserSession.setInstance(userInfo);
				gotoUnlockGesture();
			} else {
				new Timer().schedule(launchTask, 3000); // 启动定时器，参数为（要触发的TimerTask
														// 对象，触发任务的时延，单位：毫秒）
			}
		} else {
			new Timer().schedule(launchTask, 3000); // 启动定时器，参数为（要触发的TimerTask
													// 对象，触发任务的时延，单位：毫秒）

		}

	}

}
