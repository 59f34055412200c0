/*
 * Shows the result screen after a successful purchase. It reads the "billAmt" and "startDate"
 * extras and fills three text views with the amount, today's date and that start date. The done
 * button is handed to InvestmentResultClickListener.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class InvestmentResultActivity extends BaseActivity{
	private Intent intent;
	private String billAmount = "";
	private String startDate = "";
	
	private Button doneButton;
	
	private TextView amountText;
	private TextView dateText;
	private TextView startDateText;

	/**
	 * Builds a new formatter on each call, with no locale or time zone given, so the device
	 * defaults decide the year-month-day text shown as the purchase date.
	 */
	private String currentDate(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_investment_result);
		
		intent = getIntent();
		billAmount = intent.getStringExtra("billAmt");
		startDate = intent.getStringExtra("startDate");
		
		doneButton = (Button) findViewById(R.id.investmentResultButton);
		
		amountText = (TextView) findViewById(R.id.investmentResultTextViewAmt);
		dateText = (TextView) findViewById(R.id.investmentResultTextViewDate1);
		startDateText = (TextView) findViewById(R.id.investmentResultTextViewDate2);
		
		amountText.setText("成功投资" + billAmount + "元");
		dateText.setText(currentDate());
		startDateText.setText(startDate);
		
		doneButton.setOnClickListener(new InvestmentResultClickListener(this));
		
	}
}
