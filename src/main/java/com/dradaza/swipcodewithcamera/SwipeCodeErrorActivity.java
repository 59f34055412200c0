/*
 * Error page for a payment code that cannot be used. Its message comes from the respMsg intent
 * extra, and both the back icon and the OK button close the page.
 */
package com.dradaza.swipcodewithcamera;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaza.activity.BaseActivity;
import com.dradaza.activity.R;

/**
 * 付款码无法识别或不可用时的提示页
 */
public class SwipeCodeErrorActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_swipecode_error);
		String respMsg = getIntent().getStringExtra("respMsg");
		// An absent or empty respMsg keeps the layout's default text.
		if (respMsg != null && respMsg.length() > 0) {
			((TextView) findViewById(R.id.swipecodeerror_msg)).setText(respMsg);
		}
		((ImageView) findViewById(R.id.swipecodeerror_Back)).setOnClickListener(this);
		((Button) findViewById(R.id.swipecodeerror_okbt)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every view registered with this listener closes the page, so the view id is not checked.
		finish();
	}
}
