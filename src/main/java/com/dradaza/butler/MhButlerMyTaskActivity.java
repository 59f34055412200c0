/*
 * Task menu: the delivery, complaint and repair entries each call showWaitingDialog instead of
 * opening a screen. Back finishes the activity, and no data is requested.
 */
package com.dradaza.butler;

import android.os.Bundle;
import android.view.View;

import com.dradaza.activity.R;
import com.dradaza.activity.BaseActivity;

/**
 * 我的任务
 *
 */
public class MhButlerMyTaskActivity extends BaseActivity {

	private void initView(){
		setContentView(R.layout.activity_mh_butler_mytask);
	}

	public void back(View v){
		finish();
	}
	
	// 投递
	public void delivery(View v){
		showWaitingDialog();
	}
	// 投诉
	public void complain(View v){
		showWaitingDialog();
	}
	// 物业报修
	public void repair(View v){
		showWaitingDialog();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
}
