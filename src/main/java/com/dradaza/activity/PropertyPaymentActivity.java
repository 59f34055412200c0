/*
 * Shows one property or parking fee bill passed in through Intent extras and lets the user pay it.
 * The flow has two paths: the pay button asks for the default card (request 15), and the
 * select-card row asks for every bound card (request 23). The user picks a payment method and
 * enters a password, and payWithPassword then sends the payment (request 54). onResponse routes
 * each reply by that request counter. The paySuccess flag, set from the Intent or from a
 * successful payment, switches the screen into a paid state that can only be left through the
 * confirm button.
 */
package com.dradaza.activity;

import com.dradaza.common.ServerConfig;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dradaza.session.UserSession;
import com.dradaza.utils.LogUtils;

/**
 * 物业缴费，费用详情界面
 */
public class PropertyPaymentActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView backImage;
	private TextView billDateText;
	private TextView feeText;
	private TextView amountText;
	private LinearLayout statusLayout;
	private TextView statusText;

	private TextView feeNameText;
	private TextView householderText;
	private TextView addressText;
	private TextView manageCompanyText;
	private TextView companyAddressText;

	private LinearLayout selectLayout;
	private TextView selectText;

	private EditText amountEdit;

	private RelativeLayout selectCountLayout;
	private LinearLayout successLayout;
	private TextView successText;
	private ImageView successImage;
	private Button payButton;

	/**
	 * Bank id of the chosen payment method; an entry with an empty bankId is stored here as
	 * "wallet".
	 */
	private String selectedBankId = "";// 选中的wallet或者银行卡的银行id
	private String billAmount;
	private String billScope;
	private String billId;
	private String feeType;
	private String feeTypeDesc;
	private String billStat;

	private String merName;
	private String merAddr;

	private String ownerName;
	private String houseId;
	private String comAddr;
	private String comName;
	private String houseAddr;

	private Intent intent;

	/**
	 * Filled only by the request-23 reply with HashMaps holding bankId, payId and payMethod. The
	 * last element is always a sentinel map for adding a new card.
	 */
	private List bankCardList;

	/**
	 * True when the Intent says the bill is already paid, or once a request-54 reply reports
	 * success. While true, the pay button only closes the screen and the back key is swallowed.
	 */
	private boolean paySuccess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_property_payment);
		intent = getIntent();
		// Must run after intent is assigned, because every extra is read from that field.
		readIntentExtras();
		bankCardList = new ArrayList();
		backImage = (ImageView) findViewById(R.id.propertyPaymentImageViewBack);
		billDateText = (TextView) findViewById(R.id.myPropertyDetailItemTextViewDate);
		feeText = (TextView) findViewById(R.id.myPropertyDetailItemTextViewFee);
		amountText = (TextView) findViewById(R.id.myPropertyDetailItemTextViewNum);
		statusLayout = (LinearLayout) findViewById(R.id.myPropertyDetailLinearLayoutType);
		statusText = (TextView) findViewById(R.id.myPropertyDetailTextViewType);
		feeNameText = (TextView) findViewById(R.id.propertyPaymentItemTextViewFeeName);
		householderText = (TextView) findViewById(R.id.propertyPaymentItemTextViewHouseholder);
		addressText = (TextView) findViewById(R.id.propertyPaymentItemTextViewAddress);
		manageCompanyText = (TextView) findViewById(R.id.propertyPaymentItemTextViewManageCompany);
		companyAddressText = (TextView) findViewById(R.id.propertyPaymentItemTextViewCompanyAddress);
		selectLayout = (LinearLayout) findViewById(R.id.propertyPaymentLinearLayoutSelect);
		selectText = (TextView) findViewById(R.id.propertyPaymentTextViewSelect);
		amountEdit = (EditText) findViewById(R.id.propertyPaymentEditText);
		selectCountLayout = (RelativeLayout) findViewById(R.id.propertyPaymentRelativeLayoutSelectCount);
		successLayout = (LinearLayout) findViewById(R.id.propertyPaymentLinearLayoutSuccess);
		successText = (TextView) findViewById(R.id.propertyPaymentTextViewSuccess);
		successImage = (ImageView) findViewById(R.id.propertyPaymentImageViewSuccess);
		payButton = (Button) findViewById(R.id.propertyPaymentPay);

		// These defaults are overwritten by fillBillInfo for the known status codes. They remain
		// in effect when billStat is null or unrecognised.
		statusLayout.setBackgroundResource(R.drawable.tag1);
		successLayout.setVisibility(View.GONE);
		payButton.setVisibility(View.VISIBLE);
		selectCountLayout.setVisibility(View.VISIBLE);
		// titleText has to be bound before fillBillInfo, which writes to it when feeType is "02".
		titleText = (TextView) findViewById(R.id.activity_property_title);

		fillBillInfo();

		backImage.setOnClickListener(this);
		payButton.setOnClickListener(this);
		selectCountLayout.setOnClickListener(this);

		// Runs after fillBillInfo, so the paid flag overrides whatever state the bill status code
		// produced. It also hides the select row and the back arrow.
		if (paySuccess) {// 已支付
			successLayout.setVisibility(View.VISIBLE);
			selectLayout.setVisibility(View.GONE);
			payButton.setText("确认");
			statusLayout.setBackgroundResource(R.drawable.tag2);
			statusText.setText("已支付");
			backImage.setVisibility(View.GONE);
		}
	}

	private void fillBillInfo() {
		billDateText.setText(billScope);
		amountText.setText(billAmount);
		if ("I".equals(billStat)) {
			statusText.setText("待支付");
			statusLayout.setBackgroundResource(R.drawable.tag1);
			successLayout.setVisibility(View.GONE);
			payButton.setVisibility(View.VISIBLE);
		} else if ("S".equals(billStat)) {// 已缴费
			statusText.setText("已支付");
			statusLayout.setBackgroundResource(R.drawable.tag2);
			successLayout.setVisibility(View.VISIBLE);
			payButton.setVisibility(View.GONE);
		} else if ("O".equals(billStat)) {
			statusText.setText("已支付");
			statusLayout.setBackgroundResource(R.drawable.tag2);
			successLayout.setVisibility(View.VISIBLE);
			payButton.setVisibility(View.GONE);
		} else if ("P".equals(billStat)) {// 待支付
			statusText.setText("待支付");
			statusLayout.setBackgroundResource(R.drawable.tag1);
			payButton.setVisibility(View.VISIBLE);
			successLayout.setVisibility(View.GONE);
		} else if ("C".equals(billStat)) {// 关闭
			statusText.setText("已关闭");
			statusLayout.setBackgroundResource(R.drawable.tag2);
			successLayout.setVisibility(View.VISIBLE);
			payButton.setVisibility(View.GONE);
		}
		feeNameText.setText(feeTypeDesc);
		householderText.setText(ownerName);
		addressText.setText(houseAddr);
		manageCompanyText.setText(merName);
		companyAddressText.setText(merAddr);

		if ("02".equals(feeType)) {// 缴停车费
			titleText.setText("缴停车费");
		}
	}

	JSONArray bindCardArray;

	private TextView titleText;

	private void readIntentExtras() {

		billAmount = intent.getStringExtra("billAmt");
		billScope = intent.getStringExtra("billScope");
		billId = intent.getStringExtra("billId");
		feeType = intent.getStringExtra("feeType");
		feeTypeDesc = intent.getStringExtra("feeTypeDesc");
		billStat = intent.getStringExtra("billStat");
		merName = intent.getStringExtra("merName");
		merAddr = intent.getStringExtra("merAddr");
		ownerName = intent.getStringExtra("ownerName");
		houseId = intent.getStringExtra("houseId");
		comAddr = intent.getStringExtra("comAddr");
		comName = intent.getStringExtra("comName");
		houseAddr = intent.getStringExtra("houseAddr");
		paySuccess = intent.getBooleanExtra("isPaySuccess", false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.propertyPaymentImageViewBack:
			finish();
			break;

		case R.id.propertyPaymentRelativeLayoutSelectCount:// 选择银行卡
			// checkUserState returning true means the user cannot continue yet, so the click is
			// dropped. Otherwise the bound-card list is fetched.
			if (checkUserState(true, true)) {
				return;
			} else {
				queryBankCards();
			}
			break;

		case R.id.propertyPaymentPay:
			// After payment the button reads as confirm and returns result code 100 to the caller.
			// Otherwise it starts the default-card lookup that leads to the password dialog.
			if (paySuccess) {
				setResult(100);
				finish();
			} else {
				if (checkUserState(true, true)) {
					return;
				} else {
					queryAccountCash();
				}
			}
			break;

		case R.id.paypassworddialog_exchange:// 更换支付方式
			dismissDialog();
			queryBankCards();
			break;

		default:
			// Any other view routed here, such as other dialog buttons, just closes the current
			// dialog.
			dismissDialog();
			break;
		}
	}

	private void queryBankCards() {
		// 先查询绑定的银行卡支付方式
		showProgressDialog("查询中，请稍候", false);
		// Request 23 lists the debit cards bound to the user's mobile number, with the account
		// balance included as a payment method.
		int length = 5;
		String[][] paramData = new String[length][2];
		paramData[0][0] = "merId";
		paramData[0][1] = ServerConfig.transEntryMerchantId;
		paramData[1][0] = "usrMp";
		paramData[1][1] = UserSession.getInstance().getMobile();
		paramData[2][0] = "isAcctBalPay";// 是否查询账户余额
		paramData[2][1] = "Y";
		paramData[3][0] = "cardType";// 卡类型
		paramData[3][1] = "D";
		paramData[4][0] = "chkValue";
		// The signature concatenates merId, usrMp, cardType and then isAcctBalPay, which is
		// indexes 0, 1, 3, 2 and not array order, followed by the sign key. The server check
		// depends on this exact order.
		paramData[4][1] = digest(paramData[0][1] + paramData[1][1]
				+ paramData[3][1] + paramData[2][1]
				+ ServerConfig.signKey).toUpperCase();
		String req = buildParams(paramData);
		LogUtils.log("req:" + req);
		sendRequest("queryBindCard",
				ServerConfig.transEntryUrl, req,
				"post", null, 23, 20000);

	}

	private void queryAccountCash() {// 获取账户余额
		// Request 15 returns the user's default bound payment method, which the reply handler uses
		// to open the password dialog directly.
		int length = 3;
		String[][] paramData = new String[length][2];
		paramData[0][0] = "merId";
		paramData[0][1] = ServerConfig.transEntryMerchantId;
		paramData[1][0] = "usrMp";
		paramData[1][1] = UserSession.getInstance().getMobile();
		paramData[2][0] = "chkValue";
		paramData[2][1] = digest(paramData[0][1] + paramData[1][1]
				+ ServerConfig.signKey).toUpperCase();
		String req = buildParams(paramData);
		showProgressDialog("正在发送请求，请稍候", false);
		sendRequest("queryForAcctCash",
				ServerConfig.transEntryUrl, req,
				"post", null, 15, 20000);
	}

	@Override
	public void onResponse(HashMap resMap, int rcounter) {
		super.onResponse(resMap, rcounter);
		// Every reply closes the progress dialog first, whichever request it answers.
		dismissProgressDialog();
		// Request 54 is the payment. On S the screen switches to the paid state in place. On T a
		// confirm dialog with a forgot-password option opens under dialog type 11. Any other
		// status shows the server's respMsg.
		if (resMap != null && rcounter == 54) {
			if ("S".equals(resMap.get("transStat"))) {// 成功
				paySuccess = true;
				successLayout.setVisibility(View.VISIBLE);
				selectLayout.setVisibility(View.GONE);
				payButton.setText("确认");
				statusLayout.setBackgroundResource(R.drawable.tag2);
				statusText.setText("已支付");
				backImage.setVisibility(View.GONE);

			} else if ("T".equals(resMap.get("transStat"))) {
				showConfirmDialog(context, (String) resMap.get("respMsg"), "提示", 11, "确定", "忘记密码",
						false);
			} else {
				showAlertDialog(this, (String) resMap.get("respMsg"), "提示", 0, "确定");
			}
		}

		if (resMap != null && rcounter == 15) {

			// Only a successful reply that also reports haveCard Y opens the password dialog.
			// Every other outcome, including a failed request, offers to add a card under dialog
			// type 12.
			if ("S".equals(resMap.get("transStat")) && "Y".equals(resMap.get("haveCard"))) {// 成功
				try {
					JSONObject json = new JSONObject((String) resMap
							.get("queryBindCardResult"));
					String payId = json.optString("payId");
					// A comma is appended to payMethod before it reaches the dialog; onItemClick
					// does the same, so both paths pass the same format.
					String payMethod = json.optString("payMethod") + ",";
					// optString returns an empty string for a missing key, so a missing or empty
					// bankId makes the entry the wallet.
					if ((json.optString("bankId") == null)
							|| (json.optString("bankId").length() == 0)) {
						selectedBankId = "wallet";
					} else {
						selectedBankId = json.optString("bankId");
					}
					showPayPasswordDialog(selectedBankId, "请输入支付密码", "￥" + billAmount,
							payMethod, this, new PropertyPaymentCodeWatcher(
									this, payId));
				} catch (JSONException e) {
					// A parse failure only logs the trace, so no dialog appears and the progress
					// dialog is already gone.
					e.printStackTrace();
				}
			} else {
				showConfirmDialog(context, "该操作前必须先添加银行卡！", "提示", 12, "取消", "去添加", false);
			}
		}

		if (resMap != null && rcounter == 23) {// 查询绑卡
			// Cleared before the status check so that a failed or empty reply never leaves cards
			// from an earlier query in the list.
			bankCardList.clear();
			if ("S".equals(resMap.get("transStat"))) {
				String resStr = (String) resMap.get("queryBindCardResults");
				try {
					bindCardArray = new JSONArray(resStr);
					// An empty array is handled like having no cards and offers to add one.
					if (bindCardArray.length() == 0) {
						showConfirmDialog(context, "该操作前必须先添加银行卡！", "提示", 12, "取消", "去添加",
								false);
						return;
					} else {
						for (int i = 0; i < bindCardArray.length(); i++) {
							JSONObject json = bindCardArray.optJSONObject(i);
							HashMap map = new HashMap();
							String accountBalance = json.optString("bankId");
							String payId = json.optString("payId");
							String payMethod = json.optString("payMethod");
							if (accountBalance == null
									|| accountBalance.length() == 0) {
								accountBalance = "wallet";
							}
							map.put("bankId", accountBalance);
							map.put("payId", payId);
							map.put("payMethod", payMethod);
							bankCardList.add(map);
						}
						// 添加新卡支付
						HashMap map = new HashMap();
						map.put("payMethod", "添加新卡支付");
						bankCardList.add(map);
						showListDialog("更换支付方式", bankCardList, this, this);
					}
				} catch (JSONException e) {
					// Unparseable card data is treated as no cards.
					showConfirmDialog(context, "该操作前必须先添加银行卡！", "提示", 12, "取消", "去添加", false);
					return;
				}
			} else {
				showAlertDialog(this, (String) resMap.get("respMsg"), "提示", 0, "确定");
			}
		}
	}

	// 对话框按钮回调
	@Override
	public void onDialogResult(int requestType) {
		super.onDialogResult(requestType);
		switch (requestType) {
		// Dialog type 666 is raised from onItemClick when no trade password exists; confirming it
		// opens the screen to set one.
		case 666:// 去设置交易密码
			Intent mIntent = new Intent(context, SetTradePassWordActivity.class);
			startActivityForResult(mIntent, 666);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		dismissDialog();
		// Relies on the sentinel being the last list element. Any other position pays with that
		// entry's payId and records its bankId as the current selection.
		if (position != bankCardList.size() - 1) {
			String payId = (String) ((HashMap) bankCardList.get(position))
					.get("payId");
			String payMethod = (String) ((HashMap) bankCardList.get(position))
					.get("payMethod");
			selectedBankId = (String) ((HashMap) bankCardList.get(position))
					.get("bankId");
			showPayPasswordDialog(selectedBankId, "请输入支付密码", "￥" + billAmount, payMethod + ",", this,
					new PropertyPaymentSecondaryWatcher(this, payId));
		} else {
			// Adding a card requires a trade password. Without one, the user is first sent through
			// dialog 666.
			boolean isSetTrans = UserSession.getInstance()
					.hasTradePassword();
			if (!isSetTrans) {
				showConfirmDialog(context, "该操作前必须先设置交易密码！", "提示", 666, "取消",
						"去设置", false);
				return;
			}
			Intent mIntent = new Intent();
			mIntent.setClass(this, AddBankCardActivity.class);
			startActivity(mIntent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is the Android back key. Once paid, it is consumed so the user leaves through
		// the confirm button, which sets result 100.
		if (4 == keyCode && paySuccess)
			return true;
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Package-private rather than private, so other classes in the package can submit the
	 * password. Anything other than exactly six characters is rejected with a toast and nothing is
	 * sent.
	 */
	void payWithPassword(String pwd, String payId) {
		// 判断客户输入的密码长度
		if (pwd.length() != 6) {
			showToast(PropertyPaymentActivity.this, "密码长度不正确", 0);
		} else {
			showProgressDialog("支付中，请稍候", false);
			int length = 9;
			String[][] paramData = new String[length][2];
			paramData[0][0] = "merId";
			paramData[0][1] = ServerConfig.transEntryMerchantId;
			paramData[1][0] = "ordId";
			// A fresh order id is generated on every call, so each submission is a separate order.
			paramData[1][1] = generateOrderId();
			paramData[2][0] = "usrMp";
			paramData[2][1] = UserSession.getInstance().getMobile();
			paramData[3][0] = "billId";
			paramData[3][1] = billId;
			paramData[4][0] = "feeType";
			paramData[4][1] = feeType;
			paramData[5][0] = "transAmt";
			paramData[5][1] = billAmount;
			paramData[6][0] = "payId";
			paramData[6][1] = payId;
			paramData[7][0] = "transPwd";
			// The raw password is never sent. Only the uppercase digest of the password plus the
			// sign key is sent.
			paramData[7][1] = digest(pwd
					+ ServerConfig.signKey).toUpperCase();

			paramData[8][0] = "chkValue";
			// The check value covers fields 0 to 7 in array order, including the already hashed
			// transPwd, then the sign key.
			paramData[8][1] = digest(paramData[0][1] + paramData[1][1]
					+ paramData[2][1] + paramData[3][1] + paramData[4][1]
					+ paramData[5][1] + paramData[6][1] + paramData[7][1]
					+ ServerConfig.signKey).toUpperCase();
			String req = "";
			req = buildParams(paramData);
			// The reply comes back to onResponse under counter 54.
			sendRequest("feeBillPay",
					ServerConfig.transEntryUrl, req,
					"post", null, 54,
					20000);

		}
	}
}
