/*
 * Shows the detail screen for one product. onCreate binds the views, reads the name, state and
 * productSeq extras, then requests either the user's held product (type 46) or a product not yet
 * bought (type 44), depending on the "unbuy" extra. onResponse parses the productDetail JSON into
 * the views, sets the button and countdown through updateState, and for type 46 also adds one row
 * per entry of the transaction log. Values taken from the response are kept in fields that onClick
 * later forwards to the purchase screen, which is chosen by productSource.
 */
package com.dradaza.activity;

import com.dradaza.common.ServerConfig;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaza.session.UserSession;
import com.dradaza.utils.AppManager;
import com.dradaza.utils.AmountFormatter;
import com.dradaza.view.RoundProgressBarWidthNumber2;
import com.dradaza.view.TimerTextView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  我的宝
 *
 */
public class MyTreasureDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout instructionLayout, alertLayout;
	/**
	 * state comes from the launching intent and only picks which row layout the transaction log
	 * uses; productSource and examSeq are filled from the response and read in onClick.
	 */
	private String productSeq, state, productSource, examSeq;
	private Intent intent;
	private Button releaseButton;
	private TextView sumView, quotaView, startView,
			endView, arrivalView, distributionView;

	private TextView endDateView;

	private TextView useView;

	private TextView days2View;

	private TextView proNameView, balanceView;
	private TextView sourceView;
	private TextView nameView, startDateView, projectDescView;
	private LinearLayout contentLayout, onSaleLayout, endedLayout,
			clockTitleLayout, clockContentLayout;
	private String proName;
	private TextView billDetailTitleView;
	private RoundProgressBarWidthNumber2 progressBar;

	private TextView productCodeView;
	private TextView mechanismView;
	/**
	 * Holds the product object from the latest successful response of either type; each response
	 * replaces it.
	 */
	JSONObject productDetail;
	/**
	 * 返回
	 */
	private ImageView backImage;
	private TimerTextView countTimer;// 定义时间控件
	private TextView clockTitleView, isOverView;

	private void updateState(String s) {
		if ("S".equals(s)) { // 即时抢购
			releaseButton.setText("立即抢购");
			releaseButton.setClickable(true);
			clockTitleView.setText("距离结束:");
		} else if ("C".equals(s)) { // 已抢罄
			releaseButton.setText("已被抢光");
			releaseButton.setClickable(false);
			releaseButton.setBackgroundColor(getResources().getColor(
					R.color.bt_color_enable));
			clockTitleLayout.setVisibility(View.GONE);
			clockContentLayout.setVisibility(View.GONE);
			isOverView.setVisibility(View.VISIBLE);
		} else if ("I".equals(s)) { // 未开始
			releaseButton.setText("即将开始");
			releaseButton.setClickable(false);
			releaseButton.setBackgroundColor(getResources().getColor(
					R.color.bt_color_enable));
			clockTitleView.setText("距离开始:");
		} else if ("E".equals(s)) { // 已结束
			releaseButton.setText("已被抢光");
			releaseButton.setClickable(false);
			releaseButton.setBackgroundColor(getResources().getColor(
					R.color.bt_color_enable));
			clockTitleLayout.setVisibility(View.GONE);
			clockContentLayout.setVisibility(View.GONE);
			isOverView.setVisibility(View.VISIBLE);
			isOverView.setText("已结束\n(产品不成立)");
		} else if ("F".equals(s)) { // 已退款
			releaseButton.setText("已被抢光");
			releaseButton.setClickable(false);
			releaseButton.setBackgroundColor(getResources().getColor(
					R.color.bt_color_enable));
			clockTitleLayout.setVisibility(View.GONE);
			clockContentLayout.setVisibility(View.GONE);
			isOverView.setVisibility(View.VISIBLE);
			isOverView.setText("已退款");
		}
	}

	/**
	 * Must run after findViews, because the listeners are set on the fields that findViews
	 * assigns.
	 */
	private void setListeners() {
		backImage.setOnClickListener(this);
		releaseButton.setOnClickListener(this);
	}

	private void findViews() {
		proNameView = (TextView) findViewById(R.id.my_treasuredetail_proname);
		balanceView = (TextView) findViewById(R.id.myTreasureDetailTextViewBalance);
		clockTitleLayout = (LinearLayout) findViewById(R.id.mytreasuredetail_clocktitleLinear);
		clockContentLayout = (LinearLayout) findViewById(R.id.mytreasuredetail_clockcontentLinear);
		clockTitleView = (TextView) findViewById(R.id.mytrreasuredetail_clocktitle);
		isOverView = (TextView) findViewById(R.id.mytreasuredetail_isover);
		contentLayout = (LinearLayout) findViewById(R.id.myTreasureLinearLayoutContent);
		billDetailTitleView = (TextView) findViewById(R.id.yTreasureDetail_billdetailtitle);
		backImage = (ImageView) findViewById(R.id.myTreasureDetailImageViewBack);
		countTimer = (TimerTextView) findViewById(R.id.myTreasureDetailTextViewCount);
		days2View = (TextView) findViewById(R.id.myTreasureDetailTextViewDays2);
		productCodeView = (TextView) findViewById(R.id.myTreasureDetailTextViewProductCode);
		mechanismView = (TextView) findViewById(R.id.myTreasureDetailTextViewMechanism);
		sumView = (TextView) findViewById(R.id.myTreasureDetailTextViewSum);
		quotaView = (TextView) findViewById(R.id.myTreasureDetailTextViewQuota);
		startView = (TextView) findViewById(R.id.myTreasureDetailTextViewStart);
		endView = (TextView) findViewById(R.id.myTreasureDetailTextViewEnd);
		arrivalView = (TextView) findViewById(R.id.myTreasureDetailTextViewArrival);
		distributionView = (TextView) findViewById(R.id.myTreasureDetailTextViewDistribution);
		nameView = (TextView) findViewById(R.id.myTreasureDetailTextViewName);
		useView = (TextView) findViewById(R.id.myTreasureDetailTextViewUse);
		sourceView = (TextView) findViewById(R.id.myTreasureDetailTextViewSource);
		startDateView = (TextView) findViewById(R.id.myTreasureDetailTextViewStartDate);
		endDateView = (TextView) findViewById(R.id.myTreasureDetailTextViewEndDate);
		projectDescView = (TextView) findViewById(R.id.myTreasureDetailTextViewProjectDesc);
		instructionLayout = (RelativeLayout) findViewById(R.id.myTreasureDetailLayoutInstruction);
		alertLayout = (RelativeLayout) findViewById(R.id.myTreasureDetailLayoutAlert);
		// The alert and instruction rows get their listeners here instead of in setListeners,
		// right after they are looked up.
		alertLayout.setOnClickListener(this);
		instructionLayout.setOnClickListener(this);
		onSaleLayout = (LinearLayout) findViewById(R.id.myTreasureDetailLinearLayoutOn);
		endedLayout = (LinearLayout) findViewById(R.id.myTreasureDetailLinearLayoutEd);
		progressBar = (RoundProgressBarWidthNumber2) findViewById(R.id.my_treasuredetail_progress);
		releaseButton = (Button) findViewById(R.id.releaseBoundButton);

		// The bar starts at 0 with text "0.00" and keeps these values if the progress calculation
		// in onResponse throws.
		progressBar.setText("0.00");
		progressBar.setProgress(0);
	}

	/**
	 * Requests the detail of a product the user has not bought. The parameter rows are name/value
	 * pairs passed to buildParams, and the response comes back to onResponse under transType 44.
	 */
	private void loadUnbuyProductDetail() {
		String[][] params = new String[4][2];
		params[0][0] = "merId";
		params[0][1] = ServerConfig.transEntryMerchantId;
		params[1][0] = "usrMp";
		params[1][1] = UserSession.getInstance().getMobile();
		params[2][0] = "productSeq";
		params[2][1] = productSeq;
		params[3][0] = "chkValue";
		// The check value is the upper-cased digest of merId, usrMp and productSeq joined in that
		// order with the sign key appended, so both the order and the key must match on the
		// receiving side.
		params[3][1] = digest(params[0][1] + params[1][1] + params[2][1]
				+ ServerConfig.signKey).toUpperCase();
		String data = buildParams(params);

		showProgressDialog("正在获取数据，请稍候", false);

		sendRequest("queryCfProductDetail", ServerConfig.transEntryUrl, data,
				"post", null, 44, 20000);

	}

	private void loadMyProductDetail() {
		String[][] params = new String[4][2];
		params[0][0] = "merId";
		params[0][1] = ServerConfig.transEntryMerchantId;
		params[1][0] = "usrMp";
		params[1][1] = UserSession.getInstance().getMobile();
		params[2][0] = "productSeq";
		params[2][1] = productSeq;
		params[3][0] = "chkValue";
		params[3][1] = digest(params[0][1] + params[1][1] + params[2][1]
				+ ServerConfig.signKey).toUpperCase();
		String data = buildParams(params);

		showProgressDialog("正在获取数据，请稍候", false);

		// Same signed parameters as loadUnbuyProductDetail, but with a different request name and
		// transType 46, which makes onResponse also parse the transaction log.
		sendRequest("queryMyFinProduct", ServerConfig.transEntryUrl, data,
				"post", null, 46, 20000);

	}

	// 回传参数
	private String mimnAmt, viewSurplusAmt, endDate, startDate, usrProfitRate, days,
			mimnAmtDesc, viewSurplusAmtDesc, shortName;
	/**
	 * Raw transaction-log array from the last type 46 response; it is parsed into rows during
	 * onResponse and not read anywhere else.
	 */
	JSONArray transLogList;

	@Override
	public void onResponse(HashMap resultMap, int transType) {
		super.onResponse(resultMap, transType);

		// The dialog is dismissed before any checks, so it also closes for a null map or an
		// unmatched transType.
		dismissProgressDialog();
		if (resultMap != null && transType == 46) {
			// Any transStat other than "S" shows the server's respMsg in an alert instead of
			// filling the views.
			if ("S".equals(resultMap.get("transStat"))) {
				contentLayout.setVisibility(View.VISIBLE);
				// 即将解析产品详情
				try {
					productDetail = new JSONObject(
							(String) resultMap.get("productDetail"));
					productSource = productDetail.optString("productSource", "");
					// 合规审批流水号
					examSeq = productDetail.optString("examSeq", "");
					usrProfitRate = productDetail
							.optString("usrProfitRate");
					mimnAmtDesc = productDetail
							.optString("mimnAmtDesc");
					shortName = productDetail.optString("shortName", "");

					days = productDetail.optString("timeLimit");

					proNameView.setText(productDetail.optString("productName","")+" "+shortName);

					String saleStat = productDetail.optString(
							"stat", "");
					// The timer state is set only for a non-empty stat; updateState still receives
					// an empty string, which matches none of its branches.
					if (saleStat != null && saleStat.length() > 0) {
						countTimer.setState(saleStat);
					}
					updateState(saleStat);
					if ("I".equals(saleStat) || "S".equals(saleStat)) { // 倒计时
						String time = productDetail
								.optString("time");
						// time must hold at least four colon-separated integers, for example
						// "1:02:03:04" gives setTimes(1, 2, 3, 4); with fewer parts the timer is
						// not started.
						String[] times = time.split(":");
						if (times.length >= 4) {
							countTimer // 开始计时
									.setTimes(Long.parseLong(times[0]),
											Long.parseLong(times[1]),
											Long.parseLong(times[2]),
											Long.parseLong(times[3]));
							countTimer.run();
						}

					}

					viewSurplusAmt = productDetail
							.optString("viewSurplusAmt");
					String profitAmt = productDetail.optString("profitAmt");
					// Both amounts are divided by 10000 before formatting, for example
					// viewSurplusAmt "250000" and profitAmt "1000000" become 25.0 and 100.0 on
					// either side of the slash.
					balanceView.setText(AmountFormatter.formatAmount(Double
							.valueOf(formatDecimal((Double
									.valueOf(viewSurplusAmt) / 10000)
									+ ""))) + "/" + AmountFormatter.formatAmountText((Double
									.valueOf(profitAmt) / 10000) + ""));

					days2View.setText(productDetail.optString("timeLimit"));// 期限
					viewSurplusAmtDesc = productDetail.optString("viewSurplusAmtDesc");

					try {
						// Inside this block the local viewSurplusAmt holds the parsed profitAmt
						// and shadows the field, so the field keeps the raw string that onClick
						// forwards. Progress is (profitAmt - viewSurplusAmt) * 100 / profitAmt,
						// truncated to int, so 1000000 and 250000 give 75. Any exception here is
						// swallowed and the bar keeps its earlier values.
						double viewTotalPopArmy = Double.parseDouble(viewSurplusAmt);
						double viewSurplusAmt = Double.parseDouble(profitAmt);
						progressBar.setProgress((int) ((viewSurplusAmt - viewTotalPopArmy) * 100 / viewSurplusAmt));
						progressBar.setText(usrProfitRate);

					} catch (Exception e) {

					}

					// For type 46 this value can be replaced again by each transaction-log entry
					// below, so the buy screen receives the last entry's mimnAmt.
					mimnAmt = productDetail.optString("mimnAmt");
					productCodeView.setText(productDetail.optString("productId"));
					mechanismView.setText(productDetail.optString("orgName"));
					sumView.setText(productDetail.optString("totalPlusAmtDesc"));
					quotaView.setText(productDetail
							.optString("numberPeople") + "名");
					startDate = productDetail.optString("startDate");
					startView.setText(startDate);
					endDate = productDetail.optString("endDate");
					endView.setText(endDate);
					arrivalView.setText(productDetail.optString("arrivalDate"));
					distributionView.setText(productDetail
							.optString("profitPayType")); // 收益分配方式
					nameView.setText(productDetail.optString("finaName"));
					useView.setText(productDetail.optString("fundUse"));
					sourceView.setText(productDetail.optString("repaySource"));
					startDateView.setText(productDetail.optString("subStatDate"));
					endDateView.setText(productDetail.optString("subEndDate"));
					// "#NL#" markers in the description become CRLF line breaks; an empty
					// description is shown as it is.
					String spStr = productDetail.optString("productDesc");
					if (spStr != null && spStr.length() > 0) {
						spStr = spStr.replaceAll("#NL#", "\r\n");
					}
					projectDescView.setText(spStr);

				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				// 解析产品流水
				try {
					// The log is parsed in its own try block, so a failure in the detail parsing
					// above does not stop the rows from being built.
					transLogList = new JSONArray(
							(String) resultMap.get("productTransLogList"));
					for (int i = 0; i < transLogList.length(); i++) {
						JSONObject json = transLogList.optJSONObject(i);
						String amt = json.optString("amt");
						String custProfit = json.optString("custProfit");
						String payWay = json.optString("payWay");
						String transStat = json.optString("transStat");
						String ordId = json.optString("ordId");
						String acctDate = json.optString("acctDate");
						String collectWay = json.optString("collectWay");
						String arriveDate = json.optString("arriveDate");
						// optString returns an empty string when the key is missing, so an entry
						// without mimnAmt still overwrites the field.
						mimnAmt = json.optString("mimnAmt");

						// 已赎回，已退款
						if ("已赎回".equals(state) || "已退款".equals(state)) {
							onSaleLayout.setVisibility(View.GONE);
							endedLayout.setVisibility(View.VISIBLE);
							View view = View
									.inflate(
											this,
											R.layout.activity_my_treasure_detail_item_ed,
											null);
							TextView amtView = (TextView) view
									.findViewById(R.id.myTreasureDetailItemAmt);
							TextView custProfitView = (TextView) view
									.findViewById(R.id.myTreasureDetailItemcustProfit);
							TextView collectWayView = (TextView) view
									.findViewById(R.id.myTreasureDetailItemCollectWay);
							TextView arriveDateView = (TextView) view
									.findViewById(R.id.myTreasureDetailItemArriveDate);

							amtView.setText(amt);
							custProfitView.setText(custProfit);
							collectWayView.setText(collectWay);
							arriveDateView.setText(arriveDate);

							// Rows are appended to the existing children without clearing them
							// first, so each response adds its rows after any rows already there.
							endedLayout.addView(view);

						} else {

							// This branch shows the on-sale list with six fields per row; the
							// branch above shows the ended list with four.
							onSaleLayout.setVisibility(View.VISIBLE);
							endedLayout.setVisibility(View.GONE);

							View view = View
									.inflate(
											this,
											R.layout.activity_my_treasure_detail_item_on,
											null);

							TextView amtView = (TextView) view
									.findViewById(R.id.myTreasureDetailItemAmt);
							TextView custProfitView = (TextView) view
									.findViewById(R.id.myTreasureDetailItemcustProfit);
							TextView payWayView = (TextView) view
									.findViewById(R.id.myTreasureDetailItemPayWay);
							TextView transStatView = (TextView) view
									.findViewById(R.id.myTreasureDetailItemTransStat);
							TextView ordIdView = (TextView) view
									.findViewById(R.id.myTreasureDetailItemOrdId);
							TextView acctDateView = (TextView) view
									.findViewById(R.id.myTreasureDetailItemAcctDate);

							amtView.setText(amt);
							custProfitView.setText(custProfit);
							payWayView.setText(payWay);
							transStatView.setText(transStat);
							ordIdView.setText(ordId);
							acctDateView.setText(acctDate);

							onSaleLayout.addView(view);
						}

					}

				} catch (JSONException e) {

					e.printStackTrace();
				}

			} else {
				showAlertDialog(context, (String) resultMap.get("respMsg"),
						"提示", 0, "确认");
			}
		}
		// Type 44 parses the same detail fields as type 46 but builds no transaction rows; JSON
		// errors are also written through AppManager's log.
		if (resultMap != null && transType == 44) {
			if ("S".equals(resultMap.get("transStat"))) {
				contentLayout.setVisibility(View.VISIBLE);
				// 即将解析产品详情
				try {
					productDetail = new JSONObject(
							(String) resultMap.get("productDetail"));
					usrProfitRate = productDetail
							.optString("usrProfitRate");
					mimnAmtDesc = productDetail
							.optString("mimnAmtDesc");
					days = productDetail.optString("timeLimit");

					proNameView.setText(productDetail.optString("productName","")+" "+productDetail.optString("shortName",""));
					productSource = productDetail.optString("productSource", "");
					// 合规审批流水号
					examSeq = productDetail.optString("examSeq", "");
					String saleStat = productDetail.optString(
							"stat", "");
					if (saleStat != null && saleStat.length() > 0) {
						countTimer.setState(saleStat);
					}
					updateState(saleStat);
					if ("I".equals(saleStat) || "S".equals(saleStat)) { // 倒计时
						String time = productDetail
								.optString("time");
						String[] times = time.split(":");
						if (times.length >= 4) {
							countTimer // 开始计时
									.setTimes(Long.parseLong(times[0]),
											Long.parseLong(times[1]),
											Long.parseLong(times[2]),
											Long.parseLong(times[3]));
							countTimer.run();
						}

					}

					viewSurplusAmt = productDetail
							.optString("viewSurplusAmt");

					String profitAmt = productDetail.optString("profitAmt");

					balanceView.setText(AmountFormatter.formatAmount(Double
							.valueOf(formatDecimal((Double
									.valueOf(viewSurplusAmt) / 10000)
									+ ""))) + "/" + AmountFormatter.formatAmountText((Double
									.valueOf(profitAmt) / 10000) + ""));

					days2View.setText(productDetail.optString("timeLimit"));// 期限
					viewSurplusAmtDesc = productDetail.optString("viewSurplusAmtDesc");

					try {
						double viewTotalPopArmy = Double.parseDouble(viewSurplusAmt);
						double viewSurplusAmt = Double.parseDouble(profitAmt);
						progressBar.setProgress((int) ((viewSurplusAmt - viewTotalPopArmy) * 100 / viewSurplusAmt));
						progressBar.setText(usrProfitRate);

					} catch (Exception e) {

					}

					mimnAmt = productDetail.optString("mimnAmt");

					productCodeView.setText(productDetail
							.optString("productId"));
					mechanismView.setText(productDetail.optString("orgName"));
					sumView.setText(productDetail.optString("totalPlusAmtDesc"));
					quotaView.setText(productDetail
							.optString("numberPeople") + "名");
					startDate = productDetail.optString("startDate");
					startView.setText(startDate);
					endDate = productDetail.optString("endDate");
					endView.setText(endDate);
					arrivalView.setText(productDetail.optString("arrivalDate"));
					distributionView.setText(productDetail
							.optString("profitPayType")); // 收益分配方式
					nameView.setText(productDetail.optString("finaName"));
					useView.setText(productDetail.optString("fundUse"));
					sourceView.setText(productDetail.optString("repaySource"));
					startDateView.setText(productDetail.optString("subStatDate"));
					endDateView.setText(productDetail.optString("subEndDate"));
					String spStr = productDetail.optString("productDesc");
					if (spStr != null && spStr.length() > 0) {
						spStr = spStr.replaceAll("#NL#", "\r\n");
					}
					projectDescView.setText(spStr);

				} catch (JSONException e1) {
					AppManager.getInstance().log(
							"ssssssssssssssssssss>>>>>>>:" + e1);
					e1.printStackTrace();
				}
			} else {
				showAlertDialog(context, (String) resultMap.get("respMsg"),
						"提示", 0, "确认");
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Back closes the screen; the alert and instruction rows open WebviewActivity with a URL
		// built from WEB_BASE_URL, productSeq and a path suffix.
		switch (v.getId()) {
		case R.id.myTreasureDetailImageViewBack:
			finish();
			break;
		case R.id.myTreasureDetailLayoutAlert:
			Intent intent = new Intent();
			String str = ServerConfig.WEB_BASE_URL + productSeq + "/riskTip ";
			intent.putExtra("url", str);
			intent.setClass(this, WebviewActivity.class);
			startActivity(intent);

			break;
		case R.id.myTreasureDetailLayoutInstruction:

			Intent intent2 = new Intent();
			String str2 = ServerConfig.WEB_BASE_URL
					+ productSeq + "/productDesc";
			intent2.putExtra("url", str2);
			intent2.setClass(this, WebviewActivity.class);
			startActivity(intent2);
			break;

		case R.id.releaseBoundButton:
			// The purchase screen opens only when checkUserState(true, true) returns false. The
			// extras carry the fields filled in onResponse, so they are null if the button is
			// pressed before a response has arrived.
			if (!checkUserState(true, true)) {

				Intent buyIntent = new Intent();

				// The unbuy flag is passed on as it was received, so the purchase screen sees the
				// same mode as this one.
				buyIntent.putExtra("unbuy", getIntent().getBooleanExtra("unbuy", false));
				buyIntent.putExtra("proName", proName);
				buyIntent.putExtra("mimnAmt", mimnAmt);
				buyIntent.putExtra("endDate", endDate);

				buyIntent.putExtra("viewSurplusAmt", viewSurplusAmt);
				buyIntent.putExtra("startDate", startDate);
				buyIntent.putExtra("usrProfitRate", usrProfitRate);
				buyIntent.putExtra("days", days);
				buyIntent.putExtra("mimnAmtDesc", mimnAmtDesc);
				buyIntent.putExtra("viewSurplusAmtDesc", viewSurplusAmtDesc);
				buyIntent.putExtra("productSeq", productSeq);
				buyIntent.putExtra("examSeq", examSeq);
				// Only productSource "02" leads to FinancingInfoActivity; any other value,
				// including the empty default from optString, leads to WalletFinacingBuyActivity.
				if (productSource != null && "02".equals(productSource)) {
					buyIntent.setClass(this, FinancingInfoActivity.class);
				} else {
					buyIntent.setClass(this,
							WalletFinacingBuyActivity.class);
				}
				startActivity(buyIntent);
			}

			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findViews has to run before either load method, since the response handler writes into
		// the views it assigns.
		setContentView(R.layout.activity_my_treasure_detail);
		findViews();
		this.intent = getIntent();
		proName = intent.getStringExtra("name");
		state = intent.getStringExtra("state");
		productSeq = intent.getStringExtra("productSeq");
		// Without the "unbuy" extra the user's own product is loaded; with it the bill-detail
		// title is hidden and the unbought product is loaded.
		if (!getIntent().getBooleanExtra("unbuy", false)) {
			loadMyProductDetail();
		} else {
			billDetailTitleView.setVisibility(View.GONE);
			loadUnbuyProductDetail();
		}
		setListeners();
	}
}
