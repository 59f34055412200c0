/*
 * Gesture lock screen shown at start-up or when opened from a push notification. It restores the
 * saved user session from preferences, then puts the lock view in verify mode against the gesture
 * stored for that user. Results go to UnlockGestureResultListener and the forgot link to
 * UnlockForgotClickListener.
 */
package com.dradaza.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dradaza.session.UserSession;
import com.dradaza.utils.AppManager;
import com.dradaza.utils.JsonUtils;
import com.dradaza.utils.PrefsHelper;
import com.dradaza.view.GestureLockView;

/**
 * 手势密码解锁（启动时、点击推送时）
 */
public class UnlockGesturePasswordActivity extends BaseDialogFragment {

	/**
	 * Points to the most recently created lock screen once onCreate has run.
	 */
	public static UnlockGesturePasswordActivity instance = null;

	/** 是否从推送进入 */
	boolean fromJpush;
	/** 剩余可输入次数 */
	int maxErrorCount = 6;
	/** 输错时的提示 */
	String inforText = "密码错误，还可以再输入%d次";
	/** 输错提示 */
	TextView inforView02;

	private GestureLockView gestureView;
	private TextView forgotText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_unlock_gesture_password);
		fromJpush = getIntent().getBooleanExtra("isFormJpush", false);

		// 恢复保存的用户
		PrefsHelper userPrefs = new PrefsHelper(this, "UserInfo");
		// The session must be restored before the gesture lookup below, because that preference
		// key is built from the current user's id. If nothing is saved, the existing session is
		// kept.
		UserSession userInfo = (UserSession) JsonUtils.fromJson(userPrefs.getString("UserInfo"), UserSession.class);
		if (userInfo != null) {
			UserSession.setInstance(userInfo);
		}

		inforView02 = (TextView) findViewById(R.id.unlockGestureInfo02);
		inforView02.setVisibility(View.GONE);
		forgotText = (TextView) findViewById(R.id.unlockGestureForgot);
		forgotText.setOnClickListener(new UnlockForgotClickListener(this));

		gestureView = (GestureLockView) findViewById(R.id.unlockGestureView);
		gestureView.setMode(GestureLockView.MODE_VERIFY);
		// The stored gesture is read from the "gestrue" preferences under the user id followed by
		// "gestrue".
		gestureView.setPassword(new PrefsHelper(this, "gestrue").getString(
				UserSession.getInstance().getUserId() + "gestrue"));
		gestureView.setOnGestureFinishListener(new UnlockGestureResultListener(this));
	}
}
