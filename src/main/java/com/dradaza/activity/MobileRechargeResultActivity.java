/*
 * Shows the outcome of a phone top-up from the state and result extras sent by
 * MobileRechargeActivity2. S gives a success title and icon, while P and F also show the server
 * message with a pending or failure icon. Back is swallowed, so the screen is left through the
 * button handed to MobileRechargeResultClickListener.
 */
package com.dradaza.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaza.utils.AppManager;

public class MobileRechargeResultActivity extends BaseActivity{
	private ImageView stateImage;
	private TextView stateText,stateDesc,rechargeButton;
	
	boolean fromRegister;
	
	private void initViews(){
		fromRegister  = getIntent().getBooleanExtra("fromRegister", false);
		stateImage = (ImageView) findViewById(R.id.mobilerechargeresult_img);
		stateText = (TextView) findViewById(R.id.mobilerechargeresult_state);
		stateDesc = (TextView) findViewById(R.id.mobilerechargeresult_stateDesc);
		rechargeButton = (TextView) findViewById(R.id.mobilerecharge_rechargeBt);
		rechargeButton.setOnClickListener(new MobileRechargeResultClickListener(this));
		// A state other than S, P or F keeps the layout's default text and image; on success the
		// description is left unchanged.
		if("S".equals(getIntent().getStringExtra("state"))){
			stateText.setText("手机充值成功！");
			stateImage.setImageResource(R.drawable.iconsuccess);
		}else if("P".equals(getIntent().getStringExtra("state"))){
			stateText.setText("交易处理中！");
			stateDesc.setText(getIntent().getStringExtra("result"));
			stateImage.setImageResource(R.drawable.zhuyi);
		}else if("F".equals(getIntent().getStringExtra("state"))){
			stateText.setText("充值失败！");
			stateDesc.setText(getIntent().getStringExtra("result"));
			stateImage.setImageResource(R.drawable.shibai);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(KeyEvent.KEYCODE_BACK==keyCode){
			// Consuming back means the key neither finishes this screen nor goes back to the
			// recharge screen.
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_mobile_rechargeresult);
		initViews();
	}
}
