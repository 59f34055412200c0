/*
 * Registers this activity with the AppManager instance through addActivity, then displays the
 * wealth-purchase success layout.
 */
package com.dradaza.activity;

import android.os.Bundle;

import com.dradaza.utils.AppManager;

/**
 * 购买交易成功——财富交易 
 *
 */
public class FinacingBuyResultActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		this.setContentView(R.layout.activity_buyfinacingresult);
	}
	
}
