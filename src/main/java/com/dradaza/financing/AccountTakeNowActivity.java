/*
 * Lets the user move money out of a financing account to a bound debit card. onCreate builds the
 * views and calls queryAccount. Each server call goes through sendRequest with a request code.
 * onResponse stores the reply in responseMap and sends code 15 to handleQueryResult, 23 to
 * handleBindCardsResult and 16 to handleCashResult. The account reply sets the cashable balance
 * and the current card (bankId, payId, payMethod), which the card picker can later replace. The
 * confirm button checks the amount in submitCash and opens a password dialog, and doCash then
 * posts the cash request using the amount and card stored by those earlier steps.
 */
package com.dradaza.financing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaza.activity.AccountEncashResultActivity;
import com.dradaza.activity.AddBankCardActivity;
import com.dradaza.activity.BaseActivity;
import com.dradaza.activity.EncashExplainActivity;
import com.dradaza.activity.MainActivity;
import com.dradaza.activity.R;
import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.utils.AppManager;
import com.dradaza.utils.ExcelReader;
import com.dradaza.utils.JsonUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own views and for the dialogs it opens, and as the item
 * listener for the card list dialog.
 */
public class AccountTakeNowActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	TextView nextButton;
	private ImageView backImg;
	private ImageView bankImg;
	private TextView bankNameText;
	private TextView cardInfoText;
	private LinearLayout addCardLayout;
	private LinearLayout payMethodLayout;
	private EditText amountInput;
	private TextView remindText;
	/**
	 * Filled from the bankid.xls sheet in onCreate.
	 */
	private List bankList = new ArrayList();
	private boolean hasCard;
	private BigDecimal amount;
	private String payMethod;
	/**
	 * Read by doCash when building transPwd, so it must hold the entered password before doCash
	 * runs.
	 */
	String payPassword;
	/**
	 * The amount formatted to two decimals in submitCash; doCash sends it as transAmt and it is
	 * passed to the result screen as myAmt.
	 */
	private String cashAmount;
	private String payId;
	private String bankId;
	/**
	 * Rows from the bind-card query, each a map with bankId, payId and payMethod, followed by one
	 * add-card row that holds only payMethod; onItemClick depends on that row being last.
	 */
	private List cardList = new ArrayList();
	String availableBalance;
	String t0CashBalance;
	/**
	 * Copy of t0CashBal from the account query; submitCash will not continue while it is null or
	 * empty.
	 */
	String cashableBalance;
	private TextView titleText;
	/**
	 * Read from the fromRegister intent extra; decides whether the back button returns to the main
	 * screen first.
	 */
	private boolean fromRegister;
	/**
	 * Sent as cashType in doCash and passed to the result screen; as an int field it starts at 0.
	 */
	int cashType;
	String[] arriveTimes;
	private TextView encashExplainText;
	private LinearLayout balanceRemindLayout;
	TextView balanceText;
	TextView arriveTimeText;
	private LinearLayout arriveTimeContentLayout;
	private LinearLayout arriveTimeChooseLayout;
	TextView arriveTimeRemindText;
	private ImageView balanceRemindImg;

	/**
	 * Fills the two arrival-time choices, "within two hours" and "before midnight on the next
	 * working day", in that order.
	 */
	public AccountTakeNowActivity() {
		String[] strs = { "两小时内到账", "下一个工作日24点前到账" };
		arriveTimes = strs;
	}

	/**
	 * Builds a list dialog from the exchangepaymethoddialog layout with a title, a close image and
	 * one adapter over args. The dialog is stored in the inherited dialog field.
	 */
	@SuppressWarnings("rawtypes")
	private void showChooseDialog(Context context, String titile, String[] args,
			View.OnClickListener popDialogClick,
			AdapterView.OnItemClickListener listItemClick) {
		LinearLayout payMethoddialogLinear = (LinearLayout) LayoutInflater
				.from(this).inflate(R.layout.exchangepaymethoddialog,
						null);
		// 创建对话框
		dialog = new AlertDialog.Builder(this).create();

		// The dialog is shown before its window content is replaced, because the AlertDialog
		// window is set up on show and content set earlier would not stay.
		dialog.show();
		// Clearing FLAG_ALT_FOCUSABLE_IM lets views in the custom content bring up the soft
		// keyboard.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// 设置窗口内容
		dialog.getWindow().setContentView(payMethoddialogLinear);
		ImageView closeImg = (ImageView) payMethoddialogLinear
				.findViewById(R.id.exchangepaymetholddialog_closeimg);
		TextView paymethoddialogTtile = (TextView) payMethoddialogLinear
				.findViewById(R.id.exchangepaymetholddialog_Title);
		paymethoddialogTtile.setText(titile);

		// When this activity is passed as the listener, the close image reaches the
		// exchangepaymetholddialog_closeimg case in onClick.
		closeImg.setOnClickListener(popDialogClick);

		ListView paymethodListview = (ListView) payMethoddialogLinear
				.findViewById(R.id.exchangepaymetholddialog_listview);
		@SuppressWarnings("unchecked")
		DialogListAdapter payMethodAdapter = new DialogListAdapter(this,
				context, args);
		paymethodListview.setAdapter(payMethodAdapter);
		// 选择某一种方式操作
		paymethodListview.setOnItemClickListener(listItemClick);
	}

	/**
	 * Shows the drawable for one of a fixed set of bank ids and hides the image for any other id,
	 * including "" and "wallet". Each drawable name contains its id, so a new bank needs both a
	 * drawable and a new branch. The argument must not be null because equals is called on it;
	 * showBankCard maps null to "".
	 */
	private void setBankLogo(String bankID) {
		if (bankID.equals("01020000")) {
			bankImg.setImageResource(R.drawable.logo01020000bank);// 设置图片

			bankImg.setVisibility(View.VISIBLE);
		} else if (bankID.equals("01030000")) {
			bankImg.setImageResource(R.drawable.logo01030000bank);// 设置图片

			bankImg.setVisibility(View.VISIBLE);
		} else if (bankID.equals("01040000")) {
			bankImg.setImageResource(R.drawable.logo01040000bank);// 设置图片

			bankImg.setVisibility(View.VISIBLE);
		} else if (bankID.equals("01050000")) {
			bankImg.setImageResource(R.drawable.logo01050000bank);// 设置图片

			bankImg.setVisibility(View.VISIBLE);
		} else if (bankID.equals("03010000")) {
			bankImg.setImageResource(R.drawable.logo03010000bank);// 设置图片

			bankImg.setVisibility(View.VISIBLE);
		} else if (bankID.equals("03020000")) {
			bankImg.setImageResource(R.drawable.logo03020000bank);// 设置图片

			bankImg.setVisibility(View.VISIBLE);
		} else if (bankID.equals("03030000")) {
			bankImg.setImageResource(R.drawable.logo03030000bank);// 设置图片

			bankImg.setVisibility(View.VISIBLE);
		} else if (bankID.equals("03040000")) {
			bankImg.setImageResource(R.drawable.logo03040000bank);// 设置图片

			bankImg.setVisibility(View.VISIBLE);
		} else if (bankID.equals("03080000")) {
			bankImg.setImageResource(R.drawable.logo03080000bank);// 设置图片

			bankImg.setVisibility(View.VISIBLE);
		} else if (bankID.equals("03090000")) {
			bankImg.setImageResource(R.drawable.logo03090000bank);// 设置图片

			bankImg.setVisibility(View.VISIBLE);
		} else if (bankID.equals("03100000")) {
			bankImg.setImageResource(R.drawable.logo03100000bank);// 设置图片

			bankImg.setVisibility(View.VISIBLE);
		} else if (bankID.equals("03130011")) {
			bankImg.setImageResource(R.drawable.logo03130011bank);// 设置图片

			bankImg.setVisibility(View.VISIBLE);
		} else if (bankID.equals("03134402")) {
			bankImg.setImageResource(R.drawable.logo03134402bank);// 设置图片

			bankImg.setVisibility(View.VISIBLE);
		} else if (bankID.equals("04020031")) {
			bankImg.setImageResource(R.drawable.logo04020031bank);// 设置图片

			bankImg.setVisibility(View.VISIBLE);
		} else if (bankID.equals("04030000")) {
			bankImg.setImageResource(R.drawable.logo04030000bank);// 设置图片

			bankImg.setVisibility(View.VISIBLE);
		} else if (bankID.equals("03050000")) {
			bankImg.setImageResource(R.drawable.logo03050000bank);// 设置图片

			bankImg.setVisibility(View.VISIBLE);
		} else if (bankID.equals("03130031")) {
			bankImg.setImageResource(R.drawable.logo03130031bank);// 设置图片

			bankImg.setVisibility(View.VISIBLE);
		} else if (bankID.equals("03060000")) {
			bankImg.setImageResource(R.drawable.logo03060000bank);// 设置图片

			bankImg.setVisibility(View.VISIBLE);
		} else if (bankID.equals("03130032")) {
			bankImg.setImageResource(R.drawable.logo03130032bank);// 设置图片

			bankImg.setVisibility(View.VISIBLE);
		} else if (bankID.equals("03133201")) {
			bankImg.setImageResource(R.drawable.logo03133201bank);// 设置图片

			bankImg.setVisibility(View.VISIBLE);
		} else if (bankID.equals("03133301")) {
			bankImg.setImageResource(R.drawable.logo03133301bank);// 设置图片

			bankImg.setVisibility(View.VISIBLE);
		} else if (bankID.equals("03133302")) {
			bankImg.setImageResource(R.drawable.logo03133302bank);// 设置图片

			bankImg.setVisibility(View.VISIBLE);
		} else if (bankID.equals("03160000")) {
			bankImg.setImageResource(R.drawable.logo03160000bank);// 设置图片

			bankImg.setVisibility(View.VISIBLE);
		} else if (bankID.equals("03180000")) {
			bankImg.setImageResource(R.drawable.logo03180000bank);// 设置图片

			bankImg.setVisibility(View.VISIBLE);
		} else if (bankID.equals("07813501")) {
			bankImg.setImageResource(R.drawable.logo07813501bank);// 设置图片

			bankImg.setVisibility(View.VISIBLE);
		} else if (bankID.equals("13133307")) {
			bankImg.setImageResource(R.drawable.logo13133307bank);// 设置图片

			bankImg.setVisibility(View.VISIBLE);
		} else if (bankID.equals("31316100")) {
			bankImg.setImageResource(R.drawable.logo31316100bank);// 设置图片

			bankImg.setVisibility(View.VISIBLE);
		} else if (bankID.equals("31326102")) {
			bankImg.setImageResource(R.drawable.logo31326102bank);// 设置图片

			bankImg.setVisibility(View.VISIBLE);
		} else if (bankID.equals("31345200")) {
			bankImg.setImageResource(R.drawable.logo31345200bank);// 设置图片

			bankImg.setVisibility(View.VISIBLE);
		} else if (bankID.equals("31379103")) {
			bankImg.setImageResource(R.drawable.logo31379103bank);// 设置图片

			bankImg.setVisibility(View.VISIBLE);
		} else {
			bankImg.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks up the views in the layout set by onCreate, so it must run after setContentView. It
	 * wires clicks to onClick and the amount field to TakeNowTextWatcher, and the confirm button
	 * starts disabled.
	 */
	private void initViews() {
		this.nextButton = ((TextView) findViewById(R.id.accountrecharge_nextBt));
		this.backImg = ((ImageView) findViewById(R.id.accountrecharge_navback));
		this.bankImg = ((ImageView) findViewById(R.id.accountrecharge_Bankimg));
		this.bankNameText = ((TextView) findViewById(R.id.accountrecharge_BankNameItem));
		this.cardInfoText = ((TextView) findViewById(R.id.accountrecharge_UserInfoItem));

		this.addCardLayout = ((LinearLayout) findViewById(R.id.accountrecharge_addcardLinear));
		this.payMethodLayout = ((LinearLayout) findViewById(R.id.accountrecharge_paymethold));
		this.amountInput = ((EditText) findViewById(R.id.accountrecharge_amountinput));

		this.remindText = ((TextView) findViewById(R.id.accountrecharge_remind));
		this.titleText = ((TextView) findViewById(R.id.accountrecharge_title));
		this.encashExplainText = ((TextView) findViewById(R.id.accountrecharge_encashexplain));
		this.arriveTimeRemindText = ((TextView) findViewById(R.id.accountrecharge_arrivetimeTextviewRemind));
		this.balanceRemindImg = ((ImageView) findViewById(R.id.accountrecharge_balanceremindimg));

		this.balanceRemindLayout = ((LinearLayout) findViewById(R.id.accountrecharge_balanceremindLinear));
		this.balanceText = ((TextView) findViewById(R.id.accountrecharge_balance));
		this.arriveTimeText = ((TextView) findViewById(R.id.accountrecharge_arrivetimeTextview));
		this.arriveTimeContentLayout = ((LinearLayout) findViewById(R.id.accountencasharrivetimechoosecontentLinear));
		this.arriveTimeChooseLayout = ((LinearLayout) findViewById(R.id.accountencasharrivetimechooseLinear));

		this.balanceRemindImg.setOnClickListener(this);
		this.arriveTimeChooseLayout.setOnClickListener(this);
		this.encashExplainText.setOnClickListener(this);
		this.backImg.setOnClickListener(this);

		this.amountInput.addTextChangedListener(new TakeNowTextWatcher(this));
		this.addCardLayout.setOnClickListener(this);
		this.payMethodLayout.setOnClickListener(this);
		this.nextButton.setOnClickListener(this);
		this.nextButton.setEnabled(false);
		this.titleText.setText("取现");
		this.nextButton.setText(getResources().getString(
				R.string.string_accountencash_bt));
		this.encashExplainText.setVisibility(View.VISIBLE);
		this.nextButton.setText("确认转出");
		this.balanceRemindLayout.setVisibility(View.VISIBLE);
		this.arriveTimeContentLayout.setVisibility(View.VISIBLE);
		// Colours characters 11 through 22 of the arrival-time notice taken from the layout. The
		// text must be at least 23 characters long, or setSpan throws IndexOutOfBoundsException.
		SpannableStringBuilder style = new SpannableStringBuilder(this.arriveTimeRemindText.getText().toString());
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#f76c4d")), 11, 23,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		this.arriveTimeRemindText.setText(style);
	}

	/**
	 * Requests the account summary. The check value is digest over merchant id, mobile and
	 * signKey, upper-cased, and is sent with those fields and module "F". The reply returns with
	 * request code 15 and is handled by handleQueryResult.
	 */
	private void queryAccount() {
		String merid = ServerConfig.transEntryMerchantId;
		String usrmp = UserSession.getInstance().getMobile();
		String key = ServerConfig.signKey;
		String token = new StringBuilder().append(merid).append(usrmp)
				.append(key).toString();
		String chkValue = digest(token);

		String module = "F";
		String reqUrl = ServerConfig.transEntryUrl;
		String[][] obj = new String[4][2];
		obj[0][0] = "merId";
		obj[0][1] = merid;
		obj[1][0] = "usrMp";
		obj[1][1] = usrmp;
		obj[2][0] = "module";
		obj[2][1] = module;
		obj[3][0] = "chkValue";
		obj[3][1] = chkValue.toUpperCase();

		// chkValue is reused here to hold the request body built from all four pairs.
		chkValue = buildParams(obj);
		showProgressDialog("正在获取数据，请稍候", false);
		sendRequest("queryForAcctCash", reqUrl, chkValue, "post", null, 15, 20000);
	}

	/**
	 * Requests the bound cards for the picker. The check value covers merId, usrMp, cardType and
	 * isAcctBalPay plus signKey, but not module. Reply code 23 leads to handleBindCardsResult.
	 */
	private void queryBindCards() {
		String[][] obj = new String[6][2];
		obj[0][0] = "merId";
		obj[0][1] = ServerConfig.transEntryMerchantId;
		obj[1][0] = "usrMp";
		obj[1][1] = UserSession.getInstance().getMobile();
		obj[2][0] = "cardType";
		obj[2][1] = "D";
		obj[3][0] = "isAcctBalPay";
		obj[3][1] = "N";
		obj[4][0] = "module";
		obj[4][1] = "F";
		obj[5][0] = "chkValue";
		obj[5][1] = digest(obj[0][1] + obj[1][1] + obj[2][1] + obj[3][1] + ServerConfig.signKey).toUpperCase();
		showProgressDialog("正在获取数据，请稍候", false);
		sendRequest("queryBindCard", ServerConfig.transEntryUrl, buildParams(obj), "post", null, 23, 20000);
	}

	/**
	 * Handles the cash reply. Both "S" and "P" open the result screen with the times from the
	 * reply, cashType and cashAmount, then close this screen. "T" shows a confirm dialog with
	 * action 11 and a forgot-password button, and any other status shows respMsg. A reply without
	 * transStat or respMsg is reported as a network or system error.
	 */
	private void handleCashResult() {
		if ((this.responseMap.containsKey("transStat")) && (this.responseMap.containsKey("respMsg")))
			if ("S".equals(this.responseMap.get("transStat"))) {
				Intent it = new Intent();
				it.putExtra("applyTime", (String) this.responseMap.get("applyTime"));
				it.putExtra("arriveTime", (String) this.responseMap.get("arriveTime"));
				it.putExtra("cashType", this.cashType);
				it.putExtra("myAmt", this.cashAmount);
				it.putExtra("isFinancing", "Y");
				it.setClass(this, AccountEncashResultActivity.class);
				startActivity(it);
				finish();
			} else if ("T".equals(this.responseMap.get("transStat"))) {
				showConfirmDialog(this,
						(String) this.responseMap.get("respMsg"), "提示", 11, "确定",
						"忘记密码", false);
			} else if ("P".equals(this.responseMap.get("transStat"))) {
				Intent it = new Intent();
				it.putExtra("applyTime", (String) this.responseMap.get("applyTime"));
				it.putExtra("arriveTime", (String) this.responseMap.get("arriveTime"));
				it.putExtra("cashType", this.cashType);
				it.putExtra("myAmt", this.cashAmount);
				it.setClass(this, AccountEncashResultActivity.class);
				it.putExtra("isFinancing", "Y");
				startActivity(it);
				finish();
			} else {
				showAlertDialog(this, (String) this.responseMap.get("respMsg"),
						"提示", 0, "确定");
			}
		else
			showAlertDialog(this, "网络或系统错误", "提示", 0, "确定");
	}

	/**
	 * Rebuilds cardList from the JSON array in queryBindCardResults and opens the card picker. A
	 * JSONException stops parsing but keeps the rows already added, and the add-card row is
	 * appended after the catch, so the picker always ends with it.
	 */
	private void handleBindCardsResult() {
		int i = 0;
		if ((this.responseMap.containsKey("transStat")) && (this.responseMap.containsKey("respMsg")))
			if ("S".equals(this.responseMap.get("transStat"))) {
				// Clears the previous rows so that reopening the picker does not duplicate cards.
				this.cardList.removeAll(this.cardList);
				try {
					JSONArray bankids = new JSONArray(
							(String) this.responseMap.get("queryBindCardResults"));
					while (i < bankids.length()) {
						JSONObject bankidData = bankids.getJSONObject(i);
						HashMap hashItem = new HashMap();
						// An empty bankId is stored as "wallet", which showBankCard and
						// setBankLogo treat as the wallet entry.
						hashItem.put(
								"bankId",
								bankidData.getString("bankId") != null
										&& bankidData.getString("bankId")
												.length() != 0 ? bankidData
										.getString("bankId") : "wallet");
						hashItem.put("payId", bankidData.getString("payId"));
						hashItem.put("payMethod",
								bankidData.getString("payMethod"));
						this.cardList.add(hashItem);
						i++;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				HashMap updateBankcardItem = new HashMap();
				updateBankcardItem.put("payMethod", "新增银行卡");
				this.cardList.add(updateBankcardItem);
				showListDialog("更换取现银行卡", this.cardList, this, this);
			} else {
				showAlertDialog(this, (String) this.responseMap.get("respMsg"),
						"提示", 0, "确定");
			}
		else
			showAlertDialog(this, "网络或系统错误", "提示", 0, "确定");
	}

	/**
	 * Only an "S" status with both keys present fills the screen through showAccountInfo;
	 * otherwise an alert is shown and the views keep their current state.
	 */
	@SuppressWarnings("deprecation")
	private void handleQueryResult() {
		if ((this.responseMap.containsKey("transStat")) && (this.responseMap.containsKey("respMsg")))
			if ("S".equals(this.responseMap.get("transStat")))
				showAccountInfo();
			else
				showAlertDialog(this, (String) this.responseMap.get("respMsg"),
						"提示", 0, "确定");
		else
			showAlertDialog(this, "网络或系统错误", "提示", 0, "确定");
	}

	/**
	 * Reads the balances and default card from responseMap. If t0CashBal is absent,
	 * cashableBalance keeps its earlier value (null on first load), and submitCash then reports
	 * insufficient balance. The card row is shown only when haveCard is "Y" and
	 * queryBindCardResult parses. A parse exception or any other haveCard value shows the add-card
	 * row instead, and if checkUserState(true, true) returns false a dialog with action 15 offers
	 * to add a card.
	 */
	private void showAccountInfo() {
		this.availableBalance = ((String) this.responseMap.get("avlBal"));
		this.t0CashBalance = ((String) this.responseMap.get("t0CashBal"));
		if (this.t0CashBalance != null) {
			this.cashableBalance = this.t0CashBalance;
			this.balanceText.setText(this.t0CashBalance);
		}
		if ((this.responseMap != null) && (this.responseMap.containsKey("haveCard"))
				&& ("Y".equals(this.responseMap.get("haveCard")))) {
			this.hasCard = true;
			try {
				HashMap map = (HashMap) JsonUtils.fromJson((String) this.responseMap
						.get("queryBindCardResult"), HashMap.class);
				// If parsing gives null, the card fields keep their previous values but the card
				// row is still shown.
				if (map != null) {
					this.bankId = ((String) map.get("bankId"));
					this.payId = ((String) map.get("payId"));
					this.payMethod = ((String) map.get("payMethod"));
					showBankCard();
				}
				this.payMethodLayout.setVisibility(View.VISIBLE);
				this.addCardLayout.setVisibility(View.GONE);
			} catch (Exception e) {
				this.addCardLayout.setVisibility(View.VISIBLE);
				this.payMethodLayout.setVisibility(View.GONE);
				if (!checkUserState(true,true)) {
					showConfirmDialog(this,
							"该操作前必须先添加银行卡！",
							"提示", 15, "取消", "去添加", false);
				}
			}
		} else {
			this.addCardLayout.setVisibility(View.VISIBLE);
			this.payMethodLayout.setVisibility(View.GONE);
			if (!checkUserState(true,true))
				showConfirmDialog(this, "该操作前必须先添加银行卡！",
						"提示", 15, "取消", "去添加", false);
		}
	}

	/**
	 * Shows the chosen card. A wallet entry shows payMethod as it is. Otherwise payMethod is cut
	 * by position: for "Bank(1234)" (length 10) the tail is substring(5, 9) = "1234" and the name
	 * is substring(0, 4) = "Bank". Card text therefore needs at least six characters, or substring
	 * throws.
	 */
	private void showBankCard() {
		if ((this.bankId == null) || (this.bankId.length() == 0) || "wallet".equals(this.bankId)) {
			this.bankNameText.setText("钱包");
			this.cardInfoText.setText(this.payMethod);
		} else {
			this.cardInfoText.setText("尾号"
					+ this.payMethod.substring(this.payMethod.length() - 5,
							this.payMethod.length() - 1));
			this.bankNameText.setText(this.payMethod.substring(0,
					this.payMethod.length() - 6));
		}
		setBankLogo(this.bankId == null ? "" : this.bankId);
	}

	/**
	 * Checks the typed amount before asking for the password. Input "12.5" gives cashAmount
	 * "12.50", and because DecimalFormat rounds half-even, "12.345" gives "12.34". The amount may
	 * equal the balance: with cashableBalance "100.00", 100 is accepted and 100.01 gets the
	 * over-limit toast. A parse failure of either the input or the balance falls into the catch
	 * and shows the format-error toast.
	 */
	@SuppressWarnings("deprecation")
	private void submitCash() {
		try {
			DecimalFormat df = new DecimalFormat("#####0.00");
			this.amount = new BigDecimal(this.amountInput.getText().toString());
			if (this.amount.compareTo(BigDecimal.ZERO) > 0) {
				this.cashAmount = df.format(this.amount);
				if ((this.cashableBalance == null) || (this.cashableBalance.length() <= 0)) {
					showToast(this, "账户余额不足", 2000);
					return;
				}
				if (this.amount
						.compareTo(BigDecimal.valueOf(Double.valueOf(this.cashableBalance)
								.doubleValue())) <= 0) {
					System.out.println("bankId:"+bankId);
					// The password dialog gets the current card and a CashPasswordListener; doCash
					// later relies on the cashAmount set above and on payPassword.
					showPayPasswordDialog(
							this.bankId,
							"请输入支付密码", "￥" + this.cashAmount, this.payMethod,this, new CashPasswordListener(
									this));
				} else {
					showToast(this, "转出金额超限",
							2000);
				}
			} else {
				showToast(this, "请输入大于0的金额", 3000);
			}
		} catch (Exception e) {
			showToast(this, "金额格式错误", 3000);
		}
	}

	/**
	 * Stores the reply before dismissing the progress dialog and dispatching, because each handler
	 * reads responseMap rather than its argument. Codes other than 15, 16 and 23 get only the
	 * superclass handling.
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public void onResponse(HashMap response, int requestCode) {
		super.onResponse(response, requestCode);
		this.responseMap = response;
		dismissProgressDialog();
		switch (requestCode) {
		case 23:
			handleBindCardsResult();
			break;
		case 16:
			handleCashResult();
			break;
		case 15:
			handleQueryResult();
		}
	}

	/**
	 * Posts the cash request. transPwd is the upper-cased digest of payPassword followed by
	 * signKey. The check value is the digest of merId, ordId, usrMp, acctType, transAmt, payId,
	 * transPwd, cashType and signKey in that order, so changing any field or its position changes
	 * the value. It needs cashAmount from submitCash and payId from the account query or card
	 * picker, and makes a new order id on each call. Reply code 16 goes to handleCashResult.
	 */
	protected void doCash() {
		String merId = ServerConfig.transEntryMerchantId;
		String ordId = generateOrderId();
		String usrMp = UserSession.getInstance().getMobile();
		String acctType = "FIN";
		String transAmt = this.cashAmount;
		String payId = this.payId;
		String transPwd = ServerConfig.signKey;
		String transPwdJm = digest(new StringBuilder().append(
				new StringBuilder().append(this.payPassword).append(transPwd).toString())
				.toString()).toUpperCase();
		String cashTypeJm = new StringBuilder().append(this.cashType).toString();
		String token = new StringBuilder().append(merId).append(ordId)
				.append(usrMp).append(acctType).append(transAmt).append(payId)
				.append(transPwdJm).append(cashTypeJm)
				.append(ServerConfig.signKey).toString();
		String chkValue = digest(token);

		String reqUrl = ServerConfig.transEntryUrl;
		String[][] obj = new String[9][2];
		obj[0][0] = "merId";
		obj[0][1] = merId;
		obj[1][0] = "ordId";
		obj[1][1] = ordId;
		obj[2][0] = "usrMp";
		obj[2][1] = usrMp;
		obj[3][0] = "acctType";
		obj[3][1] = acctType;
		obj[4][0] = "transAmt";
		obj[4][1] = transAmt;
		obj[5][0] = "payId";
		obj[5][1] = payId;
		obj[6][0] = "transPwd";
		obj[6][1] = transPwdJm;
		obj[7][0] = "cashType";
		obj[7][1] = cashTypeJm;
		obj[8][0] = "chkValue";
		obj[8][1] = chkValue.toUpperCase();
		chkValue = buildParams(obj);
		showProgressDialog("正在取现，请稍候", false);
		sendRequest("acctCash", reqUrl, chkValue, "post", null, 16, 20000);
	}

	/**
	 * Action 15 comes from the add-card prompts and opens BindDebitCardActivity; on return,
	 * onActivityResult queries the account again. Other actions, such as 11 from the cash reply,
	 * reach only the superclass.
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
	 * Queries the account again after any returning activity, whatever the request or result code,
	 * so both card-adding paths (requests 15 and 12) refresh the balance and card.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		queryAccount();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exchangepaymetholddialog_closeimg:// 切换支付方式
			dismissDialog();
			break;
		case R.id.accountrecharge_navback:
			// After registration, the main screen is brought forward with FLAG_ACTIVITY_CLEAR_TOP
			// before this screen finishes.
			if (fromRegister) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

			}
			finish();
			break;
		case R.id.accountrecharge_nextBt:
			// Without a card, the confirm button only prompts the user to add one.
			if (this.hasCard) {
				submitCash();
			} else {
				if (!checkUserState(true,true))
					showConfirmDialog(this, "该操作前必须先添加银行卡！",
							"提示", 15, "取消", "去添加", false);
			}
			break;
		case R.id.accountrecharge_addcardLinear:
			if (!checkUserState(true,true))
				showConfirmDialog(this, "该操作前必须先添加银行卡！",
						"提示", 15, "取消", "去添加", false);
			break;
		// Switching cards from the password dialog closes that dialog and reloads the card list.
		case R.id.paypassworddialog_exchange:
			dismissDialog();
			queryBindCards();
			break;
		case R.id.accountrecharge_paymethold:// 更换取现银行卡
			queryBindCards();
			break;
		case R.id.accountrecharge_encashexplain:
			Intent intent = new Intent();
			intent.setClass(this, EncashExplainActivity.class);
			startActivity(intent);
			break;
		case R.id.accountrecharge_balanceremindimg:
			Intent intent2 = new Intent();
			intent2.setClass(this, EncashExplainActivity.class);
			startActivity(intent2);
			break;
		// The activity handles the choose dialog's close image, and item picks go to
		// PopupItemClickListener.
		case R.id.accountencasharrivetimechooseLinear:
			showChooseDialog(this, "请选择到账时间", this.arriveTimes, this, new PopupItemClickListener(this));
			break;
		case R.id.paypassworddialogcloseimg:// 支付密码
			dismissDialog();
			break;

		default:
			break;
		}
	}

	/**
	 * The order matters: the layout must be set before initViews looks up views, and the views
	 * must exist before queryAccount, whose reply writes into them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fromRegister = getIntent().getBooleanExtra("fromRegister", false);
		ExcelReader.readSheet(this.bankList,getApplicationContext(),"bankid.xls");
		AppManager.getInstance().addActivity(this);
		setContentView(
				R.layout.activity_finance_account_rechargeandencash);
		initViews();
		queryAccount();
	}

	/**
	 * Handles picks in the card list. Each row except the last copies its card into bankId, payId
	 * and payMethod. The last row is the add-card entry from handleBindCardsResult and opens
	 * AddBankCardActivity with request 12. With three cards plus that row, size is 4, so positions
	 * 0 to 2 pick a card and position 3 adds one.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dismissDialog();
		if (position != this.cardList.size() - 1) {
			this.bankId = ((String) ((HashMap) this.cardList.get(position)).get("bankId"));
			this.payId = ((String) ((HashMap) this.cardList.get(position)).get("payId"));
			this.payMethod = ((String) ((HashMap) this.cardList.get(position)).get("payMethod"));
			showBankCard();
		} else {
			Intent it2 = new Intent();
			it2.setClass(this, AddBankCardActivity.class);
			startActivityForResult(it2, 12);
		}
	}
}
