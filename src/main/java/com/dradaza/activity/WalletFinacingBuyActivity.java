/*
 * Runs the purchase screen for an investment product. On creation it reads the product name, rate,
 * days and sequence from the launching intent, then posts a signed request for product details and
 * recent purchase records. Every request is a table of key/value rows whose last row is an
 * upper-cased digest of earlier values plus ServerConfig.signKey. onResponse stores each reply in
 * responseMap and dispatches on the request code: 43 details, 15 balance, 23 bound cards, 17
 * payment. A purchase runs amount check, balance query, card lookup, password dialog and
 * submitPay. The limits minAmount, addAmount and remainAmount are set only from the details reply.
 */
package com.dradaza.activity;

import com.dradaza.common.ServerConfig;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dradaza.adapter.BuyRecordAdapter;
import com.dradaza.net.http.api.ResponseParser;
import com.dradaza.session.UserSession;
import com.dradaza.utils.AppManager;
import com.dradaza.utils.AmountFormatter;

/**
 * Handles clicks on its own views and dialog buttons, and item clicks in the payment-method list
 * dialog.
 */
public class WalletFinacingBuyActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView proNameText; // 理财产品名称
	private String profitRate; // 年化
	private TextView yieldText; // 预计收益
	private TextView rateText;
	private TextView increaseText; // 递增
	private TextView minAmountText; // 最小金额
	private String minAmount;
	private TextView leftAmountText;
	private TextView agreementLink;
	private TextView buyButton;
	private TextView strategyAgreementText;
	private EditText amountInput; // 输入金额
	private Button yieldButton;
	private ListView lastBuyList;
	private ImageView agreementImage;// 用户协议
	private ImageView backButton; // 返回
	private BuyRecordAdapter historyAdapter;
	/**
	 * Rows are maps with "info" and "date" keys, filled from the details reply and shown through
	 * historyAdapter.
	 */
	private List historyList = new ArrayList();
	private String addAmount; // 递增的金额

	private String remainAmount; // 还可购买的金额
	private String days;
	private String proName; // 理财产品名称
	private String payId; // 支付id
	private String payMethod; // 支付方式
	protected String transPwd; // 支付密码
	/**
	 * Maps with bankId, payId and payMethod; after each bound-card reply the last entry is the
	 * add-new-card row, which onItemClick relies on.
	 */
	private List payMethodList = new ArrayList();// 支付方式列表
	private String proId; // 产品Id
	private String calcDate; // 收益计算日期
	private String strategyUrl = "";
	/**
	 * Read by updateBuyButton together with agreementChecked; validateAmount only ever sets it to
	 * false.
	 */
	boolean amountValid;// 金额是否合格
	/**
	 * Two-decimal text sent as transAmt, shown in the password and yield dialogs, and passed to
	 * the result screen.
	 */
	private String buyAmount = "0.00"; // 购买金额
	private String yieldAmount = "0.00"; // 计算的收益金额
	private BigDecimal amountDecimal;
	private boolean anonymousBuy = true;// 匿名购买
	private boolean agreementChecked = true;
	private String bankId = "";
	private LinearLayout contentView;

	/**
	 * 处理账户余额查询结果
	 */
	private void handleAcctCashResult() {
		// A reply missing transStat or respMsg is reported as a network or system error. On "S",
		// card selection reads haveCard and queryBindCardResult from this same responseMap.
		if (responseMap.containsKey("transStat") && responseMap.containsKey("respMsg")) {
			if ("S".equals(responseMap.get("transStat"))) {
				promptBindCard();
			} else {
				showAlertDialog(context, (String) responseMap.get("respMsg"), "提示", 0, "确定");
			}
		} else {
			showAlertDialog(context, "网络或系统错误", "提示", 0, "确定");
		}
	}

	/**
	 * Every path except haveCard "Y" with a parseable, non-null card map, including a parse
	 * exception, shows the add-card confirmation under dialog code 12.
	 */
	private void promptBindCard() {
		if (responseMap != null && responseMap.containsKey("haveCard")
				&& "Y".equals(responseMap.get("haveCard"))) {
			try {
				HashMap m = ResponseParser
						.parseToMap((String) responseMap.get("queryBindCardResult"));
				if (m != null) {
					payId = (String) m.get("payId");
					payMethod = (String) m.get("payMethod");
					// A missing or empty bankId becomes "wallet", the same substitution
					// handleBindCardList makes for list entries.
					bankId = m.get("bankId") == null
							|| ((String) m.get("bankId")).length() == 0 ? "wallet"
							: (String) m.get("bankId");

					showPayPasswordDialog(bankId, "请输入支付密码", "￥" + buyAmount, payMethod,
							this, new BuyPasswordCallback(this));

				} else {
					showConfirmDialog(context, "该操作前必须先添加银行卡！", "提示", 12, "取消",
							"去添加", false);
				}
			} catch (Exception e) {
				showConfirmDialog(context, "该操作前必须先添加银行卡！", "提示", 12, "取消", "去添加", false);
			}

		} else {
			showConfirmDialog(context, "该操作前必须先添加银行卡！", "提示", 12, "取消", "去添加",
					false);
		}

	}

	private void updateStrategyAgreementVisibility() {
		// The strategy agreement link appears only when the details reply supplied a non-empty
		// eleDynamicProtocol.
		if (strategyUrl == null || strategyUrl.length() == 0) {
			strategyAgreementText.setVisibility(View.GONE);
		} else {
			strategyAgreementText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Simple interest: amount × rate/100 × days/365. With input "10000", rate "5" and days "365",
	 * buyAmount is "10000.00" and the yield is 500 before AmountFormatter formats it. The "#.00"
	 * pattern drops a leading zero, so 0.5 becomes ".50".
	 */
	private void updateYield(String newAmount) {
		try {
			DecimalFormat df = new DecimalFormat("#.00");
			amountDecimal = new BigDecimal(newAmount);
			buyAmount = df.format(amountDecimal);
			yieldAmount = AmountFormatter
					.format(Double.valueOf(buyAmount).doubleValue()
							* (Double.valueOf(profitRate).doubleValue() / 100)
							* (Double.valueOf(days).doubleValue() / 365) + "");
			yieldText.setText(yieldAmount);
		} catch (Exception e) {
			// Reached when the input cannot be parsed; the amount is reset so the displayed yield
			// is zero.
			buyAmount = "0.00";
			yieldAmount = AmountFormatter.format(Double.valueOf(buyAmount)
					.doubleValue()
					* (Double.valueOf(profitRate).doubleValue() / 100)
					* (Integer.valueOf(days).intValue() / 365));
			yieldText.setText(yieldAmount);
		}
	}

	/**
	 * 校验交易金额
	 */
	final boolean validateAmount() {
		// 限制购买金额；
		if (!isAmountWithinRemain()) {
			// The remaining-amount check runs first, so an amount above it shows the toast even
			// when it is also below the minimum.
			amountValid = false;
			showToast(this, "输入金额需小于可投金额", 200);
			return false;
		}

		if (!isAmountAboveMin()) { // 金额不合格显示 收益为0
			amountValid = false;

			// Below the minimum, the yield display is reset to zero rather than computed from the
			// entered amount.
			updateYield("0");

			return false;
		}
		// Empty input also reaches here, because both helper checks pass when the field is empty.
		return true;
	}

	private void initViews() {
		contentView = (LinearLayout) findViewById(R.id.finacingbuy_contentview);
		proNameText = (TextView) findViewById(R.id.walletfinacingbuy_proname);
		minAmountText = (TextView) findViewById(R.id.walletfinacingbuy_amount);
		leftAmountText = (TextView) findViewById(R.id.walletfinacingbuy_leftofamount);
		yieldText = (TextView) findViewById(R.id.walletfinacingbuy_yieldcontent);
		amountInput = (EditText) findViewById(R.id.walletfinacingbuy_amountinput);
		agreementImage = (ImageView) findViewById(R.id.walletfinacingbuy_agreementimg);
		buyButton = (TextView) findViewById(R.id.walletfinacingbuy_buybt);
		lastBuyList = (ListView) findViewById(R.id.walletfinacingbuy_lastbuylistview);
		backButton = (ImageView) findViewById(R.id.walletfinacingbuy_navback);
		rateText = (TextView) findViewById(R.id.myTreasurebuyTextView_nianhua);
		increaseText = (TextView) findViewById(R.id.mytrreasuredetail_dizeng);
		strategyAgreementText = (TextView) findViewById(R.id.walletfinacingbuyensure_agreementcontent2);
		backButton.setOnClickListener(this);
		historyAdapter = new BuyRecordAdapter(this, historyList);
		lastBuyList.setAdapter(historyAdapter);

		agreementLink = (TextView) findViewById(R.id.walletfinacingbuyensure_agreementcontent);
		agreementLink.setOnClickListener(this);
		strategyAgreementText.setOnClickListener(this);
		agreementImage.setOnClickListener(this);
		buyButton.setOnClickListener(this);
		buyButton.setEnabled(false);
		// The watcher receives this activity and reacts to each edit of the amount field.
		amountInput.addTextChangedListener(new AmountTextWatcher(this));

		// These extras come from the launching activity. profitRate and days are later parsed as
		// numbers for the yield, and proId keys every product request.
		proName = getIntent().getStringExtra("proName");
		profitRate = getIntent().getStringExtra("usrProfitRate");
		days = getIntent().getStringExtra("days");
		proId = getIntent().getStringExtra("productSeq");

		proNameText.setText(proName);
		rateText.setText(profitRate);

		yieldButton = (Button) findViewById(R.id.walletfinacingbuy_yieldcalculationbt);
		yieldButton.setOnClickListener(this);

	}

	/**
	 * 判断交易金额不大于还可购买的金额
	 */
	private boolean isAmountWithinRemain() {
		// Empty input passes. Non-numeric input, or a remainAmount not yet set by the details
		// reply, makes parsing throw, which counts as failing. For example, 5000 against 3000
		// gives false.
		if (!TextUtils.isEmpty(amountInput.getText())) {
			try {
				if (Double.parseDouble(amountInput.getText().toString()) > Double
						.parseDouble(remainAmount)) {

					return false;
				}

			} catch (Exception e) {
				return false;
			}

		}
		return true;
	}

	/**
	 * 判断交易金额不小于最低起投金额
	 */
	private boolean isAmountAboveMin() {
		// Same rules as the remaining check, against minAmount. For example, 50 against a minimum
		// of 100 gives false.
		if (!TextUtils.isEmpty(amountInput.getText())) {
			try {
				if (Double.parseDouble(amountInput.getText().toString()) < Double
						.parseDouble(minAmount)) {

					return false;
				}

			} catch (Exception e) {
				return false;
			}

		}
		return true;
	}

	/**
	 * 商户名:merId 理财产品编号:productSeq 图片名称:pictureName 校验值：chkValue
	 */
	private void queryBuyRecord() {
		// The first value from getScreenSize is padded with zeros when below 1000. For example,
		// 720 becomes "0720" and 80 becomes "0080", while 1080 stays "1080".
		int[] temp = getScreenSize();

		String temp2 = "";
		if (temp[0] < 1000 && temp[0] >= 100) {
			temp2 = 0 + "" + temp[0];
		} else if (temp[0] < 100) {
			temp2 = 0 + "" + 0 + "" + temp[0];
		} else {
			temp2 = "" + temp[0];
		}

		int a = 5;
		int b = 2;
		String[][] aData = new String[a][b];

		aData[0][0] = "merId";
		aData[0][1] = ServerConfig.transEntryMerchantId;

		aData[1][0] = "usrMp";
		aData[1][1] = UserSession.getInstance().getMobile();

		aData[2][0] = "productSeq";
		aData[2][1] = proId;

		aData[3][0] = "pictureName";
		// The picture name is the product sequence, then "002", then the padded value. It is not
		// covered by chkValue.
		aData[3][1] = proId + "002" + temp2;

		aData[4][0] = "chkValue";
		// The checksum covers merId, usrMp and productSeq in that order, followed by the sign key.
		aData[4][1] = digest(aData[0][1] + aData[1][1] + aData[2][1]
				+ ServerConfig.signKey).toUpperCase();
		String urlParams = buildParams(aData);
		showProgressDialog("正在获取数据，请稍候", false);
		// Request code 43 routes the reply to handleProductDetail.
		sendRequest("queryCfProBuyRecode", ServerConfig.transEntryUrl, urlParams, "post",
				null, 43, 20000);
	}

	private void queryBindCardList() {

		int a = 5;
		int b = 2;
		String[][] aData = new String[a][b];

		aData[0][0] = "merId";
		aData[0][1] = ServerConfig.transEntryMerchantId;

		aData[1][0] = "usrMp";
		aData[1][1] = UserSession.getInstance().getMobile();

		aData[2][0] = "cardType";
		// Asks for cards of type "D" with account-balance payment allowed. The checksum covers all
		// four values in row order.
		aData[2][1] = "D";

		aData[3][0] = "isAcctBalPay";
		aData[3][1] = "Y";

		aData[4][0] = "chkValue";
		aData[4][1] = digest(aData[0][1] + aData[1][1] + aData[2][1]
				+ aData[3][1] + ServerConfig.signKey).toUpperCase();
		String urlParams = buildParams(aData);
		showProgressDialog("正在获取数据，请稍候", false);
		sendRequest("queryBindCard", ServerConfig.transEntryUrl, urlParams, "post", null,
				23, 20000);
	}

	/**
	 * 获取账户余额
	 */
	private void queryForAcctCash() {
		int a = 3;
		int b = 2;
		String[][] aData = new String[a][b];

		aData[0][0] = "merId";
		aData[0][1] = ServerConfig.transEntryMerchantId;

		aData[1][0] = "usrMp";
		aData[1][1] = UserSession.getInstance().getMobile();

		aData[2][0] = "chkValue";
		// The reply arrives under code 15; handleAcctCashResult then continues the purchase from
		// it.
		aData[2][1] = digest(aData[0][1] + aData[1][1] + ServerConfig.signKey)
				.toUpperCase();
		String urlParams = buildParams(aData);
		showProgressDialog("正在发送请求，请稍候", false);
		sendRequest("queryForAcctCash", ServerConfig.transEntryUrl, urlParams, "post",
				null, 15, 20000);
	}

	/**
	 * 金额格式校验：金额须大于0且为递增金额的整数倍
	 */
	private void validateBuyAmount() {
		// The amount must be positive and an exact multiple of addAmount, tested with a float
		// remainder. With addAmount 100, 1500 leaves remainder 0 and queries the balance, while
		// 1550 shows the multiple toast. Non-numeric input, or an addAmount not yet set, throws
		// and shows the format-error toast.
		try {
			DecimalFormat df = new DecimalFormat("#####0.00");
			String temp = amountInput.getText().toString();
			amountDecimal = new BigDecimal(temp);
			if (amountDecimal.compareTo(BigDecimal.ZERO) > 0) {
				// buyAmount is updated before the multiple check, so a rejected multiple still
				// changes the amount later shown in dialogs. The "#####0.00" pattern keeps the
				// leading zero, so 0.5 becomes "0.50".
				buyAmount = df.format(amountDecimal);
				if (Float.valueOf(temp).floatValue()
						% Float.valueOf(addAmount).floatValue() == 0) {

					queryForAcctCash();
				} else {
					showToast(context, "购买金额需要是" + addAmount + "的整数倍，请重新输入购买金额", 2000);
				}

			} else {
				showToast(this, "请输入大于0的金额", 3000);
			}

		} catch (Exception e) {

			showToast(this, "金额格式错误", 3000);

		}

	}

	final void updateBuyButton() {
		// The button is enabled and given the active colour only when both the amount flag and the
		// agreement tick are set.
		if (amountValid && agreementChecked) {
			buyButton.setEnabled(true);
			buyButton.setBackgroundColor(getResources().getColor(
					R.color.bt_color));
		} else {
			buyButton.setEnabled(false);
			buyButton.setBackgroundColor(getResources().getColor(
					R.color.bt_color_enable));
		}
	}

	@Override
	public void onResponse(HashMap map, int requestCode) {
		super.onResponse(map, requestCode);
		// Stored before dispatch because every handler reads the reply from the responseMap field,
		// not from a parameter.
		responseMap = map;
		dismissProgressDialog();
		switch (requestCode) {

		case 23:
			handleBindCardList();
			break;

		case 43:
			handleProductDetail();
			break;
		case 15://请求账户余额
			handleAcctCashResult();
			break;
		case 17:
			handlePayResult();
			break;

		default:
			break;
		}
	}

	/**
	 * 处理产品详情
	 */
	private void handleProductDetail() {
		if (responseMap.containsKey("transStat") && responseMap.containsKey("respMsg")) {
			if ("S".equals(responseMap.get("transStat"))) {
				contentView.setVisibility(View.VISIBLE);
				// This combined description is replaced two lines below by minAmount alone.
				minAmountText.setText((String) responseMap.get("mimnAmtDesc") + ","
						+ (String) responseMap.get("addAmtDesc"));
				leftAmountText.setText((CharSequence) responseMap.get("viewSurplusAmtDesc"));
				minAmount = (String) responseMap.get("mimnAmt");
				addAmount = (String) responseMap.get("addAmt");
				remainAmount = (String) responseMap.get("viewSurplusAmt");
				calcDate = (String) responseMap.get("calDateDesc");
				strategyUrl = (String) responseMap.get("eleDynamicProtocol");
				
				increaseText.setText(addAmount);
				minAmountText.setText(minAmount);
				// The remaining amount is formatted from the raw viewSurplusAmt rather than from
				// the description text set just above.
				leftAmountText.setText(AmountFormatter.format(Double.valueOf((String)responseMap.get("viewSurplusAmt")).doubleValue()));
				// Runs after strategyUrl is taken from the reply, so the link's visibility matches
				// this product.
				updateStrategyAgreementVisibility();

				try {
					// Rows are appended to historyList. On a JSON error, the rows parsed before it
					// stay in the list and the adapter is still notified.
					JSONArray array = new JSONArray((String) responseMap.get("orderLogs"));
					for (int i = 0; i < array.length(); i++) {
						JSONObject temp = array.getJSONObject(i);
						HashMap map = new HashMap();
						map.put("info", temp.getString("purchaseDesc"));
						map.put("date", temp.getString("dateTime"));
						historyList.add(map);

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				historyAdapter.notifyDataSetChanged();

			} else {
				showAlertDialog(context, (String) responseMap.get("respMsg"), "提示", 0, "确定");
			}

		} else {
			showAlertDialog(context, "网络或系统错误", "提示", 0, "确定");
		}

	}

	/**
	 * 处理理财购买结果返回
	 */
	private void handlePayResult() {
		if (responseMap.containsKey("transStat") && responseMap.containsKey("respMsg")) {
			if ("S".equals(responseMap.get("transStat"))) {
				Intent intent = new Intent();
				intent.setClass(this, WalletFinacingBuyResultActivity.class);
				intent.putExtra("startDate", (String) responseMap.get("startDate"));
				intent.putExtra("amount", buyAmount);
				intent.putExtra("arriveDate", (String) responseMap.get("arriveDate"));
				// The "unbuy" flag is copied unchanged from this screen's own launching intent.
				intent.putExtra("unbuy",
						getIntent().getBooleanExtra("unbuy", false));
				intent.putExtra("state", "S");
				startActivity(intent);
				finish();
			} else if ("T".equals(responseMap.get("transStat"))) {
				showConfirmDialog(context, (String) responseMap.get("respMsg"), "提示", 11, "确定", "忘记密码", false);
			} else {
				// Any other status still opens the result screen, carrying the status and message.
				// Both result-screen paths finish this activity.
				Intent intent = new Intent();
				intent.setClass(this, WalletFinacingBuyResultActivity.class);
				intent.putExtra("state", (String) responseMap.get("transStat"));
				intent.putExtra("respMsg", (String) responseMap.get("respMsg"));
				startActivity(intent);
				finish();
			}

		} else {
			showAlertDialog(context, "网络或系统错误", "提示", 0, "确定");
		}

	}

	/**
	 * 处理用户绑卡列表
	 */
	private void handleBindCardList() {
		if (responseMap.containsKey("transStat") && responseMap.containsKey("respMsg")) {
			if ("S".equals(responseMap.get("transStat"))) {
				// Clears earlier entries so repeated method switches do not pile up old cards.
				payMethodList.removeAll(payMethodList);
				try {
					JSONArray array = new JSONArray(
							(String) responseMap.get("queryBindCardResults"));
					for (int i = 0; i < array.length(); i++) {
						JSONObject temp = array.getJSONObject(i);
						HashMap map = new HashMap();
						map.put("bankId",
								temp.getString("bankId") == null
										|| temp.getString("bankId").length() == 0 ? "wallet"
										: temp.getString("bankId"));
						map.put("payId", temp.getString("payId"));
						map.put("payMethod", temp.getString("payMethod"));
						payMethodList.add(map);

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Appended even when parsing fails, so the dialog always offers adding a card as
				// its last row.
				HashMap map = new HashMap();
				map.put("payMethod", "添加新卡支付");
				payMethodList.add(map);
				showListDialog("更换支付方式", payMethodList, this, this);
			} else {
				showAlertDialog(context, (String) responseMap.get("respMsg"), "提示", 0, "确定");
			}

		} else {
			showAlertDialog(context, "网络或系统错误", "提示", 0, "确定");
		}

	}

	protected void submitPay() {
		int a = 9;
		int b = 2;
		String[][] aData = new String[a][b];

		aData[0][0] = "merId";
		aData[0][1] = ServerConfig.transEntryMerchantId;

		aData[1][0] = "ordId";
		// A new order id is generated on each submission.
		aData[1][1] = generateOrderId(); // 订单号

		aData[2][0] = "usrMp";
		aData[2][1] = UserSession.getInstance().getMobile();

		aData[3][0] = "transAmt";
		aData[3][1] = buyAmount;

		aData[4][0] = "productSeq";
		aData[4][1] = proId;

		aData[5][0] = "payId";
		aData[5][1] = payId;

		aData[6][0] = "isAnonymous";
		aData[6][1] = anonymousBuy ? "Y" : "N";

		aData[7][0] = "transPwd";
		// The payment password is never sent as typed; it is digested with the sign key and
		// upper-cased.
		aData[7][1] = digest(transPwd + ServerConfig.signKey).toUpperCase();// 交易密码

		aData[8][0] = "chkValue";
		// The checksum joins rows 0 to 7 in order, then the sign key, so changing any value or the
		// row order changes it.
		aData[8][1] = digest(aData[0][1] + aData[1][1] + aData[2][1]
				+ aData[3][1] + aData[4][1] + aData[5][1] + aData[6][1]
				+ aData[7][1] + ServerConfig.signKey).toUpperCase();
		String urlParams = buildParams(aData);
		showProgressDialog("正在支付，请稍候", false);
		sendRequest("finPay", ServerConfig.transEntryUrl, urlParams, "post", null, 17,
				20000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.walletfinacingbuy_navback:
			finish();
			break;
		case R.id.walletfinacingbuy_yieldcalculationbt:
			showYieldCalculatorDialog("收益计算", yieldAmount, buyAmount, profitRate + "%", days, calcDate,this);
			break;
		case R.id.walletfinacingbuy_buybt:
			// The amount check and the purchase chain start only when checkUserState returns
			// false.
			if (!checkUserState(true, true)) {
				validateBuyAmount();
			}

			break;
		case R.id.walletfinacingbuy_agreementimg:
			// Toggles the agreement tick and its image. The buy button's state is refreshed right
			// after because it depends on the tick.
			if (agreementChecked) {
				agreementImage
						.setImageResource(R.drawable.investmentinfo_no);
				agreementChecked = false;
			} else {
				agreementImage
						.setImageResource(R.drawable.investment_info_yes);
				agreementChecked = true;
			}
			updateBuyButton();
			break;
		case R.id.walletfinacingbuyensure_agreementcontent:
			Intent intent2 = new Intent();
			intent2.putExtra("url", ServerConfig.accountConfirmPageUrl);
			intent2.setClass(WalletFinacingBuyActivity.this,
					WebviewActivity.class);
			startActivity(intent2);

			break;

		case R.id.walletfinacingbuyensure_agreementcontent2:
			Intent intent3 = new Intent();
			// Opens the strategy agreement address supplied by the details reply; the link is
			// hidden when that address is empty.
			intent3.putExtra("strategicCcooperationUrl", strategyUrl);
			intent3.putExtra("title", "理财项目协议");
			intent3.setClass(this, ShowImgFromUrlActivity.class);
			startActivity(intent3);
			break;

		// The change-method button in the password dialog closes it and fetches bound cards, which
		// reopens a method list.
		case R.id.paypassworddialog_exchange:
			dismissDialog();
			queryBindCardList();
			break;
		case R.id.yiledcalculatordialog_img:
			dismissDialog();
			break;
		default:
			// Any other click, such as a dialog button, just dismisses the current dialog.
			dismissDialog();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_walletfinacingbuy);
		// Views and proId must be set before the details request, because the reply writes into
		// those views and the request reads proId.
		initViews();
		queryBuyRecord();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		dismissDialog();
		// Every position except the last is a bound card; its fields replace the current payment
		// choice before the password dialog reopens.
		if (position != payMethodList.size() - 1) {
			payId = (String) ((HashMap) payMethodList.get(position)).get("payId");
			payMethod = (String) ((HashMap) payMethodList.get(position))
					.get("payMethod");
			bankId = (String) ((HashMap) payMethodList.get(position)).get("bankId");
			showPayPasswordDialog(bankId, "请输入支付密码", "￥" + buyAmount, payMethod, this,
					new PayMethodPasswordCallback(this));
		} else {

			Intent intent = new Intent();
			intent.setClass(this, AddBankCardActivity.class);
			// The last row opens card binding with request code 12, the same code the add-card
			// confirmations use.
			this.startActivityForResult(intent, 12);

		}

	}
}
