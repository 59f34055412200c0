/*
 * Runs a four-step screen for resetting the trade password: pick a bound bank card, enter name and
 * ID number to get an SMS code, enter the new six-digit password with the code, then see the
 * result. Each step is a LinearLayout, and the single confirm button acts according to which one
 * is visible. Requests go through sendRequest with tags 23 (card list), 25 (card check and SMS)
 * and 26 (password reset), and onResponse advances the layouts by tag. selectedIndex and
 * bankCardList tie the card list to the later requests.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dradaza.common.ServerConfig;
import com.dradaza.model.BankCard;
import com.dradaza.session.UserSession;
import com.dradaza.utils.DeviceUtils;
import com.dradaza.utils.IdCardUtils;
import com.dradaza.utils.LogUtils;

public class forgetTradePassWordActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	 /**
	  * The adapter is created in onCreate and attached to listView in bindListeners.
	  */
	 private TradePasswordItemAdapter bankCardAdapter = null;
	 private LinearLayout layoutStep1, layoutStep2, layoutStep3, layoutStep4;
	 private ImageView imageViewBack, imageViewStep1, imageViewStep2, imageViewStep3, successImage;
	 private EditText cardHolderEdit, cardHolderIdEdit, cardNumEdit, passwordEdit, rePasswordEdit, codeEdit;
	 Button confirmButton;
	 
	 private ListView listView;
	 
	 private CountdownTask3 countdownTask;
	 TextView sendCodeText;
	 private TextView successText;
	
	 private Map queryResult = null;//查询银行卡用于返回的数据
	 JSONArray bindCards = null;//查询银行卡返回结果解析后的数据存放处
	 List bankCardList = null;//适配器所用数据
	 /**
	  * Position of the chosen card in bankCardList, -1 until a row is tapped. Step 1 refuses to
	  * advance while it is negative, and requestSmsCode indexes the list with it.
	  */
	 int selectedIndex = -1;
	 
	 boolean cardHolderFilled = false;
	 boolean cardHolderIdFilled = false;
	 boolean passwordFilled = false;
	 boolean rePasswordFilled = false;
	 boolean codeFilled = false;
	
	/**
	 * Must run after bindViews and after bankCardAdapter is built, since it uses both; each field
	 * watcher gets this activity.
	 */
	private void bindListeners(){
		imageViewBack.setOnClickListener(this);
		listView.setAdapter(bankCardAdapter);
		listView.setOnItemClickListener(this);
		confirmButton.setOnClickListener(this);
		sendCodeText.setOnClickListener(this);
		cardHolderEdit.addTextChangedListener(new ForgetPasswordFirstFieldWatcher(this));
		cardHolderIdEdit.addTextChangedListener(new ForgetPasswordSecondFieldWatcher(this));
		passwordEdit.addTextChangedListener(new ForgetPasswordThirdFieldWatcher(this));
		rePasswordEdit.addTextChangedListener(new ForgetPasswordFourthFieldWatcher(this));
		codeEdit.addTextChangedListener(new ForgetPasswordFifthFieldWatcher(this));
		
	}
	
	private void queryBindCard(){
		String[][] pairs = new String[5][2];
		pairs[0][0] = "merId";
		pairs[0][1] = ServerConfig.transEntryMerchantId;
		pairs[1][0] = "usrMp";
		pairs[1][1] = UserSession.getInstance().getMobile();
		pairs[2][0] = "isAcctBalPay";
		pairs[2][1] = "N";
		pairs[3][0] = "cardType";
		pairs[3][1] = "D";
		pairs[4][0] = "chkValue";
		// The check value digests merId, usrMp, cardType and then isAcctBalPay, in that order
		// rather than pair order, plus signKey, upper-cased.
		pairs[4][1] = digest(pairs[0][1] + pairs[1][1] + pairs[3][1] + pairs[2][1] + ServerConfig.signKey).toUpperCase();
		
		String req = buildParams(pairs);
		LogUtils.log("req:" + req);
		
		// Tag 23 routes the reply to the first branch of onResponse.
		sendRequest("queryBindCard", ServerConfig.transEntryUrl, req, "post", null, 23, 20*1000);
	}

	private void queryBindCardResult() {
		// Clearing first lets a repeat query from onResume replace the list instead of appending
		// duplicates.
		bankCardList.clear();
		try {
			bindCards = new JSONArray((String) queryResult.get("queryBindCardResults"));
			// No bound cards opens dialog 5, whose cancel path is handled in onDialogCancel.
			if(bindCards.length() == 0){
				this.showConfirmDialog(forgetTradePassWordActivity.this, "操作该功能之前需要绑定银行卡", "提示", 5, "确定", "取消", false);
			}
			for(int i = 0; i < bindCards.length(); i++){
				JSONObject object = bindCards.optJSONObject(i);
				String bankId = object.optString("bankId");
				String cardId = object.optString("payId");
				String gbAcct = object.optString("payMethod");
				
				BankCard card = new BankCard(gbAcct,UserSession.getInstance().getUserId(),"",cardId,bankId);
				bankCardList.add(card);
			}
		} catch (JSONException e) {
			// On a parse failure the list stays empty, and the adapter is still refreshed below.
			e.printStackTrace();
		}
		
		bankCardAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onDialogCancel(int button){
		// For dialog 5, cancel opens AddBankCardActivity when the user already has a trade
		// password, and otherwise opens dialog 666 asking them to set one first; every other id
		// just closes the dialog.
		switch(button){
		case 5:
			super.onDialogCancel(button);
			dismissDialog();
			if(UserSession.getInstance().hasTradePassword()){
				Intent  addIntent= new Intent(this, AddBankCardActivity.class);
				startActivity(addIntent);
			}else{
				showConfirmDialog(context,"该操作前必须先设置交易密码！","提示",666, "取消", "去设置", false);
			}			
			break;
		default:
			dismissDialog();
			break;
		}
	}
	
	 @Override
	    public void onDialogResult(int button){
	    	super.onDialogResult(button);
	    	// Dialog 666 opens SetTradePassWordActivity with request code 666; any other id closes
	    	// the dialog and ends this screen.
	    	switch(button){
	    	case 666:
	    		Intent intent = new Intent(context, SetTradePassWordActivity.class);
	    		startActivityForResult(intent, 666);
	    		break;
	    		default:
	    			dismissDialog();
	    			finish();
	    			break;
		    	}
	    }
	
	@Override
	public void onResponse(HashMap respOrErr, int tag){
		super.onResponse(respOrErr, tag);
		// The progress dialog is closed for every reply. Each tag is checked separately: transStat
		// "S" means success, and anything else shows respMsg in an alert.
		dismissProgressDialog();
		// A null respOrErr skips all three branches.
		if(respOrErr != null && tag == 23){
			if("S".equals(respOrErr.get("transStat"))){
				queryResult = respOrErr;
				queryBindCardResult();
			}else{
				showAlertDialog(this,(String)respOrErr.get("respMsg"),"提示",0,"确定");
			}
		}
		
		if(respOrErr != null && tag == 25){
			if("S".equals(respOrErr.get("transStat"))){
				showToast(this, "短信发送成功，请查收", 0);
				
				// Moves from step 2 to step 3 with the button disabled; the step indicator images
				// are left as they were.
				confirmButton.setClickable(false);
				confirmButton.setBackgroundColor(getResources().getColor(R.color.bt_color_enable));
				
				layoutStep2.setVisibility(View.GONE);
				layoutStep3.setVisibility(View.VISIBLE);
				
				// Nulling first makes the check always true, so each successful send starts a new
				// CountdownTask3.
				countdownTask = null;
				if(countdownTask == null ) {
					countdownTask = new CountdownTask3(forgetTradePassWordActivity.this);
				}
				countdownTask.execute();
			}else{
				showAlertDialog(this,(String)respOrErr.get("respMsg"),"提示",0,"确定");
			}
		}
		
		if(respOrErr != null && tag == 26){
			if("S".equals(respOrErr.get("transStat"))){
				// Success moves to step 4, shifts the indicator highlight from step 2 to step 3,
				// hides the back arrow and relabels the button, which now finishes the screen from
				// onClick.
				layoutStep3.setVisibility(View.GONE);
				layoutStep4.setVisibility(View.VISIBLE);
				
				imageViewStep2.setBackgroundColor(Color.parseColor("#E9E9E9"));
				imageViewStep3.setBackgroundColor(Color.parseColor("#E34D18"));
				
				successText.setText(R.string.string_trade_password_change_success);
				
				imageViewBack.setVisibility(View.GONE);
				confirmButton.setText("确定");

			}else{
				showAlertDialog(this,(String)respOrErr.get("respMsg"),"提示",0,"确定");
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgetTradePasswordImageViewBack:
			finish();
			break;
		case R.id.forgetTradePasswordTextViewSend:
			requestSmsCode();
			break;
		// The layouts are checked in step order, so the first visible one decides the action.
		case R.id.forgetTradePasswordButton:
			// 按当前显示的步骤处理按钮点击
			if(layoutStep1.getVisibility() == View.VISIBLE){
				if(selectedIndex < 0){
					showToast(this, "请先选择银行卡", 0);
					break;
				}
				
				// Leaving step 1 moves the highlight to step 2, disables the button and fills
				// cardNumEdit with the chosen card's payId.
				layoutStep1.setVisibility(View.GONE);
				imageViewStep1.setBackgroundColor(Color.parseColor("#E9E9E9"));
				imageViewStep2.setBackgroundColor(Color.parseColor("#E34D18"));
				
				confirmButton.setClickable(false);
				confirmButton.setBackgroundColor(getResources().getColor(R.color.bt_color_enable));
				layoutStep2.setVisibility(View.VISIBLE);
				
				cardNumEdit.setText(((BankCard)bankCardList.get(selectedIndex)).getPayId());
				
			}else if(layoutStep2.getVisibility() == View.VISIBLE){
				requestSmsCode();
			}else if(layoutStep3.getVisibility() == View.VISIBLE){
				submitTradePassword();
			}else if(layoutStep4.getVisibility() == View.VISIBLE){
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_trade_password);
		
		// Order matters: views must be found before the adapter and listeners use them, and
		// bankCardList must exist before the reply to queryBindCard is parsed.
		bindViews();
		
		bankCardAdapter = new TradePasswordItemAdapter(this);
		
		bankCardList = new ArrayList();
		
		bindListeners();
		
		// onResume, which the framework calls after onCreate, sends the same query again.
		queryBindCard();
		
		// The button stays disabled until a card row is tapped.
		confirmButton.setClickable(false);
		confirmButton.setBackgroundColor(getResources().getColor(R.color.bt_color_enable));
	}
	
	private void bindViews(){
		imageViewBack = (ImageView)findViewById(R.id.forgetTradePasswordImageViewBack);
		imageViewStep1 = (ImageView)findViewById(R.id.forgetTradePasswordImageViewStep1);
		imageViewStep2 = (ImageView)findViewById(R.id.forgetTradePasswordImageViewStep2);
		imageViewStep3 = (ImageView)findViewById(R.id.forgetTradePasswordImageViewStep3);
		
		layoutStep1 = (LinearLayout)findViewById(R.id.forgetTradePasswordLinearLayoutStep1);
		layoutStep2 = (LinearLayout)findViewById(R.id.forgetTradePasswordLinearLayoutStep2);
		layoutStep3 = (LinearLayout)findViewById(R.id.forgetTradePasswordLinearLayoutStep3);
		layoutStep4 = (LinearLayout)findViewById(R.id.forgetTradePasswordLinearLayoutStep4);
		
		listView = (ListView)findViewById(R.id.forgetTradePasswordListView);
		
		cardHolderEdit = (EditText)findViewById(R.id.forgetTradePasswordEditTextCardHolder);
		cardHolderIdEdit = (EditText)findViewById(R.id.forgetTradePasswordEditTextCardHolderId);
		cardNumEdit = (EditText)findViewById(R.id.forgetTradePasswordEditTextCardNum);
		passwordEdit = (EditText)findViewById(R.id.forgetTradePasswordEditTextPassword);
		rePasswordEdit = (EditText)findViewById(R.id.forgetTradePasswordEditTextRePassword);
		codeEdit = (EditText)findViewById(R.id.forgetTradePasswordEditTextVerificationCode);
		
		sendCodeText = (TextView)findViewById(R.id.forgetTradePasswordTextViewSend);
		
		successImage = (ImageView)findViewById(R.id.forgetTradePasswordImageViewSuccess);
		successText = (TextView)findViewById(R.id.forgetTradePasswordTextViewSuccess);
		
		confirmButton = (Button)findViewById(R.id.forgetTradePasswordButton);
	}
	
	private void submitTradePassword(){
		// Checks run in order: empty password, empty confirmation, empty code, then each length
		// must be 6, then the two must match; for example "123456" and "123465" pass the length
		// checks and fail on the match.
		String password = passwordEdit.getText().toString().trim();
		String rePassword = rePasswordEdit.getText().toString().trim();
		String code = codeEdit.getText().toString().trim();
		if(password == null || "".equals(password)) {
			this.showToast(this, "请输入密码", 0);
		}else if(rePassword == null || "".equals(rePassword)) {
			this.showToast(this, "请确认密码", 0);
		}else if(code == null || "".equals(code)) {
			this.showToast(this, "请短信验证码",0);
		}else{
			if(password.length() != 6){
				this.showToast(this,"密码长度不正确",0);
			}else if(rePassword.length() != 6){
				this.showToast(this,"密码长度不正确",0);
			}else if(code.length() != 6){
				this.showToast(this,"短信验证码长度不正确",0);
			}else if(!password.equals(rePassword)){
				this.showToast(this, "两次输入的密码不一致，请重新输入", 0);
			}else{
				String[][] pairs = new String[6][2];
				pairs[0][0] = "merId";
				pairs[0][1] = ServerConfig.transEntryMerchantId;
				pairs[1][0] = "usrMp";
				pairs[1][1] = UserSession.getInstance().getMobile();
				pairs[2][0] = "transPwd";
				// The password is sent only as an upper-cased digest of the password plus signKey.
				pairs[2][1] = digest(password + ServerConfig.signKey).toUpperCase();
				pairs[3][0] = "authCode";
				pairs[3][1] = code;
				pairs[4][0] = "mobileId";
				pairs[4][1] = DeviceUtils.getMobileId(context);
				pairs[5][0] = "chkValue";
				// The check value covers merId, usrMp, the digested password and authCode plus
				// signKey; mobileId is not part of it.
				pairs[5][1] = digest(pairs[0][1] + pairs[1][1] + pairs[2][1] + pairs[3][1] + ServerConfig.signKey).toUpperCase();
				
				String req = buildParams(pairs);
				// 请求中含交易密码和验证码，不记录内容
				LogUtils.log("req:forgetTransPwd");
				
				showProgressDialog("处理中，请稍候", false);
				
				// Tag 26 sends the reply to the step-3 branch of onResponse, which closes the
				// progress dialog shown above.
				sendRequest("forgetTransPwd", ServerConfig.transEntryUrl, req, "post", null, 26, 	20*1000);
			}
		}
	}
	 /**
	  * Reachable from the send link and from step 2's button. The chosen card is read before any
	  * field check, so selectedIndex must already point into bankCardList.
	  */
	 private void requestSmsCode(){
		 
		 String cardHolder = cardHolderEdit.getText().toString().trim();
		 
		 String cardHolderId = cardHolderIdEdit.getText().toString().trim();
		 
		 String payId = ((BankCard)bankCardList.get(selectedIndex)).getPayId();
		 		 
		 // Validation order: name, ID number present, ID number valid per IdCardUtils, then the
		 // card's payId.
		 if(cardHolder == null || "".equals(cardHolder)){
			 this.showToast(this,"请输入姓名",0);
		 }else if(cardHolderId == null || "".equals(cardHolderId)){
			 this.showToast(this,"请输入身份证号",0);
		 }else if(!IdCardUtils.isValidIdCard(cardHolderId)){
			 this.showToast(this,"输入的身份证号不正确，请重新输入",0); 
		 }
		 else if(payId == null || "".equals(payId)){
			 this.showToast(this,"错误",0); 
		 }else{
			showProgressDialog("发送短信中，请稍候", false); 
			String[][] pairs = new String[6][2];
			pairs[0][0] = "merId";
			pairs[0][1] = ServerConfig.transEntryMerchantId;
			pairs[1][0] = "usrMp";
			pairs[1][1] = UserSession.getInstance().getMobile();
			pairs[2][0] = "cardName";
			pairs[2][1] = cardHolder;
			pairs[3][0] = "certId";
			// The ID is upper-cased, so a trailing lowercase x goes out as X.
			pairs[3][1] = cardHolderId.toUpperCase();
			pairs[4][0] = "payId";
			pairs[4][1] = payId;
			pairs[5][0] = "chkValue";
			// The check value skips cardName: it digests merId, usrMp, certId and payId plus
			// signKey.
			pairs[5][1] = digest(pairs[0][1] + pairs[1][1] + pairs[3][1] + pairs[4][1] + ServerConfig.signKey).toUpperCase();
			
			String req = buildParams(pairs);
			LogUtils.log("req:" + req);
			
			sendRequest("checkBindCard", ServerConfig.transEntryUrl, req, "post", null, 25, 20*1000);
		 }
	 }
	 
	 /**
	  * Wraps what and s in a Message and passes it to the ForgetPasswordHandler2 held in handler.
	  */
	 void postMessage(int what, String s){
			Message m = new Message();
			m.what = what;
			m.obj = s;

			handler.sendMessage(m);
		}
		
	 Handler handler = new ForgetPasswordHandler2(this);
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Any tapped row enables the button, and the adapter is refreshed so the rows redraw after
		// the selection changes.
		selectedIndex = position;
		
		if(selectedIndex >= 0){
			confirmButton.setClickable(true);
			confirmButton.setBackgroundColor(getResources().getColor(R.color.bt_color));
		}else{
			confirmButton.setClickable(false);
			confirmButton.setBackgroundColor(getResources().getColor(R.color.bt_color_enable));
		}
		bankCardAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-queries each time the screen returns to the foreground, so the list reflects cards
		// bound while the user was away.
		queryBindCard();
	}
	 
}
