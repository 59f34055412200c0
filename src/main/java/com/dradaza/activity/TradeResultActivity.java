/*
 * Shows a transaction outcome whose text and title come from the "result" and "title" Intent
 * extras. The screen is registered with the AppManager singleton on creation and the hardware back
 * key is swallowed, so the exit goes through the confirm button, whose TradeResultCloseListener is
 * built with this activity.
 */
package com.dradaza.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.dradaza.utils.AppManager;

public class TradeResultActivity extends BaseActivity
{
	private TextView resultText;
	private TextView titleText;
	private Button confirmButton;

	private void initViews()
	{
		resultText = (TextView) findViewById(R.id.traderesult_TextViewAttention);
		titleText = (TextView) findViewById(R.id.traderesult_title);

		resultText.setText(getIntent().getStringExtra("result"));
		titleText.setText(getIntent().getStringExtra("title"));

		this.confirmButton = ((Button) findViewById(R.id.traderesultButton));
		this.confirmButton.setOnClickListener(new TradeResultCloseListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registration happens before the layout is set and before any view is bound.
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_traderesult);
		
		initViews();
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning true consumes the back key, so it neither finishes nor reaches the base class.
		if (KeyEvent.KEYCODE_BACK == keyCode)
			return true;
		return super.onKeyDown(keyCode, event);
	}
}
