/*
 * Butler home screen: it greets the session user by name and routes taps to the customer,
 * promotion and task screens. Each screen is opened with FLAG_ACTIVITY_CLEAR_TOP, so a copy
 * already in the task is brought forward instead of a new one being stacked. The back icon goes
 * through onClick, while the other entries are public handlers that take the clicked View.
 */
package com.dradaza.butler;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaza.activity.R;
import com.dradaza.activity.BaseActivity;
import com.dradaza.jinxiaobei.MyInviteActivity;
import com.dradaza.session.UserSession;

/**
 * 管家主页
 *
 */
public class MhButlerActivity extends BaseActivity implements View.OnClickListener{

	private ImageView backButton;//返回按钮
	private TextView userNameText;//用户名
	
	private void initView(){
		setContentView(R.layout.activity_mh_butler);
		
		backButton = (ImageView) findViewById(R.id.back);
		userNameText = (TextView) findViewById(R.id.userName);
		
		backButton.setOnClickListener(this);
		// An empty or null user name falls back to the bare greeting, so the text never ends in a
		// colon with nothing after it.
		if(!TextUtils.isEmpty(UserSession.getInstance().getUserName())){
			userNameText.setText("你好："+UserSession.getInstance().getUserName());
		}else{
			userNameText.setText("你好");
		}
	}
	
	public void myAct(View v){
		// 我的活动
		showWaitingDialog();	
	}
	public void myCus(View v){
		// 我的客户
		Intent intent = new Intent(this, MhButlerMyCustomerActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	public void myGeneral(View v){
		// 我的推广
		Intent intent = new Intent(this, MyInviteActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The invite screen gets its heading from the "title" extra, here the promotion label.
		intent.putExtra("title","我的推广");
		startActivity(intent);
	}
	public void myTask(View v){
		// 我的任务
		Intent intent = new Intent(this, MhButlerMyTaskActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			this.finish();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
	}
}
