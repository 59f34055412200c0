/*
 * Lets the user set a gesture unlock pattern by drawing it twice. GestureLockView reports each
 * finished drawing to onGestureFinish, which collects drawings in patterns and compares the first
 * two. On a match, the pattern and a has-gesture flag are written to the "gestrue" preferences
 * under keys prefixed with the current user id, and the screen finishes. Before finishing, it
 * opens MainActivity when reached from registration or with the isFromeLancher extra. On a
 * mismatch only the first drawing is kept, so the user redraws the second. The reset link clears
 * everything. From registration, back is blocked and a skip link replaces the back image.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaza.session.UserSession;
import com.dradaza.utils.JsonUtils;
import com.dradaza.utils.PrefsHelper;
import com.dradaza.view.GestureFinishListener;
import com.dradaza.view.GestureLockView;

import java.util.ArrayList;
import java.util.List;

public class PatternLockActivity extends BaseActivity implements
		View.OnClickListener, GestureFinishListener {
	/**
	 * Accepted drawings only, never more than two: the first drawing plus the newest attempt,
	 * since a mismatch trims the list back to the first.
	 */
	private List patterns = new ArrayList();
	private ImageView backImage;
	private TextView infoText, errorText;
	private TextView jumpText;
	private TextView resetText;
	private GestureLockView gestureView;
	private boolean fromRegister; // 是否从注册界面跳转过来的
	/**
	 * Prompt strings from R.array.gesture_infors. Index 1 is shown for a too-short drawing, 2
	 * after an accepted one and 3 on a mismatch.
	 */
	private String[] hints;
	/**
	 * Counts accepted drawings since start or the last reset. Any value above one triggers the
	 * comparison. It is not lowered on a mismatch, so every later drawing is compared with the
	 * first as well.
	 */
	private int patternCount = 0;
	private static String firstPattern;

	/**
	 * 保存手势密码
	 */
	private void saveGesture(String pattern) {
		// The key is the user id followed by "gestrue", so each user on the device keeps a
		// separate pattern.
		new PrefsHelper(this, "gestrue").putString(
				UserSession.getInstance().getUserId() + "gestrue", pattern);
	}

	/**
	 * 保存是否已设置手势密码
	 */
	private void saveHaveGesture(boolean isHave) {
		new PrefsHelper(this, "gestrue").putBoolean(
				UserSession.getInstance().getUserId() + "have_gestrue", isHave);
	}

	private void initViews() {

		jumpText = (TextView) findViewById(R.id.patternLock_jump);
		infoText = (TextView) findViewById(R.id.gesture_psd_infor_tv);
		errorText = (TextView) findViewById(R.id.gesture_psd_infor_tv02);

		hints = getResources().getStringArray(R.array.gesture_infors);
		backImage = (ImageView) findViewById(R.id.patternLockImageViewBack);
		resetText = (TextView) findViewById(R.id.patternLock_reset);
		gestureView = (GestureLockView) findViewById(R.id.gv);
		gestureView.setMode(2);

		backImage.setOnClickListener(new CloseOnClickListener(this));
		gestureView.setOnGestureFinishListener(this);

		// Chooses which exit is offered: from registration the back image is hidden and the skip
		// link shown, otherwise the reverse.
		fromRegister = getIntent().getBooleanExtra("from_register",
				false);
		if (fromRegister) {
			backImage.setVisibility(View.GONE);
			jumpText.setVisibility(View.VISIBLE);

		} else {
			backImage.setVisibility(View.VISIBLE);
			jumpText.setVisibility(View.GONE);
		}
		jumpText.setOnClickListener(this);
		resetText.setOnClickListener(this);
	}

	// 晃动提示语
	private Animation shakeAnimation() {
		return AnimationUtils.loadAnimation(this, R.anim.shake);
	}

	@Override
	public void onGestureFinish(String pattern, boolean isFinished) {

		// Drawings shorter than four characters get a shaking hint and are neither stored nor
		// counted.
		if (pattern.length() >= 4) {

			resetText.setVisibility(View.VISIBLE);
			infoText.setText(hints[2]);
			errorText.setVisibility(View.GONE);

			patterns.add(pattern);
			patternCount++;

			if (patternCount > 1) {

				if (!patterns.get(0).equals(patterns.get(1))) {
					gestureView.setCompare2psd(2);
					errorText.setVisibility(View.VISIBLE);
					errorText.setAnimation(shakeAnimation());
					errorText.setText(hints[3]);

					// 只保留第一次绘制的手势，重新绘制第二次
					firstPattern = (String) patterns.get(0);
					patterns.clear();
					patterns.add(firstPattern);

				} else {

					showIconToast(context, "设置成功",
							2000, R.drawable.loginup_icon_success);
					infoText.setText("手势密码设置成功");
					errorText.setVisibility(View.GONE);
					// 存储手势密码密码
					saveGesture(pattern);
					saveHaveGesture(true);
					patternCount = 0;
					// For a fresh registration the session is serialized into the "UserInfo"
					// preferences with isLoginIn set to true, so the user counts as logged in when
					// MainActivity opens.
					if (fromRegister) {
						PrefsHelper prefs = new PrefsHelper(PatternLockActivity.this, "UserInfo");
						prefs.putString("UserInfo",JsonUtils.toJson(UserSession.getInstance()));
						prefs.putBoolean("isLoginIn", true);
						Intent i = new Intent(PatternLockActivity.this,MainActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(i);

					}

					// Checked independently of fromRegister; in every success case finish() then
					// closes this screen.
					if (getIntent() != null
							&& getIntent().getBooleanExtra("isFromeLancher",
									false)) {

						Intent i = new Intent(PatternLockActivity.this,
								MainActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);

					}
					finish();
				}
			}

		} else {
			errorText.setVisibility(View.VISIBLE);
			errorText.setAnimation(shakeAnimation());
			errorText.setText(hints[1]);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.patternLockImageViewBack:
			finish();
			break;
		case R.id.patternLock_jump:
			Intent i = new Intent(PatternLockActivity.this, MainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(i);
			finish();
			break;
		case R.id.patternLock_reset:
			errorText.setVisibility(View.GONE);
			infoText.setText("请绘制手势密码");
			resetText.setVisibility(View.GONE);
			// Returns to the state before any drawing, so the next accepted drawing becomes the
			// new first pattern.
			patternCount = 0;
			patterns.clear();
			firstPattern = null;

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pattern_lock);
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is swallowed after registration, so the user must either set a pattern or use the
		// skip link.
		if (KeyEvent.KEYCODE_BACK == keyCode) {

			if (fromRegister) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
