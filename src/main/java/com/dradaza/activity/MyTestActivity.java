/*
 * Loads the home fragment layout and sets its round progress bar to the text "100" and a progress
 * of 40.
 */
package com.dradaza.activity;

import android.os.Bundle;

import com.dradaza.view.RoundProgressBarWidthNumber;

public class MyTestActivity extends BaseActivity {

	RoundProgressBarWidthNumber pb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_home);
		pb = (RoundProgressBarWidthNumber) findViewById(R.id.wallet_finacinglistitem_progress);
		pb.setText("100");
		pb.setProgress(40);
		
	}

}
