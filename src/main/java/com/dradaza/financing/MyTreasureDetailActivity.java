/*
 * Shows one financing product's details and leads on to its purchase screen. onCreate binds the
 * views, reads the product name, sequence and state from the launching intent, then sends one of
 * two signed requests: the purchase-record query when the "unbuy" extra is false, or the plain
 * product query when it is true. onResponse routes each reply by its action code and parses the
 * productDetail JSON into the text views, the status button, the countdown and the progress ring.
 * For the purchase-record query it also adds one row per transaction log. Values stored in fields
 * during that parse are handed to the buy screen when the button is clicked.
 */
package com.dradaza.financing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaza.activity.BaseActivity;
import com.dradaza.activity.R;
import com.dradaza.activity.WebviewActivity;
import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.utils.AppManager;
import com.dradaza.utils.LogUtils;
import com.dradaza.utils.MoneyUtils;
import com.dradaza.view.RoundProgressBarWidthNumber2;
import com.dradaza.view.TimerTextView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 财富详情界面
 */
public class MyTreasureDetailActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backButton;
	/**
	 * Launching intent, kept by onCreate. The extras it carries choose which request is sent and
	 * which transaction-row layout is used.
	 */
	private Intent intent;

	/**
	 * The buy button. Its text, clickability and colour are set by updateStatus from the product's
	 * stat code.
	 */
	private Button releaseButton;

	private TextView arrivalView;
	private TextView days2View;
	private TextView distributionView;
	private TextView endDateView;

	private TextView endView;
	private RelativeLayout instructionLayout;
	private LinearLayout contentLayout;
	/**
	 * Container for rows of transactions still in progress, one inflated item per log entry.
	 */
	private LinearLayout onLayout;
	/**
	 * Container for rows of redeemed or refunded transactions, used instead of onLayout when state
	 * matches one of those labels.
	 */
	private LinearLayout edLayout;
	
	/**
	 * Minimum purchase amount forwarded to the buy screen. It is first read from the product
	 * detail and then overwritten by each transaction log entry, so the last entry's value wins
	 * when logs exist.
	 */
	private String minAmt;
	/**
	 * Raw remaining amount string from the response. It feeds the balance text, the progress ratio
	 * and the buy screen.
	 */
	private String surplusAmt;
	private String proName;
	/**
	 * Product key from the launching intent. It is sent in both requests and used to build the
	 * instruction and risk page addresses.
	 */
	private String productSeq;
	private TimerTextView countdownView;
	private TextView mechanismView;
	/**
	 * Chinese status label from the launching intent. It is compared against the redeemed and
	 * refunded labels when choosing a row layout, and is separate from the stat code in the
	 * response.
	 */
	private String state;
	private TextView productCodeView;
	private TextView quotaView;
	private TextView balanceView;
	private TextView nameView;
	private TextView text1View;
	private TextView text2View;
	private TextView descView;

	private LinearLayout clockTitleLayout;
	private LinearLayout clockContentLayout;

	private TextView clockTitleView;

	private TextView isOverView;

	private RelativeLayout alertLayout;

	private TextView useView;

	private TextView sourceView;

	private TextView startDateView;

	private TextView billDetailTitle;

	/**
	 * Ring that shows the sold share as its progress and the profit rate as its text.
	 */
	private RoundProgressBarWidthNumber2 progressBar;

	private String startDate;

	private String endDate;

	private String minAmtDesc;
	private String surplusAmtDesc;
	private String shortName;
	private String profitRate;
	private String days;

	private TextView startView;
	private TextView sumView;

	private TextView proNameView;

	/**
	 * Last parsed product detail, replaced on every successful response.
	 */
	JSONObject productDetail;
	/**
	 * Last parsed transaction log list. It is only filled by the purchase-record response.
	 */
	JSONArray transLogs;

	private void updateStatus(String stat){
		// 抢购中 S
		if ("S".equals(stat)) {
			releaseButton.setText("立即抢购");
			releaseButton.setClickable(true);
			clockTitleView.setText("距离结束:");
			text1View.setText("预计项目成立日");
			text2View.setText("预计项目到期日");
		// 已抢光 C
		} else if ("C".equals(stat)) {
			releaseButton.setText("已被抢光");
			releaseButton.setClickable(false);
			releaseButton.setBackgroundColor(getResources().getColor(
					R.color.bt_color_enable));
			clockTitleLayout.setVisibility(View.GONE);
			clockContentLayout.setVisibility(View.GONE);
			isOverView.setVisibility(View.VISIBLE);
			text1View.setText("预计项目成立日");
			text2View.setText("预计项目到期日");
		// 即将开始I
		} else if ("I".equals(stat)) {
			releaseButton.setText("即将开始");
			releaseButton.setClickable(false);
			releaseButton.setBackgroundColor(getResources().getColor(
					R.color.bt_color_enable));
			clockTitleView.setText("距离开始:");
			text1View.setText("预计项目成立日");
			text2View.setText("预计项目到期日");
		// 结束，产品不成立E
		} else if ("E".equals(stat)) {
			releaseButton.setText("已结束");
			releaseButton.setClickable(false);
			releaseButton.setBackgroundColor(getResources().getColor(
					R.color.bt_color_enable));
			clockTitleLayout.setVisibility(View.GONE);
			clockContentLayout.setVisibility(View.GONE);
			isOverView.setVisibility(View.VISIBLE);
			isOverView.setText("已结束\n" + "(产品不成立)");
		// 已退款F
		} else if ("F".equals(stat)) {
			releaseButton.setText("已被抢光");
			releaseButton.setClickable(false);
			releaseButton.setBackgroundColor(getResources().getColor(
					R.color.bt_color_enable));
			clockTitleLayout.setVisibility(View.GONE);
			clockContentLayout.setVisibility(View.GONE);
			isOverView.setVisibility(View.VISIBLE);
			isOverView.setText("已退款");
		} else if ("U".equals(stat)) {
			releaseButton.setText("已被抢光");
			releaseButton.setClickable(false);
			releaseButton.setBackgroundColor(getResources().getColor(
					R.color.bt_color_enable));
			clockTitleLayout.setVisibility(View.GONE);
			clockContentLayout.setVisibility(View.GONE);
			isOverView.setVisibility(View.VISIBLE);
			text2View.setText("预计项目到期日");
		} else {
			releaseButton.setText("已被抢光");
			releaseButton.setClickable(false);
			releaseButton.setBackgroundColor(getResources().getColor(
					R.color.bt_color_enable));
			clockTitleLayout.setVisibility(View.GONE);
			clockContentLayout.setVisibility(View.GONE);
			isOverView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Only the back arrow and buy button are wired here; the two web-page rows get their listener
	 * inside bindViews.
	 */
	private void bindListeners() {
		backButton.setOnClickListener(this);

		releaseButton.setOnClickListener(this);

	}

	/**
	 * Must run before any request is sent, because onResponse and updateStatus write straight into
	 * these fields and would throw on nulls otherwise.
	 */
	private void bindViews() {
		proNameView=(TextView) findViewById(R.id.my_treasuredetail_proname);
		balanceView = (TextView) findViewById(R.id.myTreasureDetailTextViewBalance);

		clockTitleLayout = (LinearLayout) findViewById(R.id.mytreasuredetail_clocktitleLinear);
		clockContentLayout = (LinearLayout) findViewById(R.id.mytreasuredetail_clockcontentLinear);

		clockTitleView = (TextView) findViewById(R.id.mytrreasuredetail_clocktitle);
		isOverView = (TextView) findViewById(R.id.mytreasuredetail_isover);
		contentLayout = (LinearLayout) findViewById(R.id.myTreasureLinearLayoutContent);
		billDetailTitle=(TextView) findViewById(R.id.yTreasureDetail_billdetailtitle);
		
		backButton = (ImageView) findViewById(R.id.myTreasureDetailImageViewBack);
		countdownView = (TimerTextView) findViewById(R.id.myTreasureDetailTextViewCount);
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
		descView = (TextView) findViewById(R.id.myTreasureDetailTextViewProjectDesc);
		instructionLayout = (RelativeLayout) findViewById(R.id.myTreasureDetailLayoutInstruction);
		alertLayout = (RelativeLayout) findViewById(R.id.myTreasureDetailLayoutAlert);
		alertLayout.setOnClickListener(this);
		instructionLayout.setOnClickListener(this);

		onLayout = (LinearLayout) findViewById(R.id.myTreasureDetailLinearLayoutOn);
		edLayout = (LinearLayout) findViewById(R.id.myTreasureDetailLinearLayoutEd);
		
		progressBar = (RoundProgressBarWidthNumber2) findViewById(R.id.my_treasuredetail_progress);
		releaseButton = (Button) findViewById(R.id.releaseBoundButton);

		// Starting display of zero, which stays visible if the amounts later fail to parse.
		progressBar.setText("0.00");
		progressBar.setProgress(0);

		text1View = (TextView) findViewById(R.id.myTreasureDetailText1);
		text2View = (TextView) findViewById(R.id.myTreasureDetailText2);

	}

	// 请求产品未购买详情
	private void requestCfDetail() {
		// Four name/value pairs. The last is a check value computed from the three values before
		// it.
		String params[][] = new String[4][2];
		params[0][0] = "merId";
		params[0][1] = ServerConfig.transEntryMerchantId;
		params[1][0] = "usrMp";
		params[1][1] = UserSession.getInstance().getMobile();
		params[2][0] = "productSeq";
		params[2][1] = productSeq;
		params[3][0] = "chkValue";
		// Signs the request by appending the shared key to merId, mobile and productSeq in that
		// order, hashing the result and upper-casing it. The same order is used in
		// requestMyFinProduct.
		params[3][1] = digest(params[0][1] + params[1][1]+params[2][1]+ ServerConfig.signKey).toUpperCase();
		
		String param = buildParams(params);
		showProgressDialog("正在获取数据，请稍候", false);
		// Action code 44 routes the reply to the second branch of onResponse, which fills only the
		// product details.
		sendRequest("queryCfProductDetail", ServerConfig.transEntryUrl, param, "post", null, 44, 20000);
	
	}
	//查询产品购买信息
	private void requestMyFinProduct() {
		String params[][] = new String[4][2];
		params[0][0] = "merId";
		params[0][1] = ServerConfig.transEntryMerchantId;
		params[1][0] = "usrMp";
		params[1][1] = UserSession.getInstance().getMobile();
		params[2][0] = "productSeq";
		params[2][1] = productSeq;
		params[3][0] = "chkValue";
		// Same signature scheme as requestCfDetail. Only the service name and action code differ.
		params[3][1] = digest(params[0][1] + params[1][1]+params[2][1]+ ServerConfig.signKey).toUpperCase();
		
		String param = buildParams(params);

		showProgressDialog("正在获取数据，请稍候", false);
		// Action code 46 routes the reply to the first branch of onResponse, which also builds the
		// transaction rows.
		sendRequest("queryMyFinProduct", ServerConfig.transEntryUrl, param, "post", null, 46, 20000);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onResponse(HashMap response, int action) {
		// The dialog shown by the request is dismissed for any action and for a null response,
		// before the branches run.
		super.onResponse(response, action);
		dismissProgressDialog();
		
		// A non-"S" transStat in either branch shows the server's respMsg in a dialog and leaves
		// the content layout hidden.
		if (response != null && action == 46) {// 查询我的理财产品详情
			
			if ("S".equals(response.get("transStat"))) {
				contentLayout.setVisibility(View.VISIBLE);
	
				try {
					// productDetail arrives as a JSON string inside the response map, so it is
					// parsed here. A parse failure skips every view update below and only prints
					// the trace.
					productDetail = new JSONObject((String) response.get("productDetail"));
					profitRate = productDetail.optString("usrProfitRate");
					minAmtDesc = productDetail.optString("mimnAmtDesc");
					shortName= productDetail.optString("shortName", "");
					days = productDetail.optString("timeLimit");
					proNameView.setText(productDetail.optString("productName", "")+" "+shortName);// 产品名
					
					String stat = productDetail.optString("stat", "");// 状态
					if (stat != null && stat.length() > 0) {
						// The countdown gets the raw code before updateStatus changes the
						// surrounding views. An empty code is not passed on.
						countdownView.setState(stat);
					}
					
					updateStatus(stat);

					// The countdown is started only for upcoming (I) and selling (S) products.
					if ("I".equals(stat) || "S".equals(stat)) {
						String time = (productDetail.optString("time", ""));// 剩余时间
						// Expects "day:hour:minute:second", e.g. "1:02:03:04" gives 1 day, 2
						// hours, 3 minutes and 4 seconds. A value with fewer than four parts
						// leaves the countdown unset.
						String[] xTime = time.split(":");
						if (xTime.length >= 4) {
							// 天
							long day = Long.parseLong(xTime[0]);
							// 时
							long hour = Long.parseLong(xTime[1]);
							// 分
							long minute = Long.parseLong(xTime[2]);
							// 秒
							long second = Long.parseLong(xTime[3]);
							countdownView.setTimes(day, hour, minute, second);
							countdownView.run();
						}
					}

			
					surplusAmt = (productDetail.optString("viewSurplusAmt", ""));// 本期剩余额度
					String allAmt = (productDetail.optString("profitAmt", ""));// 总额

					// Both amounts are divided by 10000 before truncation and formatting, e.g.
					// 25000 becomes 2.5. The text shows remaining/total. A missing or non-numeric
					// amount makes Double.valueOf throw, which leaves the balance text unchanged.
					try {
						balanceView.setText(
								MoneyUtils.formatMoney(Double.valueOf(MoneyUtils.truncateToCents(String.valueOf(Double.valueOf(surplusAmt) / 10000))))
								+ "/"
								+ MoneyUtils.formatMoney(Double.valueOf(MoneyUtils.truncateToCents(String.valueOf(Double.valueOf(allAmt) / 10000)))));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}

					days2View.setText(productDetail.optString("timeLimit", ""));
					surplusAmtDesc = productDetail.optString("viewSurplusAmtDesc", "");

					// Progress is the sold percentage truncated to an int, e.g. remaining 2500 of
					// 10000 gives (10000-2500)*100/10000 = 75. Any parse failure is swallowed and
					// leaves the initial 0 and "0.00".
					try {
						double double1 = Double.parseDouble(surplusAmt);
						double double2 = Double.parseDouble(allAmt);
						double num = (double2 - double1) * 100 / double2;
						int num2 = (int) num;
						progressBar.setProgress(num2);
						progressBar.setText(profitRate);
					} catch (Exception e) {
						
					}

					minAmt = productDetail.optString("mimnAmt");
					productCodeView.setText(productDetail.optString("productId", ""));
					mechanismView.setText(productDetail.optString("orgName", ""));// 机构名
					sumView.setText(productDetail.optString("totalPlusAmtDesc", ""));
					quotaView.setText(productDetail.optString("numberPeople", "")+"名");

					startDate = productDetail.optString("startDate", "");
					startView.setText(startDate);
					endDate = productDetail.optString("endDate", "");
					endView.setText(endDate);

					arrivalView.setText(productDetail.optString("arrivalDate", ""));
					distributionView.setText(productDetail.optString("profitPayType", ""));
					nameView.setText(productDetail.optString("finaName", ""));

					useView.setText(productDetail.optString("fundUse", ""));
					sourceView.setText(productDetail.optString("repaySource", ""));
					startDateView.setText(productDetail.optString("subStatDate", ""));
					endDateView.setText(productDetail.optString("subEndDate", ""));
					String descStr = (productDetail.optString("productDesc", ""));
					// The server encodes line breaks as the #NL# marker, so each one is replaced
					// before display.
					if(descStr!=null && descStr.length() >0){
						// #NL# = \r\n
						descStr = descStr.replaceAll("#NL#", "\r\n");
					}
					descView.setText(descStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				

				// 拼装产品列表
				try {
					// Each log entry is inflated into a new row and appended to the container's
					// existing children. An empty array adds nothing and leaves both containers as
					// the layout set them.
					transLogs = new JSONArray(
							(String) response.get("productTransLogList"));
					for (int i = 0; i < transLogs.length(); i++) {
						JSONObject transLog = transLogs.optJSONObject(i);
						String	amt = transLog.optString("amt");
						String	custProfit = transLog.optString("custProfit");
						String	payWay = transLog.optString("payWay");
						String	transStat = transLog.optString("transStat");
						String	ordId = transLog.optString("ordId");
						String	acctDate = transLog.optString("acctDate");
						String collectWay = transLog.optString("collectWay");	
						String arriveDate = transLog.optString("arriveDate");
						minAmt = transLog.optString("mimnAmt");
						//已赎回
						if("已赎回".equals(state)||"已退款".equals(state)){
							onLayout.setVisibility(View.GONE);
							edLayout.setVisibility(View.VISIBLE);
							View edLoopView = View.inflate(this,
									R.layout.activity_my_treasure_detail_item_ed, null);
							((TextView) edLoopView.findViewById(R.id.myTreasureDetailItemAmt)).setText(amt);// 交易金额
							((TextView) edLoopView.findViewById(R.id.myTreasureDetailItemcustProfit)).setText(custProfit);// 收益
							((TextView) edLoopView.findViewById(R.id.myTreasureDetailItemCollectWay)).setText(collectWay);// 收款方式
							((TextView) edLoopView.findViewById(R.id.myTreasureDetailItemArriveDate)).setText(arriveDate);// 到账日期
							edLayout.addView(edLoopView);
						}else{
							onLayout.setVisibility(View.VISIBLE);
							edLayout.setVisibility(View.GONE);
							View onLoopView = View.inflate(this,
									R.layout.activity_my_treasure_detail_item_on, null);
							((TextView) onLoopView.findViewById(R.id.myTreasureDetailItemAmt)).setText(amt);// 交易金额
							((TextView) onLoopView.findViewById(R.id.myTreasureDetailItemcustProfit)).setText(custProfit);// 收益
							((TextView) onLoopView.findViewById(R.id.myTreasureDetailItemPayWay)).setText(payWay);// 支付方式
							((TextView) onLoopView.findViewById(R.id.myTreasureDetailItemTransStat)).setText(transStat);// 投资状态
							((TextView) onLoopView.findViewById(R.id.myTreasureDetailItemOrdId)).setText(ordId);// 订单号
							((TextView) onLoopView.findViewById(R.id.myTreasureDetailItemAcctDate)).setText(acctDate);// 记账日期
							onLayout.addView(onLoopView);
						}
							
					}
				} catch (JSONException e) {
					
					e.printStackTrace();
				}

			} else {
				showAlertDialog(context, (String) response.get("respMsg"), "提示", 0, "确认");
			}
		}
	    //请求产品未购买详情
		if (response != null && action == 44) {
			if ("S".equals(response.get("transStat"))) {
				contentLayout.setVisibility(View.VISIBLE);
	
				try {
					productDetail = new JSONObject((String) response.get("productDetail"));
					profitRate = productDetail.optString("usrProfitRate");
					minAmtDesc = productDetail.optString("mimnAmtDesc");
					days = productDetail.optString("timeLimit");
					proNameView.setText(productDetail.optString("productName", "")+" "+productDetail.optString("shortName", ""));// 产品名
					
					String stat = productDetail.optString("stat", "");// 状态
					if (stat != null && stat.length() > 0) {
						countdownView.setState(stat);
					}
					
					updateStatus(stat);

					if ("I".equals(stat) || "S".equals(stat)) {
						String time = (productDetail.optString("time", ""));// 剩余时间
						String[] xTime = time.split(":");
						if (xTime.length >= 4) {
							// 天
							long day = Long.parseLong(xTime[0]);
							// 时
							long hour = Long.parseLong(xTime[1]);
							// 分
							long minute = Long.parseLong(xTime[2]);
							// 秒
							long second = Long.parseLong(xTime[3]);
							countdownView.setTimes(day, hour, minute, second);
							countdownView.run();
						}
						LogUtils.log("time:" + time);
					}

			
					surplusAmt = (productDetail.optString("viewSurplusAmt", ""));// 本期剩余额度
					String allAmt = (productDetail.optString("profitAmt", ""));// 总额

					try {
						balanceView.setText(
								MoneyUtils.formatMoney(Double.valueOf(MoneyUtils.truncateToCents(String.valueOf(Double.valueOf(surplusAmt) / 10000))))
								+ "/"
								+ MoneyUtils.formatMoney(Double.valueOf(MoneyUtils.truncateToCents(String.valueOf(Double.valueOf(allAmt) / 10000)))));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}

					days2View.setText(productDetail.optString("timeLimit", ""));
					surplusAmtDesc = productDetail.optString("viewSurplusAmtDesc", "");

					try {
						double double1 = Double.parseDouble(surplusAmt);
						double double2 = Double.parseDouble(allAmt);
						double num = (double2 - double1) * 100 / double2;
						int num2 = (int) num;
						progressBar.setProgress(num2);
						progressBar.setText(profitRate);
					} catch (Exception e) {
						
					}

					minAmt = productDetail.optString("mimnAmt");
					productCodeView.setText(productDetail.optString("productId", ""));
					mechanismView.setText(productDetail.optString("orgName", ""));// 机构名
					sumView.setText(productDetail.optString("totalPlusAmtDesc", ""));
					quotaView.setText(productDetail.optString("numberPeople", "")+"名");

					startDate = productDetail.optString("startDate", "");
					startView.setText(startDate);
					endDate = productDetail.optString("endDate", "");
					endView.setText(endDate);

					arrivalView.setText(productDetail.optString("arrivalDate", ""));
					distributionView.setText(productDetail.optString("profitPayType", ""));
					nameView.setText(productDetail.optString("finaName", ""));

					useView.setText(productDetail.optString("fundUse", ""));
					sourceView.setText(productDetail.optString("repaySource", ""));
					startDateView.setText(productDetail.optString("subStatDate", ""));
					endDateView.setText(productDetail.optString("subEndDate", ""));
					String descStr = (productDetail.optString("productDesc", ""));
					if(descStr!=null && descStr.length() >0){
						// #NL# = \r\n
						descStr = descStr.replaceAll("#NL#", "\r\n");
					}
					descView.setText(descStr);
				} catch (JSONException e) {
					// Logged through AppManager as well as printed, unlike the action 46 branch.
					AppManager.getInstance().log("ssssssssssssssssssss>>>>>>>:" + e);
					e.printStackTrace();
				}

			} else {
				showAlertDialog(context, (String) response.get("respMsg"), "提示", 0, "确认");
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Local variable that shadows the intent field. Each click builds a fresh Intent.
		Intent intent;
		switch (v.getId()) {
		
			case R.id.myTreasureDetailImageViewBack://返回
				finish();
				break;
			case R.id.releaseBoundButton://购买
				intent = new Intent();
				// The "unbuy" flag from this screen's own launch is passed through to the buy
				// screen.
				intent.putExtra("unbuy", getIntent().getBooleanExtra("unbuy", false));
				// Apart from proName and productSeq, which come from the launching intent, these
				// extras are filled by onResponse. A click before a reply arrives sends nulls.
				intent.putExtra("proName", proName);
				intent.putExtra("mimnAmt", minAmt);
				intent.putExtra("endDate", endDate);
				intent.putExtra("viewSurplusAmt", surplusAmt);

				intent.putExtra("startDate", startDate);
				intent.putExtra("usrProfitRate", profitRate);
				intent.putExtra("days", days);
				intent.putExtra("mimnAmtDesc", minAmtDesc);
				intent.putExtra("viewSurplusAmtDesc", surplusAmtDesc);
				intent.putExtra("productSeq", productSeq);
				
				intent.setClass(MyTreasureDetailActivity.this, WalletFinacingBuyActivity.class);
				startActivity(intent);
	
				break;		
			case R.id.myTreasureDetailLayoutInstruction: //产品说明
				intent = new Intent();
				// Both web pages are addressed by appending productSeq and a page name to the
				// configured base URL.
				intent.putExtra("url", ServerConfig.WEB_BASE_URL +productSeq+"/productDesc");
				intent.setClass(MyTreasureDetailActivity.this, WebviewActivity.class);
				startActivity(intent);
				break;
			case R.id.myTreasureDetailLayoutAlert: //风险说明
				intent = new Intent();
				intent.putExtra("url", ServerConfig.WEB_BASE_URL +productSeq+"/riskTip "); // 风险提示有空格
				intent.setClass(MyTreasureDetailActivity.this, WebviewActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_treasure_detail);

		bindViews();
		// Read after bindViews and before either request, so productSeq is set when the check
		// value is computed.
		intent = getIntent();
		proName = intent.getStringExtra("name");
		state=intent.getStringExtra("state");
		productSeq =intent.getStringExtra("productSeq");
		// A missing "unbuy" extra counts as false, so the purchase-record query is the default.
		if(!getIntent().getBooleanExtra("unbuy", false)){
			requestMyFinProduct();
		}else{
			// The bill-detail heading is hidden for unbought products because their response
			// brings no transaction logs.
			billDetailTitle.setVisibility(View.GONE);
			requestCfDetail();
		}	
		
		// Listeners are attached after the request is sent; clicks cannot be handled before
		// onCreate returns, so the order does not matter.
		bindListeners();

	}

}
