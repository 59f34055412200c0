/*
 * Shows an about-detail screen whose back image closes it; the activity is its own click listener,
 * so each click reaches onClick and is dispatched by view id.
 */
package com.dradaza.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class AboutDetailActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_detail);
		backButton = (ImageView) findViewById(R.id.aboutImageViewBack);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aboutImageViewBack:
			finish();
			break;

		default:
			break;
		}
	}
}
