/*
 * Shows one of two reward-rule texts, chosen by the "title" extra. "01" renders a fixed rule as
 * HTML-coloured text. "02" builds two sentences from the "reward" and "calcMode" extras and
 * colours the inserted values with character spans. The back image only closes the screen.
 */
package com.dradaza.jinxiaobei;

import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaza.activity.BaseActivity;
import com.dradaza.activity.R;

/**
 * 返现奖励规则页面
 */
public class CashRewardBackRuleActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Filled only in the "02" branch; the span offsets below depend on its length.
	 */
	private String rewardAmount = "";
	private String calcMode = "";

	private ImageView backImage;
	private TextView titleText;
	private TextView ruleText1;
	private TextView ruleText2;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.aboutImageViewBack:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cashrewardbackrule);

		backImage = (ImageView) findViewById(R.id.aboutImageViewBack);
		backImage.setOnClickListener(this);
		ruleText1 = (TextView) findViewById(R.id.textview_01);
		ruleText2 = (TextView) findViewById(R.id.textview_02);
		titleText = (TextView) findViewById(R.id.tv_title);
		
		// The "title" extra is required here, and both branches compare it directly. Callers in
		// this document pass "01"; any other value leaves the three texts as the layout defines
		// them.
		if (getIntent().getStringExtra("title").equals("01")) {

			titleText.setText("返现奖励规则");
			// The font tags colour the percentage and the worked example amounts differently from
			// the surrounding dark grey text.
			ruleText1.setText(Html
					.fromHtml("<font color='#333333'>您将获得好友消费额的</font>"
							+ "<font color='#f76c4d'>0.1%</font>"
							+ "<font color='#333333'>作为回报，如：好友消费</font>"
							+ "<font color='#f76c4d'>1000元</font>"
							+ "<font color='#333333'>，您将获得</font>"
							+ "<font color='#f76c4d'>1元</font>"
							+ "<font color='#333333'>。</font>"));
			ruleText2.setText("您邀请的好友购买理财产品后，根据购买金额的不同，您也将获得不同的奖励。");

		} else if (getIntent().getStringExtra("title").equals("02")) {

			titleText.setText("奖励说明");
			rewardAmount = getIntent().getStringExtra("reward");
			calcMode = getIntent().getStringExtra("calcMode");
			// The fixed prefix before the amount is 8 characters, so the amount starts at index 8
			// and its one-character unit follows it.
			String tempText1 = "首次邀请可以获得" + rewardAmount + "元奖励，已实时到账，请在账户余额页面查询。";
			SpannableStringBuilder styledText1 = new SpannableStringBuilder(
					tempText1);
			// Colours the amount plus its unit, from index 8 up to 9 + length. With reward "5",
			// this is indices 8 to 10.
			styledText1.setSpan(
					new ForegroundColorSpan(this.getResources().getColor(
							R.color.nav_color_bg)), 8, 9 + rewardAmount
							.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			// The second span starts 11 characters after the unit and covers 6 characters. With
			// reward "5", that is indices 21 to 27 of the 30-character text.
			styledText1.setSpan(
					new ForegroundColorSpan(this.getResources().getColor(
							R.color.nav_color_bg)), 9 + rewardAmount.length()
							+ 11, 9 + rewardAmount.length() + 11 + 6,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			ruleText1.setText(styledText1);

			// The prefix is 4 characters, so calcMode starts at index 4 and the "%" follows it.
			String tempText2 = "消费奖励" + calcMode
					+ "%与理财奖励回报，每月初统一发放，请及时查收。";
			SpannableStringBuilder styledText2 = new SpannableStringBuilder(
					tempText2);
			// Colours calcMode plus "%". With calcMode "0.1" (length 3), the span is 4 to 8.
			styledText2.setSpan(new ForegroundColorSpan(this.getResources()
					.getColor(R.color.nav_color_bg)), 4, 5 + calcMode.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			ruleText2.setText(styledText2);

		}

	}

}
