/*
 * Shows the static voucher help layout and closes when the back icon is tapped.
 */
package com.dradaza.tickets;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dradaza.activity.BaseActivity;
import com.dradaza.activity.R;

/**
 * 券的使用说明
 */
public class AllticketHelpActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allticket_help);
		backButton = (ImageView) findViewById(R.id.imageViewBack);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back icon is registered; any other id falls through with no action.
		switch (v.getId()) {
		case R.id.imageViewBack:
			finish();
			break;
		default:
			break;
		}
	}
}
