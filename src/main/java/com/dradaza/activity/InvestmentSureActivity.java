/*
 * Lets the user pick a number of shares in one crowdfunding product and pay for them. onCreate
 * reads the product extras and sends the product query (request code 60). Its reply in onResponse
 * sets the unit price, minimum, step and remaining shares, prefills the amount and fills the
 * purchase-record list. The submit button validates the amount, computes totalAmount and sends the
 * account query (code 15), whose reply opens the pay-password dialog for the returned payment id.
 * submitPurchase (code 61) opens InvestmentResultActivity on success, and the card query (code 23)
 * offers bound cards through onItemClick.
 */
package com.dradaza.activity;

import com.dradaza.common.ServerConfig;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaza.session.UserSession;
import com.dradaza.utils.AppManager;
import com.dradaza.utils.JsonUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvestmentSureActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private Intent intent;
	private String productSeq;
	private String productName = "";
	private String shortName = "";
	private String batch = "";
	//投资完毕，回传给此变量
	private String startDate = "";
	//购买份数
	private String buyShares = "";
	//是否同意协议,默认为同意
	private boolean agreed = true;
	//默认为false, 表示确认按钮不可用
		boolean ready = false;
		//默认为true, 表示匿名
		private boolean anonymous = true;
		//默认总金额
		private String totalAmount = "";
		/**
		 * Payment source for the password dialog; set to "wallet" when the server gives no bank
		 * id, otherwise to that bank id.
		 */
		private String bankId = "";
	
	//控件
	private ImageView backImage;
	private TextView nameText;
	private TextView infoText;
	private TextView restText;
	EditText amountEdit;
	ImageView subImage;
	ImageView addImage;
	TextView totalText;
	private ImageView checkBox;
	private ImageView noNameImage;
	private TextView protocol1Text, protocol2Text;
	private Button submitButton;
	private ListView recordListView;
	
	//提交购买请求
	void submitPurchase(String payId, String transPwd){
		// The server takes the anonymous flag as "Y" or "N".
		String isAnonymous = anonymous ? "Y" :"N";
		String[][] params = new String[][]{
				{"merId",       ServerConfig.transEntryMerchantId                                           },
				{"ordId",       generateOrderId()    						     },
				{"usrMp",       UserSession.getInstance().getMobile()                                        },
				{"transAmt",    totalAmount                                           },
				{"shares",			buyShares																},
				{"productSeq",			productSeq																},	
				{"payId",			payId																},
				{"isAnonymous",			isAnonymous															},
				{"transPwd",    digest(transPwd + ServerConfig.signKey).toUpperCase()},
				{"chkValue",    null }
		};
		// The check value is the digest of the first nine values in row order, followed by signKey
		// and uppercased. The transPwd row is already a digest, so the check covers that digest
		// and not the raw password. Any change to row order or content must match here.
		params[9][1] = digest(params[0][1] + params[1][1] + params[2][1] + params[3][1]+ params[4][1]
				+ params[5][1] + params[6][1] + params[7][1] + params[8][1] + ServerConfig.signKey).toUpperCase();
		
		String req = buildParams(params);
		showProgressDialog("正在发送请求，请稍候", false);
		// Request code 61 routes the reply to the purchase branch of onResponse, with a 20-second
		// timeout.
		sendRequest("crowdFundingPay", ServerConfig.transEntryUrl, req, "post", null, 61, 1000 * 20);    //20秒超时
	}
	
	
	private void queryProduct(){
		showProgressDialog("数据获取中，请稍候", false);
		String[][] params = new String[][]{
				{"merId",       ServerConfig.transEntryMerchantId},
				{"usrMp",       UserSession.getInstance().getMobile()    },
				{"productSeq",   productSeq},
				{"chkValue",    null }
		};
		// The check value chains merId, usrMp and productSeq, then signKey, in row order.
		params[3][1] = digest(params[0][1] + params[1][1] + params[2][1] 
				+ ServerConfig.signKey).toUpperCase();
		
		String req = buildParams(params);
		AppManager.getInstance().log("req:" + req);
		// Code 60 selects the product branch of onResponse, which fills the share rules and the
		// record list.
		sendRequest("queryGfPreBuyProduct", ServerConfig.transEntryUrl, req, "post", null, 60, 1000 * 20);
	}
	
	private List bankCards; //存放用户所有银行卡
	final void queryBindCards(){
		showProgressDialog("查询中，请稍候", false);
		String[][] params = new String[][]{
				{"merId",       ServerConfig.transEntryMerchantId},
				{"usrMp",       UserSession.getInstance().getMobile()    },
				{"isAcctBalPay",       "Y"},
				{"cardType", "D"},
				{"chkValue",    null }
		};
		// The digest joins cardType before isAcctBalPay, which is not the row order, so row
		// indexes 3 and 2 must stay in this sequence.
		params[4][1] = digest(params[0][1] + params[1][1]+params[3][1] + params[2][1]
				+ ServerConfig.signKey).toUpperCase();
		
		String req = buildParams(params);
		AppManager.getInstance().log("req:" + req);

		// Code 23 makes onResponse rebuild bankCards and show the pick-a-card dialog.
		sendRequest("queryBindCard", ServerConfig.transEntryUrl, req, "post", null, 23, 1000 * 20);
	}
	
	List purchaseRecords;
	private PurchaseRecordAdapter recordAdapter;      //列表数据适配器

	private void bindViews(){
		backImage = (ImageView) findViewById(R.id.investmentSureImageViewBack);
		nameText = (TextView) findViewById(R.id.investmentSureTextViewName);
		infoText = (TextView) findViewById(R.id.investmentSureTextViewInfo);
		restText = (TextView) findViewById(R.id.investmentSureTextViewRest);
		amountEdit = (EditText) findViewById(R.id.investmentSureEditText);
		subImage = (ImageView) findViewById(R.id.investmentSureImageViewSub);
		addImage = (ImageView) findViewById(R.id.investmentSureImageViewAdd);
		totalText = (TextView) findViewById(R.id.investmentSureTextViewTotal);
		checkBox = (ImageView) findViewById(R.id.investmentSureCheckBox);
		noNameImage = (ImageView) findViewById(R.id.investmentSureImageViewNoName);
		protocol1Text = (TextView) findViewById(R.id.investmentSureProcotol1);
		protocol2Text = (TextView) findViewById(R.id.investmentSureProcotol2);
		submitButton = (Button) findViewById(R.id.investmentSureButton);
		recordListView = (ListView) findViewById(R.id.investmentSureListView);
	}
	
	private void bindListeners(){
		backImage.setOnClickListener(this);
		checkBox.setOnClickListener(this);
		protocol1Text.setOnClickListener(this);
		protocol2Text.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		noNameImage.setOnClickListener(this);
		subImage.setOnClickListener(this);
		addImage.setOnClickListener(this);
		
		// recordAdapter must already exist here; onCreate builds it before this call, or the list
		// gets a null adapter.
		recordListView.setAdapter(recordAdapter);
		amountEdit.addTextChangedListener(new AmountTextWatcher(this));
	}
	
	/**
	 * The button is enabled only while both the agreement flag and the ready flag are true; either
	 * false greys it out and blocks clicks.
	 */
	final void updateSubmitButton(){
		if(agreed && ready){
			submitButton.setBackgroundResource(R.drawable.investmentsure_button);
			submitButton.setClickable(true);
		}else{
			submitButton.setBackgroundResource(R.drawable.investmentsure_button_disabled);
			submitButton.setClickable(false);
		}
	}

	private void queryAcctCash(){
		String[][] params = new String[][]{
				{"merId",       ServerConfig.transEntryMerchantId},
				{"usrMp",   UserSession.getInstance().getMobile()    },
				{"chkValue",    null }
		};
		// Only merId and usrMp are signed here, followed by signKey.
		params[2][1] = digest(params[0][1] + params[1][1] + ServerConfig.signKey)
				.toUpperCase();
		
		String req = buildParams(params);

		showProgressDialog("正在发送请求，请稍候", false);
		// Code 15 leads onResponse to the pay-password dialog or to the add-card prompt.
		sendRequest("queryForAcctCash", ServerConfig.transEntryUrl, req, "post", null, 15, 1000 * 20);    //20秒超时
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_investment_sure);
		
		intent = getIntent();
		productSeq = intent.getStringExtra("productSeq");
		productName = intent.getStringExtra("productName");
		shortName = intent.getStringExtra("shortName");
		batch = intent.getStringExtra("batch");
		startDate = intent.getStringExtra("startDate");
		
		purchaseRecords = new ArrayList();
		bankCards = new ArrayList();
		
		// bindListeners hands this adapter to the list view, so it cannot be created later.
		recordAdapter = new PurchaseRecordAdapter(this);   //必须在绑定列表之前
		bindViews();
		// A null or empty batch shows the short name alone; otherwise the batch number is appended
		// as a period label.
		if (batch == null || "".equals(batch)){
			nameText.setText(shortName);
		} else{
			nameText.setText(shortName + " 第"+ batch +"期");
		}

		bindListeners();
		
		// The product query is sent last, after the views and listeners exist, because its reply
		// writes into them.
		queryProduct();
	}
	
	@Override
	public void onResponse(HashMap response, int requestCode) {
		super.onResponse(response, requestCode);
		// Both the progress dialog and any open dialog are closed before the reply is dispatched,
		// whatever the request code.
		dismissProgressDialog();
		dismissDialog();
		
		// Each request code has its own independent branch; a reply with any other code or a null
		// map changes nothing here.
		if(response != null && requestCode == 15){
			String transStat = (String) response.get("transStat");
			if("S".equals(transStat)){
				// A card is usable only when haveCard is "Y" and queryBindCardResult parses as
				// JSON. A missing result or a parse exception both fall back to the add-card
				// prompt with dialog code 12.
				if(response != null && response.containsKey("haveCard") && "Y".equals(response.get("haveCard"))){
					String resultStr = (String) response.get("queryBindCardResult");
					try {
						HashMap result = (HashMap) JsonUtils.fromJson(resultStr, HashMap.class);
						if (result != null) {
							String payId = (String) result.get("payId");
							String payMethod = (String) result.get("payMethod");//下发
							// A missing or empty bankId means the payment comes from the wallet.
							if (result.get("bankId") == null || ((String) result.get("bankId")).length() == 0) {
								bankId = "wallet"; //钱包支付
							} else {
								bankId = (String) result.get("bankId");
							}
							PayPasswordConfirmCallback confirmCallback = new PayPasswordConfirmCallback(
									this, payId);
							PayPasswordCancelCallback cancelCallback = new PayPasswordCancelCallback(
									this);
							showPayPasswordDialog(bankId, "请输入支付密码","￥" + totalAmount, payMethod,
									cancelCallback, confirmCallback);
						}
					} catch (Exception e) {
						showConfirmDialog(this,  "该操作前必须先添加银行卡！",  "提示", 12, "取消", "去添加",
								false);
					}
				}else{
					showConfirmDialog(this, "该操作前必须先添加银行卡！", "提示", 12, "取消", "去添加", false);
				}
			}
		}
		
		if(response != null && requestCode == 60){
			String transStat = (String) response.get("transStat");
			if("S".equals(transStat)){
				unitAmount = (String) response.get("unitAmt");
				addShares = (String) response.get("addShares");
				// The server key is "mimnShares"; it fills minShares.
				minShares = (String) response.get("mimnShares");
				remainingShares = (String) response.get("shares");
				
				//更新视图
				protocol1Text.setText("《项目协议》");
				protocol2Text.setText("《众筹投资服务协议》");
				infoText.setText("每份" + unitAmount + "元，" + minShares + "份起投，" + addShares + "份递增");
				String tempRest = "剩余可投：" + remainingShares + "份";
				SpannableString ss = new SpannableString(tempRest);
				// The colour span starts after the five-character label and stops before the final
				// unit character. For remainingShares "120", tempRest has 9 characters and the
				// span 5 to 8 covers only "120".
				ss.setSpan(new ForegroundColorSpan(Color.parseColor("#D62400")), 5, tempRest.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				restText.setText(ss);
				int min = 0;
				int rest = 0;
				// A parse failure stops the later parses, so those values stay 0. addShares is
				// parsed only to check that it is numeric.
				try{
					min = Integer.parseInt(minShares);
					Integer.parseInt(addShares);
					rest = Integer.parseInt(remainingShares);
				}catch(NumberFormatException e){
					e.printStackTrace();
				}
				// The amount is prefilled with the minimum, or with the remaining shares when
				// fewer than the minimum remain. For example, min 10 and rest 6 prefills "6"; min
				// 10 and rest 100 prefills "10".
				if(rest < min){
					amountEdit.setText(remainingShares);
				} else{
					amountEdit.setText(min + "");
				}
				
				try{
					// Each JSON record becomes a map of five strings for the adapter. optString
					// turns missing keys into empty strings, and a bad array stops parsing at the
					// failing record.
					JSONArray jsonArray = new JSONArray((String) response.get("queryGfProBuyRecodeResults"));
					
					for(int i = 0; i < jsonArray.length(); i++){
						JSONObject myObject = jsonArray.getJSONObject(i);
						String isAnonymous = myObject.optString("isAnonymous");
						String phoneNo = myObject.optString("phoneNo");
						String purchaseAmt = myObject.optString("purchaseAmt");
						String purchaseDate = myObject.optString("purchaseDate");
						String purchaseTime = myObject.optString("purchaseTime");
						
						HashMap recordMap = new HashMap();
						recordMap.put("isAnonymous", isAnonymous);
						recordMap.put("phoneNo", phoneNo);
						recordMap.put("purchaseAmt", purchaseAmt);
						recordMap.put("purchaseDate", purchaseDate);
						recordMap.put("purchaseTime", purchaseTime);
						
						purchaseRecords.add(recordMap);
					}
					
				}catch(JSONException e){
					e.printStackTrace();
				}
				recordAdapter.notifyDataSetChanged();
				
			}else{
				String errorMessage = (String) response.get("respMsg");
				showAlertDialog(this, errorMessage, "提示", 0, "确定");
			}
		}
		
		if(response != null && requestCode == 23){
			String transStat = (String) response.get("transStat");
			if("S".equals(transStat)){
				//更新卡列表
				bankCards.removeAll(bankCards);
				try{
					JSONArray jsonArray = new JSONArray((String) response.get("queryBindCardResults"));
					for(int i = 0; i < jsonArray.length(); i ++){
						JSONObject myObject = jsonArray.getJSONObject(i);
						HashMap cardItem = new HashMap();
						// Entries without a bankId are marked "wallet", like the single-card path
						// in the code 15 branch.
						if (myObject.optString("bankId").length() == 0) {
							cardItem.put("bankId", "wallet");  //绑定钱包支付
						} else {
							cardItem.put("bankId", myObject.getString("bankId")); 
						}
						cardItem.put("payId", myObject.getString("payId"));
						cardItem.put("payMethod", myObject.getString("payMethod"));
						
						bankCards.add(cardItem);
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
				// The "add new card" entry is appended last; onItemClick treats the final position
				// as this entry.
				HashMap mapLast = new HashMap();
				mapLast.put("payMethod", "添加新卡支付");//添加“添加新卡支付”相关信息
				bankCards.add(mapLast);
				
				showListDialog("更换支付方式", bankCards, 
	        			new PayMethodPickCallback(this), this);
			}else{
				String errorMessage = (String) response.get("respMsg");
				showAlertDialog(this, errorMessage, "提示", 0, "确定");
			}
		}
		
		if(response != null && requestCode == 61){
			String transStat = (String) response.get("transStat");
			if("S".equals(transStat)){
				// The start date from the purchase reply is passed on, together with totalAmount,
				// to the result screen, and this screen is closed.
				startDate = (String) response.get("startDate");
				Intent intent = new Intent(InvestmentSureActivity.this, InvestmentResultActivity.class);
				intent.putExtra("billAmt", totalAmount);
				intent.putExtra("startDate", startDate);
				startActivity(intent);
				finish();
			} else if("T".equals(transStat)){
				String errorInfo = (String) response.get("respMsg");
				showConfirmDialog(context, errorInfo,
						"提示", 11, "确定", "忘记密码", false);
			} else {
				String errorInfo = (String) response.get("respMsg");
				showAlertDialog(this, errorInfo, "提示", 0, "确定");
			}
		}
	}

	@Override
	protected void onRequestFailed() {
		// Closing both dialogs here keeps the progress spinner from staying up after a failed
		// request.
		super.onRequestFailed();
		dismissProgressDialog();
		dismissDialog();
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.investmentSureImageViewBack:
			finish();
			break;
		// An empty field resets to the minimum. Otherwise the amount grows by one step only if it
		// stays within the remaining shares: "10" with step 5 and 12 remaining stays 10, because
		// 15 exceeds 12.
		case R.id.investmentSureImageViewAdd:
			String buyAdd = amountEdit.getText().toString().trim();
			if(buyAdd.length() == 0){
				amountEdit.setText(minShares);
			} else {
				if(addShares == null || remainingShares == null){
					break;
				}
				int sum = Integer.parseInt(buyAdd) + Integer.parseInt(addShares);
				if(sum <= Integer.parseInt(remainingShares)){
					amountEdit.setText(sum + "");
				}
			}
			break;
		// An empty field resets to the minimum. Otherwise the amount drops by one step only if the
		// result is still at least the minimum: "15", step 5, minimum 10 gives 10.
		case R.id.investmentSureImageViewSub:
			String buySub = amountEdit.getText().toString().trim();
			if(buySub.length() == 0){
				amountEdit.setText(minShares);
			} else {
				if(addShares == null || minShares == null){
					break;
				}
				int sum = Integer.parseInt(buySub) - Integer.parseInt(addShares);
				if(sum >= Integer.parseInt(minShares)){
					amountEdit.setText(sum + "");
				}
			}
			break;
		// Toggles whether the purchase is sent as anonymous; the icon mirrors the flag.
		case R.id.investmentSureImageViewNoName:
			if(anonymous){
				anonymous = false;
				noNameImage.setImageResource(R.drawable.off);
			}else{
				anonymous = true;
				noNameImage.setImageResource(R.drawable.open);
			}
			break;
		// Agreement changes the submit button's enabled state, so the button is refreshed after
		// each toggle.
		case R.id.investmentSureCheckBox:
			if(agreed){
				agreed = false;
				checkBox.setImageResource(R.drawable.investmentinfo_no);
			} else {
				agreed = true;
				checkBox.setImageResource(R.drawable.investment_info_yes);
			}
			updateSubmitButton();
			break;
		case R.id.investmentSureProcotol1:
			Intent intent1 = new Intent();
			// The project agreement page is addressed per product by putting productSeq into the
			// path.
			intent1.putExtra("url", ServerConfig.WEB_BASE_URL +productSeq+"/projectPact");
			intent1.setClass(this, WebviewActivity.class);
			startActivity(intent1);
			break;
		case R.id.investmentSureProcotol2:
			Intent intent2 = new Intent();
			intent2.putExtra("url", ServerConfig.serviceProtocolUrl);
			intent2.setClass(this, WebviewActivity.class);
			startActivity(intent2);
			break;
		// Validation order: non-numeric input, amount above the remaining shares, then the minimum
		// and step rules. When min is at least rest, the amount must lie between min and rest.
		// Otherwise it must be at least min and differ from min by a multiple of the step: with
		// min 10 and step 5, 25 passes and 23 fails because 13 % 5 is 3.
		case R.id.investmentSureButton:
			buyShares = amountEdit.getText().toString().trim();
			int buyInt = 0;
			if(buyShares.length() > 0){
				try{
					buyInt = Integer.parseInt(buyShares);
				}catch(NumberFormatException e){
					e.printStackTrace();
					showToast(this, "输入非法", 0);
					break;
				}
				// Without product data from the code 60 reply, the click does nothing.
				if(remainingShares == null){
					break;
				}
				if(remainingShares.length() > 0){
					int rest;
					int min;
					int cut;
					try{
						rest = Integer.parseInt(remainingShares);
						min = Integer.parseInt(minShares);
						cut = Integer.parseInt(addShares);
					}catch(NumberFormatException e){
						e.printStackTrace();
						break;
					}
					if(buyInt > rest){
						showToast(this, "购买的份数不能大于剩余可投份数", 0);
						break;
					} else if(min >= rest){
						if(min > buyInt){
							showToast(this, "购买份额应等于剩余可投份额", 0);
							break;
						}
					} else {
						if(buyInt < min){
							showToast(this, "购买的份数不能小于起投份数", 0);
							break;
						} else if((buyInt - min) % cut != 0){
							showToast(this, "购买的份数必须以递增份数为单位递增", 0);
							break;
						}
					}
				}
				
				try{
					//总金额， 2位小数
					double total = buyInt * Double.parseDouble(unitAmount);
					DecimalFormat df = new DecimalFormat("#0.00");
					totalAmount = df.format(total);
					
					queryAcctCash();
					
				}catch (NumberFormatException  e){
					e.printStackTrace();
				}
			} else {
				showToast(this, "请输入购买份数", 0);
				break;
			}
			break;
		default:
			dismissDialog();
			break;
		}
	}
	
	String unitAmount; //每份金额
	String addShares;  //递增份数
	String minShares;  //起投份数
	String remainingShares;//剩余可投
	
	@Override
	public void onDialogResult(int statusCode) {
		super.onDialogResult(statusCode);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		dismissDialog();
		// Any position except the last is a bound card whose payId, method and bankId feed the
		// password dialog. The last position is the add-card entry and opens AddBankCardActivity.
		if (pos != bankCards.size() - 1) {
			String payId = (String) ((HashMap) bankCards.get(pos)).get("payId");
			String payMethod = (String) ((HashMap) bankCards.get(pos)).get("payMethod");
			bankId = (String) ((HashMap) bankCards.get(pos)).get("bankId");
			
			showPayPasswordDialog(bankId, "请输入支付密码", "￥" + totalAmount,
					payMethod + ",", new PayPasswordCancelCallback(this) , 
					new PayPasswordConfirmCallback(this, payId));
		} else {
			Intent intent = new Intent();
			intent.setClass(this, AddBankCardActivity.class);
			startActivity(intent);
		}
	}

}
