/*
 * Runs one screen that either tops up the user's account balance (mode 0) or withdraws balance to
 * a bound bank card (any other mode), chosen by the "flag" intent extra. Every server call builds
 * name/value pairs and signs them by digesting the concatenated values plus ServerConfig.signKey.
 * Each call is sent with an integer id, and onResponse stores the reply in the shared responseMap
 * before routing it to a handler. The handlers update the shared selection (bankId, payId,
 * payMethodName) and switch between the add-card row and the payment-method row.
 * checkAndSubmitAmount then validates the typed amount and starts either the payment flow or the
 * withdrawal password dialog.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dradaza.utils.JsonUtils;
import com.dradaza.common.ServerConfig;
import com.dradaza.service.PayMethodSelector;
import com.dradaza.session.UserSession;
import com.dradaza.utils.AppManager;
import com.dradaza.utils.ExcelReader;
import com.dradaza.utils.LogUtils;

public class AccountRechargeActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView titleText;
	/**
	 * These two rows are always toggled opposite each other: the add-card row shows while no
	 * usable payment method is known, and the method row shows once one is.
	 */
	LinearLayout addCardLayout, payMethodLayout;
	private ImageView backImage, bankImage;
	private TextView bankNameText, userInfoText, remindText,
			encashRemindText;
	/**
	 * Starts false and is set to true only when a reply supplies a bound method; the Next button
	 * uses it to decide between submitting and prompting to add a card.
	 */
	private boolean hasBindCard;
	private EditText amountInput;
	/**
	 * Amount formatted to two decimals, so an input of 5 becomes "5.00". It stays "" until an
	 * amount is submitted, and it is also the title of the method chooser and the transAmt of
	 * later requests.
	 */
	private String transAmount;
	private BigDecimal amount;
	TextView nextButton;
	/**
	 * Currently selected payment method. bankId is set to "wallet" whenever the server sends an
	 * empty bank id.
	 */
	String bankId, payId, payMethodName;
	/**
	 * Entries for the chooser dialog. Its last entry is always the add-card item, which carries
	 * only a payMethod key; onItemClick depends on that position.
	 */
	private List<HashMap<String, String>> payMethodList;
	/**
	 * Filled from the bankid.xls sheet in onCreate.
	 */
	private List bankList;
	/**
	 * 0 selects the recharge flow; any other value selects the withdrawal flow.
	 */
	private int mode;
	private String availableBalance;// 能用以提现的金额

	/**
	 * Non-null starting values let the chooser title and the first requests work before any amount
	 * or card has been picked.
	 */
	public AccountRechargeActivity() {
		super();
		bankList = new ArrayList();
		bankId = "";
		transAmount = "";
		payMethodList = new ArrayList<HashMap<String, String>>();
	}

	/**
	 * Handles reply 23. It rebuilds payMethodList from the queryBindCardResults JSON array, one
	 * map per entry with bankId, payId and payMethod, appends the add-card entry and opens the
	 * chooser. A missing key makes getString throw, which ends the loop; the entries read so far
	 * are kept and the dialog still opens.
	 */
	@SuppressWarnings("unchecked")
	private void handleBindCardList() {

		// A reply lacking either status key is treated as a network or system error.
		if (responseMap.containsKey("transStat")
				&& responseMap.containsKey("respMsg")) {
			if ("S".equals(responseMap.get("transStat"))) {
				// Removing the list from itself empties it, so repeated queries do not pile up old
				// entries.
				payMethodList.removeAll(payMethodList);
				try {
					JSONArray jsonArray = new JSONArray(
							(String) responseMap.get("queryBindCardResults"));

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						HashMap<String, String> bankMap = new HashMap<String, String>();
						if (jsonObject.getString("bankId") == null
								|| jsonObject.getString("bankId").length() == 0) {
							bankMap.put("bankId", "wallet");
						} else {
							bankMap.put("bankId", jsonObject
									.getString("bankId"));
						}
						bankMap.put("payId", jsonObject.getString("payId"));
						bankMap.put("payMethod",
								jsonObject.getString("payMethod"));
						payMethodList.add(bankMap);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// the last entry of the list opens the add-card flow
				HashMap<String, String> addMap = new HashMap<String, String>();
				// The label of the extra entry and the dialog title depend on the mode: recharge
				// offers paying with a new card, withdrawal offers adding a bank card.
				if (mode == 0) {
					addMap.put("payMethod", "添加新卡支付");
					payMethodList.add(addMap);
					showListDialog(transAmount, "更换支付方式",
							payMethodList, this, this);

				} else {
					addMap.put("payMethod", "新增银行卡");

					payMethodList.add(addMap);
					showListDialog(transAmount, "更换取现银行卡",
							payMethodList, this, this);

				}

			} else
				showAlertDialog(context,
						(String) responseMap.get("respMsg"),
						"提示", 0, "确定");
		} else {
			showAlertDialog(context, "网络或系统错误", "提示", 0, "确定");
		}
	}

	/**
	 * Handles reply 14. "S" opens the trade result screen and closes this one. "T" offers a
	 * forgot-password choice under dialog code 11, and any other status shows the server message.
	 */
	private void handleRechargeResult() {
		if (responseMap.containsKey("transStat")
				&& responseMap.containsKey("respMsg")) {
			if ("S".equals(responseMap.get("transStat"))) {
				Intent inIntent = new Intent();
				inIntent.setClass(this, TradeResultActivity.class);
				inIntent.putExtra("title", "充值");
				inIntent.putExtra("result", "账户充值成功");
				startActivity(inIntent);
				finish();
			} else if ("T".equals(responseMap.get("transStat")))
				showConfirmDialog(context,
						(String) responseMap.get("respMsg"),
						"提示", 11, "确定", "忘记密码", false);
			else
				showAlertDialog(context,
						(String) responseMap.get("respMsg"),
						"提示", 0, "确定");
		} else {
			showAlertDialog(context, "网络或系统错误", "提示", 0, "确定");
		}
	}

	/**
	 * Handles reply 15, the withdrawal info query, and passes a successful reply on to
	 * applyBindCardInfo.
	 */
	private void handleCashQueryResult() {
		if (responseMap.containsKey("transStat")
				&& responseMap.containsKey("respMsg")) {
			if ("S".equals(responseMap.get("transStat")))
				applyBindCardInfo();
			else
				showAlertDialog(context,
						(String) responseMap.get("respMsg"),
						"提示", 0, "确定");
		} else {
			showAlertDialog(context, "网络或系统错误", "提示", 0, "确定");
		}
	}

	/**
	 * Reads the withdrawable balance and, when haveCard is "Y", the default card JSON. If the card
	 * JSON parses, the card row is shown. If parsing throws or there is no card, the add-card row
	 * is shown instead. The user is then asked to set a trade password (dialog 666) or to bind a
	 * debit card (dialog 777), and onDialogResult turns each code into the matching screen.
	 */
	private void applyBindCardInfo() {
		availableBalance = (String) responseMap.get("avlBal");
		// Only the withdrawal mode shows the limit as the hint, e.g. an avlBal of "100.00" gives a
		// hint capping the amount at 100.00 yuan.
		if (availableBalance != null && mode == 1)
			amountInput.setHint((new StringBuilder("本次最多可转出"))
					.append(availableBalance).append("元").toString());
		if (responseMap != null && responseMap.containsKey("haveCard")
				&& "Y".equals(responseMap.get("haveCard"))) {

			hasBindCard = true;
			try {
				Map map = (HashMap) JsonUtils
						.fromJson((String) responseMap
								.get("queryBindCardResult"), HashMap.class);
				// When the parsed map is null, the method row still becomes visible and the
				// previous selection is kept.
				if (map != null) {
					if (map.get("bankId") == null
							|| ((String) map.get("bankId")).length() == 0)
						bankId = "wallet";
					else
						bankId = (String) map.get("bankId");
					payId = (String) map.get("payId");
					payMethodName = (String) map.get("payMethod");
					updateBankDisplay();
				}

				payMethodLayout.setVisibility(View.VISIBLE);
				addCardLayout.setVisibility(View.GONE);
			} catch (Exception e2) {
				addCardLayout.setVisibility(View.VISIBLE);
				payMethodLayout.setVisibility(View.GONE);
				if (!UserSession.getInstance().hasTradePassword())
					showConfirmDialog(context,
							"该操作前必须先设置交易密码！",
							"提示", 666, "取消",
							"去设置", false);
				else
					showConfirmDialog(this, "操作之前请完成绑借记卡", "提示", 777,
							"取消", "确定", false);
			}

		} else {
			addCardLayout.setVisibility(View.VISIBLE);
			payMethodLayout.setVisibility(View.GONE);
			if (!UserSession.getInstance().hasTradePassword())
				showConfirmDialog(context,
						"该操作前必须先设置交易密码！",
						"提示", 666, "取消",
						"去设置", false);
			else
				showConfirmDialog(this, "操作之前请完成绑借记卡", "提示", 777,
						"取消", "确定", false);
		}
	}

	/**
	 * Wallet or empty ids show the wallet label and the raw method name. Otherwise payMethodName
	 * is split by position: for "ABC(1234)" (length 9) the tail number is substring(4,8) = "1234"
	 * and the bank name is substring(0,3) = "ABC". The name must be at least six characters long,
	 * or substring throws.
	 */
	final void updateBankDisplay() {
		if (bankId == null || bankId.length() == 0 || "wallet".equals(bankId)) {
			bankNameText.setText("钱包");
			userInfoText.setText(payMethodName);
		} else {
			userInfoText.setText(
					(new StringBuilder("尾号")).append(
							payMethodName.substring(payMethodName.length() - 5,
									payMethodName.length() - 1)).toString());
			bankNameText.setText(payMethodName.substring(0,
					payMethodName.length() - 6));
		}
		// bankId must be non-null here, because updateBankLogo calls equals on it.
		updateBankLogo(bankId);
	}

	/**
	 * Parses the input as a BigDecimal. Non-positive values get a toast, and any exception, such
	 * as from empty or non-numeric text, lands in the catch as a format error. The limit check
	 * uses the unrounded amount, while requests use the two-decimal transAmount.
	 */
	private void checkAndSubmitAmount() {
		try {
			DecimalFormat decimalFormat = new DecimalFormat(
					"#####0.00");
			amount = new BigDecimal(amountInput.getText().toString());
			if (amount.compareTo(BigDecimal.ZERO) > 0) {
				transAmount = decimalFormat.format(amount);
				// Recharge hands the current selection, transaction type "06", the amount and a
				// listener to PayMethodSelector, which drives the rest of the payment.
				if (mode == 0)
					PayMethodSelector.getInstance()
							.startWithPasswordDialogFlag(this, payId, bankId,
									payMethodName, "06", transAmount,
									new AccountRechargeInfoListener(this), true);
				else if (availableBalance != null
						&& availableBalance.length() > 0) {
					// The balance goes through Double into BigDecimal. An amount equal to the
					// balance passes, e.g. a balance of "100.00" allows 100 but rejects 100.01
					// with a toast naming the limit. A non-numeric balance makes Double.valueOf
					// throw, which ends up in the format-error toast.
					if (amount.compareTo(BigDecimal.valueOf(Double
							.valueOf(availableBalance).doubleValue())) <= 0)
						showPayPasswordDialog(bankId,
								"请输入支付密码", (new StringBuilder("￥")).append(
										transAmount).toString(), payMethodName,
								this,
								new ArriveTimeItemClickListener(this));
					else
						showToast(context,
								(new StringBuilder("本次最多可取现")).append(
										availableBalance).append("元")
										.toString(), 2000);
				} else
					showToast(context, "账户余额不足", 2000);
			} else {
				showToast(AccountRechargeActivity.this,
						"请输入大于0的金额", 3000);
			}
		} catch (Exception e) {
			showToast(AccountRechargeActivity.this,
					"金额格式错误", 3000);
		}
	}

	/**
	 * Shows the drawable named after a known bank id and hides the image for any other id,
	 * including "wallet". Supporting another bank takes both a new branch and a matching drawable.
	 */
	private void updateBankLogo(String bankId) {

		if (bankId.equals("01020000")) {
			bankImage.setImageResource(R.drawable.logo01020000bank);
			bankImage.setVisibility(View.VISIBLE);
		} else if (bankId.equals("01030000")) {
			bankImage.setImageResource(R.drawable.logo01030000bank);
			bankImage.setVisibility(View.VISIBLE);
		} else if (bankId.equals("01040000")) {
			bankImage.setImageResource(R.drawable.logo01040000bank);
			bankImage.setVisibility(View.VISIBLE);
		} else if (bankId.equals("01050000")) {
			bankImage.setImageResource(R.drawable.logo01050000bank);
			bankImage.setVisibility(View.VISIBLE);
		} else if (bankId.equals("03010000")) {
			bankImage.setImageResource(R.drawable.logo03010000bank);
			bankImage.setVisibility(View.VISIBLE);
		} else if (bankId.equals("03020000")) {
			bankImage.setImageResource(R.drawable.logo03020000bank);
			bankImage.setVisibility(View.VISIBLE);
		} else if (bankId.equals("03030000")) {
			bankImage.setImageResource(R.drawable.logo03030000bank);
			bankImage.setVisibility(View.VISIBLE);
		} else if (bankId.equals("03040000")) {
			bankImage.setImageResource(R.drawable.logo03040000bank);
			bankImage.setVisibility(View.VISIBLE);
		} else if (bankId.equals("03080000")) {
			bankImage.setImageResource(R.drawable.logo03080000bank);
			bankImage.setVisibility(View.VISIBLE);
		} else if (bankId.equals("03090000")) {
			bankImage.setImageResource(R.drawable.logo03090000bank);
			bankImage.setVisibility(View.VISIBLE);
		} else if (bankId.equals("03100000")) {
			bankImage.setImageResource(R.drawable.logo03100000bank);
			bankImage.setVisibility(View.VISIBLE);
		} else if (bankId.equals("03130011")) {
			bankImage.setImageResource(R.drawable.logo03130011bank);
			bankImage.setVisibility(View.VISIBLE);
		} else if (bankId.equals("03134402")) {
			bankImage.setImageResource(R.drawable.logo03134402bank);
			bankImage.setVisibility(View.VISIBLE);
		} else if (bankId.equals("04020031")) {
			bankImage.setImageResource(R.drawable.logo04020031bank);
			bankImage.setVisibility(View.VISIBLE);
		} else if (bankId.equals("04030000")) {
			bankImage.setImageResource(R.drawable.logo04030000bank);
			bankImage.setVisibility(View.VISIBLE);
		} else if (bankId.equals("03050000")) {
			bankImage.setImageResource(R.drawable.logo03050000bank);
			bankImage.setVisibility(View.VISIBLE);
		} else if (bankId.equals("03130031")) {
			bankImage.setImageResource(R.drawable.logo03130031bank);
			bankImage.setVisibility(View.VISIBLE);
		} else if (bankId.equals("03060000")) {
			bankImage.setImageResource(R.drawable.logo03060000bank);
			bankImage.setVisibility(View.VISIBLE);
		} else if (bankId.equals("03130032")) {
			bankImage.setImageResource(R.drawable.logo03130032bank);
			bankImage.setVisibility(View.VISIBLE);
		} else if (bankId.equals("03133201")) {
			bankImage.setImageResource(R.drawable.logo03133201bank);
			bankImage.setVisibility(View.VISIBLE);
		} else if (bankId.equals("03133301")) {
			bankImage.setImageResource(R.drawable.logo03133301bank);
			bankImage.setVisibility(View.VISIBLE);
		} else if (bankId.equals("03133302")) {
			bankImage.setImageResource(R.drawable.logo03133302bank);
			bankImage.setVisibility(View.VISIBLE);
		} else if (bankId.equals("03160000")) {
			bankImage.setImageResource(R.drawable.logo03160000bank);
			bankImage.setVisibility(View.VISIBLE);
		} else if (bankId.equals("03180000")) {
			bankImage.setImageResource(R.drawable.logo03180000bank);
			bankImage.setVisibility(View.VISIBLE);
		} else if (bankId.equals("07813501")) {
			bankImage.setImageResource(R.drawable.logo07813501bank);
			bankImage.setVisibility(View.VISIBLE);
		} else if (bankId.equals("13133307")) {
			bankImage.setImageResource(R.drawable.logo13133307bank);
			bankImage.setVisibility(View.VISIBLE);
		} else if (bankId.equals("31316100")) {
			bankImage.setImageResource(R.drawable.logo31316100bank);
			bankImage.setVisibility(View.VISIBLE);
		} else if (bankId.equals("31326102")) {
			bankImage.setImageResource(R.drawable.logo31326102bank);
			bankImage.setVisibility(View.VISIBLE);
		} else if (bankId.equals("31345200")) {
			bankImage.setImageResource(R.drawable.logo31345200bank);
			bankImage.setVisibility(View.VISIBLE);
		} else if (bankId.equals("31379103")) {
			bankImage.setImageResource(R.drawable.logo31379103bank);
			bankImage.setVisibility(View.VISIBLE);
		} else
			bankImage.setVisibility(View.GONE);
	}

	/**
	 * Must run after setContentView, because every view is looked up in the inflated layout, and
	 * after mode is set, because mode picks the titles and hints.
	 */
	private void initViews() {

		nextButton = (TextView) this
				.findViewById(R.id.accountrecharge_nextBt);
		backImage = (ImageView) this
				.findViewById(R.id.accountrecharge_navback);
		bankImage = (ImageView) this
				.findViewById(R.id.accountrecharge_Bankimg);
		bankNameText = (TextView) this
				.findViewById(R.id.accountrecharge_BankNameItem);
		userInfoText = (TextView) this
				.findViewById(R.id.accountrecharge_UserInfoItem);
		addCardLayout = (LinearLayout) this
				.findViewById(R.id.accountrecharge_addcardLinear);
		payMethodLayout = (LinearLayout) this
				.findViewById(R.id.accountrecharge_paymethold);
		amountInput = (EditText) this
				.findViewById(R.id.accountrecharge_amountinput);
		remindText = (TextView) this
				.findViewById(R.id.accountrecharge_remind);
		titleText = (TextView) this
				.findViewById(R.id.accountrecharge_title);
		encashRemindText = (TextView) this
				.findViewById(R.id.accountencash_remind);
		
		backImage.setOnClickListener(this);
		// The watcher receives this activity so it can react to what is typed into the amount
		// field.
		amountInput
				.addTextChangedListener(new AccountRechargeAmountWatcher(this));
		addCardLayout.setOnClickListener(this);
		payMethodLayout.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		nextButton.setEnabled(false);
		if (mode == 0) {
			amountInput.setHint(getResources().getString(
					R.string.string_accountrecharge_amounthint));
			remindText.setVisibility(View.GONE);
			titleText.setText("账户充值");
		} else {
			titleText.setText("取现");
			nextButton.setText(getResources().getString(
					R.string.string_accountencash_bt));
			encashRemindText.setVisibility(View.GONE);
			// Colors characters 36 to 41 of the remind text red; the text must be at least 42
			// characters long, or setSpan throws.
			SpannableStringBuilder builder = new SpannableStringBuilder(
									encashRemindText.getText().toString());
			ForegroundColorSpan redSpan = new ForegroundColorSpan(
								Color.parseColor("#eb3535"));
			builder.setSpan(redSpan, 36, 42, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			encashRemindText.setText(builder);
			
		}

	}

	/**
	 * 取现查询银行卡信息
	 */
	private void requestCashQuery() {

		// Three pairs: merchant id, mobile, and a chkValue that is the upper-cased digest of those
		// two values followed by signKey.
		String queryData[][] = new String[3][2];

		queryData[0][0] = "merId";
		queryData[0][1] = ServerConfig.transEntryMerchantId;
		queryData[1][0] = "usrMp";
		queryData[1][1] = UserSession.getInstance().getMobile();

		String temp = queryData[0][1] + queryData[1][1]
				+ ServerConfig.signKey;
		String chkvlue = digest(temp);
		queryData[2][0] = "chkValue";
		queryData[2][1] = chkvlue.toUpperCase();

		String param = buildParams(queryData);

		showProgressDialog("正在获取数据，请稍候", false);
		// Id 15 routes the reply to handleCashQueryResult.
		sendRequest("queryForAcctCash"
				, ServerConfig.transEntryUrl, param, "post",
				null, 15, 20000);
	}

	/**
	 * Asks for the user's debit cards ("D"), excluding balance payment ("N"). All four values plus
	 * signKey are signed, and the reply id 23 opens the chooser through handleBindCardList.
	 */
	private void requestBindCardQuery() {

		String queryData[][] = new String[5][2];
		queryData[0][0] = "merId";
		queryData[0][1] = ServerConfig.transEntryMerchantId;
		queryData[1][0] = "usrMp";
		queryData[1][1] = UserSession.getInstance().getMobile();
		queryData[2][0] = "cardType";
		queryData[2][1] = "D";
		queryData[3][0] = "isAcctBalPay";
		queryData[3][1] = "N";

		String temp = queryData[0][1] + queryData[1][1] + queryData[2][1]
				+ queryData[3][1] + ServerConfig.signKey;
		String chkvlue = digest(temp);
		queryData[4][0] = "chkValue";
		queryData[4][1] = chkvlue.toUpperCase();

		String param = buildParams(queryData);
		showProgressDialog("正在获取数据，请稍候",
				false);
		sendRequest("queryBindCard",
				ServerConfig.transEntryUrl, param, "post",
				null, 23, 20000);
	}

	/**
	 * Recharge variant of the card-list query: it sends transaction type "06" and the current
	 * transAmount, which is still "" if no amount has been submitted. It shares reply id 23 and
	 * therefore the same handler.
	 */
	private void requestNewBindCardQuery() {

		String queryData[][] = new String[5][2];
		queryData[0][0] = "merId";
		queryData[0][1] = ServerConfig.transEntryMerchantId;
		queryData[1][0] = "usrMp";
		queryData[1][1] = UserSession.getInstance().getMobile();
		queryData[2][0] = "transType";
		queryData[2][1] = "06";
		queryData[3][0] = "transAmt";
		queryData[3][1] = transAmount;

		String temp = (new StringBuilder(String.valueOf(queryData[0][1])))
				.append(queryData[1][1]).append(queryData[2][1])
				.append(queryData[3][1]).append(ServerConfig.signKey)
				.toString();
		String chkvlue = digest(temp);
		queryData[4][0] = "chkValue";
		queryData[4][1] = chkvlue.toUpperCase();

		String param = buildParams(queryData);
		LogUtils.log(param);
		showProgressDialog("正在获取数据，请稍候",
				false);
		sendRequest("queryNewBindCard",
				ServerConfig.transEntryUrl, param, "post",
				null, 23, 20000);
	}

	// 给服务器发经过处理的参数
	protected Map pendingParams;

	/**
	 * Builds the recharge order. Payment details come from pendingParams, which must be non-null,
	 * and the password is sent only as the upper-cased digest of password plus signKey; a missing
	 * transPwd becomes the text "null" before hashing. The chkValue covers only the first seven
	 * values (merchant through hashed password), so the rebind, auth code, date, sequence, gate
	 * and SMS fields are sent unsigned. The reply comes back as id 14.
	 */
	@SuppressWarnings({ "unchecked", "static-access" })
	final void requestRecharge() {

		String queryData[][] = new String[14][2];
		queryData[0][0] = "merId";
		queryData[0][1] = ServerConfig.transEntryMerchantId;
		queryData[1][0] = "ordId";
		queryData[1][1] = generateOrderId();

		queryData[2][0] = "usrMp";
		queryData[2][1] = UserSession.getInstance().getMobile();

		queryData[3][0] = "acctType";
		queryData[3][1] = "BASE";

		queryData[4][0] = "transAmt";
		queryData[4][1] = transAmount;
		queryData[5][0] = "payId";
		queryData[5][1] = (String) pendingParams
				.get("payId");

		queryData[6][0] = "transPwd";

		String transpwd = new StringBuilder(String.valueOf((String) pendingParams
				.get("transPwd")))
				.append(ServerConfig.signKey).toString();
		String transpwdHash = digest(transpwd);
		queryData[6][1] = transpwdHash.toUpperCase();

		queryData[7][0] = "isNeedReBind";
		queryData[7][1] = (String) pendingParams
				.get("isNeedReBind");
		queryData[8][0] = "authCode";
		queryData[8][1] = (String) pendingParams
				.get("authCode");
		queryData[9][0] = "acctDate";
		queryData[9][1] = (String) pendingParams
				.get("acctDate");
		queryData[10][0] = "sysSeqId";
		queryData[10][1] = (String) pendingParams
				.get("sysSeqId");
		queryData[11][0] = "gateId";
		queryData[11][1] = (String) pendingParams
				.get("gateId");
		queryData[12][0] = "smsSeq";
		queryData[12][1] = (String) pendingParams
				.get("smsSeq");

		String temp = queryData[0][1] + queryData[1][1] + queryData[2][1]
				+ queryData[3][1] + queryData[4][1] + queryData[5][1]
				+ queryData[6][1] + ServerConfig.signKey;
		String chkvlue = digest(temp);
		queryData[13][0] = "chkValue";
		queryData[13][1] = chkvlue.toUpperCase();

		String param = buildParams(queryData);

		showProgressDialog("正在充值，请稍候", false);
		sendRequest("acctSave",
				ServerConfig.transEntryUrl, param, "post",
				null, 14, 20000);
	}

	/**
	 * Handles reply 34, the default payment method query used by recharge.
	 */
	private void handlePayMethodQueryResult() {
		if (responseMap.containsKey("transStat")
				&& responseMap.containsKey("respMsg")) {
			if ("S".equals(responseMap.get("transStat")))
				handlePayFlagResult();
			else
				showAlertDialog(this,
						(String) responseMap.get("respMsg"),
						"提示", 0, "确定");
		} else {
			showAlertDialog(this, "网络或系统错误", "提示", 0, "确定");
		}
	}

	/**
	 * When payFlag is "Y", the queryBindCardResult JSON is parsed into the selection and the
	 * method row is shown. acctBalPayFlag and tbPayFlag are consulted only when bankId comes out
	 * empty. A null map or a parse failure prompts adding a card unless checkUserState(true, true)
	 * returns true. Without payFlag "Y", the user is asked for a trade password or a debit card.
	 */
	private void handlePayFlagResult() {
		if (responseMap != null && responseMap.containsKey("payFlag")
				&& "Y".equals(responseMap.get("payFlag"))) {
			try {
				
				Map map = (HashMap) JsonUtils
						.fromJson((String) responseMap
								.get("queryBindCardResult"), HashMap.class);
				if (map != null) {
					String acctBalPayFlag = (String) map.get("acctBalPayFlag");
					String tbPayFlag = (String) map.get("tbPayFlag");
					if (map.get("bankId") == null
							|| ((String) map.get("bankId")).length() == 0)
						bankId = "wallet";
					else
						bankId = (String) map.get("bankId");
					payId = (String) map.get("payId");
					payMethodName = (String) map.get("payMethod");
					if (bankId == null || bankId.length() == 0) {
						if ("Y".equals(acctBalPayFlag))
							bankId = "wallet";
						else if ("Y".equals(tbPayFlag))
							bankId = "tb";
					}
					hasBindCard = true;
					updateBankDisplay();
					payMethodLayout.setVisibility(View.VISIBLE);
					addCardLayout.setVisibility(View.GONE);
				} else if (!checkUserState(true, true))
					showConfirmDialog(this, "该操作前必须先添加银行卡！",
							"提示", 777, "取消",
							"去添加", false);
			} catch (Exception e2) {
				if (!checkUserState(true, true))
					showConfirmDialog(this, "该操作前必须先添加银行卡！",
							"提示", 777, "取消",
							"去添加", false);
			}

		} else if (!UserSession.getInstance().hasTradePassword())
			showConfirmDialog(context,
					"该操作前必须先设置交易密码！",
					"提示", 666, "取消", "去设置",
					false);
		else
			showConfirmDialog(this, "操作之前请完成绑借记卡", "提示", 777,
					"取消", "确定", false);
	}

	/**
	 * Handles reply 16. Both "S" and "P" open the withdrawal result screen with the apply time,
	 * arrive time and amount, then close this screen. "T" offers forgot-password under dialog code
	 * 11, and other statuses show the server message.
	 */
	private void handleEncashResult() {
		if (responseMap.containsKey("transStat")
				&& responseMap.containsKey("respMsg")) {
			if ("S".equals(responseMap.get("transStat"))) {
				Intent inIntent = new Intent();
				inIntent.putExtra("applyTime",
						(String) responseMap.get("applyTime"));
				inIntent.putExtra("arriveTime",
						(String) responseMap.get("arriveTime"));
				inIntent.putExtra("myAmt", transAmount);
				inIntent.setClass(this, AccountEncashResultActivity.class);
				startActivity(inIntent);
				finish();
			} else if ("T".equals(responseMap.get("transStat")))
				showConfirmDialog(context,
						(String) responseMap.get("respMsg"),
						"提示", 11, "确定", "忘记密码", false);
			else if ("P".equals(responseMap.get("transStat"))) {
				Intent inIntent = new Intent();
				inIntent.putExtra("applyTime",
						(String) responseMap.get("applyTime"));
				inIntent.putExtra("arriveTime",
						(String) responseMap.get("arriveTime"));
				inIntent.putExtra("myAmt", transAmount);
				inIntent.setClass(this, AccountEncashResultActivity.class);
				startActivity(inIntent);
				finish();
			} else
				showAlertDialog(context,
						(String) responseMap.get("respMsg"),
						"提示", 0, "确定");
		} else {
			showAlertDialog(context, "网络或系统错误", "提示", 0, "确定");
		}

	}

	/**
	 * Handlers read responseMap rather than a parameter, so it is assigned before dispatch. The
	 * progress dialog opened by each request method is closed here, and ids not listed are
	 * ignored.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void onResponse(HashMap map, int id) {
		super.onResponse(map, id);
		responseMap = map;
		LogUtils.log(map.toString());
		dismissProgressDialog();
		switch (id) {
		case 23:
			handleBindCardList();
			break;

		case 15:
			handleCashQueryResult();
			break;
		case 16:
			handleEncashResult();
			break;
		case 14:
			handleRechargeResult();
			break;

		case 34:
			handlePayMethodQueryResult();
			break;
		}

	}

	/**
	 * Uses a fixed amount of "0.01" and type "06" to ask for the default recharge method. Only
	 * merchant, mobile and amount are signed, not the type. The reply comes back as id 34.
	 */
	public void requestPayMethodQuery() {

		String queryData[][] = new String[5][2];
		queryData[0][0] = "merId";
		queryData[0][1] = ServerConfig.transEntryMerchantId;
		queryData[1][0] = "usrMp";
		queryData[1][1] = UserSession.getInstance().getMobile();
		queryData[2][0] = "transAmt";
		queryData[2][1] = "0.01";
		queryData[3][0] = "transType";
		queryData[3][1] = "06";
		String temp = queryData[0][1] + queryData[1][1] + queryData[2][1]
				+ ServerConfig.signKey;
		String chkvlue = digest(temp);
		queryData[4][0] = "chkValue";
		queryData[4][1] = chkvlue.toUpperCase();
		String param = buildParams(queryData);
		showProgressDialog("正在发送请求，请稍候", false);
		sendRequest("queryPayMethod", ServerConfig.transEntryUrl,
				param, "post", null, 34, 20000);
	}

	/**
	 * Code 666 opens trade password setup and code 777 opens debit-only card binding. Other codes,
	 * such as 0 and 11, are left to the base class.
	 */
	@Override
	public void onDialogResult(int result) {
		super.onDialogResult(result);
		if (result == 666)
			startActivityForResult(new Intent(context,
					SetTradePassWordActivity.class), 666);
		else if (result == 777) {
			Intent intent = new Intent();
			intent.putExtra("booleanIsOnlyForJieJiKa", true);
			intent.setClass(this, AddBankCardActivity.class);
			startActivityForResult(intent, 12);
		}
	}

	/**
	 * Same layout and signing rule as requestRecharge, but with eight pairs: payId comes from the
	 * current selection and the password from transPassword. The reply comes back as id 16.
	 */
	protected void requestEncash() {

		String queryData[][] = new String[8][2];
		queryData[0][0] = "merId";
		queryData[0][1] = ServerConfig.transEntryMerchantId;
		queryData[1][0] = "ordId";
		queryData[1][1] = generateOrderId();

		queryData[2][0] = "usrMp";
		queryData[2][1] = UserSession.getInstance().getMobile();

		queryData[3][0] = "acctType";
		queryData[3][1] = "BASE";

		queryData[4][0] = "transAmt";
		queryData[4][1] = transAmount;
		queryData[5][0] = "payId";
		queryData[5][1] = payId;

		queryData[6][0] = "transPwd";

		String transpwd = new StringBuilder(String.valueOf(transPassword))
				.append(ServerConfig.signKey).toString();
		String transpwdHash = digest(transpwd);
		queryData[6][1] = transpwdHash.toUpperCase();

		String temp = queryData[0][1] + queryData[1][1] + queryData[2][1]
				+ queryData[3][1] + queryData[4][1] + queryData[5][1]
				+ queryData[6][1] + ServerConfig.signKey;
		String chkvlue = digest(temp);
		queryData[7][0] = "chkValue";
		queryData[7][1] = chkvlue.toUpperCase();
		String param = buildParams(queryData);
		showProgressDialog("正在取现，请稍候", false);
		sendRequest("acctCash",
				ServerConfig.transEntryUrl, param, "post",
				null, 16, 20000);
	}

	/**
	 * Plain password read by requestEncash, which sends only its digest.
	 */
	String transPassword;

	/**
	 * Whatever screen returns and whatever its result, the mode's initial query runs again,
	 * refreshing the password and card state.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mode == 0)
			requestPayMethodQuery();
		else
			requestCashQuery();
	}

	/**
	 * Also receives clicks from the dialogs this activity is passed to, which is why the password
	 * dialog and chooser close-button ids appear here. The exchange button closes the password
	 * dialog and reopens the method chooser.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		case R.id.accountrecharge_navback:
			finish();
			break;
		case R.id.accountrecharge_nextBt:
			// Without a bound method, the add-card prompt appears only when checkUserState(true,
			// true) returns false.
			if (hasBindCard)
				checkAndSubmitAmount();
			else if (!checkUserState(true, true))
				showConfirmDialog(context, "该操作前必须先添加银行卡！",
						"提示", 777, "取消",
						"去添加", false);
			break;
		case R.id.accountrecharge_addcardLinear:
			if (!UserSession.getInstance().hasTradePassword())
				showConfirmDialog(context,
						"该操作前必须先设置交易密码！",
						"提示", 666, "取消",
						"去设置", false);
			else
				showConfirmDialog(this, "操作之前请完成绑借记卡", "提示", 777,
						"取消", "确定", false);
			break;
		case R.id.accountrecharge_paymethold:
			if (mode == 0)
				requestNewBindCardQuery();
			else
				requestBindCardQuery();
			break;
		case R.id.paypassworddialog_exchange:
			dismissDialog();
			if (mode == 0)
				requestNewBindCardQuery();
			else
				requestBindCardQuery();
			break;
		case R.id.paypassworddialogcloseimg:
			dismissDialog();
			break;
		case R.id.exchangepaymetholddialog_closeimg:
			dismissDialog();
			break;
		}
	}

	/**
	 * Order matters here: mode is read before initViews uses it, and the layout is set before the
	 * views are looked up. The mode's first query runs last, once the views exist for its handler.
	 */
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mode = getIntent().getIntExtra("flag", 0);
		ExcelReader.readSheet(bankList, getApplicationContext(),
				"bankid.xls");
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_account_rechargeandencash);
		initViews();
		if (mode == 0)
			requestPayMethodQuery();
		else
			requestCashQuery();
	}

	/**
	 * Positions before the last copy that entry into the selection and refresh the display. The
	 * last position is the add-card entry, which first requires a trade password and then opens
	 * debit-only card binding.
	 */
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		dismissDialog();
		if (position != payMethodList.size() - 1) {
			bankId = (String) ((HashMap) payMethodList.get(position))
					.get("bankId");
			payId = (String) ((HashMap) payMethodList.get(position))
					.get("payId");
			payMethodName = (String) ((HashMap) payMethodList.get(position))
					.get("payMethod");
			updateBankDisplay();
		} else if (!UserSession.getInstance().hasTradePassword())
			showConfirmDialog(context,
					"该操作前必须先设置交易密码！",
					"提示", 666, "取消", "去设置",
					false);
		else {
			Intent intent = new Intent();
			intent.putExtra("booleanIsOnlyForJieJiKa", true);
			intent.setClass(this, AddBankCardActivity.class);
			startActivityForResult(intent, 12);
		}
	}

}
