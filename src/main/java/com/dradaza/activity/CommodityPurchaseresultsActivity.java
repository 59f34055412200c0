/*
 * Shows the result of a commodity purchase, choosing the status text from the "transStat" extra.
 * The OK button reopens the commodity list with the same fresh-fruit flag, while the hardware back
 * key is consumed so the page can be left only through its buttons.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class CommodityPurchaseresultsActivity extends BaseActivity
		implements View.OnClickListener {

	private Button okButton;
	private ImageView resultIcon;
	private TextView resultDesc;
	private TextView resultStatus;
	private boolean freshFruitType;// true-生鲜水果页面

	/**
	 * 初始化控件
	 */
	private void initViews() {
		setContentView(R.layout.activity_commodity_purchase_result);

		Intent intent = getIntent();
		freshFruitType = intent.getBooleanExtra("isFreshFruitType", false);

		okButton = (Button) findViewById(R.id.commodity_ok);
		resultIcon = (ImageView) findViewById(R.id.commodity_result_icon);
		resultDesc = (TextView) findViewById(R.id.commodity_result_status_des);
		resultStatus = (TextView) findViewById(R.id.commodity_result_status);
		okButton.setOnClickListener(this);

		// A "P" status shows the submitted-purchase text over the layout's default icon.
		if ("P".equals(intent.getStringExtra("transStat"))) {
			resultStatus.setText("购买提交成功");
		} else if ("P".equals(intent.getStringExtra("transStat"))) {
			resultIcon.setImageResource(R.drawable.good_pay_failed);
			resultDesc.setText("您的商品被困在库房");
			resultStatus.setText("购买失败");
			resultStatus.setTextColor(Color.BLACK);
			okButton.setText("重新购买");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.commodity_ok:
			Intent intent = new Intent(this, CommodityListActivity.class);
			// CLEAR_TOP reuses a list page already in the task, and the flag keeps it on the same
			// merchant.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// 传分类页面信息到列表页
			intent.putExtra("isFreshFruitType", freshFruitType);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Returning true consumes the back key, so the purchase page underneath can't be
			// reached by back.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
