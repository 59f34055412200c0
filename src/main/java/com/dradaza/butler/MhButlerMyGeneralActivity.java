/*
 * Shows a fixed promotion layout and loads no data; back simply finishes the activity.
 */
package com.dradaza.butler;

import android.os.Bundle;
import android.view.View;

import com.dradaza.activity.R;
import com.dradaza.activity.BaseActivity;

/**
 * 我的推广
 *
 */
public class MhButlerMyGeneralActivity extends BaseActivity {

	private void initView(){
		setContentView(R.layout.activity_mh_butler_mygeneral);
	}
	
	public void back(View v){
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
	}
	
}
