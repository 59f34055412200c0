/*
 * Shows the registration result with the user id taken from the "userId" intent extra. It offers
 * two ways out: mobile recharge, which is flagged with "fromRegister", or the main screen. Each
 * way out closes this screen, and every hardware key is ignored, so these buttons are the only
 * exits.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dradaza.utils.AppManager;

/**
 * 注册成功
 * 
 */
public class RegisterSucessActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView userIdText, buttonMobileRecharge, buttonMain;

	/**
	 * 初始化界面
	 */
	private void initViews() {
		userIdText = (TextView) findViewById(R.id.registersuccess_userId);
		buttonMobileRecharge = (TextView) findViewById(R.id.registersuccess_button01);
		buttonMain = (TextView) findViewById(R.id.registersuccess_button02);
		// If the extra is missing, getStringExtra gives null and string concatenation shows the
		// text "null".
		userIdText.setText(getResources().getString(
				R.string.string_registersuccess_meg01)
				+ " " + getIntent().getStringExtra("userId"));
		buttonMobileRecharge.setOnClickListener(this);
		buttonMain.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registersuccess_button01:
			// 手机充值
			Intent intent = new Intent(this, MobileRechargeActivity.class);
			intent.putExtra("fromRegister", true);
			// CLEAR_TOP with SINGLE_TOP reuses an existing instance in the task and removes the
			// activities above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		
			break;
		case R.id.registersuccess_button02:
			// 首页
			Intent intent1 = new Intent(this, MainActivity.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent1);
			finish();
			
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen is registered with AppManager before its layout is set.
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_register_success);
		initViews();
	}

	@Override
	public boolean onKeyDown(final int keycode, final KeyEvent event) {
		// This returns true for every key, including Back, so no key press leaves or affects this
		// screen.
		return true;
	}
}
