/*
 * Displays the investment notice for a product: it reads product and risk-level extras, shows a
 * risk description chosen by the riskType code, and lets the user toggle an agreement image.
 * Agreement starts on; turning it off recolours the next button and makes it unclickable, and
 * pressing next, unless checkUserState returns true, forwards the product extras to
 * InvestmentSureActivity.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 投资须知页面
 * 
 */
public class InvestmentInformationActivity extends BaseActivity implements View.OnClickListener {
	
	/** 产品名称 **/
	private String productName = "";
	/** 产品简称 **/
	private String shortName = "";
	/** 投资人风险承受能力级别（01 極低， 02 低， 03，中，04 高，05 極高，） **/
	private String riskType = "";
	/** 投资人风险承受能力级别描述 **/
	private String riskTypeDesc = "";
	/** 批次号 **/
	private String batch = "";
	/** 开始日期 **/
	private String startDate = "";
	/** 产品编号 **/
	private String productSeq;
	/** 返回按钮 **/
	private ImageView backImage;
	/** 风险级别 **/
	private TextView titleText;
	/** 风险级别类型 **/
	private TextView scoreText;
	/** 风险级别类型描述 **/
	private TextView descText;
	/** 同意和不同意 **/
	private ImageView checkBox;
	
	/** 下一步 **/
	private Button nextButton;
	/** 是否同意 **/
	private boolean isAgreed = true;	
	
	/**
	 * Holds the launching intent; onClick declares its own local intent of the same name for
	 * navigation.
	 */
	private Intent intent;
	
	@Override
	public void onClick(View view){
		switch(view.getId()){
			case R.id.investmentInformationImageViewBack://返回
				finish(); 
				break;
			case R.id.investmentInformationCheckBox://同意并不同意
				// Toggles isAgreed and the image; setClickable(false) keeps the next button's
				// clicks from reaching onClick while disagreed.
				if(isAgreed){ isAgreed = false;
					checkBox.setImageResource(R.drawable.investmentinfo_no);
					nextButton.setBackgroundColor(getResources().getColor(R.color.bt_color_enable));
					nextButton.setClickable(false);
				}else{isAgreed = true;
					checkBox.setImageResource(R.drawable.investment_info_yes);
					nextButton.setBackgroundColor(getResources().getColor(R.color.crowFunddingbt_color));
					nextButton.setClickable(true);
				}
				break;
			case R.id.investmentInformationButton://下一步
				// A true result from checkUserState aborts navigation.
				if(checkUserState(true, true)){
					return;
				}
				// Only the five product extras are forwarded; riskType and riskTypeDesc are not.
				Intent intent = new Intent(this, InvestmentSureActivity.class);
				intent.putExtra("productSeq", productSeq);
				intent.putExtra("productName", productName);
				intent.putExtra("shortName", shortName);
				intent.putExtra("batch", batch);
				intent.putExtra("startDate", startDate);
				startActivity(intent);
				break;
		}
	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_investment_information);
		// getStringExtra returns null for an absent key, replacing the "" defaults, and a null
		// riskTypeDesc is shown as the text "null".
		intent = getIntent();
		productSeq = intent.getStringExtra("productSeq");
		productName = intent.getStringExtra("productName");
		shortName = intent.getStringExtra("shortName");
		batch = intent.getStringExtra("batch");
		startDate = intent.getStringExtra("startDate");
		riskType = intent.getStringExtra("riskType");
		riskTypeDesc = intent.getStringExtra("riskTypeDesc");
		backImage = (ImageView) findViewById(R.id.investmentInformationImageViewBack);//返回
		titleText = (TextView) findViewById(R.id.investmentInformationTextView1);//风险级别
		scoreText = (TextView) findViewById(R.id.investmentInformationTextView2);//风险级别类型
		descText = (TextView) findViewById(R.id.investmentInformationTextView3);//风险级别类型描述
		checkBox = (ImageView) findViewById(R.id.investmentInformationCheckBox);//同意并不同意
		nextButton = (Button) findViewById(R.id.investmentInformationButton);//下一步
		backImage.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		checkBox.setOnClickListener(this);
		// The title embeds riskTypeDesc as the minimum risk level.
		titleText.setText("该项目经风险评级，确定为适合"+riskTypeDesc+"及以上风险偏好的投资者购买，请确认您具有以下投资人特征："
				);
		scoreText.setText(riskTypeDesc+"：");
		//风险级别类型描述
		if ("01".equals(riskType)) {
			descText.setText("风险承受能力极低，对收益要求不高，但追求资本金绝对安全。");
		}else if ("02".equals(riskType)) {
			descText.setText("风险承受度较低，能容忍一定幅度的本金损失，止损意识强。资产配置通常以低风险品种为主，少量参与股票投资。");
		}else if ("03".equals(riskType)) {
			descText.setText("风险承受度适中，偏向于资产均衡配置，能够承受一定的投资风险，同时，对资产收益要求高于保守型、谨慎型投资者。");
		}else if ("04".equals(riskType)) {
			descText.setText("偏向于激进的资产配置，对风险有较高的承受能力，投资收益预期相对较高，资产配置以股票等高风险品种为主，资产市值波动较大，除获取资本利得之外，也寻求投资差价收益。");
		}else if ("05".equals(riskType)) {
			descText.setText("对风险有非常高的承受能力，资产配置以高风险投资品种为主，投机性强，利用市场波动赢取差价，追求在较短周期内的收益最大化。");
		}
		
		
	}

}
