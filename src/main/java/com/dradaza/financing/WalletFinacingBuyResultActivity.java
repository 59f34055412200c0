/*
 * Shows the result of a financing purchase from intent extras. The amount and the start and
 * arrival dates fill the success layout. A state extra of P or F swaps that layout for the error
 * layout, with an in-progress image or a failure image and message. The back key is consumed, so
 * the page is left through the ok button's listener.
 */
package com.dradaza.financing;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaza.activity.BaseActivity;
import com.dradaza.activity.R;
import com.dradaza.utils.AppManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *  理财购买结果页
 */
public class WalletFinacingBuyResultActivity extends BaseActivity {
	String state;
	private TextView okButton, stateText, dateText,
			startDateText, arriveDateText,
			errorStateText, errorDescText;
	private LinearLayout errorLayout, successLayout;
	private ImageView errorImage;
	
	private void initViews(){
		okButton = (TextView) findViewById(R.id.accountencashresult_okbt);
		stateText = (TextView) findViewById(R.id.finacingbuy_State01);
		dateText = (TextView) findViewById(R.id.finacingbuy_time01);
		startDateText = (TextView) findViewById(R.id.finacingbuy_time02);
		arriveDateText = (TextView) findViewById(R.id.finacingbuy_time03);
		errorLayout = (LinearLayout) findViewById(R.id.finacingbuyresult_error);
		errorImage = (ImageView) findViewById(R.id.finacingbuy_error_img);
		errorStateText = (TextView) findViewById(R.id.finacingbuy_error_state);
		errorDescText = (TextView) findViewById(R.id.finacingbuy_error_desc);
		successLayout = (LinearLayout) findViewById(R.id.finacingbuyresult_success);
		
		SimpleDateFormat dateFormat1 = new SimpleDateFormat("MM-dd ");
		String date01 = dateFormat1.format(new Date(
				System.currentTimeMillis()));
		
		dateText.setText("今天");
		startDateText.setText(getIntent().getStringExtra("startDate"));
		arriveDateText.setText(getIntent().getStringExtra("arriveDate"));
		// A missing amount extra is concatenated as the text null.
		stateText.setText("成功购买" + getIntent().getStringExtra("amount") + "元");
		
		okButton.setOnClickListener(new WalletFinacingResultClickListener(WalletFinacingBuyResultActivity.this));
		
		state = getIntent().getStringExtra("state");
		
		// Any state other than P or F, null included, leaves both layouts as the XML defines them.
		if ("P".equals(state)) {
			errorImage.setImageResource(R.drawable.icon_being_processed);
			errorStateText.setText("处理中");
			errorDescText.setText("系统繁忙，请稍后查看");
			successLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
		} else if ("F".equals(state)) {
			successLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
			errorImage.setImageResource(R.drawable.failed_icon);
			errorStateText.setText("失败");
			// The failure text is the server message passed in as respMsg.
			errorDescText.setText(getIntent().getStringExtra("respMsg"));
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.finacingbuyresult);
		// initViews must run after setContentView, because it looks up views in that layout.
		initViews();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true swallows the back key, so it neither finishes the page nor reaches super.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
