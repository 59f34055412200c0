/*
 * Shows the outcome of a submitted risk assessment: the score passed in as amount is matched to a
 * grade description through FinancingInfoActivity.gradeItems to pick an image, and compared with
 * examTotalScore to decide whether the product may be bought. With a high enough score the first
 * button opens the purchase screen and the second offers a retake; otherwise only a retake button
 * remains. A retake returns result code 1 to the evaluation activity, while back closes this
 * screen together with the evaluation and product-info activities through their static references.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import com.dradaza.financing.WalletFinacingBuyActivity;

public class FinancingInfoRiskEvaluationResultActivity extends BaseActivity implements View.OnClickListener{

	/** 返回按钮，结果图片 **/
	private ImageView backImage,stateImage;
	/** 第一个按钮 **/
	private Button firstButton;
	/** 第二个按钮 **/
	private TextView secondButton;
	/** 风险测评结论 **/
	private TextView resultText;

	/** 是否可购买 **/
	private boolean isSuitable;
	/** 结论，风险等级，建议 **/
	private String conclusion,gradeRange,advice;
	/** 是否未购买时进入 **/
	private boolean isUnbuy;
	/** 产品名称和利率，期限 **/
	private String productName,profitRate,days;
	/** 产品编号  **/
	private String productSeq;
	/** 试卷seq **/
	private String examSeq;
	/** 风险评级描述 **/
	private String examGrade;
	/** 风险评级总分 **/
	private String examTotalScore;
	/** 评测分数 **/
	private String amount;
	/** 风险测评类型描述 **/
	private String gradeDesc;

	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finacingriskevaluationresult);
		bindViews();
		/** 加载上个页面传递的信息 **/
		loadIntentExtras();
	}
	
	/**
	 * 加载上个页面传递过来的信息
	 */
	private void loadIntentExtras(){
		isUnbuy = getIntent().getBooleanExtra("unbuy", false);
		productName = getIntent().getStringExtra("proName");
		profitRate = getIntent().getStringExtra("usrProfitRate");
		days = getIntent().getStringExtra("days");
		productSeq = getIntent().getStringExtra("productSeq");
		examSeq = getIntent().getStringExtra("examSeq");
		examGrade = getIntent().getStringExtra("examGrade");
		examTotalScore = getIntent().getStringExtra("examTotalScore");
		amount = getIntent().getStringExtra("amount");
		showResult();
	}

	/**
	 * 显示结果
	 */
	private void showResult() {
		// Both extras must be numeric strings; a missing or non-numeric value makes
		// Integer.valueOf throw NumberFormatException.
		int totalScore = Integer.valueOf(examTotalScore);
		int afterSorce = Integer.valueOf(amount);
		int mscore;
		// Same lookup as the evaluation screen: last to first, first gradeScore not above the
		// score wins.
		for (int i = FinancingInfoActivity.gradeItems.size()-1; i >= 0; i--) {
			mscore = Integer.valueOf((String) ((HashMap)FinancingInfoActivity.gradeItems.get(i)).get("gradeScore"));
			if(afterSorce >= mscore){
				gradeDesc = (String) ((HashMap)FinancingInfoActivity.gradeItems.get(i)).get("gradeDesc");
				break;
			}
		}
		// Only these three descriptions change the image; any other keeps the layout's default.
		if("稳健型".equals(gradeDesc)){
			stateImage.setImageResource(R.drawable.wenjian);
		}else if("成长型".equals(gradeDesc)){
			stateImage.setImageResource(R.drawable.chengxzhang);
		}else if("进取型".equals(gradeDesc)){
			stateImage.setImageResource(R.drawable.jinqu);
		}
		// With examTotalScore "30", a score of 35 or 30 is suitable and 25 is not.
		if(afterSorce >= totalScore){
			isSuitable = true;
			conclusion = "该产品经风险评级，确定为适合";
			gradeRange = examGrade +"及以上";
			advice = "风险偏好的投资者购买！根据您的测评等级，建议您购买此产品。";
			secondButton.setText("重新测评");
			firstButton.setText("购买产品");
		}else{

			// Conclusion and grade range match the suitable branch; only the advice differs.
			conclusion = "该产品经风险评级，确定为适合";
			gradeRange = examGrade +"及以上";
			advice = "风险偏好的投资者购买！您的测评等级不适合购买该产品，建议您重新选择产品，或者重新测评。";
			// With the second button hidden, the first button acts as retake through the
			// isSuitable false branch in onClick.
			secondButton.setVisibility(View.GONE);
			firstButton.setText("重新测评");
		}
		resultText.setText(conclusion+gradeRange+advice);
		//设置显示变颜色的
		SpannableStringBuilder style=new SpannableStringBuilder(resultText.getText().toString());
		// Colours just the gradeRange part: with the 14-character conclusion and a three-character
		// examGrade, the span covers characters 14 to 20.
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#f76c4d")),conclusion.length(),(conclusion+gradeRange).length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		resultText.setText(style);
	}

	/**
	 * 绑定控件
	 */
	private void bindViews() {
		backImage = (ImageView) findViewById(R.id.aboutImageViewBack);
		stateImage = (ImageView) findViewById(R.id.finacingriskevaluation_stateimg);
		resultText = (TextView) findViewById(R.id.finacingriskevaluation_text2);
		firstButton = (Button) findViewById(R.id.finacingriskevaluation_button1);
		secondButton = (TextView) findViewById(R.id.finacingriskevaluation_button2);
		backImage.setOnClickListener(this);
		firstButton.setOnClickListener(this);
		secondButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aboutImageViewBack:
			// Finishing the product-info and evaluation activities as well leaves none of the
			// three screens open after going back.
			if (FinancingInfoActivity.current!=null) {FinancingInfoActivity.current.finish();}
			if (FinancingInfoRiskEvaluationActivity.instance!=null) {FinancingInfoRiskEvaluationActivity.instance.finish();}
			finish();
			break;
		case R.id.finacingriskevaluation_button1:
			// The purchase screen opens on top; this activity is not finished.
			if(isSuitable){
				Intent intent=new Intent();
			intent.putExtra("unbuy", isUnbuy);
			intent.putExtra("proName", productName);
			intent.putExtra("usrProfitRate", profitRate);
			intent.putExtra("days", days);
			intent.putExtra("productSeq", productSeq);
			intent.setClass(this, WalletFinacingBuyActivity.class);
			startActivity(intent);
			}else{
				// Result code 1 makes the evaluation activity clear all answers.
				setResult(1);
				finish();
			}
			
			break;
		case R.id.finacingriskevaluation_button2:
			setResult(1);
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Other keys keep default handling; back behaves like the back icon.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (FinancingInfoActivity.current!=null) {FinancingInfoActivity.current.finish();}
		if (FinancingInfoRiskEvaluationActivity.instance!=null) {FinancingInfoRiskEvaluationActivity.instance.finish();}
		finish();
		return true;
	}
	
	

}
