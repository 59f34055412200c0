/*
 * Lets the user choose how to pay a transaction amount, then hands the choice to ScanPayService.
 * On creation it requests the bound cards (request 135) and fills payItems from the reply. It then
 * requests the pay methods (request 34), whose reply can preselect a matching row. onResponse
 * routes each reply by request code, and the handlers read the shared responseMap field. A tap on
 * a row or on the trailing new-card footer sets the selection fields, and the pay button either
 * submits directly for a new card or opens a password dialog. A re-bind query (request 133) either
 * shows a re-bind dialog or submits.
 */
package com.dradaza.service;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dradaza.activity.AddBankCardActivity;
import com.dradaza.activity.BaseActivity;
import com.dradaza.activity.R;
import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.utils.AmountFormatter;
import com.dradaza.utils.BankCardItemView;
import com.dradaza.utils.LogUtils;
import com.dradaza.view.PasswordInputView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 支付方式选择页
 * 
 */
public class PaykeePayActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ImageView backImage;
	private TextView addBankCardView;
	private ListView payListView;
	private View footerView;
	private RadioButton footerRadioButton;
	private TextView amountText;
	private TextView payButton;
	private PayMethodAdapter adapter;

	// 支付数据
	ArrayList payItems;
	BankCardItemView helper;
	private Bundle payBundle;
	private String transType;
	/**
	 * Raw amount string from the bundle: it is sent unchanged in requests, parsed as a double for
	 * the row 0 balance check and formatted only for the password dialog.
	 */
	String transAmount;
	/** 专属模块字段 */
	private String module = "";

	// cardId是提交给服务端的字段
	String cardId = "";
	/**
	 * bankId of the chosen row, "wallet" when the server sent an empty one, or null once the
	 * new-card footer is chosen; it is passed to the password dialog.
	 */
	String bankId;
	/**
	 * payId of the chosen row, or a payType:A|appId string for the footer; it is sent in the
	 * re-bind query and in the scan-pay request.
	 */
	private String selectedPayId;
	private String selectedPayMethod;
	// 重新绑卡查询返回的字段
	private String isNeedReBind = "";
	/**
	 * These fields are filled from a successful re-bind reply; bankPhone is shown in the re-bind
	 * dialog and the others are forwarded by submitPayment.
	 */
	private String bankPhone = "";
	private String acctDate = "";
	private String sysSeqId = "";
	private String gateId = "";
	private String smsSeq = "";
	String extraData = "";

	/**
	 * Index of the checked row, or payItems.size() when the footer is chosen; onItemClick relies
	 * on this to restore the footer after row 0 is refused.
	 */
	private int selectedIndex;
	/**
	 * True only while the footer row is chosen; the pay button then skips the password dialog.
	 */
	private boolean isNewCardSelected = false;
	/** 标明是否选择了某一项支付方式 */
	private boolean hasSelection = false;

	/**
	 * Asks whether the chosen card must be re-bound. The name/value table is turned into JSON by
	 * buildParams and signed with chkValue: the upper-cased digest of merId, usrMp, transAmt,
	 * payId and transType, concatenated with the sign key. With needLoading a progress dialog is
	 * shown and code 133 routes the reply to handleNeedReBindResponse. Otherwise code 0 is used,
	 * and onResponse only logs and stores that reply.
	 */
	void queryNeedReBind(boolean needLoading) {
		String[][] Q = new String[6][2];
		Q[0][0] = "merId";
		Q[0][1] = ServerConfig.transEntryMerchantId;
		Q[1][0] = "usrMp";
		Q[1][1] = UserSession.getInstance().getMobile();
		Q[2][0] = "transAmt";
		Q[2][1] = transAmount;
		Q[3][0] = "payId";
		Q[3][1] = selectedPayId;
		Q[4][0] = "transType";
		Q[4][1] = transType;
		Q[5][0] = "chkValue";
		Q[5][1] = digest(Q[0][1] + Q[1][1] + Q[2][1] + Q[3][1] + Q[4][1]
				+ ServerConfig.signKey).toUpperCase();
		String jsonString = buildParams(Q);
		LogUtils.log(jsonString);

		// 请求码133：查询是否需要重新绑卡
		if (needLoading) {
			showProgressDialog("正在获取数据，请稍候", false);
			sendRequest("queryIsNeedReBindCard", ServerConfig.transEntryUrl, jsonString,
					"post", null, 133, 20000);
		} else
			sendRequest("queryIsNeedReBindCard", ServerConfig.transEntryUrl, jsonString,
					"post", null, 0, 20000);
	}

	/**
	 * Binds the views, reads transType and transAmt and starts the bound-card query. onCreate
	 * calls it right after setContentView, which these findViewById calls depend on.
	 */
	private void initViews() {
		backImage = (ImageView) findViewById(R.id.imageViewBack);
		addBankCardView = (TextView) findViewById(R.id.addBankCardText);
		payListView = (ListView) findViewById(R.id.payListView);
		/** 列表尾部的新卡支付项 */
		footerView = LayoutInflater.from(this).inflate(
				R.layout.paykee_pay_list_item2, null);
		footerRadioButton = (RadioButton) footerView
				.findViewById(R.id.payRadioButton);
		amountText = (TextView) findViewById(R.id.transAmtText);
		payButton = (TextView) findViewById(R.id.pay_btn);

		payItems = new ArrayList();
		adapter = new PayMethodAdapter(this);

		payListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The footer sits after every adapter row, so onItemClick identifies it by a position
		// equal to payItems.size().
		payListView.addFooterView(footerView);
		payListView.setAdapter(adapter);
		/** 获取输入的支付金额 */
		payBundle = getIntent().getBundleExtra("bundle");
		transType = payBundle.getString("transType");
		transAmount = payBundle.getString("transAmt");
		amountText.setText(transAmount);

		backImage.setOnClickListener(this);
		addBankCardView.setOnClickListener(this);
		payButton.setOnClickListener(this);
		payListView.setOnItemClickListener(this);

		// Starts the 135 then 34 request chain that fills the list and preselects a row.
		queryNewBindCards();
	}

	/**
	 * Used for non-footer selections: shows the formatted amount with a currency suffix. This
	 * activity handles the close button, and an ActivityPasswordWatcher receives the typed digits.
	 */
	private void promptPayPassword() {
		createPasswordDialog(bankId, "请输入交易密码", AmountFormatter.formatAmount(transAmount)
				+ "元", this, new ActivityPasswordWatcher(this));
	}

	/**
	 * Request 135, also sent again from onActivityResult after a card is added. chkValue covers
	 * merId, usrMp, transType and transAmt plus the sign key; module is sent empty and is not
	 * signed.
	 */
	private void queryNewBindCards() {
		String[][] Q = new String[6][2];
		Q[0][0] = "merId";
		Q[0][1] = ServerConfig.transEntryMerchantId;
		Q[1][0] = "usrMp";
		Q[1][1] = UserSession.getInstance().getMobile();
		Q[2][0] = "transType";
		Q[2][1] = transType;
		Q[3][0] = "transAmt";
		Q[3][1] = transAmount + "";
		Q[4][0] = "module";
		Q[4][1] = "";
		Q[5][0] = "chkValue";
		Q[5][1] = digest(Q[0][1] + Q[1][1] + Q[2][1] + Q[3][1]
				+ ServerConfig.signKey).toUpperCase();
		String jsonString = buildParams(Q);
		// 请求码135：查询绑卡列表
		sendRequest("queryNewBindCard", ServerConfig.transEntryUrl, jsonString, "post",
				null, 135, 20000);
	}

	/**
	 * Handles reply 34: status S goes on to preselect the server's default method, any other
	 * status shows the server's respMsg, and a reply missing either field shows a generic error.
	 */
	private void handlePayMethodResponse() {
		if (responseMap.containsKey("transStat") && responseMap.containsKey("respMsg")) {
			String transStat = (String) responseMap.get("transStat");
			String msg = (String) responseMap.get("respMsg");
			if ("S".equals(transStat)) {
				handleBindCardResponse();
			} else
				showAlertDialog(this, msg, "提示", 0, "确定");
		} else {
			showAlertDialog(this, "网络或系统错误", "提示", 0, "确定");
		}
	}

	/**
	 * Applies the default method from reply 34 only when payFlag is Y. queryBindCardResult is
	 * parsed into a map whose bankId (empty becomes wallet), payId and payMethod become the
	 * selection. Every payItems row with that payId is then checked, so among duplicates the last
	 * one becomes selectedIndex. Any exception ends this step without a message.
	 */
	private void handleBindCardResponse() {
		boolean isVerified = false;
		if (responseMap == null)
			return;
		if (responseMap.containsKey("payFlag")) {
			String payFlag = (String) responseMap.get("payFlag");
			if ("Y".equals(payFlag)) {
				isVerified = true;
			}
		}
		try {
			if (isVerified) {
				String queryBindCardResult = (String) responseMap
						.get("queryBindCardResult");
				HashMap maps = (HashMap) com.dradaza.utils.JsonUtils
						.fromJson(queryBindCardResult, HashMap.class);
				if (maps != null) {
					String acctBalPayFlag = (String) maps.get("acctBalPayFlag");
					String tbPayFlag = (String) maps.get("tbPayFlag");
					bankId = maps.get("bankId") == null
							|| ((String) maps.get("bankId")).length() == 0 ? "wallet" : (String) maps
							.get("bankId");
					selectedPayId = (String) maps.get("payId");
					selectedPayMethod = (String) maps.get("payMethod");
					// bankId为空时，按余额支付或淘宝支付标识设置
					if (bankId == null || bankId.length() == 0) {
						if ("Y".equals(acctBalPayFlag)) {
							bankId = "wallet";
						} else if ("Y".equals(tbPayFlag)) {
							bankId = "tb";
						}
					}

					for (int i = 0; i < payItems.size(); i++) {
						boolean b = selectedPayId.equals(((Map) payItems
								.get(i)).get("payId"));
						if (b) {
							hasSelection = true;
							selectedIndex = i;
							payListView.setItemChecked(i, true);
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Handles reply 135. On status S it rebuilds payItems with one map per JSON array entry, each
	 * starting with isSelect N, and only after the whole array parses does it chain
	 * requestPayMethods. A JSONException, such as one thrown by getString for a missing key, stops
	 * the loop and skips that request, but the adapter is still refreshed with the rows added so
	 * far.
	 */
	private void handleBindCardListResponse() {
		/** 服务端返回标志字段 */
		if (responseMap.containsKey("transStat") && responseMap.containsKey("respMsg")) {
			String transStat = (String) responseMap.get("transStat");
			String msg = (String) responseMap.get("respMsg");
			if ("S".equals(transStat)) {
				// Removing the list from itself empties it, so a refresh after adding a card
				// replaces the rows instead of appending to them.
				payItems.removeAll(payItems);

				/** 绑卡列表json数组解析 */
				try {
					String queryBindCardResults = (String) responseMap
							.get("queryBindCardResults");
					JSONArray array = new JSONArray(queryBindCardResults);
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonItem = array.getJSONObject(i);
						Map item = new HashMap();
						// An empty bankId is stored as wallet, the same default
						// handleBindCardResponse applies.
						item.put("bankId", jsonItem.getString("bankId") == null
								|| jsonItem.getString("bankId").length() == 0 ? "wallet"
								: jsonItem.getString("bankId"));
						item.put("payId", jsonItem.getString("payId"));
						item.put("payMethod", jsonItem.getString("payMethod"));
						item.put("cardTypeDesc",
								jsonItem.getString("cardTypeDesc"));
						item.put("bankName", jsonItem.getString("bankName"));
						item.put("cardId4", jsonItem.getString("cardId4"));
						item.put("isSelect", "N");
						payItems.add(item);
					}

					requestPayMethods();

				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
			} else
				showAlertDialog(this, msg, "提示", 0, "确定");
		} else {
			showAlertDialog(this, "网络或系统错误", "提示", 0, "确定");
		}
	}

	/**
	 * Handles reply 133. On status S it stores the re-bind fields. isNeedReBind Y opens a re-bind
	 * dialog for bankPhone with an ActivityPayDialogListener; any other value submits the payment
	 * at once. Other statuses show respMsg.
	 */
	private void handleNeedReBindResponse() {
		if (responseMap.containsKey("transStat") && responseMap.containsKey("respMsg")) {
			String transStat = (String) responseMap.get("transStat");
			String msg = (String) responseMap.get("respMsg");
			if ("S".equals(transStat)) {
				isNeedReBind = (String) responseMap.get("isNeedReBind");
				bankPhone = (String) responseMap.get("bankPhone");
				acctDate = (String) responseMap.get("acctDate");
				sysSeqId = (String) responseMap.get("sysSeqId");
				gateId = (String) responseMap.get("gateId");
				smsSeq = (String) responseMap.get("smsSeq");

				if ("Y".equals(isNeedReBind)) {
					showReBindDialog(bankPhone, new ActivityPayDialogListener(this));
				} else
					submitPayment();
			} else
				showAlertDialog(this, msg, "提示", 0, "确定");
		} else {
			showAlertDialog(this, (String) responseMap.get("respMsg"), "提示", 0, "确定");
		}
	}

	/**
	 * Builds the payment password dialog into the inherited dialog field. show() runs before
	 * setContentView because an AlertDialog's window content is set up only once it is shown.
	 * Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the custom input view. The
	 * card image, card text and exchange link are hidden.
	 */
	protected void createPasswordDialog(String bankId, String title,
			String amount, View.OnClickListener l, TextWatcher watcher) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.paypasswordinputdialog, null);
		dialog = new AlertDialog.Builder(this).create();

		dialog.show();
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setContentView(layout);

		ImageView closeImg = (ImageView) layout
				.findViewById(R.id.paypassworddialogcloseimg);
		ImageView cardImg = (ImageView) layout
				.findViewById(R.id.paypassworddialog_cardimg);
		TextView titleText = (TextView) layout
				.findViewById(R.id.paypassworddialogTitle);
		TextView amountText = (TextView) layout
				.findViewById(R.id.paypassworddialogAmount);
		TextView cardText = (TextView) layout
				.findViewById(R.id.paypassworddialog_card);
		TextView exchangeText = (TextView) layout
				.findViewById(R.id.paypassworddialog_exchange);
		PasswordInputView inputView = (PasswordInputView) layout
				.findViewById(R.id.paypassworddialogInputView);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Pixel margins: 30 on each side and 100 below the password input.
		params.setMargins(30, 0, 30, 100);
		inputView.setLayoutParams(params);

		cardImg.setVisibility(View.GONE);
		cardText.setVisibility(View.GONE);
		exchangeText.setVisibility(View.GONE);

		titleText.setText(title);
		amountText.setText(amount);
		closeImg.setOnClickListener(l);
		inputView.addTextChangedListener(watcher);

	}


	/**
	 * The reply is stored in responseMap before dispatch because every handler reads that field,
	 * not a parameter. Codes not listed in the switch, such as 0 from queryNeedReBind, are only
	 * logged and stored.
	 */
	@Override
	public void onResponse(HashMap result, int id) {
		super.onResponse(result, id);
		LogUtils.log(result.toString());
		responseMap = result;
		/** 关闭对话框 */
		dismissProgressDialog();
		/** 分别处理各种api的返回数据 */
		switch (id) {
		case 135:
			// 已绑定的银行卡列表
			handleBindCardListResponse();
			break;

		case 34:
			handlePayMethodResponse();
			break;

		case 133:
			handleNeedReBindResponse();
			break;

		default:
			break;
		}

	}

	/**
	 * 请求支付方式
	 */
	public void requestPayMethods() {
		// Request 34, sent only after the card list has parsed. chkValue signs only merId, usrMp
		// and transAmt with the sign key; transType and module are sent unsigned.
		String[][] Q = new String[6][2];
		Q[0][0] = "merId";
		Q[0][1] = ServerConfig.transEntryMerchantId;
		Q[1][0] = "usrMp";
		Q[1][1] = UserSession.getInstance().getMobile();
		Q[2][0] = "transAmt";
		Q[2][1] = transAmount;
		Q[3][0] = "transType";
		Q[3][1] = transType;
		Q[4][0] = "module";
		Q[4][1] = module;
		Q[5][0] = "chkValue";
		Q[5][1] = digest(Q[0][1] + Q[1][1] + Q[2][1]
				+ ServerConfig.signKey).toUpperCase();
		String jsonString = buildParams(Q);
		showProgressDialog("正在发送请求，请稍候", false);
		// 请求码34：查询支付方式
		sendRequest("queryPayMethod", ServerConfig.transEntryUrl, jsonString, "post",
				null, 34, 20000);
	}

	/**
	 * 提交支付
	 */
	protected void submitPayment() {
		// Passes ScanPayService the bundle's transCode, subsidy, own amount and coupon fields,
		// along with the chosen payId, cardId, extraData, the re-bind reply fields and the first
		// value from getScreenSize as a string. It is reached from the pay button for a new card,
		// or from a re-bind reply that needs no re-binding.
		int[] req = getScreenSize();
		int i = req[0];

		String transCode = payBundle.getString("transCode");
		String subsidyAmt = payBundle.getString("subsidyAmt");
		String myAmt = payBundle.getString("myAmt");
		boolean isUserdticket = payBundle.getBoolean("isusedtickets");
		String usedticketid = payBundle.getString("usedCouponsId");

		ScanPayService.getInstance().requestScanPay(this, transCode, transAmount,
				selectedPayId, cardId, isNeedReBind, extraData, acctDate,
				sysSeqId, gateId, smsSeq, subsidyAmt, myAmt, String.valueOf(i),
				isUserdticket, usedticketid, "", "", "");

	}

	/**
	 * Code 100 matches the add-card launch in onClick. The list is queried again whatever the
	 * result code, and new rows appear when reply 135 arrives, not through the
	 * notifyDataSetChanged call here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			/** 添加了新的绑卡后返回更新页面信息 */
			queryNewBindCards();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The pay button needs a selection: the footer submits directly, and any other row asks for
	 * the password first. The close-image case is reached because promptPayPassword registers this
	 * activity as the dialog's close listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageViewBack:
			finish();
			break;
		case R.id.addBankCardText:// 添加新银行卡
			Intent intent = new Intent(this, AddBankCardActivity.class);
			startActivityForResult(intent, 100);
			break;
		case R.id.pay_btn:
			if (hasSelection) {
				if (isNewCardSelected) {
					submitPayment();
				} else
					promptPayPassword();
			} else {
				showToast(this, "请选择支付方式", 2000);
			}
			break;
		case R.id.paypassworddialogcloseimg:
			hideSoftKeyboard();
			dismissDialog();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paykee_pay);
		initViews();
	}

	/**
	 * For the footer it clears isSelect on every row, sets bankId and payMethod to null and uses a
	 * payType:A|appId payId. Row 0 is accepted only when the number read from its payMethod covers
	 * transAmount. Otherwise the previous choice is checked again, with the footer state rebuilt
	 * if the footer was chosen, and the method returns without refreshing the adapter.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		/** 点击列表尾部的新卡支付项 */
		if (position == payItems.size()) {
			hasSelection = true;
			isNewCardSelected = true;
			footerRadioButton.setChecked(true);
			for (int i = 0; i < payItems.size(); i++) {
				Map map = (Map) payItems.get(i);
				map.put("isSelect", "N");
			}

			bankId = null;
			selectedPayId = "payType:A|appId:" + ServerConfig.appId;
			selectedPayMethod = null;
			selectedIndex = position;

		} else {
			isNewCardSelected = false;
			// 第一项的余额小于支付金额时不可选，恢复之前的选择
			if (position == 0) {
				// Drops the first six characters and the last one of payMethod, removes commas and
				// parses the rest. Example: if the remaining text is 1,200.00 and transAmount is
				// 1500, then 1200.0 < 1500 and row 0 is refused.
				String string = ((String) ((Map) payItems.get(position))
						.get("payMethod")).substring(6,
						((String) ((Map) payItems.get(position))
								.get("payMethod")).length() - 1);
				string = string.replaceAll(",", "");
				double payMethod = Double.parseDouble(string);
				double transAmtDouble = Double.parseDouble(transAmount);
				if(payMethod<transAmtDouble) {
					if (selectedIndex == payItems.size()) {
						hasSelection = true;
						isNewCardSelected = true;
						footerRadioButton.setChecked(true);
						for (int i = 0; i < payItems.size(); i++) {
							Map map = (Map) payItems.get(i);
							map.put("isSelect", "N");
						}

						bankId = null;
						selectedPayId = "payType:A|appId:"
								+ ServerConfig.appId;
						selectedPayMethod = null;
					} else {
						payListView.setItemChecked(selectedIndex, true);
					}
					// The single-choice list already checked row 0 on the tap, so it is unchecked
					// explicitly.
					payListView.setItemChecked(position, false);
					return;
				}
			}
			hasSelection = true;
			selectedIndex = position;
			footerRadioButton.setChecked(false);

			bankId = (String) ((Map) payItems.get(position)).get("bankId");
			selectedPayId = (String) ((Map) payItems.get(position))
					.get("payId");
			selectedPayMethod = (String) ((Map) payItems.get(position))
					.get("payMethod");

		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
