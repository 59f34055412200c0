/*
 * Shows one cashback record whose values arrive as string extras on the launching Intent. onCreate
 * binds the views first, then fillDetails copies the amounts, business type, description,
 * formatted time and order id into them; the back icon just finishes the screen.
 */
package com.dradaza.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ReturnPresentDetailActivity extends BaseActivity implements View.OnClickListener{
	//返现详情明细返回键
	private ImageView backImage;
	//本次返现金额
	private TextView returnAmountText;
	//本次交易金额
	private TextView transactionAmountText;
	//业务类型
	private TextView projectText;
	//明细描述
	private TextView describeText;
	//返现时间
	private TextView timeText;
	//订单号
	private TextView orderText;

	private void initViews() {
		backImage = (ImageView) findViewById(R.id.back);
		returnAmountText = (TextView) findViewById(R.id.string_detail_return);
		transactionAmountText = (TextView) findViewById(R.id.string_detail_transaction);
		projectText = (TextView) findViewById(R.id.string_detail_project);
		describeText = (TextView) findViewById(R.id.string_detail_describe);
		timeText = (TextView) findViewById(R.id.string_detail_time);
		orderText = (TextView) findViewById(R.id.string_detail_order);
		
		backImage.setOnClickListener(this);
	}
	
	/**
	 * 填充返现详情
	 */
	private void fillDetails() {
		// Both amounts get the "元" suffix appended; a missing extra shows as "null元" because
		// string concatenation turns null into "null".
		returnAmountText.setText(getIntent().getStringExtra("disAmt") + "元");
		transactionAmountText.setText(getIntent().getStringExtra("transAmt") + "元");
		projectText.setText(getIntent().getStringExtra("bizTypeDesc"));
		describeText.setText(getIntent().getStringExtra("transDesc"));

		// transTime must hold at least 12 characters, read as year, month, day, hour and minute.
		// For example, the input "AAAABBCCDDEEff" becomes "AAAA-BB-CC DD:EE", and anything after
		// position 12 is dropped. A null or shorter value throws before any text is set.
		String timeStr = getIntent().getStringExtra("transTime");
		String time = timeStr.substring(0, 4) + "-" + timeStr.substring(4, 6) + "-" + timeStr.substring(6, 8) + " " + timeStr.substring(8, 10) + ":" + timeStr.substring(10, 12);
		timeText.setText(time);
		orderText.setText(getIntent().getStringExtra("orderId"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_return_present_detail);
		
		// initViews has to run before fillDetails, which writes into the fields it assigns.
		initViews();
		fillDetails();
	}

	
}
