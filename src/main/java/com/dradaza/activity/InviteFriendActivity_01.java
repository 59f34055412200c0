/*
 * Shows the signed-in user's invitation reward summary and links to the invitee list and the
 * invite QR screen. onCreate binds the views and sends a signed "queryInviteAward" request tagged
 * with request code 124. onResponse stores the reply in the inherited responseMap and routes code
 * 124 to showInviteInfo. That method reveals the content block and fills the totals when transStat
 * is "S", and otherwise toasts respMsg. Clicks either finish the activity or open the invitee list
 * or the QR screen.
 */
package com.dradaza.activity;

import com.dradaza.common.ServerConfig;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaza.session.UserSession;
import com.dradaza.utils.AmountFormatter;

import java.util.HashMap;

/**
 *
 * 类描述：邀请好友01
 */
public class InviteFriendActivity_01 extends BaseActivity implements OnClickListener{

	//返回
	private ImageView backImg;
	private LinearLayout contentLin;
	//我的邀请（人数）
	private TextView myInviteTv;
	//我的邀请金（额）
	private TextView myInviteMoneyTv;
    //邀请好友
	private Button okbt;
	private TextView amount;
	private LinearLayout peopleLin;
	
	/**
	 * 查询邀请奖励
	 */
	private void queryInviteAward() {
		String usrMp = UserSession.getInstance().getMobile();
		// chkValue is the digest of merchant id, mobile and sign key concatenated in that order,
		// uppercased.
		String[][] keysVal = new String[][] {
				{ "merId", ServerConfig.transEntryMerchantId },
				{ "usrMp", usrMp },
				{
						"chkValue",
						digest(ServerConfig.transEntryMerchantId
								+ usrMp + ServerConfig.signKey)
								.toUpperCase() } };
		String reqStr = buildParams(keysVal);
		showProgressDialog("正在获取数据，请稍候", false);
		// Request code 124 is the value onResponse switches on to route this reply to
		// showInviteInfo.
		sendRequest("queryInviteAward", ServerConfig.transEntryUrl, reqStr,
				"post", null, 124,
				20000);
	}
	
	/**
	 * 展示邀请信息
	 */
	private void showInviteInfo() {
		// contentLin is made visible only on a successful reply; a failure leaves it as the layout
		// set it.
		if(responseMap.containsKey("transStat") && "S".equals(responseMap.get("transStat"))){
			contentLin.setVisibility(View.VISIBLE);
			
			// totalAmt and inviteConsumeAmt arrive as strings and are parsed to double before
			// AmountFormatter formats them.
			amount.setText(AmountFormatter.format(Double.valueOf((String)responseMap.get("totalAmt"))));
			myInviteTv.setText((String)responseMap.get("inviteNum")+"人");
			myInviteMoneyTv.setText(AmountFormatter.format(Double.valueOf((String)responseMap.get("inviteConsumeAmt"))));
		}else{
			showToast(context, (String)responseMap.get("respMsg"), 2000);
		}
	}
	
	
	
	/**
	 * 控件初始化:
	 */
	private void initViews() {
		backImg = (ImageView) findViewById(R.id.invitefriend01_Back);
		contentLin = (LinearLayout) findViewById(R.id.ivitefriend_01_contentlin);
		myInviteTv = (TextView) findViewById(R.id.ivitefriend_01_people);
		myInviteMoneyTv = (TextView) findViewById(R.id.ivitefriend_01_othersamount);
		
		okbt = (Button) findViewById(R.id.invitefriend01_okbt);
		amount = (TextView) findViewById(R.id.invitefriend01_amount);
		peopleLin = (LinearLayout) findViewById(R.id.invitefriend01_peopleLinear);
		
		backImg.setOnClickListener(this);
		okbt.setOnClickListener(this);
		peopleLin.setOnClickListener(this);
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public void onResponse(HashMap result, int requestCode) {
		super.onResponse(result, requestCode);
		// The reply is stored in the field before dispatch because showInviteInfo reads
		// responseMap rather than taking a parameter.
		responseMap = result;
		dismissProgressDialog();
		switch (requestCode) {
		case 124:
			showInviteInfo();
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invitefriend01_Back:
			finish();
			break;
			
		// The "title" extra becomes MyInviteActivity's header text.
		case R.id.invitefriend01_peopleLinear:
			Intent it = new Intent();
			it.putExtra("title", "我的邀请");
			it.setClass(this, MyInviteActivity.class);
			startActivity(it);
			break;

		case R.id.invitefriend01_okbt :
			startActivity(new Intent(InviteFriendActivity_01.this, InviteFriendsActivity.class));
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitefriend_01);
		initViews();
		// The query is sent after initViews so the views it fills are already bound.
		queryInviteAward();
	}
}
