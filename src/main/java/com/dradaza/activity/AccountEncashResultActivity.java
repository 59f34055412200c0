/*
 * Shows the outcome of a withdrawal request, taken from the launching intent's "applyTime",
 * "arriveTime" and "myAmt" extras. The page registers itself with AppManager on creation and
 * ignores the back key, so the finish button is the only way out.
 */
package com.dradaza.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.dradaza.utils.AppManager;

/**
 * 取现结果：申请时间、预计到账时间、取现金额
 */
public class AccountEncashResultActivity extends BaseActivity {
	private TextView applyTimeText;
	private TextView arriveTimeText;
	private TextView amountText;
	private Button finishButton;

	private void initViews() {
		applyTimeText = (TextView) findViewById(R.id.accountEncashResultApplyTime);
		arriveTimeText = (TextView) findViewById(R.id.accountEncashResultArriveTime);
		amountText = (TextView) findViewById(R.id.accountEncashResultAmount);

		// The extras are copied as-is; a missing extra leaves the field empty.
		applyTimeText.setText(getIntent().getStringExtra("applyTime"));
		arriveTimeText.setText(getIntent().getStringExtra("arriveTime"));
		String myAmt = getIntent().getStringExtra("myAmt");
		// A missing amount shows nothing rather than the currency sign followed by "null"; for
		// example "100.00" is shown as "￥100.00".
		amountText.setText(myAmt == null ? "" : "￥" + myAmt);

		finishButton = (Button) findViewById(R.id.accountEncashResultButton);
		finishButton.setOnClickListener(new AccountEncashResultFinishListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration with AppManager happens before the layout is set, so it happens even if
		// inflation later fails.
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_account_encash_result);
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming KEYCODE_BACK means the hardware back key never closes this page.
		if (KeyEvent.KEYCODE_BACK == keyCode)
			return true;
		return super.onKeyDown(keyCode, event);
	}
}
