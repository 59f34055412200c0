/*
 * Lets the user buy a financing product. onCreate registers the screen with AppManager, initViews
 * reads the name, rate, days and sequence from the intent, and queryBuyRecords fetches the
 * product's limits and recent purchases as reply 43. showProductInfo stores the minimum, step and
 * remaining amounts that validateAmount, submitBuy and calculateYield read. The buy button runs
 * submitBuy, which checks the step multiple and hands off to PayMethodSelector. submitPayment
 * sends the signed finPay request as reply 17, and handleBuyResult routes its outcome. onResponse
 * stores each reply in responseMap before dispatching on the transaction id.
 */
package com.dradaza.financing;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaza.activity.R;
import com.dradaza.activity.WebviewActivity;
import com.dradaza.activity.BaseActivity;
import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.service.PayMethodSelector;
import com.dradaza.utils.AppManager;
import com.dradaza.utils.LogUtils;
import com.dradaza.utils.MoneyUtils;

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
 * 理财购买页面
 */
public class WalletFinacingBuyActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout contentLayout;

	private TextView proNameView;
	private TextView amountView;

	private TextView leftAmountView;

	private TextView yieldView;

	private EditText amountInput;

	private ImageView agreementImage;

	private TextView buyButton;

	private ListView buyLogListView;

	private ImageView backButton;
	private TextView rateView, agreementLinkView, dynamicAgreementView,
			increaseView;
	/**
	 * The first four values come from the intent in initViews. minAmount, addAmount, remainAmount
	 * and calcDate stay null until reply 43 succeeds, so the amount checks before that land in
	 * their catch blocks and fail.
	 */
	private String productSeq, proName, profitRate, days, minAmount,
			remainAmount, addAmount, calcDate, dynamicProtocolUrl = "";
	private BuyHistoryAdapter purchaseLogAdapter;

	private Button calcButton;

	private List logList = new ArrayList();

	private BigDecimal amountDecimal;

	/**
	 * Both start at "0.00", so the yield calculator dialog has values before any amount is typed.
	 * amountText is also the transAmt sent to finPay and the amount passed to the result screen.
	 */
	private String yieldText = "0.00", amountText = "0.00";

	/**
	 * Cleared by validateAmount when the input is out of range; together with agreed it decides
	 * whether refreshBuyButton enables the buy button.
	 */
	boolean canBuy;

	protected Map payParams;

	/**
	 * Sent as "Y" or "N" and included in chkValue.
	 */
	private boolean isAnonymous = true;

	/**
	 * Starts true, matching the ticked agreement image, and is flipped by each tap on that image.
	 */
	private boolean agreed = true;

	/**
	 * Backing list of purchaseLogAdapter; showProductInfo appends maps with "info" and "date"
	 * keys.
	 */
	private List purchaseLogs = new ArrayList();

	private String tempTextValue = "";
	/* 初始化 */
	private void initViews() {

		this.contentLayout = (LinearLayout) findViewById(R.id.finacingbuy_contentview);
		this.proNameView = (TextView) findViewById(R.id.walletfinacingbuy_proname);
		this.amountView = (TextView) findViewById(R.id.walletfinacingbuy_amount);
		this.leftAmountView = (TextView) findViewById(R.id.walletfinacingbuy_leftofamount);
		this.yieldView = (TextView) findViewById(R.id.walletfinacingbuy_yieldcontent);
		this.amountInput = (EditText) findViewById(R.id.walletfinacingbuy_amountinput);
		this.agreementImage = (ImageView) findViewById(R.id.walletfinacingbuy_agreementimg);
		this.buyButton = (TextView) findViewById(R.id.walletfinacingbuy_buybt);
		this.buyLogListView = (ListView) findViewById(R.id.walletfinacingbuy_lastbuylistview);
		this.backButton = (ImageView) findViewById(R.id.walletfinacingbuy_navback);
		this.rateView = (TextView) findViewById(R.id.myTreasurebuyTextView_nianhua);
		this.increaseView = (TextView) findViewById(R.id.mytrreasuredetail_dizeng);
		this.dynamicAgreementView = (TextView) findViewById(R.id.walletfinacingbuyensure_agreementcontent2);
		backButton.setOnClickListener(this);

		purchaseLogAdapter = new BuyHistoryAdapter(this, purchaseLogs);

		buyLogListView.setAdapter(purchaseLogAdapter);

		agreementLinkView = (TextView) findViewById(R.id.walletfinacingbuyensure_agreementcontent);
		agreementLinkView.setOnClickListener(this);

		this.dynamicAgreementView.setOnClickListener(this);
		agreementImage.setOnClickListener(this);

		this.buyButton.setOnClickListener(this);
		// Stays disabled until refreshBuyButton sees both canBuy and agreed set.
		this.buyButton.setEnabled(false);
		amountInput.addTextChangedListener(new AmountTextWatcher(this));

		proName = getIntent().getStringExtra("proName");
		profitRate = getIntent().getStringExtra("usrProfitRate");

		days = getIntent().getStringExtra("days");

		productSeq = getIntent().getStringExtra("productSeq");

		proNameView.setText(proName);
		rateView.setText(profitRate);

		// 收益率计算
		calcButton = (Button) findViewById(R.id.walletfinacingbuy_yieldcalculationbt);
		calcButton.setOnClickListener(this);

	}

	/* 按输入金额、年化收益率和天数计算预期收益并显示 */
	void calculateYield(String amount) {
		// The yield is amount × rate/100 × days/365. For example, amount "1000", profitRate "5"
		// and days "30" give 1000 × 0.05 × 30/365 ≈ 4.11 before MoneyUtils formats it.
		try {
			// The amount is rounded to two decimals before use; DecimalFormat rounds half-even, so
			// "12.345" becomes "12.34".
			DecimalFormat df = new DecimalFormat("#.00");
			amountDecimal = new BigDecimal(amount);
			amountText = df.format(amountDecimal);
			yieldText = MoneyUtils.formatMoney(Double.valueOf(amountText)
					.doubleValue() * (Double.valueOf(profitRate).doubleValue() / 100.0)
					* (Double.valueOf(days).doubleValue() / 365.0));
			yieldView.setText(yieldText + "元");
		} catch (Exception e) {
			// An unparseable amount, such as empty or non-numeric text, resets amountText and
			// recomputes the yield from a zero amount.
			amountText = "0.00";
			yieldText = MoneyUtils.formatMoney(Double.valueOf(amountText).doubleValue()
					* (Double.valueOf(profitRate).doubleValue() / 100.0) * (Integer.valueOf(days).intValue() / 365));
			yieldView.setText(yieldText + "元");
		}
	}

	/* 校验输入金额；剩余金额低于起投金额时只能投剩余金额 */
	final boolean validateAmount() {
		boolean valid;
		try {
			valid = true;
			double remain = Double.parseDouble(remainAmount);
			double min = Double.valueOf(minAmount);
			double input = Double.parseDouble(amountInput.getText().toString());
			// When the remainder is below the minimum, only the exact remainder is accepted: with
			// remain 300 and min 1000, only 300 passes. Otherwise the input must not exceed the
			// remainder and must reach the minimum. A null limit or unparseable input ends in the
			// catch and returns false.
			if (remain < min) {
				if (input != remain) {
					valid = false;
				}
			} else if (!isWithinRemaining()) {
				// Exceeding the remainder clears canBuy and shows a toast. Falling below the
				// minimum clears canBuy and zeroes the yield without a toast.
				canBuy = false;
				showToast(this, "输入金额需小于可投金额", 200);
				valid = false;
			} else if (!isAboveMinimum()) {
				canBuy = false;
				calculateYield("0");
				valid = false;
			}
		} catch (Exception e) {
			valid = false;
		}
		return valid;
	}

	/**
	 * 判断投资金额是否小于可剩余金额
	 */
	private boolean isWithinRemaining() {
		// Empty input passes this check; non-numeric input or a null remainAmount returns false.
		if (TextUtils.isEmpty(amountInput.getText()))
			return true;
		try {
			return !(Double.parseDouble(amountInput.getText().toString()) > Double
					.parseDouble(remainAmount));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 判断购买金额是否大于最小投资金额
	 */
	private boolean isAboveMinimum() {
		if (TextUtils.isEmpty(amountInput.getText()))
			return true;

		try {
			// The comparison is inclusive, so an amount equal to minAmount passes; empty input
			// also passes.
			return Double.parseDouble(amountInput.getText().toString()) >= Double
					.parseDouble(minAmount);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 查询理财记录
	 */
	private void queryBuyRecords() {
		int[] indexes = getScreenSize();

		String pictureName = String.valueOf(indexes[0]);
		// The first value from getScreenSize is left-padded to four digits: 720 becomes "0720" and
		// 80 becomes "0080". Values of 1000 or more are used unchanged.
		if (indexes[0] < 1000 && indexes[0] >= 100) {
			pictureName = "0" + pictureName;
		} else if (indexes[0] < 100) {
			pictureName = "00" + pictureName;
		}

		String[][] parameter = new String[5][2];
		parameter[0][0] = "merId";
		parameter[0][1] = ServerConfig.transEntryMerchantId;
		parameter[1][0] = "usrMp";
		parameter[1][1] = UserSession.getInstance().getMobile();
		parameter[2][0] = "productSeq";
		parameter[2][1] = productSeq;

		parameter[3][0] = "pictureName";
		// pictureName joins productSeq, "002" and the padded number. chkValue below covers only
		// merId, usrMp and productSeq, not this field.
		parameter[3][1] = productSeq + "002" + pictureName;

		parameter[4][0] = "chkValue";
		parameter[4][1] = digest(
				parameter[0][1] + parameter[1][1] + parameter[2][1]
						+ ServerConfig.signKey).toUpperCase();

		String temp = buildParams(parameter);

		showProgressDialog("正在获取数据，请稍候", false);
		// The 43 is the id onResponse uses to route this reply to showProductInfo.
		sendRequest("queryCfProBuyRecode", ServerConfig.transEntryUrl, temp,
				"post", null, 43, 20000);

	}


	/**
	 * 提交购买
	 */
	private void submitBuy() {
		try {
			// This pattern keeps a leading zero, so 0.5 becomes "0.50".
			DecimalFormat df = new DecimalFormat("#####0.00");
			String disAmount = amountInput.getText().toString();

			amountDecimal = new BigDecimal(disAmount);

			// Zero or negative amounts stop here with a toast. Text that BigDecimal cannot parse
			// throws and is reported as a format error.
			if (amountDecimal.compareTo(BigDecimal.ZERO) > 0) {

				amountText = String.valueOf(df.format(amountDecimal));
				// 投资金额除以附加金额的余数为0，可进行投资
				float loc = Float.valueOf(disAmount)
						% Float.valueOf(addAmount);
				if (loc != 0) {
					showToast(context, "购买金额需要是" + addAmount + "的整数倍，请重新输入购买金额",
							2000);
				} else {
					// Passes "02" and the two-decimal amountText to the pay method selector;
					// ProductInfoCallback receives this activity.
					PayMethodSelector.getInstance().start(this, "02",
							amountText, new ProductInfoCallback(this),
							false);
				}

			} else {

				showToast(this, "请输入大于0的金额", 3000);
			}

		} catch (Exception e) {
			LogUtils.log(e);
			showToast(this, "金额格式错误", 3000);
		}
	}

	/* 收益计算框：关闭图标的点击交给 listener */
	private void showYieldCalculator(String title, String yield, String amount,
			String rate, String days, String calcDate, View.OnClickListener listener) {
		View layout = LayoutInflater.from(this).inflate(R.layout.yieldcalculatordialog, null);
		// The dialog is kept in the inherited dialog field so dismissDialog in onClick can close
		// it. show() runs before the window content is replaced with the inflated layout.
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		((TextView) layout.findViewById(R.id.yieldcalculatordialog_title)).setText(title);
		((TextView) layout.findViewById(R.id.yieldcalculatordialog_yield)).setText(yield + "元");
		((TextView) layout.findViewById(R.id.yieldcalculatordialog_amount)).setText(amount + "元");
		((TextView) layout.findViewById(R.id.yieldcalculatordialog_rate)).setText(rate);
		((TextView) layout.findViewById(R.id.yieldcalculatordialog_days)).setText(days + "天");
		((TextView) layout.findViewById(R.id.yieldcalculatordialog_date)).setText(calcDate);
		// With this activity as listener, the close icon reaches onClick's
		// yiledcalculatordialog_img case, which dismisses the dialog.
		layout.findViewById(R.id.yiledcalculatordialog_img).setOnClickListener(listener);
	}

	/* 根据能否购买及协议状态刷新购买按钮 */
	final void refreshBuyButton() {
		if (canBuy && agreed) {
			this.buyButton.setEnabled(true);

			buyButton.setBackgroundColor(getResources().getColor(
					R.color.bt_color));
		} else {
			this.buyButton.setEnabled(false);
			buyButton.setBackgroundColor(getResources().getColor(
					R.color.bt_color_enable));
		}

	}

	/* 隐藏或显示动态页面的"认购协议”链接 */
	private void refreshProtocolVisibility() {
		// A null or empty URL hides the subscription-agreement link. showProductInfo calls this
		// right after storing dynamicProtocolUrl.
		if (this.dynamicProtocolUrl != null
				&& this.dynamicProtocolUrl.length() != 0) {
			this.dynamicAgreementView.setVisibility(View.VISIBLE);
		} else {
			this.dynamicAgreementView.setVisibility(View.GONE);
		}
	}

	private void showProductInfo() {
		// A reply without transStat or respMsg is treated as a network or system error.
		if (responseMap.containsKey("transStat")
				&& responseMap.containsKey("respMsg")) {
			if ("S".equals(responseMap.get("transStat"))) {
				contentLayout.setVisibility(View.VISIBLE);
				this.amountView.setText((String) responseMap.get("mimnAmtDesc")
						+ "," + (String) responseMap.get("addAmtDesc"));
				this.leftAmountView.setText((CharSequence) responseMap
						.get("viewSurplusAmtDesc"));

				// These fields feed validateAmount, submitBuy, the yield dialog and the agreement
				// link.
				this.minAmount = (String) responseMap.get("mimnAmt");
				this.addAmount = (String) responseMap.get("addAmt");
				this.remainAmount = (String) responseMap.get("viewSurplusAmt");
				this.calcDate = (String) responseMap.get("calDateDescFin");
				this.dynamicProtocolUrl = (String) responseMap
						.get("dynamicProtocolUrl");
				// The step and minimum amounts overwrite the description texts set just above, and
				// the remaining amount is shown as formatted money.
				increaseView.setText(this.addAmount);
				amountView.setText(this.minAmount);
				leftAmountView.setText(MoneyUtils.formatMoney(Double
						.valueOf((String) responseMap.get("viewSurplusAmt")).doubleValue()));

				refreshProtocolVisibility();
				try {
					// A malformed orderLogs string, or a missing purchaseDesc or dateTime, stops
					// parsing in the catch. Logs appended before the bad element stay, and the
					// adapter is still notified.
					JSONArray jrs = new JSONArray(
							(String) responseMap.get("orderLogs"));

					JSONObject jo;
					for (int i = 0; i < jrs.length(); i++) {
						jo = jrs.getJSONObject(i);

						Map hm = new HashMap();
						hm.put("info", jo.getString("purchaseDesc"));
						hm.put("date", jo.getString("dateTime"));
						purchaseLogs.add(hm);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				purchaseLogAdapter.notifyDataSetChanged();

			} else {
				showAlertDialog(context, (String) responseMap.get("respMsg"),
						"提示", 0, "确定");
			}

		} else {
			// 网络或系统错误
			showAlertDialog(context, "网络或系统错误", "提示", 0, "确定");
		}
	}

	private void handleBuyResult() {
		if (responseMap.containsKey("transStat")
				&& responseMap.containsKey("respMsg")) { // 支付接口是否调用成功
			// On "S", the result screen gets the start and arrive dates, amountText and the unbuy
			// flag passed through from this screen's intent, and this screen finishes.
			if ("S".equals(responseMap.get("transStat"))) { //购买成功
                Intent i=new Intent();
                i.setClass(this, WalletFinacingBuyResultActivity.class);
                i.putExtra("startDate", (String)responseMap.get("startDate"));
                i.putExtra("amount", amountText);
                i.putExtra("arriveDate", (String)responseMap.get("arriveDate"));
                i.putExtra("unbuy", getIntent().getBooleanExtra("unbuy", false));
                i.putExtra("state","S");
                startActivity(i);
                finish();
			} else if("T".equals(responseMap.get("transStat"))){
				showConfirmDialog(context, (String) responseMap.get("respMsg"),
						"提示", 11, "确定", "忘记密码", false);
			} else { // 支付出错
                // Any other status opens the result screen with that status and respMsg, and this
                // screen finishes.
                Intent i=new Intent();
                i.setClass(this, WalletFinacingBuyResultActivity.class);
                i.putExtra("state", (String)responseMap.get("transStat"));
                i.putExtra("respMsg", (String)responseMap.get("respMsg"));
                startActivity(i);
                finish();

			}
		} else {
			showAlertDialog(context, "网络或系统错误", "提示", 0, "确定");
		}
	}

	@Override
	public void onResponse(HashMap response, int transId) {
		super.onResponse(response, transId);

		// responseMap is stored before dispatch because showProductInfo and handleBuyResult read
		// it rather than a parameter.
		this.responseMap = response;

		dismissProgressDialog();
		// 17 is the finPay reply and 43 the product and purchase-log reply; any other id is
		// ignored here.
		switch (transId) {
		case 17:
			handleBuyResult();
			break;
		case 43:
			showProductInfo();
			break;

		}

	}

	/** 提交支付 */
	protected void submitPayment() {

		// payParams must already hold payId, transPwd, isNeedReBind, authCode, acctDate, sysSeqId,
		// gateId and smsSeq. A null payParams throws here.
		String[][] parameter = new String[16][2];
		parameter[0][0] = "merId";
		parameter[0][1] = ServerConfig.transEntryMerchantId;

		parameter[1][0] = "ordId";
		parameter[1][1] = generateOrderId();

		parameter[2][0] = "usrMp";
		parameter[2][1] = UserSession.getInstance().getMobile();

		parameter[3][0] = "transAmt";
		parameter[3][1] = amountText;

		parameter[4][0] = "productSeq";
		parameter[4][1] = productSeq;

		parameter[5][0] = "payId";
		parameter[5][1] = (String) payParams.get("payId");

		parameter[6][0] = "isAnonymous";
		parameter[6][1] = isAnonymous ? "Y" : "N";

		parameter[7][0] = "transPwd";
		// The transaction password is sent only as the upper-cased digest of itself with signKey
		// appended.
		parameter[7][1] = digest((String) payParams.get("transPwd")
				+ ServerConfig.signKey).toUpperCase();

		parameter[8][0] = "isNeedReBind";
		parameter[8][1] = (String) payParams.get("isNeedReBind");

		parameter[9][0] = "authCode";
		parameter[9][1] = (String) payParams.get("authCode");

		parameter[10][0] = "acctDate";
		parameter[10][1] = (String) payParams.get("acctDate");

		parameter[11][0] = "sysSeqId";
		parameter[11][1] = (String) payParams.get("sysSeqId");

		parameter[12][0] = "gateId";
		parameter[12][1] = (String) payParams.get("gateId");

		parameter[13][0] = "smsSeq";
		parameter[13][1] = (String) payParams.get("smsSeq");

		parameter[14][0] = "module";
		parameter[14][1] = "F";

		parameter[15][0] = "chkValue";
		// chkValue covers the first eight fields in array order, including the already-digested
		// password, plus signKey. isNeedReBind through module are not included.
		parameter[15][1] = digest(
				parameter[0][1] + parameter[1][1] + parameter[2][1]
						+ parameter[3][1] + parameter[4][1] + parameter[5][1]
						+ parameter[6][1] + parameter[7][1]
						+ ServerConfig.signKey).toUpperCase();

		String temp = buildParams(parameter);
		showProgressDialog("正在支付，请稍候", false);

		sendRequest("finPay", ServerConfig.transEntryUrl, temp, "post",
				null, 17, 20000);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.walletfinacingbuy_navback:
			finish();

			break;

		case R.id.walletfinacingbuy_yieldcalculationbt:
			showYieldCalculator("收益计算", yieldText, amountText, profitRate
					+ "%", days, calcDate, this);

			break;

		case R.id.walletfinacingbuy_buybt:
			// submitBuy runs only when checkUserState(true, true) returns false.
			if (!this.checkUserState(true, true)) {
				// 登录后检查输入金额
				submitBuy();
			}
			break;

		case R.id.walletfinacingbuy_agreementimg:
			// Each tap flips agreed, swaps the tick image and re-evaluates the buy button.
			agreed = !agreed;
			if (this.agreed) {
				this.agreementImage.setImageResource(R.drawable.investment_info_yes);
			} else {
				this.agreementImage.setImageResource(R.drawable.investmentinfo_no);
			}
			refreshBuyButton();

			break;

		case R.id.walletfinacingbuyensure_agreementcontent: // 账户协议
			Intent intentaccoutconfirm = new Intent();
			intentaccoutconfirm.putExtra("url",
					ServerConfig.accountConfirmPageUrl);
			intentaccoutconfirm
					.setClass(WalletFinacingBuyActivity.this, WebviewActivity.class);
			startActivity(intentaccoutconfirm);

			break;

		case R.id.walletfinacingbuyensure_agreementcontent2:
			Intent dynamicIntent = new Intent();
			// merId, usrMp and productSeq are appended as a query string to dynamicProtocolUrl.
			// This link is visible only when that URL is non-empty.
			dynamicIntent.putExtra("url", this.dynamicProtocolUrl + "?merId="
					+ ServerConfig.transEntryMerchantId + "&usrMp="
					+ UserSession.getInstance().getMobile() + "&productSeq=" + productSeq);

			dynamicIntent.putExtra("title", "理财项目认购协议");
			dynamicIntent.setClass(WalletFinacingBuyActivity.this, WebviewActivity.class);
			startActivity(dynamicIntent);

			break;

		case R.id.yiledcalculatordialog_img:
			this.dismissDialog();
			break;

		default:
			// Any id not listed above also dismisses the current dialog.
			dismissDialog();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The screen is registered with AppManager before its layout is set. queryBuyRecords runs
        // after initViews, which reads productSeq from the intent and attaches the purchase-log
        // adapter.
        AppManager.getInstance().addActivity(WalletFinacingBuyActivity.this);
		setContentView(R.layout.activity_walletfinacingbuy);
		this.initViews();
		
		queryBuyRecords();
	}

}
