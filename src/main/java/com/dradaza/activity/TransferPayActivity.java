/*
 * Screen for moving an amount from one of the user's bound cards (out) to another (in). On
 * creation, queryAcctCash asks for the account's default paying card, and its response fills the
 * out side. Tapping a card row sets pickMode and runs queryBindCards, whose response is listed in
 * a dialog with an add-card entry appended last. onResponse routes each reply by its parser code,
 * and onItemClick copies the chosen card's bankId, payId and payMethod into the in or out fields.
 * submitTransfer validates the input and hands every field to TransferPayEnsureActivity as Intent
 * extras.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dradaza.utils.JsonUtils;
import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.utils.AppManager;

public class TransferPayActivity extends BaseActivity implements OnClickListener, OnItemClickListener{

	private ImageView navBack;
	private TextView inName,inCardText,outCardText,nextButton;
	private EditText amountInput;
	
	private LinearLayout inCardLayout,outCardLayout;
	private List bankCards = new ArrayList();
	
	/**
	 * Says which side a list choice fills: 0 fills the in (receiving) fields, 1 the out (paying)
	 * fields. It is set just before queryBindCards and read again when the list response and the
	 * item click arrive.
	 */
	private int pickMode;	//0 in,1 out
	
	/**
	 * Unprefixed payMethod, outBankId and outPayId describe the paying card; the in-prefixed ones
	 * describe the receiving card.
	 */
	private String inPayId,outPayId,inPayMethod,inBankId,payMethod,outBankId; 
	private BigDecimal amount;
	private String formattedAmount;
	
	private boolean inCardSelected,outCardSelected;
	
	private void initViews(){
		
		navBack = (ImageView)findViewById(R.id.transferpay_navback);
		
		inName = (TextView)findViewById(R.id.transferpay_inname);
		inCardText = (TextView)findViewById(R.id.transferpay_incard);
		outCardText = (TextView)findViewById(R.id.transferpay_outcard);
		
		inCardLayout = (LinearLayout)findViewById(R.id.transferpay_incardLin);
		outCardLayout = (LinearLayout)findViewById(R.id.transferpay_outcardLin);
		inCardLayout.setOnClickListener(this);
		outCardLayout.setOnClickListener(this);
		
		
		
		amountInput = (EditText)findViewById(R.id.transferpay_amount);
		
		nextButton = (TextView)findViewById(R.id.transferpay_next);
		nextButton.setOnClickListener(this);
		
		navBack.setOnClickListener(this);
		
		nextButton.setEnabled(false);
		
		amountInput.addTextChangedListener(new TransferPayAmountWatcher(this));
		
		inName.setText(UserSession.getInstance().getUserName());
		
	}
	
	/**
	 * Read by updateNextButton together with both card flags; this class never assigns it.
	 */
	boolean amountFilled;
	
	// Enables the next button only when the amount and both cards are set
	final void updateNextButton(){
		// All three conditions must hold; otherwise the button stays disabled and uses the
		// bt_color_enable colour.
		if (!amountFilled || !inCardSelected || !outCardSelected){
			nextButton.setBackgroundColor(getResources().getColor(R.color.bt_color_enable));
			nextButton.setEnabled(false);
			return;
		}
		nextButton.setBackgroundColor(getResources().getColor(R.color.bt_color));
		nextButton.setEnabled(true);
	}
	
	/**
	 * 校验金额和银行卡后进入转账确认页
	 */
	private void submitTransfer(){
		
		AppManager.getInstance().log("bankId:" +  outBankId + ";in_bankId" + inBankId);
			// Rejects the request when no paying card is set or when both sides show the same
			// payMethod text.
			if (null == payMethod || payMethod.equals(inPayMethod)){
				showToast(context, "请选择正确的银行卡", 2000);
				return;
			}
			
			try {
				// Forces two decimals and at least one integer digit, with DecimalFormat's default
				// half-even rounding; for example 12.345 becomes "12.34" and 5 becomes "5.00".
				DecimalFormat decimalFormat=new DecimalFormat("#####0.00");
				// Empty or non-numeric text makes the BigDecimal constructor throw, which lands in
				// the format-error toast below; zero and negative values reach the else branch
				// instead.
				amount = new BigDecimal(amountInput.getText().toString());
				if (amount.compareTo(BigDecimal.ZERO) > 0){
					formattedAmount = decimalFormat.format(amount);
					Intent intent = new Intent();
					// The in card goes under in_-prefixed keys, and the out card under the bare
					// bankId and payMethod keys; renaming any key changes what the confirmation
					// screen receives.
					intent.putExtra("transAmt", formattedAmount);
					intent.putExtra("inPayId", inPayId);
					intent.putExtra("in_bankId",  inBankId);
					intent.putExtra("in_payMethod", inPayMethod);
					intent.putExtra("outPayId", outPayId);
					intent.putExtra("bankId",  outBankId);
					intent.putExtra("payMethod", payMethod);
					intent.setClass(this, TransferPayEnsureActivity.class);
					startActivity(intent);
				} else {
					showToast(this,"请输入大于0的金额",3000);
				}
			} catch (Exception e) {
				showToast(this,"金额格式错误",3000);
			}
		
		
	}
	
	 
	private void queryBindCards(){
		// The digest covers the four values in this exact order followed by the sign key;
		// reordering or adding a value changes chkValue.
		String  [][]  params  =  new String[5][2];  
		  
		params[0][0] =  "merId";
		params[0][1] =  ServerConfig.transEntryMerchantId;
		params[1][0] =  "usrMp";
		params[1][1] =  UserSession.getInstance().getMobile();
		params[2][0] =  "cardType";
		params[2][1] =  "D";
		params[3][0] =  "isAcctBalPay";
		params[3][1] =  "N";
		params[4][0] = "chkValue";
		// check value: digest of the parameter values followed by the sign key
		String signVal= digest(params[0][1]+params[1][1]+params[2][1]+params[3][1]+ServerConfig.signKey).toUpperCase();
		params[4][1] =   signVal;
		String xml = buildParams(params);
		showProgressDialog("正在获取数据，请稍候",false);
		// 0x17 is 23, the case in onResponse that runs handleBindCardsResponse.
		int parserCode = 0x00000017;
		sendRequest("queryBindCard", ServerConfig.transEntryUrl, xml, "post", null, parserCode,  20000);
		
	}
	
	
	private void queryAcctCash(){
		String  [][]  params  =  new String[3][2];  
		  
		params[0][0] =  "merId";
		params[0][1] =  ServerConfig.transEntryMerchantId;
		params[1][0] =  "usrMp";
		params[1][1] =  UserSession.getInstance().getMobile();
		params[2][0] = "chkValue";
		String signVal= digest(params[0][1]+params[1][1]+ServerConfig.signKey).toUpperCase();
		params[2][1] =   signVal;
		String xml = buildParams(params);
		showProgressDialog("正在获取数据，请稍候",false);
		// 0x0f is 15, the case in onResponse that runs handleAcctCashResponse.
		int parserCode = 0x0000000f;
		sendRequest("queryForAcctCash", ServerConfig.transEntryUrl, xml, "post", null, parserCode,  20000);
		
	}
	
	
	private void handleBindCardsResponse(){
		
		// Both keys must be present; a reply without them gets the generic network or system error
		// instead of its own message.
		if (!responseMap.containsKey("transStat") || !responseMap.containsKey("respMsg")){
			showAlertDialog(context, "网络或系统错误", "提示", 0, "确定");
			return;
		}
		if (!"S".equals(responseMap.get("transStat"))){
			showAlertDialog(context, (String)responseMap.get("respMsg"), "提示", 0, "确定");
			return;
		}
		
		// Cleared first so that reopening the list does not pile up older cards and earlier
		// add-card entries.
		bankCards.clear();
		
		
		try {
			JSONArray jsonArray = new JSONArray((String)responseMap.get("queryBindCardResults"));
			for (int i = 0; i < jsonArray.length(); i++){
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				HashMap map = new HashMap();
				// A card with an empty bankId is stored as "wallet".
				map.put("bankId", (null != jsonObject.getString("bankId")) && (jsonObject.getString("bankId").length() != 0) ? jsonObject.getString("bankId") : "wallet");
				map.put("payId", jsonObject.getString("payId"));
				map.put("payMethod", jsonObject.getString("payMethod"));
				bankCards.add(map);
				
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Both branches append the same add-card entry as the last item, which onItemClick relies
		// on; only the dialog title differs.
		HashMap map = new HashMap();
		if (pickMode == 0){
			map.put("payMethod", "添加银行卡");
			bankCards.add(map);
			showListDialog("选择收款银行卡", bankCards, this, this);
		}else {
			map.put("payMethod", "添加银行卡");
			bankCards.add(map);
			showListDialog("更换付款银行卡",bankCards, this, this);
		}
		
	}
	
	
	private void handleAcctCashResponse(){
		if (!responseMap.containsKey("transStat") || !responseMap.containsKey("respMsg")){
			showAlertDialog(context, "网络或系统错误", "提示", 0, "确定");
			return;
		}
		if ( "S".equals(responseMap.get("transStat"))){
			showDefaultOutCard();
			
		}else {
			showAlertDialog(context, (String)responseMap.get("respMsg"), "提示", 0, "确定");
			return;
		}
	
	}
	
	
	private void showDefaultOutCard(){
		// Only haveCard "Y" fills the out side; any other value falls to the add-card prompt.
		if (responseMap != null && responseMap.containsKey("haveCard") && "Y".equals(responseMap.get("haveCard"))){
			try {
				// This reply holds one card under queryBindCardResult, not the array key
				// queryBindCardResults used by the list query.
				HashMap paymentInfoMap = (HashMap) JsonUtils.fromJson((String)responseMap.get("queryBindCardResult"), HashMap.class);
				if (paymentInfoMap != null){
					outBankId = (null != paymentInfoMap.get("bankId")) && (((String)paymentInfoMap.get("bankId")).length() != 0) ? (String)paymentInfoMap.get("bankId") : "wallet";
					outPayId = (String)paymentInfoMap.get("payId");
					payMethod = (String)paymentInfoMap.get("payMethod");
					 
					outCardText.setText(payMethod);
					
					outCardSelected = true;
					
					
					
				}
			} catch (Exception e1) {
				// A parse failure is handled like having no card: when checkUserState(true, true)
				// returns false, a confirm dialog with code 12 offers to add one.
				if (!checkUserState(true, true)){
					showConfirmDialog(context, "该操作前必须先添加银行卡！", "提示", 12, "取消", "去添加", false);
				}
			}
		
		}else {
			if (!checkUserState(true, true)){
				
				showConfirmDialog(context, "该操作前必须先添加银行卡！", "提示", 12, "取消", "去添加", false);
			}
		}
	}
	
	
	@Override
	public void onResponse(HashMap responseMap, int parserCode) {
		super.onResponse(responseMap, parserCode);
		responseMap = responseMap;
		dismissProgressDialog();
		// These codes match the parser codes that queryAcctCash (15) and queryBindCards (23) send.
		switch (parserCode) {
		case 15:
			handleAcctCashResponse();
			break;
		case 23:
			handleBindCardsResponse();
			break;
		default:
			break;
		}
		
	}
	
	
	
	@Override 
	public void onDialogResult(int which) {
		super.onDialogResult(which);
		// 666 is the code given to the trade-password prompt in onItemClick.
		if (which == 666){
			startActivity(new Intent(context,SetTradePassWordActivity.class));
		}
	}
	
	

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every result, including a cancelled add-card screen, so the default paying card
		// is fetched again.
		queryAcctCash();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.transferpay_navback:
			finish();
			break;
		case R.id.transferpay_incardLin:
			// Either row opens the card list only when checkUserState(true, true) returns false.
			if (!checkUserState(true, true)){
				pickMode = 0;
				 queryBindCards();
			}
			break;
		case R.id.transferpay_outcardLin:
			if (!checkUserState(true, true)){
				pickMode = 1;
				 queryBindCards();
			}
			
			break;
		case R.id.transferpay_next:
			submitTransfer();
			break;
		default:
			dismissDialog();
			break;
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_transferpay);
		initViews();
		// Fetches the default paying card right away, so the out side can be filled before the
		// user taps anything.
		queryAcctCash();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    dismissDialog();
		
		// the last entry is the "add bank card" item
		if (position != bankCards.size() - 1){
			if (pickMode == 0 ){
				inCardSelected = true;
				inBankId = (String)((HashMap)bankCards.get(position)).get("bankId");
				inPayId = (String)((HashMap)bankCards.get(position)).get("payId");
				inPayMethod = (String)((HashMap)bankCards.get(position)).get("payMethod");
				inCardText.setText(inPayMethod);
				updateNextButton();
			}else{
				outCardSelected = true;
				outBankId = (String)((HashMap)bankCards.get(position)).get("bankId");
				outPayId = (String)((HashMap)bankCards.get(position)).get("payId");
				payMethod = (String)((HashMap)bankCards.get(position)).get("payMethod");
				outCardText.setText(payMethod);
				updateNextButton();
			}
		}else {
			// Adding a card needs a trade password first; without one, the 666 dialog leads to
			// SetTradePassWordActivity.
			if (!UserSession.getInstance().hasTradePassword()){
				showConfirmDialog(context, "该操作前必须先设置交易密码！", "提示", 666, "取消", "去设置",false);
			} else {
				Intent intent = new Intent();
				intent.setClass(TransferPayActivity.this, AddBankCardActivity.class);
				// Request code 12 comes back through onActivityResult, which calls queryAcctCash
				// again.
				startActivityForResult(intent, 12);
			}
			
		}
		
	}
}
