/*
 * Runs the financing-account recharge screen. onCreate loads a bank sheet, binds the views and
 * posts a signed card-and-balance query; onResponse stores each reply in responseMap and routes it
 * by request type (15 card query, 23 pay-method list, 14 recharge). The card reply sets bankId,
 * payId and payMethod, which choose between the bound-card row and the add-card row. The next
 * button checks the amount and hands it to PayMethodSelector. submitRechargeOrder reads its
 * payment fields from transParams, so transParams must be filled before it runs. Each request
 * carries a chkValue: the upper-cased digest of some of its own values joined in order, followed
 * by ServerConfig.signKey.
 */
package com.dradaza.financing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaza.activity.AddBankCardActivity;
import com.dradaza.activity.BaseActivity;
import com.dradaza.activity.MainActivity;
import com.dradaza.activity.R;
import com.dradaza.activity.TradeResultActivity;
import com.dradaza.utils.JsonUtils;
import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.service.PayMethodSelector;
import com.dradaza.utils.AppManager;
import com.dradaza.utils.ExcelReader;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <pre>
 * 理财-账户充值页面。
 * </pre>
 */
public class AccountRechargeActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Starts disabled in initViews.
	 */
	TextView nextButton;

	/**
	 * Current payment source, set from the card query or from a list pick; it is read by
	 * updateBankDisplay and passed to PayMethodSelector. bankId may hold the marker "wallet".
	 */
	String bankId;
	String payId;
	String payMethod;

	/**
	 * parseCardInfo always makes exactly one of these two rows visible.
	 */
	LinearLayout payMethodLayout;
	LinearLayout addCardLayout;
	private ImageView backImage;
	private ImageView bankLogo;
	private TextView bankNameText;
	private TextView userInfoText;
	private EditText amountInput;
	private TextView remindText;
	private TextView titleText;
	/**
	 * 是否从注册页面跳转过来
	 */
	private boolean fromRegister;

	/**
	 * Parsed input amount; rechargeAmount is its two-decimal string, sent as transAmt.
	 */
	private BigDecimal rechargeValue;
	private String rechargeAmount;
	/**
	 * Set true only when the card query reports haveCard "Y"; the next button checks it before
	 * starting a recharge.
	 */
	private boolean hasBankCard;

	/**
	 * 支付参数
	 */
	protected Map transParams;

	/**
	 * Filled by ExcelReader.readSheet from bankid.xls in onCreate.
	 */
	private List banks = new ArrayList();

	/**
	 * Each entry is a HashMap with bankId, payId and payMethod. The last entry is always the "add
	 * new card" item, which has only payMethod, and onItemClick finds it by position.
	 */
	private List payMethods = new ArrayList();

	// 根据银行编号显示银行图标
	private void showBankLogo(String bankId) {
		// bankId must be non-null because equals is called on it; updateBankDisplay passes "" in
		// place of null. Each known code maps to the drawable named after it.
		if (bankId.equals("01020000"))
			bankLogo.setImageResource(R.drawable.logo01020000bank);
		else if (bankId.equals("01030000"))
			bankLogo.setImageResource(R.drawable.logo01030000bank);
		else if (bankId.equals("01040000"))
			bankLogo.setImageResource(R.drawable.logo01040000bank);
		else if (bankId.equals("01050000"))
			bankLogo.setImageResource(R.drawable.logo01050000bank);
		else if (bankId.equals("03010000"))
			bankLogo.setImageResource(R.drawable.logo03010000bank);
		else if (bankId.equals("03020000"))
			bankLogo.setImageResource(R.drawable.logo03020000bank);
		else if (bankId.equals("03030000"))
			bankLogo.setImageResource(R.drawable.logo03030000bank);
		else if (bankId.equals("03040000"))
			bankLogo.setImageResource(R.drawable.logo03040000bank);
		else if (bankId.equals("03080000"))
			bankLogo.setImageResource(R.drawable.logo03080000bank);
		else if (bankId.equals("03090000"))
			bankLogo.setImageResource(R.drawable.logo03090000bank);
		else if (bankId.equals("03100000"))
			bankLogo.setImageResource(R.drawable.logo03100000bank);
		else if (bankId.equals("03130011"))
			bankLogo.setImageResource(R.drawable.logo03130011bank);
		else if (bankId.equals("03134402"))
			bankLogo.setImageResource(R.drawable.logo03134402bank);
		else if (bankId.equals("04020031"))
			bankLogo.setImageResource(R.drawable.logo04020031bank);
		else if (bankId.equals("04030000"))
			bankLogo.setImageResource(R.drawable.logo04030000bank);
		else if (bankId.equals("03050000"))
			bankLogo.setImageResource(R.drawable.logo03050000bank);
		else if (bankId.equals("03130031"))
			bankLogo.setImageResource(R.drawable.logo03130031bank);
		else if (bankId.equals("03060000"))
			bankLogo.setImageResource(R.drawable.logo03060000bank);
		else if (bankId.equals("03130032"))
			bankLogo.setImageResource(R.drawable.logo03130032bank);
		else if (bankId.equals("03133201"))
			bankLogo.setImageResource(R.drawable.logo03133201bank);
		else if (bankId.equals("03133301"))
			bankLogo.setImageResource(R.drawable.logo03133301bank);
		else if (bankId.equals("03133302"))
			bankLogo.setImageResource(R.drawable.logo03133302bank);
		else if (bankId.equals("03160000"))
			bankLogo.setImageResource(R.drawable.logo03160000bank);
		else if (bankId.equals("03180000"))
			bankLogo.setImageResource(R.drawable.logo03180000bank);
		else if (bankId.equals("07813501"))
			bankLogo.setImageResource(R.drawable.logo07813501bank);
		else if (bankId.equals("13133307"))
			bankLogo.setImageResource(R.drawable.logo13133307bank);
		else if (bankId.equals("31316100"))
			bankLogo.setImageResource(R.drawable.logo31316100bank);
		else if (bankId.equals("31326102"))
			bankLogo.setImageResource(R.drawable.logo31326102bank);
		else if (bankId.equals("31345200"))
			bankLogo.setImageResource(R.drawable.logo31345200bank);
		else if (bankId.equals("31379103"))
			bankLogo.setImageResource(R.drawable.logo31379103bank);
		else {
			// Any unmatched id, including "wallet" and "", hides the logo and returns before the
			// VISIBLE call below.
			bankLogo.setVisibility(View.GONE);
			return;
		}
		bankLogo.setVisibility(View.VISIBLE);
	}

	/**
	 * Must run after setContentView, or every findViewById returns null. The activity itself
	 * listens for clicks on back, add-card, pay-method and next.
	 */
	private void initViews() {
		nextButton = (TextView) findViewById(R.id.accountrecharge_nextBt);
		backImage = (ImageView) findViewById(R.id.accountrecharge_navback);
		bankLogo = (ImageView) findViewById(R.id.accountrecharge_Bankimg);
		bankNameText = (TextView) findViewById(R.id.accountrecharge_BankNameItem);
		userInfoText = (TextView) findViewById(R.id.accountrecharge_UserInfoItem);
		addCardLayout = (LinearLayout) findViewById(R.id.accountrecharge_addcardLinear);
		payMethodLayout = (LinearLayout) findViewById(R.id.accountrecharge_paymethold);
		amountInput = (EditText) findViewById(R.id.accountrecharge_amountinput);
		remindText = (TextView) findViewById(R.id.accountrecharge_remind);
		titleText = (TextView) findViewById(R.id.accountrecharge_title);

		backImage.setOnClickListener(this);
		amountInput
				.addTextChangedListener(new RechargeTextWatcher(AccountRechargeActivity.this));

		addCardLayout.setOnClickListener(this);
		payMethodLayout.setOnClickListener(this);

		nextButton.setOnClickListener(this);
		nextButton.setEnabled(false);

		amountInput.setHint(getResources().getString(
				R.string.string_accountrecharge_amounthint));
		remindText.setVisibility(View.GONE);

		titleText.setText("账户充值");
	}

	/**
	 * Reply type 15 goes to handleCardQueryResult. Called from onCreate and again after every
	 * activity result, so the card row and balance refresh after adding a card.
	 */
	private void queryAccountCash() {
		String[][] params = new String[4][2];

		params[0][0] = "merId";
		params[0][1] = ServerConfig.transEntryMerchantId;
		params[1][0] = "usrMp";
		params[1][1] = UserSession.getInstance().getMobile();
		params[2][0] = "module";
		params[2][1] = "F";

		params[3][0] = "chkValue";

		// Only merId and usrMp are signed; module "F" is sent but left out of the signature.
		String signValue = params[0][1] + params[1][1] + ServerConfig.signKey;

		params[3][1] = digest(signValue).toUpperCase();

		String jsonString = buildParams(params);

		showProgressDialog("正在获取数据，请稍候", false);
		sendRequest("queryForAcctCash", ServerConfig.transEntryUrl, jsonString,
				"post", null, 15, 20000);

	}

	/**
	 * Asks for bound cards with cardType "D" and isAcctBalPay "N"; the signature covers those four
	 * values in array order. Reply type 23 builds the pay-method dialog.
	 */
	private void queryBindCards() {
		String[][] params = new String[6][2];
		params[0][0] = "merId";
		params[0][1] = ServerConfig.transEntryMerchantId;
		params[1][0] = "usrMp";
		params[1][1] = UserSession.getInstance().getMobile();
		params[2][0] = "cardType";
		params[2][1] = "D";
		params[3][0] = "isAcctBalPay";
		params[3][1] = "N";
		params[4][0] = "module";
		params[4][1] = "F";
		params[5][0] = "chkValue";
		params[5][1] = digest(params[0][1] + params[1][1] + params[2][1] + params[3][1] + ServerConfig.signKey)
				.toUpperCase();

		showProgressDialog("正在获取数据，请稍候", false);
		sendRequest("queryBindCard", ServerConfig.transEntryUrl, buildParams(params), "post", null, 23, 20000);
	}

	/**
	 * A new ordId is made on every call. Fields 0 to 6 are signed; the fields from transParams
	 * after index 6 are sent unsigned.
	 */
	final void submitRechargeOrder() {
		String[][] params = new String[14][2];

		params[0][0] = "merId";
		params[0][1] = ServerConfig.transEntryMerchantId;
		params[1][0] = "ordId";
		params[1][1] = generateOrderId();
		params[2][0] = "usrMp";
		params[2][1] = UserSession.getInstance().getMobile();
		params[3][0] = "acctType";
		params[3][1] = "FIN";
		params[4][0] = "transAmt";
		params[4][1] = rechargeAmount;
		params[5][0] = "payId";
		params[5][1] = (String) transParams.get("payId");
		params[6][0] = "transPwd";
		// The password is digested with signKey here, and this digested value, not the raw one,
		// then goes into the signature string.
		params[6][1] = digest((String) transParams.get("transPwd") + ServerConfig.signKey)
				.toUpperCase();
		params[7][0] = "isNeedReBind";
		params[7][1] = (String) transParams.get("isNeedReBind");
		params[8][0] = "authCode";
		params[8][1] = (String) transParams.get("authCode");
		params[9][0] = "acctDate";
		params[9][1] = (String) transParams.get("acctDate");
		params[10][0] = "sysSeqId";
		params[10][1] = (String) transParams.get("sysSeqId");
		params[11][0] = "gateId";
		params[11][1] = (String) transParams.get("gateId");
		params[12][0] = "smsSeq";
		params[12][1] = (String) transParams.get("smsSeq");

		params[13][0] = "chkValue";

		// The join order must match the field order above; example: merId, ordId, usrMp, "FIN",
		// amount, payId, hashed password, then signKey.
		String signValue = params[0][1] + params[1][1] + params[2][1]
				+ params[3][1] + params[4][1] + params[5][1] + params[6][1]
				+ ServerConfig.signKey;

		params[13][1] = digest(signValue).toUpperCase();

		String jsonString = buildParams(params);

		showProgressDialog("正在充值，请稍候", false);
		// Reply type 14 goes to handleRechargeResult.
		sendRequest("acctSave", ServerConfig.transEntryUrl, jsonString,
				"post", null, 14, 20000);
	}

	/**
	 * 余额
	 */
	private String availableBalance;

	/**
	 * Needs both transStat and respMsg in responseMap; without them a generic network error is
	 * shown. Only "S" builds the list.
	 */
	private void showPayMethodDialog() {
		if (responseMap.containsKey("transStat") && responseMap.containsKey("respMsg")) {
			if ("S".equals(responseMap.get("transStat"))) {

				// Clears entries from an earlier tap so reopening the dialog does not duplicate
				// them.
				payMethods.removeAll(payMethods);
				try {
					JSONArray payIds = new JSONArray((String) responseMap
							.get("queryBindCardResults"));
					for (int i = 0; i < payIds.length(); i++) {
						JSONObject payId = payIds.getJSONObject(i);
						HashMap payMethod = new HashMap();
						// An empty bankId becomes "wallet", which updateBankDisplay shows as the
						// wallet and showBankLogo hides.
						String bankId = (payId.getString("bankId") == null || payId
								.getString("bankId").length() == 0) ? "wallet"
								: payId.getString("bankId");
						payMethod.put("bankId", bankId);
						payMethod.put("payId", payId.getString("payId"));
						payMethod.put("payMethod",
								payId.getString("payMethod"));

						payMethods.add(payMethod);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Appended after the parsed cards so it is always last.
				HashMap payMethod = new HashMap();
				payMethod.put("payMethod", "添加新卡支付");
				payMethods.add(payMethod);
				showListDialog("更换支付方式", payMethods, this, this);
			} else {
				showAlertDialog(this, (String) responseMap.get("respMsg"), "提示", 0, "确定");
			}
		} else {
			showAlertDialog(this, "网络或系统错误", "提示", 0, "确定");
		}
	}

	/**
	 * "S" opens the result screen; "T" asks the user to retry or recover the password (dialog
	 * action 11); any other status shows respMsg.
	 */
	private void handleRechargeResult() {
		if (responseMap.containsKey("transStat") && responseMap.containsKey("respMsg")) {
			if ("S".equals(responseMap.get("transStat"))) {
				Intent intent = new Intent();
				intent.setClass(AccountRechargeActivity.this,
						TradeResultActivity.class);
				intent.putExtra("title", "充值");
				intent.putExtra("result", "账户充值成功");
				intent.putExtra("isFinancing", "Y");

				startActivity(intent);
				// Closes the form so going back does not return to a completed recharge.
				finish();
			} else if ("T".equals(responseMap.get("transStat"))) {
				showConfirmDialog(this, (String) responseMap.get("respMsg"), "提示", 11, "确定", "忘记密码",
						false);
			} else {
				showAlertDialog(this, (String) responseMap.get("respMsg"), "提示", 0, "确定");
			}
		} else {
			showAlertDialog(this, "网络或系统错误", "提示", 0, "确定");
		}
	}

	/**
	 * On success the card and balance fields come from parseCardInfo; otherwise respMsg or a
	 * network error is shown.
	 */
	private void handleCardQueryResult() {
		if (responseMap.containsKey("transStat") && responseMap.containsKey("respMsg")) {
			if ("S".equals(responseMap.get("transStat"))) {
				parseCardInfo();
			} else {
				showAlertDialog(this, (String) responseMap.get("respMsg"), "提示", 0, "确定");
			}
		} else {
			showAlertDialog(this, "网络或系统错误", "提示", 0, "确定");
		}
	}

	/**
	 * queryBindCardResult is a JSON string parsed into a map. If haveCard is not "Y", or parsing
	 * throws, the add-card row is shown instead of the pay-method row.
	 */
	private void parseCardInfo() {
		availableBalance = (String) responseMap.get("avlBal");

		if (responseMap != null && responseMap.containsKey("haveCard")
				&& "Y".equals(responseMap.get("haveCard"))) {
			hasBankCard = true;
			try {
				HashMap cardInfo = (HashMap) JsonUtils
						.fromJson((String) responseMap.get("queryBindCardResult"), HashMap.class);
				if (cardInfo != null) {
					bankId = (String) cardInfo.get("bankId");
					payId = (String) cardInfo.get("payId");
					payMethod = (String) cardInfo.get("payMethod");
					updateBankDisplay();
				}
				payMethodLayout.setVisibility(View.VISIBLE);
				addCardLayout.setVisibility(View.GONE);
			} catch (Exception e) {
				addCardLayout.setVisibility(View.VISIBLE);
				payMethodLayout.setVisibility(View.GONE);

				// When checkUserState(true, true) returns false the user is offered to add a card;
				// action 15 is handled in onDialogResult.
				if (!checkUserState(true, true)) {
					showConfirmDialog(this, "该操作前必须先添加银行卡！", "提示", 15, "取消", "去添加", false);
				}
			}
		} else {
			addCardLayout.setVisibility(View.VISIBLE);
			payMethodLayout.setVisibility(View.GONE);

			if (!checkUserState(true, true)) {
				showConfirmDialog(this, "该操作前必须先添加银行卡！", "提示", 15, "取消", "去添加", false);
			}
		}
	}

	/**
	 * For a card, payMethod must have at least 6 characters. Example: "Bank(1234)" has length 10,
	 * so the tail is substring(5, 9) = "1234" and the name is substring(0, 4) = "Bank". Wallet
	 * entries show payMethod as it is.
	 */
	final void updateBankDisplay() {
		if (bankId == null || bankId.length() == 0 || "wallet".equals(bankId)) {
			bankNameText.setText("钱包");
			userInfoText.setText(payMethod);
		} else {
			userInfoText.setText("尾号"
					+ payMethod.substring(payMethod.length() - 5,
							payMethod.length() - 1));
			bankNameText.setText(payMethod.substring(0,
					payMethod.length() - 6));
		}

		// null is mapped to "" because showBankLogo calls equals on its argument.
		showBankLogo(bankId == null ? "" : bankId);
	}

	/**
	 * 检查输入金额并充值
	 */
	private void checkAndRecharge() {
		// Empty or non-numeric input makes the BigDecimal constructor throw, and the catch shows
		// the format toast. This catch also covers exceptions from the PayMethodSelector call.
		try {
			// Pads to two decimals and rounds half-even: "5" gives "5.00" and "12.345" gives
			// "12.34".
			DecimalFormat df = new DecimalFormat("#####0.00");

			rechargeValue = new BigDecimal(amountInput.getText().toString());

			if (rechargeValue.compareTo(BigDecimal.ZERO) > 0) {
				rechargeAmount = df.format(rechargeValue);

				// PayMethodSelector gets the current selection and the formatted amount.
				// RechargeCallback gets this activity so it can continue the recharge.
				PayMethodSelector.getInstance().startWithPasswordDialog(
						AccountRechargeActivity.this, payId, bankId,
						payMethod, "27", rechargeAmount,
						new RechargeCallback(AccountRechargeActivity.this));
			} else {
				showToast(this, "请输入大于0的金额", 3000);
			}
		} catch (Exception e) {
			showToast(this, "金额格式错误", 3000);
		}
	}

	/**
	 * The progress dialog is dismissed first. responseMap is then replaced, because every handler
	 * reads the reply from responseMap, not from the parameter.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public void onResponse(HashMap results, int type) {
		super.onResponse(results, type);
		responseMap = results;
		dismissProgressDialog();
		switch (type) {
		case 14:
			handleRechargeResult();
			break;
		case 15:
			handleCardQueryResult();
			break;
		case 23:
			showPayMethodDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Action 15 comes from the "add a card" prompts and opens BindDebitCardActivity with request
	 * code 15.
	 */
	@Override
	public void onDialogResult(int actionId) {
		super.onDialogResult(actionId);
		// 去添加理财卡，返回后重新查询
		if (actionId == 15) {
			startActivityForResult(new Intent(this, BindDebitCardActivity.class), 15);
		}
	}

	/**
	 * Re-queries for every request code and result, cancelled ones too, so returning from either
	 * add-card screen (codes 12 and 15) refreshes the state.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		queryAccountCash();
	}

	/**
	 * The close images inside dialogs also send their clicks here, so one listener serves the page
	 * and its dialogs.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exchangepaymetholddialog_closeimg:
		case R.id.paypassworddialogcloseimg:
			dismissDialog();
			break;

		case R.id.accountrecharge_navback:
			// When the screen was opened from registration, going back brings MainActivity to the
			// front with CLEAR_TOP before this screen finishes.
			if (fromRegister) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			finish();
			break;

		case R.id.accountrecharge_nextBt:
			// Without a bound card, the next button shows the same add-card prompt as the add-card
			// row.
			if (hasBankCard) {
				checkAndRecharge();
			} else {
				if (!checkUserState(true, true)) {
					showConfirmDialog(this, "该操作前必须先添加银行卡！", "提示", 15, "取消", "去添加", false);
				}
			}
			break;
		case R.id.accountrecharge_addcardLinear:
			if (!checkUserState(true, true)) {
				showConfirmDialog(this, "该操作前必须先添加银行卡！", "提示", 15, "取消", "去添加", false);
			}
			break;

		case R.id.accountrecharge_paymethold:// 更换支付方式
			queryBindCards();
			break;
		default:
			break;
		}
	}

	/**
	 * The order matters: read the extra, load the bank sheet, register with AppManager, set the
	 * layout, then initViews, and query last, once the views exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fromRegister = getIntent().getBooleanExtra("fromRegister", false);
		ExcelReader.readSheet(banks, getApplicationContext(), "bankid.xls");
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_finance_account_rechargeandencash);
		initViews();

		queryAccountCash();
	}

	/**
	 * The last position is the "add new card" item and opens AddBankCardActivity with request 12.
	 * Any other position copies that entry's fields into the current selection and refreshes the
	 * card row.
	 */
	@Override
	public void onItemClick(AdapterView adapter, View view, int position,
			long id) {
		dismissDialog();
		if (position != payMethods.size() - 1) {
			bankId = (String) ((HashMap) payMethods.get(position))
					.get("bankId");
			payId = (String) ((HashMap) payMethods.get(position)).get("payId");
			payMethod = (String) ((HashMap) payMethods.get(position))
					.get("payMethod");
			updateBankDisplay();
		} else {
			Intent intent = new Intent();
			intent.setClass(AccountRechargeActivity.this,
					AddBankCardActivity.class);
			startActivityForResult(intent, 12);
		}
	}
}
