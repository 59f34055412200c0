/*
 * Runs a mobile phone recharge screen: the user enters an 11-digit number, loads the recharge
 * denominations for it, picks one, and then pays with a transaction password. The flow is a chain
 * of signed POST requests, each tagged with a number that onResponse uses to pick a handler. After
 * the denomination query (33), the account check (15) brings up the password dialog. The password
 * input sends the recharge (11), or the user can first switch to a bound card picked from the
 * bound-card list (23). State is shared through fields: productId, payId and transPwd must each be
 * set before submitRecharge runs, and pickerMode tells the single onItemClick which list it is
 * serving.
 */
package com.dradaza.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaza.utils.JsonUtils;
import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.utils.AppManager;
import com.dradaza.utils.ValidateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own views and for dialog buttons, and as the item listener
 * for both list dialogs it opens.
 */
public class MobileRechargeActivity extends BaseActivity implements OnClickListener, OnItemClickListener{

	/**
	 * Starts true, so the agreement box begins checked; together with phoneValid it decides
	 * whether the submit button is enabled.
	 */
	private boolean agreed = true;
	private TextView protocolText,rechargeButton;
	private ImageView checkImage,navBack;
	private EditText mobileInput;
	/**
	 * Holds one HashMap per denomination with pdtId, pdtMethod, value and amt; a list dialog
	 * position indexes straight into it.
	 */
	private List productList = new ArrayList();
	/**
	 * Stays null until a denomination is picked; validateAndRecharge refuses to continue while it
	 * is null.
	 */
	String productId; 
	private RelativeLayout amountLayout;
	/**下拉选列表数据集*/
	private List payMethodList = new ArrayList();
	/**
	 * Set either from the account check response or from a pick in the payment method list, and
	 * sent as payId in the recharge.
	 */
	private String payId;
	private String payMethod;
	TextView discountText,amountText;
	private TextView cardNameText;
	/**
	 * 0 means the list dialog shows denominations, 1 means it shows payment methods; it is set
	 * just before each showListDialog call.
	 */
	private int pickerMode;
	/**是否手机号正确*/
	boolean phoneValid;
	/**
	 * Replaced with "wallet" whenever the server reports an empty bankId.
	 */
	private String bankId = "";
	/**
	 * Read from the launching intent; when true, leaving this screen first brings MainActivity
	 * back with CLEAR_TOP and SINGLE_TOP.
	 */
	private boolean fromRegister;
	/**用户输入的支付密码*/
	protected String transPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_mobile_recharge);
		
		initViews();
		
	}

	@Override
	public void onClick(View v) {
		// Dispatches both page views and dialog buttons; any id not listed just dismisses the
		// current dialog.
		switch (v.getId()) {
		case R.id.mobilerecharge_navback:
			AppManager.getInstance().log("sssssssssssssssssssssssssssssssssssssssfromRegister:"+fromRegister);
			// Back navigation matches onKeyDown, so both exits behave the same way.
			if(fromRegister){
				Intent intent = new Intent(this,MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.mobilerecharge_Check:
			// Flips the agreement state and its image; the button state is then recomputed from
			// the new value.
			if(agreed){
				checkImage.setImageResource(R.drawable.no);
				agreed = false;
			}else{
				checkImage.setImageResource(R.drawable.yes);
				agreed = true;
			}
			updateSubmitButton();
			break;
		case R.id.mobilerecharge_Protocol:			
			Intent intent1 = new Intent();
			// The protocol page opens in WebviewActivity, with the URL passed as the "url" extra.
			intent1.putExtra("url", ServerConfig.PROTOCOL_URL);
			intent1.setClass(this,
					WebviewActivity.class);
			startActivity(intent1);
			break;
		case R.id.mobilerecharge_amountRel:
			// Tapping the amount row starts the denomination query, which only sends when the
			// phone number is already valid.
			queryPhoneDiscount();
			break;
		case R.id.mobilerecharge_rechargeBt:
			validateAndRecharge();
			
			break;
		// The exchange button of the password dialog closes it and loads bound cards so the user
		// can pick another payment method.
		case R.id.paypassworddialog_exchange:
			dismissDialog();
			queryBindCards();
			break;
		default:
			dismissDialog();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dismissDialog();
		// In payment method mode, the last row is the "add new card" entry appended by
		// handleBindCardsResult. For example, with two cards the list has size 3 and position 2
		// means "add".
		if (pickerMode == 1) {
			if (position == payMethodList.size() - 1) {// 添加支付方式
				/*
				 * 已设置交易密码时，去添加银行卡
				 */
				if (UserSession.getInstance().hasTradePassword()) {
					Intent intent = new Intent();
					intent.setClass(this, AddBankCardActivity.class);
					// Request code 12; onActivityResult only forwards to super, so nothing here
					// reacts to the returned card.
					startActivityForResult(intent, 12);
				} else {// 未设置交易密码，去设置交易密码
					// Dialog code 666 is picked up by onDialogResult, which opens the trade
					// password setup.
					showConfirmDialog(context, "该操作前必须先设置交易密码！", "提示", 666,
							"取消", "去设置",false);// 提示用户去设置交易密码
				}
			} else {
				// Takes the chosen method's ids and asks for the password, showing the amount in
				// discountText; this callback's exchange only dismisses the dialog.
				payId = (String) ((HashMap) payMethodList.get(position)).get("payId");
				payMethod = (String) ((HashMap) payMethodList.get(position)).get("payMethod");
				bankId = (String) ((HashMap) payMethodList.get(position)).get("bankId");
				showPayPasswordDialog(bankId, "请输入支付密码",
						"￥" + discountText.getText(), payMethod, this, new PaymentPasswordCallback(this));
			}
		} else {
			// In denomination mode, amt becomes the displayed pay amount and value plus "元"
			// becomes the face value.
			productId = (String) ((HashMap) productList.get(position)).get("pdtId");
			discountText.setText((CharSequence) ((HashMap) productList.get(position)).get("amt"));
			amountText.setText(String.valueOf((String) ((HashMap) productList.get(position)).get("value")) + "元");
		}
	}
	
	/**
	 *手机号码输入监听 
	 */
	private class MobileRechargeTextWatcher implements TextWatcher {
		
		/**
		 * The activity argument is not used.
		 */
		public MobileRechargeTextWatcher(Activity activity) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Only an exact length of 11 is checked against the pattern; any other length clears
			// phoneValid without a toast, and either way the button is refreshed.
			if (s.length() == 11 ){
				if (isValidPhone(s.toString())) {
					phoneValid = true;
				} else {
					showToast(context, "请输入正确的11位手机号", 2000);
					phoneValid = false;
				}
				updateSubmitButton();
			} else {
				phoneValid = false;
				updateSubmitButton();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
			
		}
	}
	/**
	 * <b>功能</b>手机号码正则表达式验证<br/>
	 * 
	 * @return boolean <br/>
	 */
	boolean isValidPhone(String number) {
		boolean isValid = false;
		// Means "1", then a digit from 3 to 9, then 9 more digits, 11 in all: "13912345678"
		// matches, while "12912345678" fails on its second digit.
		String expression = "^((1[3-9]))\\d{9}$";// 正则表达式
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(number);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}

	/**
	 *初始化页面及数据 
	 */
	private void initViews(){
		// Read before the views are wired up, because both exit paths depend on it.
		fromRegister=getIntent().getBooleanExtra("fromRegister", false);
		checkImage = (ImageView) findViewById(R.id.mobilerecharge_Check);
		checkImage.setOnClickListener(this);
		protocolText = (TextView) findViewById(R.id.mobilerecharge_Protocol);
		protocolText.setOnClickListener(this);
		rechargeButton = (TextView) findViewById(R.id.mobilerecharge_rechargeBt);
		discountText = (TextView) findViewById(R.id.mobilerecharge_discountconnent);
		cardNameText = (TextView) findViewById(R.id.mobilerecharge_cardName);
		amountText = (TextView) findViewById(R.id.mobilerecharge_amountinput);
		mobileInput = (EditText) findViewById(R.id.mobilerecharge__mobileinput);
		amountLayout = (RelativeLayout) findViewById(R.id.mobilerecharge_amountRel);
		navBack = (ImageView) findViewById(R.id.mobilerecharge_navback);
		navBack.setOnClickListener(this);
		amountLayout.setOnClickListener(this);
		// The watcher is attached before the session mobile is filled in, so the prefilled number
		// goes through validation and sets phoneValid and the button state at once.
		mobileInput.addTextChangedListener(new MobileRechargeTextWatcher(this));
		mobileInput.setText(UserSession.getInstance().getMobile());
		rechargeButton.setOnClickListener(this);
		
		discountText.setEnabled(false);
	}

	/**
	 * 查询手机充值面额优惠
	 */
	protected void queryPhoneDiscount() {
		if (phoneValid) {
			if (mobileInput != null ) {
				String s = mobileInput.getText().toString();
				if (s.startsWith("")) {
					
				} 
			}
			// Four key/value pairs; chkValue is the upper-cased digest of merId, usrMp and
			// phoneNum concatenated in that order with signKey appended.
			String[][] requestParams = new String[4][2];
			requestParams[0][0] = "merId";
			requestParams[0][1] = ServerConfig.transEntryMerchantId;
			requestParams[1][0] = "usrMp";
			requestParams[1][1] = UserSession.getInstance().getMobile();
			requestParams[2][0] = "phoneNum";
			requestParams[2][1] = mobileInput.getText().toString();
			requestParams[3][0] = "chkValue";
			requestParams[3][1] = digest(requestParams[0][1] + requestParams[1][1] + requestParams[2][1] + ServerConfig.signKey).toUpperCase();
			String reqText = buildParams(requestParams);
			showProgressDialog("正在查询面额优惠，请稍候", false);
			// Tag 33 routes the reply to handleProductsResult.
			sendRequest("queryPhoneRecharge",
					ServerConfig.transEntryUrl, reqText,
					"post", null, 33, 20000);
		} else {
			showToast(context,
					"请输入11位手机号码", 2000);
		}

	}
	
	/**
	 * 电话充值
	 */
	protected void submitRecharge() {	
		// Eight pairs; ordId is produced anew by generateOrderId on every submit.
		String[][] requestParams = new String[8][2];
		requestParams[0][0] = "merId";
		requestParams[0][1] = ServerConfig.transEntryMerchantId;
		requestParams[1][0] = "ordId";
		requestParams[1][1] = generateOrderId();
		requestParams[2][0] = "usrMp";
		requestParams[2][1] = UserSession.getInstance().getMobile();
		requestParams[3][0] = "phoneNum";
		requestParams[3][1] = mobileInput.getText().toString();
		requestParams[4][0] = "pdtId";
		requestParams[4][1] = productId;
		requestParams[5][0] = "payId";
		requestParams[5][1] = payId;
		requestParams[6][0] = "transPwd";
		// The password is sent as the upper-cased digest of password plus signKey, and that
		// digested value, not the raw password, is also fed into chkValue.
		requestParams[6][1] = digest(transPwd + ServerConfig.signKey).toUpperCase();
		requestParams[7][0] = "chkValue";
		// chkValue covers the values of the first seven pairs in array order, followed by signKey.
		requestParams[7][1] = digest(requestParams[0][1] + requestParams[1][1]
				+ requestParams[2][1] + requestParams[3][1]
				+ requestParams[4][1] + requestParams[5][1] + requestParams[6][1]
				+ ServerConfig.signKey).toUpperCase();
		String reqText = buildParams(requestParams);
		showProgressDialog("正在充值，请稍候", false);
		// Tag 11 routes the reply to handleRechargeResult.
		sendRequest("phoneRecharge",
				ServerConfig.transEntryUrl, reqText,
				"post", null, 11, 20000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onDialogResult(int resultCode) {
		// Result code 666 comes from the trade password prompt and starts
		// SetTradePassWordActivity; other codes are left to the base class.
		super.onDialogResult(resultCode);
		switch (resultCode) {
		case 666:
			startActivityForResult(new Intent(context,
					SetTradePassWordActivity.class), 666);// 去设置交易密码
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponse(HashMap map, int tradeNumber) {
		super.onResponse(map, tradeNumber);
		// Stored in the field because the handlers, and later showPayPasswordDialog, read the
		// reply from responseMap rather than from a parameter.
		responseMap = map;
		dismissProgressDialog();
		// Tags: 33 is denominations, 11 is recharge, 15 is account check, 23 is bound cards;
		// unknown tags are ignored after the progress dialog closes.
		switch (tradeNumber) {
			case 33:
				handleProductsResult();
				break;
			case 11:
				handleRechargeResult();
				break;
			case 15:
				handleCardCheckResult();
				break;
			case 23:
				handleBindCardsResult();
				break;
			default:
				break;
		}
	}
	
	/**
	 *处理查询到的手机面额优惠 
	 */
	private void handleProductsResult() {
		// A reply lacking either transStat or respMsg is treated as a network or system error.
		if (responseMap.containsKey("transStat")
				&& responseMap.containsKey("respMsg")) {
			if ("S".equals(responseMap.get("transStat"))) {
				// Cleared before refilling so that repeated queries do not stack denominations.
				productList.clear();
				String carrName = (String) responseMap.get("carrName");
				String provinName = (String) responseMap.get("provinName");
				cardNameText.setText(provinName+carrName);
				// A JSONException ends the loop, but items parsed before it stay in the list and
				// the dialog is still shown.
				try {
					JSONArray jsonArray = new JSONArray(
							(String) responseMap.get("productInfos"));
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json = jsonArray.getJSONObject(i);
						HashMap map = new HashMap();
						map.put("pdtId", json.getString("pdtId"));
						map.put("pdtMethod", json.getString("pdtMethod"));
						map.put("value", json.getString("value"));
						map.put("amt", json.getString("amt"));
						productList.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Set before the dialog opens so that onItemClick reads the pick as a
				// denomination.
				pickerMode = 0;
				showListDialog("请选择充值面额", productList, this, this);
			} else {
				showAlertDialog(context, "获取充值面额失败，请稍候再试",
						"提示", 0, "确定");
			}
		} else {
			showAlertDialog(context, "网络或系统错误",
					"提示", 0, "确定");
		}

	}

	/**
	 *充值结果处理 
	 */
	private void handleRechargeResult() {
		// For transStat S, P and F the state, respMsg and fromRegister go to
		// MobileRechargeResultActivity, and this screen finishes. T shows a confirm dialog with
		// code 11; any other status shows respMsg.
		if (responseMap.containsKey("transStat") && responseMap.containsKey("respMsg")) {
			if ("S".equals(responseMap.get("transStat"))) {
				Intent intent = new Intent();
				intent.putExtra("state", "S");
				intent.putExtra("result", (String) responseMap.get("respMsg"));
				intent.putExtra("fromRegister", fromRegister);
				intent.setClass(this,
						MobileRechargeResultActivity.class);
				startActivity(intent);
				finish();
			} else if ("T".equals(responseMap.get("transStat"))) {
				showConfirmDialog(
						context,
						(String) responseMap.get("respMsg"),
						"提示", 11, "确定", "忘记密码", false);
			} else if ("P".equals(responseMap.get("transStat"))) {
				Intent intent = new Intent();
				intent.putExtra("state", "P");
				intent.putExtra("result", (String) responseMap.get("respMsg"));
				intent.putExtra("fromRegister", fromRegister);
				intent.setClass(this,
						MobileRechargeResultActivity.class);
				startActivity(intent);
				finish();
			} else if ("F".equals(responseMap.get("transStat"))) {
				Intent intent = new Intent();
				intent.putExtra("state", "F");
				intent.putExtra("result", (String) responseMap.get("respMsg"));
				intent.putExtra("fromRegister", fromRegister);
				intent.setClass(this,
						MobileRechargeResultActivity.class);
				startActivity(intent);
				finish();
			} else {
				showAlertDialog(
						context,
						(String) responseMap.get("respMsg"),
						"提示", 0, "确定");
			}
		} else {
			showAlertDialog(context, "网络或系统错误",
					"提示", 0, "确定");
		}

	}
	
	/**
	 *查询绑定银行卡信息结果处理 
	 */
	private void handleBindCardsResult() {
		if (responseMap.containsKey("transStat") && responseMap.containsKey("respMsg")) {
			if ("S".equals(responseMap.get("transStat"))) {
				// Empties the list before reloading it, so earlier entries and the old "add" row
				// do not pile up.
				payMethodList.removeAll(payMethodList);
				try {
					JSONArray array = new JSONArray((String) responseMap
							.get("queryBindCardResults"));
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = array.getJSONObject(i);
						HashMap map = new HashMap();
						// An empty bankId from the server is stored as "wallet".
						map.put(
								"bankId",
								(json.getString("bankId") != null && json
										.getString("bankId").length() != 0) ? json
										.getString("bankId") : "wallet");
						map.put("payId", json.getString("payId"));// 支付标识
						map.put("payMethod", json.getString("payMethod"));
						payMethodList.add(map);
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
				// The "add new card" row, which has only a payMethod key, always goes last;
				// onItemClick relies on that position.
				HashMap map1 = new HashMap();
				map1.put("payMethod", "添加新卡支付");
				payMethodList.add(map1);
				// Mode 1 makes the next item click be read as a payment method.
				pickerMode = 1;
				showListDialog("更换支付方式",
						payMethodList, this, this);
			} else {
				showAlertDialog(
						context,
						(String) responseMap.get("respMsg"),
						"提示", 0, "确定");
			}
		} else {
			showAlertDialog(context, "网络或系统错误",
					"提示", 0, "确定");
		}
	}

	/**
	 *账户查询结果处理 
	 */
	private void handleCardCheckResult() {
		// On S, showPayPasswordDialog reads haveCard and queryBindCardResult from this same
		// responseMap.
		if (responseMap.containsKey("transStat") && responseMap.containsKey("respMsg")) {
			if ("S".equals(responseMap.get("transStat"))) {
				showPayPasswordDialog();
			} else {
				showAlertDialog(
						context,
						(String) responseMap.get("respMsg"),
						"提示", 0, "确定");
			}
		} else {
			showAlertDialog(context, "网络或系统错误",
					"提示", 0, "确定");
		}
	}


	/**
	 *查询账户余额 
	 */
	private void queryAccountBalance() {
		
			// Three pairs, signed over merId and usrMp plus signKey; tag 15 routes the reply to
			// handleCardCheckResult.
			String[][] requestParams = new String[3][2];
			requestParams[0][0] = "merId";
			requestParams[0][1] = ServerConfig.transEntryMerchantId;
			requestParams[1][0] = "usrMp";
			requestParams[1][1] = UserSession.getInstance().getMobile();
			requestParams[2][0] = "chkValue";
			requestParams[2][1] = digest(requestParams[0][1] + requestParams[1][1] + ServerConfig.signKey)
					.toUpperCase();
			String reqText = buildParams(requestParams);
			showProgressDialog("正在发送请求，请稍候", false);
			sendRequest("queryForAcctCash",
					ServerConfig.transEntryUrl, reqText,
					"post", null, 15, 20000);
	}

	/**
	 * 重置提交按钮状态
	 */
	final void updateSubmitButton() {
		// The button is enabled only when the number is valid and the agreement is checked; each
		// state also gets its own background color.
		if (phoneValid && agreed) {
			rechargeButton.setEnabled(true);
			rechargeButton.setBackgroundColor(getResources().getColor(R.color.bt_color));
		} else {
			rechargeButton.setEnabled(false);
			rechargeButton.setBackgroundColor(getResources().getColor(R.color.bt_color_enable));
		}
	}

	/**
	 * 查询绑卡信息
	 */
	private void queryBindCards() {
		
			// Asks for cardType "D" with isAcctBalPay "Y"; chkValue covers the four values in
			// order plus signKey, and tag 23 routes the reply to handleBindCardsResult.
			String[][] requestParams = new String[5][2];
			requestParams[0][0] = "merId";
			requestParams[0][1] = ServerConfig.transEntryMerchantId;
			requestParams[1][0] = "usrMp";
			requestParams[1][1] = UserSession.getInstance().getMobile();
			requestParams[2][0] = "cardType";
			requestParams[2][1] = "D";
			requestParams[3][0] = "isAcctBalPay";
			requestParams[3][1] = "Y";
			requestParams[4][0] = "chkValue";
			requestParams[4][1] = digest(requestParams[0][1] + requestParams[1][1]
					+ requestParams[2][1] + requestParams[3][1] + ServerConfig.signKey).toUpperCase();
			String reqText = buildParams(requestParams);
			showProgressDialog("正在获取数据，请稍候", false);
			sendRequest("queryBindCard",
					ServerConfig.transEntryUrl, reqText,
					"post", null, 23, 20000);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles the back key the same way as the navigation icon and returns true, so the
		// default back handling does not also run.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if(fromRegister){
				Intent intent = new Intent(this,MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**校验手机号和充值面额，通过后查询账户**/
	private void validateAndRecharge() {
		// This check uses ValidateUtils.isMobile, separate from the isValidPhone pattern that the
		// text watcher applies.
		if (!ValidateUtils.isMobile(mobileInput.getText().toString())) {
			showToast(this, "手机号码格式不正确", 0);
		} else {
			if (productId == null) {
				showToast(this, "请选择充值面额", 2000);
			} else {
				// The account query is sent only when checkUserState returns false.
				if(!checkUserState(true, true)){
					queryAccountBalance();
				}
				
			}
		}
	}

	/**
	 * 检查是否已绑卡并弹出支付密码框
	 */
	private void showPayPasswordDialog() {
		/** 检查是否添加银行卡 ***/
		if (responseMap != null
				&& responseMap.containsKey("haveCard")
				&& "Y".equals(responseMap.get("haveCard"))) {
			// Parses the bound card JSON. Any exception while parsing leads to the add-card prompt
			// with code 12, and a null map shows nothing.
			try {
				// 解析payId和支付方式
				HashMap map = (HashMap) JsonUtils.fromJson((String) responseMap
						.get("queryBindCardResult"), HashMap.class);
				if (map != null) {
					payId = (String) map.get("payId");
					payMethod = (String) map.get("payMethod");
					// Uses the same "wallet" fallback for an empty bankId as the bound-card list.
					bankId = (map.get("bankId") != null && ((String) map
							.get("bankId")).length() != 0) ? (String) map
							.get("bankId") : "wallet";

					showPayPasswordDialog(bankId, "请输入支付密码",
							"￥" + discountText.getText(), payMethod, this, new BindCardPasswordCallback(
									this));

				}
			} catch (Exception e) {
				showConfirmDialog(context, "该操作前必须先添加银行卡！",
						"提示", 12, "取消", "去添加", false);// 提示用户添加
			}
		} else {
			showConfirmDialog(context, "该操作前必须先添加银行卡！",
					"提示", 12, "取消", "去添加", false);// 提示用户添加
		}

	}
	
	/**
	 * 支付密码回调
	 */
	class BindCardPasswordCallback implements Callback {

		/**
		 * The context argument is not used.
		 */
		public BindCardPasswordCallback(Context context) {
			
		}

		/**
		 * transPwd must be assigned before submitRecharge, which digests it into the request.
		 */
		@Override
		public void onPasswordInput(String password) {
			dismissDialog();
			transPwd = password;
			submitRecharge();
		}

		@Override
		public void onExchange() {
			dismissDialog();
			queryBindCards();
		}
	}

	/**
	 * 支付密码回调
	 */
	class PaymentPasswordCallback implements Callback {

		/**
		 * The context argument is not used.
		 */
		public PaymentPasswordCallback(Context context) {
			
		}

		@Override
		public void onPasswordInput(String password) {
			dismissDialog();
			transPwd = password;
			submitRecharge();
		}

		/**
		 * Unlike the bound-card callback, exchange here only closes the dialog.
		 */
		@Override
		public void onExchange() {
			dismissDialog();
		}
	}
}
