/*
 * On tap, sets isFirst to false in the activity's preferences, opens LoginActivity and finishes
 * the guide screen.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.view.View;

/**
 * 实现点击立即开启按钮，跳转到登陆界面,并标识已经完成引导页的监听器
 * 
 */
class GuideStartListener implements View.OnClickListener {
	final GuidePageActivity activity;

	GuideStartListener(GuidePageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		// 首次引导页面之后，改变状态
		activity.preferencesEditor = activity.preferences.edit();
		activity.preferencesEditor.putBoolean("isFirst", false);
		// commit writes synchronously, so the flag is saved before the login screen starts.
		activity.preferencesEditor.commit();

		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivity(intent);
		activity.finish();

	}
}
