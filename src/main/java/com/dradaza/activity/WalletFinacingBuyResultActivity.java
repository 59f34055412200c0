/*
 * Shows the outcome of a wealth-product purchase using values passed in the launching Intent: the
 * success panel with amount and dates, or the error panel instead for state P (processing) or F
 * (failed). All setup happens in initViews, which onCreate calls after setting the layout. The
 * back key is swallowed.
 */
package com.dradaza.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaza.utils.AppManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 理财购买结果
 */
public class WalletFinacingBuyResultActivity extends BaseActivity {
	/**
	 * Purchase status from the Intent extra "state". "P" and "F" switch to the error panel; any
	 * other value, null included, leaves each panel's visibility as the layout defines it.
	 */
	String state; 
	// 交易时间
	private TextView todayText;
	// 起息日期
	private TextView startDateText;
	// 到期日期
	private TextView arriveDateText;
	
	private LinearLayout errorLayout;
	/** 状态图标 */
	private ImageView errorImage;
	/** 错误状态描述文字 */
	private TextView errorStateText;
	/** 错误原因 */
	private TextView errorDescText;
	
	private LinearLayout  successLayout;
	
	/** 完成按钮 */
	private TextView okButton;
	/** 成功提示语 */
	private TextView stateText;

	// 初始化视图和事件
	private void initViews() {
		okButton = (TextView) findViewById(R.id.accountencashresult_okbt);
		stateText = (TextView) findViewById(R.id.finacingbuy_State01);
		todayText = (TextView) findViewById(R.id.finacingbuy_time01);
		startDateText = (TextView) findViewById(R.id.finacingbuy_time02);
		arriveDateText = (TextView) findViewById(R.id.finacingbuy_time03);
		
		//购买失败界面
		errorLayout = (LinearLayout) findViewById(R.id.finacingbuyresult_error);
		errorImage = (ImageView) findViewById(R.id.finacingbuy_error_img);
		errorStateText = (TextView) findViewById(R.id.finacingbuy_error_state);
		errorDescText = (TextView) findViewById(R.id.finacingbuy_error_desc);
		successLayout = (LinearLayout) findViewById(R.id.finacingbuyresult_success);
		
		SimpleDateFormat sdfDate = new SimpleDateFormat("MM-dd ");
		Date today = new Date(System.currentTimeMillis());
		String todayStr = sdfDate.format(today);
		// The transaction time row shows the fixed label "今天" (today).
		todayText.setText("今天");
		startDateText.setText(getIntent().getStringExtra("startDate"));
		arriveDateText.setText(getIntent().getStringExtra("arriveDate"));
		// A missing "amount" extra is concatenated as the text "null" in this message.
		stateText.setText("成功购买" + getIntent().getStringExtra("amount") + "元");
		okButton.setOnClickListener(new ResultOkClickListener(this));
		state = getIntent().getStringExtra("state");
		// Putting the literal first keeps the comparison null-safe when no state extra was sent.
		if ("P".equals(state)) {
			errorImage.setImageResource(R.drawable.icon_being_processed);
			errorStateText.setText("处理中");
			errorDescText.setText("系统繁忙，请稍后查看");
			successLayout.setVisibility(View.GONE);//隐藏成功界面
			//显示失败界面
			errorLayout.setVisibility(View.VISIBLE);
		} else if ("F".equals(state)) {
			successLayout.setVisibility(View.GONE);//隐藏成功界面
			//显示失败界面
			errorLayout.setVisibility(View.VISIBLE);
			errorImage.setImageResource(R.drawable.failed_icon);
			errorStateText.setText("失败");
			// The failure reason is shown exactly as the caller passed it in "respMsg".
			errorDescText.setText(getIntent().getStringExtra("respMsg"));
		}
	}

	// 生命周期函数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 添加到Activity栈中管理
		AppManager.getInstance().addActivity(this);
		// The layout must be set before initViews, or its findViewById lookups return null.
		setContentView(R.layout.finacingbuyresult);
		initViews();
	}

	//监听返回按键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Returning true consumes the back key, so this result screen cannot be dismissed with it.
		// Other keys get the default handling.
		case KeyEvent.KEYCODE_BACK:
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
}
