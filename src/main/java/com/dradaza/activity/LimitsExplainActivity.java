/*
 * Shows a bound card's bank name with a fixed single-transaction limit, and offers to release the
 * binding. The four extras read in onCreate are kept in fields so that the release button can pass
 * them on to ReleaseBoundActivity. Back and cancel just close the screen.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class LimitsExplainActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView imageViewBack;
	private TextView cardInfoText;
	private TextView explainText;
	private Button buttonRelease;
	private Button buttonCancel;

	Intent intent;
	String bankId;
	String bankName;
	String userName;
	String payId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_limits_explain);

		imageViewBack = (ImageView) findViewById(R.id.limitsExplainImageViewBack);
		cardInfoText = (TextView) findViewById(R.id.limitsExplainTextViewCardInfo);
		explainText = (TextView) findViewById(R.id.limitsExplainTextViewExplain);
		buttonRelease = (Button) findViewById(R.id.limitsExplainButtonRelease);
		buttonCancel = (Button) findViewById(R.id.limitsExplainButtonCancle);

		// Any extra that is missing comes back as null and is later forwarded unchanged.
		intent = getIntent();
		bankId = intent.getStringExtra("bankId");
		bankName = intent.getStringExtra("bankName");
		userName = intent.getStringExtra("userName");
		payId = intent.getStringExtra("payId");

		cardInfoText.setText(bankName);
		// The limit text is fixed and does not depend on the bank passed in.
		explainText.setText("单笔50,000元");

		imageViewBack.setOnClickListener(this);
		buttonRelease.setOnClickListener(this);
		buttonCancel.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.limitsExplainImageViewBack:
			finish();
			break;
		case R.id.limitsExplainButtonCancle:
			finish();
			break;
		case R.id.limitsExplainButtonRelease:
			intent = new Intent(this, ReleaseBoundActivity.class);
			intent.putExtra("bankId", bankId);
			intent.putExtra("bankName", bankName);
			intent.putExtra("userName", userName);
			intent.putExtra("payId", payId);
			// This activity stays open, so backing out of the release screen returns here.
			startActivity(intent);
			break;

		default:
			break;
		}

	}

}
