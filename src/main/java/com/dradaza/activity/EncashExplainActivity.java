/*
 * Shows the withdrawal rules page; the back arrow is its only click source and closes it.
 */
package com.dradaza.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * 取现规则说明
 */
public class EncashExplainActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_encash_explain);
		((ImageView) findViewById(R.id.encashExplainImageViewBack)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow has this listener, so any click here means going back.
		finish();
	}
}
