/*
 * Routes app start on the isFirst flag in the data preferences, which defaults to true. A first
 * launch goes to GuidePageActivity and any later one to LaunchActivity. This screen finishes at
 * once, so Back does not return to it, and this class only reads the flag.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dradaza.utils.AppManager;

public class WelcomeActivity extends BaseActivity {
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		preferences = getSharedPreferences("data", 0);
		Boolean isFirst = preferences.getBoolean("isFirst", true);
		
		if (isFirst) {//第一次进入系统
			startActivity(new Intent(WelcomeActivity.this,GuidePageActivity.class));
		} else {
			startActivity(new Intent(WelcomeActivity.this,LaunchActivity.class));
		}
		this.finish();
	}

}
