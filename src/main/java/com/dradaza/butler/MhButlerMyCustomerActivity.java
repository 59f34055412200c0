/*
 * Customer menu for the butler. The property-fee and parking-fee queries both open
 * MhButlerPayListActivity and differ only in the "type" extra, "01" or "02". Simple pay and
 * customer info open their own screens, while the payment-rate and satisfaction entries only call
 * showWaitingDialog. Every launch uses FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.dradaza.butler;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dradaza.activity.R;
import com.dradaza.activity.BaseActivity;

/**
 * 我的客户
 *
 */
public class MhButlerMyCustomerActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backButton;//返回按钮
	
	private void initView(){
		setContentView(R.layout.activity_mh_butler_mycus);
		
		backButton = (ImageView) findViewById(R.id.back);
		
		backButton.setOnClickListener(this);
	}
	
	// 物业费查询
	public void butlerSearch(View v){
		Intent intent = new Intent(this,MhButlerPayListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The pay list treats "01" as the property fee; any other value, including "02" below,
		// gets the parking title.
		intent.putExtra("type", "01");
		startActivity(intent);
	}
	// 简单支付
	public void simplePaySearch(View v){
		Intent intent = new Intent(this,MhButlerSimplePaySearchActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	// 停车费查询
	public void carSearch(View v){
		Intent intent = new Intent(this, MhButlerPayListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("type", "02");
		startActivity(intent);
	}
	// 缴费率查询
	public void paymentRateSearch(View v){
		showWaitingDialog();
	}
	// 客户满意度统计
	public void satisfactionSearch(View v){
		showWaitingDialog();
	}
	// 客户信息
	public void cusInfo(View v){
		// 跳转至客户信息
		Intent intent = new Intent(this,MhButlerCusInfoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Only the back icon is registered with this listener, so other ids fall through and do
		// nothing.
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
