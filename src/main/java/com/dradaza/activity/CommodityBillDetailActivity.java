/*
 * Shows the detail of one goods order and lets the user act on it. onCreate binds the views, reads
 * the order keys from the launching Intent and sends a query (request code 32). onResponse fills
 * the screen from the returned transEntryLog JSON and stores the goods and task ids and delivery
 * fields for later. Confirming receipt (145) and applying for a refund (146) send those stored
 * ids, and on success each one re-queries without a loading dialog to refresh the buttons. Every
 * request is signed by digesting its leading values joined with ServerConfig.signKey and
 * upper-casing the result.
 */
package com.dradaza.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.utils.AppManager;

public class CommodityBillDetailActivity extends BaseActivity implements
		OnClickListener {

	// 后台服务电话
	private static String servicePhone = "400-123-4567";

	private ImageView backButton;
	private ImageView stateImage;
	private TextView stateText;
	private TextView merName;
	private TextView acctDateDescText;
	private TextView goodsNameText;
	private TextView buyCountText;
	private TextView deliveryMethodText;
	private TextView arriveDateText;
	private TextView tradeAmountText;
	private TextView refundText;
	private TextView oppSideText;
	private TextView ordIdText;
	private TextView voucherIdText;
	private TextView voucherStatText;
	private TextView refOrdIdText;

	/**
	 * Both are TextViews styled as buttons. onResponse switches their clickability, background and
	 * text colour based on the queried order.
	 */
	private TextView logisticsButton;
	private TextView receiveButton;

	private LinearLayout refOrdIdLayout;
	private LinearLayout phoneLayout;
	private LinearLayout refundLayout;

	/**
	 * Filled from the launching Intent in initViews. A missing extra leaves the field null.
	 */
	String tradeDesc;
	String acctDateDesc;
	String acctDate;
	String transStatDesc;
	String transAmtDesc;

	String ordId;
	String sysSeqId;

	String transType;
	String transState;

	/**
	 * These ids are set only by a successful query response, and confirmReceipt and applyRefund
	 * send them. Until then they are null, and string concatenation puts "null" into the signature
	 * text.
	 */
	String goodsAcctDate;
	String goodsSysSeqId;

	String transAmt;

	String taskAcctDate;
	String taskSysSeqId;

	/**
	 * Delivery details taken from the query response and passed on to CheckLogisticsActivity.
	 */
	String acceptName;
	String acceptMp;
	String acceptDt;
	String completeDt;

	/**
	 * Output pattern for formatDate. The input pattern is built inside that method.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commodity_bill_detail);

		// initViews has to run first, because queryTransLog signs and sends the acctDate and
		// sysSeqId that initViews reads from the Intent.
		initViews();
		// 执行查询交易请求
		queryTransLog(true);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.commodity_bill_detail_Back);
		stateImage = (ImageView) findViewById(R.id.commodity_bill_detail_stateimg);
		stateText = (TextView) findViewById(R.id.commodity_bill_detail_stateString);
		merName = (TextView) findViewById(R.id.commodity_bill_detail_mername);
		acctDateDescText = (TextView) findViewById(R.id.commodity_bill_detail_acctDateDesc);
		goodsNameText = (TextView) findViewById(R.id.commodity_bill_detail_goodname);
		buyCountText = (TextView) findViewById(R.id.commodity_bill_detail_num);
		deliveryMethodText = (TextView) findViewById(R.id.commodity_bill_detail_deliveryMethod);
		arriveDateText = (TextView) findViewById(R.id.commodity_bill_detail_arrivedate);
		tradeAmountText = (TextView) findViewById(R.id.commodity_bill_detail_tradeamount);
		refundText = (TextView) findViewById(R.id.commodity_bill_detail_refundText);
		oppSideText = (TextView) findViewById(R.id.commodity_bill_detail_oppSide);
		ordIdText = (TextView) findViewById(R.id.commodity_bill_detail_ordId);
		voucherIdText = (TextView) findViewById(R.id.commodity_bill_detail_voucherId);
		voucherStatText = (TextView) findViewById(R.id.commodity_bill_detail_voucherStat);
		refOrdIdText = (TextView) findViewById(R.id.commodity_bill_detail_refOrdId);
		logisticsButton = (TextView) findViewById(R.id.commodity_bill_detail_wuliu);
		receiveButton = (TextView) findViewById(R.id.commodity_bill_detail_shouhuo);
		refOrdIdLayout = (LinearLayout) findViewById(R.id.commodity_bill_detail_refOrdIdLin);
		phoneLayout = (LinearLayout) findViewById(R.id.commodity_bill_detail_phoneLin);
		refundLayout = (LinearLayout) findViewById(R.id.commodity_bill_detail_refundLin);

		// The listeners are attached before the setClickable(false) calls below, because
		// setOnClickListener makes a view clickable again. In the reverse order the receive and
		// refund controls would start out enabled.
		backButton.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		refundLayout.setOnClickListener(this);
		receiveButton.setOnClickListener(this);
		logisticsButton.setOnClickListener(this);

		// 初始状态下确认收货按钮、申请退款按钮为不可点击状态
		receiveButton.setClickable(false);
		refundLayout.setClickable(false);

		Intent intent = getIntent();
		transAmtDesc = intent.getStringExtra("transAmtDesc");
		tradeDesc = intent.getStringExtra("tradeDesc");
		acctDate = intent.getStringExtra("acctDate");
		acctDateDesc = intent.getStringExtra("acctDateDesc");
		transStatDesc = intent.getStringExtra("transStatDesc");
		ordId = intent.getStringExtra("ordId");
		sysSeqId = intent.getStringExtra("sysSeqId");

		transType = intent.getStringExtra("transType");
		transState = intent.getStringExtra("state");
		transAmt = intent.getStringExtra("transAmt");
	}

	/**
	 * 确认收货
	 */
	private void confirmReceipt() {
		// The last slot is left null and filled in place, so buildParams sees the finished
		// chkValue.
		String[][] params = { { "merId", ServerConfig.transEntryMerchantId },
				{ "usrMp", UserSession.getInstance().getMobile() },
				{ "taskAcctDate", taskAcctDate },
				{ "taskSysSeqId", taskSysSeqId },
				{ "goodsAcctDate", goodsAcctDate },
				{ "goodsSysSeqId", goodsSysSeqId }, { "chkValue", null } };
		// The signature text is merId, usrMp, taskAcctDate, taskSysSeqId, goodsAcctDate and
		// goodsSysSeqId, joined in that order and followed by signKey.
		params[6][1] = digest(params[0][1] + params[1][1]
				+ params[2][1] + params[3][1]
				+ params[4][1] + params[5][1] + ServerConfig.signKey)
				.toUpperCase();

		String requestBody = buildParams(params);

		showProgressDialog("正在确认收货，请稍候", false);
		// Request code 145 routes the reply to the confirm-receipt branch of onResponse.
		sendRequest("confimResvGoods", ServerConfig.transEntryUrl, requestBody,
				"post", null, 145, 20000);
	}

	/**
	 * 显示申请退款弹出框
	 */
	private void showRefundDialog() {
		LinearLayout viewLayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.commodity_refund_dialog, null);
		// dialog is an inherited field. The close button inside it reaches onClick, which calls
		// dismissDialog.
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		// An AlertDialog built without an input view gets FLAG_ALT_FOCUSABLE_IM set. Clearing it
		// after show() lets the soft keyboard open for the EditText.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setContentView(viewLayout);

		ImageView closeButton = (ImageView) viewLayout.findViewById(R.id.commodity_refund_dialog_close);
		EditText inputText = (EditText) viewLayout.findViewById(R.id.commodity_refund_dialog_input);

		closeButton.setOnClickListener(this);

		Button button = (Button) viewLayout.findViewById(R.id.commodity_refund_dialog_okbt);
		button.setOnClickListener(new SubmitInputListener(this, inputText));
		// The button is disabled after its listener is attached, for the same reason as in
		// initViews. The text watcher is handed the button so it can change its state.
		button.setClickable(false);
		inputText.addTextChangedListener(new RefundInputWatcher(this, button));
	}

	/**
	 * 申请退款接口
	 * 
	 * @param input 退款原因
	 */
	void applyRefund(String input) {

		// Package-visible rather than private, so classes in this package can call it. The
		// signature covers the first six values plus signKey, so checkReson is sent but not
		// signed.
		String[][] params = { { "merId", ServerConfig.transEntryMerchantId },
				{ "usrMp", UserSession.getInstance().getMobile() },
				{ "ordId", ordId }, { "transStat", transState },
				{ "goodsAcctDate", goodsAcctDate },
				{ "goodsSysSeqId", goodsSysSeqId },
				{ "checkReson", input }, { "chkValue", null } };
		params[7][1] = digest(params[0][1] + params[1][1]
				+ params[2][1] + params[3][1]
				+ params[4][1] + params[5][1] + ServerConfig.signKey)
				.toUpperCase();

		String requestBody = buildParams(params);

		showProgressDialog("正在申请退款，请稍候", false);
		// Request code 146 routes the reply to the refund branch of onResponse.
		sendRequest("applyRefGoods", ServerConfig.transEntryUrl, requestBody,
				"post", null, 146, 20000);
	}

	/**
	 * Queries the order by acctDate and sysSeqId, signing the first four values plus signKey.
	 * showLoading is true only on the first load; refreshes after confirm or refund pass false.
	 */
	private void queryTransLog(boolean showLoading) {

		String[][] params = { { "merId", ServerConfig.transEntryMerchantId },
				{ "usrMp", UserSession.getInstance().getMobile() },
				{ "acctDate", acctDate }, { "sysSeqId", sysSeqId },
				{ "chkValue", null } };
		params[4][1] = digest(params[0][1] + params[1][1]
				+ params[2][1] + params[3][1] + ServerConfig.signKey)
				.toUpperCase();

		String requestBody = buildParams(params);

		if (showLoading) {
			showProgressDialog("正在获取信息，请稍候", false);
		}
		sendRequest("queryTransLog", ServerConfig.transEntryUrl, requestBody,
				"post", null, 32, 20000);
	}

	@Override
	public void onClick(View v) {
		// One handler serves the screen controls and the dialog close button. Disabled controls
		// never get here, because setClickable(false) blocks the click.
		switch (v.getId()) {

		case R.id.commodity_bill_detail_Back:
			finish();
			break;

		// 联系客服部
		case R.id.commodity_bill_detail_phoneLin:
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ servicePhone));
			startActivity(intent);
			break;

		// 申请退款
		case R.id.commodity_bill_detail_refundLin:
			showRefundDialog();
			break;

		// 查看物流
		case R.id.commodity_bill_detail_wuliu:
			// Before a successful query these delivery fields are still null, although logistics
			// is only made clickable once the state is S.
			Intent intent2 = new Intent();
			intent2.setClass(this, CheckLogisticsActivity.class);
			intent2.putExtra("acceptName",acceptName);
			intent2.putExtra("acceptMp",acceptMp);
			intent2.putExtra("acceptDt",acceptDt);
			intent2.putExtra("completeDt",completeDt);
			intent2.putExtra("acctDate",acctDate);
			intent2.putExtra("acctDateDesc",acctDateDesc);
			startActivity(intent2);
			break;

		// 确认收货
		case R.id.commodity_bill_detail_shouhuo:
			confirmReceipt();
			break;

		// 关闭对话框
		case R.id.commodity_refund_dialog_close:
			dismissDialog();
			break;

		default:
			break;
		}
	}

	/**
	 * The progress dialog is dismissed for every reply. A null rspData then does nothing more, and
	 * each branch handles the reply to one request code.
	 */
	@Override
	public void onResponse(HashMap rspData, int requestCode) {
		super.onResponse(rspData, requestCode);

		dismissProgressDialog();
		if (rspData != null && requestCode == 32) {
			if ("S".equals(rspData.get("transStat"))) {

				try {

					// If transEntryLog is not valid JSON, control jumps to the catch block and the
					// screen keeps its previous values.
					JSONObject json = new JSONObject((String) rspData.get("transEntryLog"));
					String optoppSide = json.optString("oppSide");
					// The ordId from the Intent wins. The response value is used only when the
					// extra was missing or empty.
					if (ordId == null || "".equals(ordId)) {
						ordId = json.optString("ordId");
					}

					ordIdText.setText(ordId);
					oppSideText.setText(optoppSide);

					merName.setText(json.optString("saleMerName", ""));
					goodsNameText.setText(json.optString("goodsName", ""));
					buyCountText.setText(json.optString("buyCount", ""));
					voucherIdText.setText(json.optString("voucherId", ""));
					voucherStatText.setText(json.optString("voucherStat", ""));
					acctDateDescText.setText(json.optString("acctDateDesc"));
					tradeAmountText.setText(transAmt + "元");
					deliveryMethodText.setText(json
							.optString("deliveryMethod"));
					// For example, a resvDate in yyyyMMdd form becomes yyyy-MM-dd followed by a
					// space and resvTime. An empty or unparsable resvDate gives "", so only the
					// space and the time remain.
					arriveDateText.setText(formatDate(json
							.optString("resvDate"))
							+ " "
							+ json.optString("resvTime"));
					stateText.setText(json.optString("transStatDesc"));

					// 关联订单
					if (json.optString("refOrdId") != null
							&& json.optString("refOrdId").length() > 0) {
						// optString returns "" for a missing key, so the related-order row is
						// shown only when refOrdId has text and is hidden otherwise.
						refOrdIdText.setText(json.optString("refOrdId"));
						refOrdIdLayout.setVisibility(View.VISIBLE);
					} else {
						refOrdIdText.setText("");
						refOrdIdLayout.setVisibility(View.GONE);
					}

					acctDateDesc = json.optString("acctDateDesc");

					// These values are kept for the next confirmReceipt or applyRefund call and
					// for the logistics screen.
					transState = json.optString("transStat");
					goodsSysSeqId = json.optString("goodsSysSeqId");
					goodsAcctDate = json.optString("goodsAcctDate");
					taskAcctDate = json.optString("taskAcctDate");
					taskSysSeqId = json.optString("taskSysSeqId");
					transState = json.optString("transStat");

					// 物流信息
					acceptName = json.optString("acceptName");
					acceptMp = json.optString("acceptMp");
					acceptDt = json.optString("acceptDt");
					completeDt = json.optString("completeDt");

					// 本次订单状态
					if ("S".equals(transState)) {
						// State S is the only one that enables both logistics and refund.
						stateImage.setImageResource(R.drawable.result_success);

						logisticsButton.setClickable(true);
						logisticsButton.setBackgroundResource(R.drawable.shop_btn_logistics);
						logisticsButton.setTextColor(Color.parseColor("#333333"));

						refundLayout.setClickable(true);
						refundText.setTextColor(Color.parseColor("#1d84ee"));

					} else {

						// 在transStat != S的情况下，查看物流按钮均为灰色不可点击的状态
						logisticsButton.setClickable(false);
						logisticsButton
								.setBackgroundResource(R.drawable.shop_btn_logistics);
						logisticsButton
								.setTextColor(Color.parseColor("#949494"));

						if ("E".equals(transState)) {
							stateImage.setImageResource(R.drawable.result_refund);
							// 申请退款按钮可用
							refundLayout.setClickable(true);
							refundText.setTextColor(Color.parseColor("#1d84ee"));
						} else if ("A".equals(transState) // 退款中
								|| "B".equals(transState) // 退款中
								|| "D".equals(transState)) { // 退款中
							stateImage.setImageResource(R.drawable.result_refund);
							// 申请退款不可点击
							refundLayout.setClickable(false);
							refundText.setTextColor(Color.parseColor("#949494"));
						} else if ("P".equals(transState)) { // 处理中
							stateImage.setImageResource(R.drawable.result_processed);
							// 申请退款不可点击
							refundLayout.setClickable(false);
							refundText.setTextColor(Color.parseColor("#949494"));
						} else if ("F".equals(transState) // 失败
								|| "C".equals(transState)) { // 失败
							stateImage.setImageResource(R.drawable.result_failed);
							// 申请退款不可点击
							refundLayout.setClickable(false);
							refundText.setTextColor(Color.parseColor("#949494"));
						} else if ("I".equals(transState)) { // 待支付
							stateImage.setImageResource(R.drawable.result_unpaid);
							// 申请退款不可点击
							refundLayout.setClickable(false);
							refundText.setTextColor(Color.parseColor("#949494"));
						}
					}

					// 确认收货按钮是否可用
					if ("Y".equals(json.optString("confimFlag"))) {
						// Receipt can be confirmed only when confimFlag is exactly "Y". This check
						// is separate from the transaction state.
						receiveButton.setClickable(true);
						receiveButton
								.setBackgroundResource(R.drawable.shop_btn_yes);
						receiveButton
								.setTextColor(Color.parseColor("#f76c4d"));

					} else {
						receiveButton.setClickable(false);
						receiveButton
								.setBackgroundResource(R.drawable.shop_btn_logistics);
						receiveButton
								.setTextColor(Color.parseColor("#949494"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				showToast(CommodityBillDetailActivity.this, (String) rspData.get("respMsg"),
						Toast.LENGTH_SHORT);
			}
		}

		// For both refund (146) and receipt (145), success triggers a silent re-query, so the
		// buttons reflect the new state. Failure only shows respMsg.
		if (rspData != null && requestCode == 146) {
			if ("S".equals(rspData.get("transStat"))) {
				queryTransLog(false);
			} else {
				showToast(CommodityBillDetailActivity.this, (String) rspData.get("respMsg"),
						Toast.LENGTH_SHORT);
			}
		}

		if (rspData != null && requestCode == 145) {
			if ("S".equals(rspData.get("transStat"))) {
				queryTransLog(false);
			} else {
				showToast(CommodityBillDetailActivity.this, (String) rspData.get("respMsg"),
						Toast.LENGTH_SHORT);
			}
		}

	}

	/**
	 * 将返回的日期（yyyyMMdd）格式化为 yyyy-MM-dd，失败时返回空串
	 */
	private String formatDate(String date) {
		// Parses the input as yyyyMMdd and reformats it with dateFormat. Any exception, including
		// a null or empty input, is logged and "" is returned.
		String formatDate = "";
		try {
			SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyyMMdd");
			Date date1 = dateformat1.parse(date);
			formatDate = dateFormat.format(date1);
		} catch (Exception e) {
			AppManager.getInstance().log(">>>>>>>>>>>>.." + "e:" + e);
		}
		return formatDate;
	}
}
