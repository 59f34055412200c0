/*
 * Shows the about screen, where the back arrow closes the page and the detail text opens
 * AboutDetailActivity.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 关于：进入关于详情
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;
	private TextView detailText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		backButton = (ImageView) findViewById(R.id.aboutImageViewBack);
		detailText = (TextView) findViewById(R.id.aboutTextViewDetail);
		backButton.setOnClickListener(this);
		detailText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each click is told apart by view id; the two views registered in onCreate are the only
		// ones routed here, so the default branch does nothing.
		switch (v.getId()) {
		case R.id.aboutImageViewBack:
			finish();
			break;
		case R.id.aboutTextViewDetail:
			startActivity(new Intent(this, AboutDetailActivity.class));
			break;
		default:
			break;
		}
	}
}
