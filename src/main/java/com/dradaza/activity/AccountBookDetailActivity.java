/*
 * Shows the details of one account-book transaction and lets the user pay it again while it is
 * still pending. onCreate reads the list row's values from the Intent, binds the views and sends
 * queryTransLog. Each request passes a code that onResponse branches on: 32 for the log, 34 for
 * the default pay method, 23 for bound cards and 18 for the repeat payment. The log reply fills
 * the fields for the transaction type, and fillViews then sets the icon, shows or hides rows and
 * applies the state held in state1. A pending entry shows the button, which leads through the
 * payment method and an optional card list to the pay-password dialog; a successful repeatPay
 * reply sets state1 to 'S' and reloads the log.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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

import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.utils.ResourceHelper;
import com.dradaza.utils.AmountFormatter;

/**
 * Handles its own clicks: the back icon, the pay button and the dialog buttons, because
 * showPayPasswordDialog and showListDialog receive this activity as their listener.
 */
public class AccountBookDetailActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView backbtn;
	private ImageView icon;
	private TextView sum;
	private TextView wayTitle;
	private TextView type;
	private TextView way;
	private TextView way2;
	private TextView tradeway;
	private TextView time;
	private TextView num;
	private TextView saleMerNameText, goodsNameText, buyCountText, voucherIdText,voucherStatText;
	private TextView fanxianAmountText, shouxufeiText,subsidyAmtText,ticketsAmtText;// 返现金额
																		// 手续费
	private RelativeLayout saleMerNameLayout, goodsNameLayout,
			buyCountLayout,voucherIdLayout,voucherStatLayout,fanxianLayout,shouxufeiLayout,subsidyAmtLayout,ticketsAmtLayout;
	private LinearLayout success;
	private ImageView successImage;
	private TextView successText;
	private LinearLayout detail;
	private LinearLayout insuranceLayout;// 保险
	private TextView insuranceTitle;
	private TextView ordId;
	private TextView state;
	private TextView oppSide;
	private TextView acctDateDescText;
	private TextView insuranceName;// 保险产品名称
	private TextView insuranceNo;
	private TextView insuranceLimit;
	private TextView insuranceComp;
	private TextView insuranceState;
	private TextView insurancePeople;
	private RelativeLayout typeLayout, way2Layout;
	private RelativeLayout stateLayout;
	private TextView stateTitle;

	private RelativeLayout errorMsgLayout;
	private TextView errorMsgText,payCodeLabel;
	
	private Button button;

	private Intent intent;

	/**
	 * Values copied from the launching Intent in readIntentExtras; any may be null if the extra
	 * was absent. transType picks the per-type layout and state1 the status that fillViews shows.
	 */
	String transAmtDesc;
	String tradeDesc;
	String acctDate;
	String acctDateDesc;
	String transStatDesc;
	String ordId1;
	String sysSeqId;
	String transType;
	String state1;
	String transAmt;

	/**
	 * The payment source picked for a repeat payment. It is set from the default method in reply
	 * 34 or from a card-list row in onItemClick, and is read by showPayPasswordDialog and
	 * repeatPay. An empty bankId is stored as 'wallet'.
	 */
	String payId;
	String payMethod;
	String bankId = "";
	String payPassword;

	/**
	 * Rows of the card-list dialog: one HashMap per bound card holding bankId, payId and
	 * payMethod, plus a final row holding only payMethod for adding a card; onItemClick relies on
	 * that row being last.
	 */
	private List payMethods = new ArrayList();
	/**
	 * Taken from the log reply; fillViews uses it only for type 04, to pick a bank icon by
	 * resource name.
	 */
	private String creditBankId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_book_detail);
		// Order matters: extras must be read before initViews, which already uses transType for a
		// label, and the request goes last so onResponse and fillViews find the views bound.
		readIntentExtras();
		initViews();
		initListener();
		requestTransLog();
	}

	/**
	 * 接收参数
	 */
	private void readIntentExtras() {

		intent = getIntent();
		transAmtDesc = intent.getStringExtra("transAmtDesc");
		tradeDesc = intent.getStringExtra("tradeDesc");
		acctDate = intent.getStringExtra("acctDate");
		acctDateDesc = intent.getStringExtra("acctDateDesc");
		transStatDesc = intent.getStringExtra("transStatDesc");
		ordId1 = intent.getStringExtra("ordId");
		sysSeqId = intent.getStringExtra("sysSeqId");
		transType = intent.getStringExtra("transType");
		state1 = intent.getStringExtra("state");
		transAmt = intent.getStringExtra("transAmt");
	}

	/**
	 * 初始化View
	 */
	private void initViews() {

		backbtn = (ImageView) findViewById(R.id.accountBookDetailImageViewBack);
		icon = (ImageView) findViewById(R.id.accountBookImageViewIcon);
		sum = (TextView) findViewById(R.id.accountBookTextViewSum);
		wayTitle = (TextView) findViewById(R.id.accountBookDetailTextViewWaytitle);
		type = (TextView) findViewById(R.id.accountBookDetailTextViewType);
		way = (TextView) findViewById(R.id.accountBookDetailTextViewWay);
		way2 = (TextView) findViewById(R.id.accountBookDetailTextViewWay2);
		tradeway = (TextView) findViewById(R.id.accountBookDetailTextViewTradeWay);
		time = (TextView) findViewById(R.id.accountBookDetailTextViewTime);
		num = (TextView) findViewById(R.id.accountBookDetailTextViewNum);
		subsidyAmtText=(TextView) findViewById(R.id.accountBookDetailsubsidyAmt);
		success = (LinearLayout) findViewById(R.id.accountBookLinearLayoutSuccess);
		successImage = (ImageView) findViewById(R.id.accountBookDetailImageViewSuccess);
		successText = (TextView) findViewById(R.id.accountBookDetailTextViewSuccess);
		typeLayout = (RelativeLayout) findViewById(R.id.accountBookDetailRelativeLayoutType);
		way2Layout = (RelativeLayout) findViewById(R.id.accountBookDetailRelativeLayoutWay2);

		saleMerNameText = (TextView) findViewById(R.id.accountBookDetailSaleMerName);
		goodsNameText = (TextView) findViewById(R.id.accountBookDetailGoodsName);
		buyCountText = (TextView) findViewById(R.id.accountBookDetailBuyCount);
		voucherIdText = (TextView) findViewById(R.id.accountBookDetailvoucherId);
		voucherStatText=(TextView) findViewById(R.id.accountBookDetailvoucherStat);
		ticketsAmtText=(TextView) findViewById(R.id.accountBookDetailticketsAmt);

		saleMerNameLayout = (RelativeLayout) findViewById(R.id.accountBookDetail_SaleMerNameRel);
		goodsNameLayout = (RelativeLayout) findViewById(R.id.accountBookDetail_GoodsNameRel);
		buyCountLayout = (RelativeLayout) findViewById(R.id.accountBookDetail_BuyCountRel);
		voucherIdLayout = (RelativeLayout) findViewById(R.id.accountBookDetail_voucherIdRel);
		voucherStatLayout=(RelativeLayout) findViewById(R.id.accountBookDetail_voucherStatRel);
		fanxianLayout=(RelativeLayout) findViewById(R.id.accountBookDetailTextViewFanxianAmountRel);

		subsidyAmtLayout=(RelativeLayout) findViewById(R.id.accountBookDetail_subsidyAmt);
		

		fanxianAmountText = (TextView) findViewById(R.id.accountBookDetailTextViewFanxianAmount);
		shouxufeiLayout = (RelativeLayout) findViewById(R.id.accountBookDetailTextViewShouxufeiRel);
		ticketsAmtLayout=(RelativeLayout) findViewById(R.id.accountBookDetail_ticketsAmt);
		
		shouxufeiText = (TextView) findViewById(R.id.accountBookDetailTextViewShouxufei);

		button = (Button) findViewById(R.id.accountBookDetailButton);

		detail = (LinearLayout) findViewById(R.id.accountBookDetailLinear);

		insuranceLayout = (LinearLayout) findViewById(R.id.accountBookDetailInsuranceLinear);
		insuranceTitle = (TextView) findViewById(R.id.accountBookDetailTextViewq);
		ordId = (TextView) findViewById(R.id.accountBookDetailTextVieww);
		state = (TextView) findViewById(R.id.accountBookDetailTextViewe);
		oppSide = (TextView) findViewById(R.id.accountBookDetailTextViewr);
		acctDateDescText = (TextView) findViewById(R.id.accountBookDetailTextViewt);
		insuranceName = (TextView) findViewById(R.id.accountBookDetailInsuranceName);
		insuranceNo = (TextView) findViewById(R.id.accountBookDetailInsuranceNo);
		insuranceLimit = (TextView) findViewById(R.id.accountBookDetailInsuranceLimit);
		insuranceComp = (TextView) findViewById(R.id.accountBookDetailInsuranceComp);
		insuranceState = (TextView) findViewById(R.id.accountBookDetailInsuranceState);
		insurancePeople = (TextView) findViewById(R.id.accountBookDetailInsurancePeople);

		stateLayout = (RelativeLayout) findViewById(R.id.accountBookRelativeLayoutState);
		stateTitle = (TextView) findViewById(R.id.accountBookDetailTextViewState);

		errorMsgLayout = (RelativeLayout) findViewById(R.id.errorMsgLayout);
		errorMsgText = (TextView) findViewById(R.id.errorMsg);
        payCodeLabel = (TextView) findViewById(R.id.voucherId);

		
		// Hidden until fillViews sees state1 'I'; it stays hidden for every other state.
		button.setVisibility(View.GONE);

		// Only type 07 gets the receiving-account label; all other types use the payment-method
		// label.
		if ("07".equals(transType)) {
			wayTitle.setText("收款账号");
		} else {
			wayTitle.setText("付款方式");
		}
	}

	/**
	 * 监听处理
	 */
	private void initListener() {

		backbtn.setOnClickListener(this);
		button.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// The exchange id belongs to the pay-password dialog: that case closes the dialog and
		// fetches the bound cards (reply 23) so another source can be picked. Any other click,
		// such as a dialog button, just closes the current dialog.
		switch (v.getId()) {
		case R.id.accountBookDetailImageViewBack:
			AccountBookDetailActivity.this.finish();
			break;
		case R.id.accountBookDetailButton:
			requestPayMethod();

			break;
		case R.id.paypassworddialog_exchange:
			dismissDialog();
			requestBindCards();
			break;
		default:
			dismissDialog();

			break;
		}

	}

	@Override
	public void onResponse(HashMap data, int requestType) {
		super.onResponse(data, requestType);
		// Every reply first closes the progress dialog opened by the request methods; a null map
		// then skips all branches.
		dismissProgressDialog();
		if (data != null && requestType == 32) {

			// Only status 'S' is parsed for transEntryLog. Any other status shows the respMsg
			// toast, yet fillViews below still runs with the Intent values alone.
			if ("S".equals(data.get("transStat"))) {

				try {
					JSONObject transEntryLog = new JSONObject(
							(String) data.get("transEntryLog"));

					// optString returns an empty string for missing keys, so absent fields show
					// blank text instead of failing.
					String oppMp = transEntryLog.optString("oppSide");
					String oppMpOut = transEntryLog.optString("oppSideOut");

					String policyName = transEntryLog.optString("policyName");
					String policyNo = transEntryLog.optString("policyNo");
					String policyExp = transEntryLog.optString("policyExp");
					String insturanceCompany = transEntryLog
							.optString("insturanceCompany");
					String policyStat = transEntryLog.optString("policyStat");
					String agent = transEntryLog.optString("agent");
					creditBankId = transEntryLog.optString("creditBankId");

					// When the Intent carries no order id, the one from the log is used; repeatPay
					// also sends this value.
					if(ordId1==null||"".equals(ordId1)){
						ordId1=transEntryLog.optString("ordId");
					}
					
					num.setText(ordId1);
					// Types 03 and 08 show two counterparties: the outgoing side in way and the
					// other side in way2, whose row fillViews makes visible.
					if ("03".equals(transType) || "08".equals(transType)) {
						way.setText(oppMpOut);
						way2.setText(oppMp);
					} else if ("14".equals(transType)) {
						way.setText(oppMp);
						// Type 14 fills the merchant, goods, count and voucher rows, which
						// fillViews then shows.
						saleMerNameText.setText(transEntryLog.optString(
								"saleMerName", ""));
						goodsNameText.setText(transEntryLog.optString(
								"goodsName", ""));
						buyCountText.setText(transEntryLog.optString(
								"buyCount", ""));
						voucherIdText.setText(transEntryLog.optString(
								"voucherId", ""));
						voucherStatText.setText(transEntryLog.optString(
								"voucherStat", ""));
					} else if ("19".equals(transType)) {
						String errorType = transEntryLog.optString("errorType");
						String errorMsg = transEntryLog.optString("errorMsg");
						
 						// Type 19 reuses the merchant-name and voucher rows for the display name
 						// and the payment confirmation code; fillViews hides those rows again when
 						// their text is empty.
 						way.setText(oppMp);
						saleMerNameText.setText(transEntryLog.optString(
								"custShowName", ""));//商家名称
						voucherIdText.setText(transEntryLog.optString(
								"payConCode", ""));//支付确认码
						fanxianAmountText.setText(transEntryLog.optString(
								"disAmt", ""));
						
						subsidyAmtText.setText(transEntryLog.optString(
								"subsidyAmt", ""));
						
						ticketsAmtText.setText(transEntryLog.optString(
								"couponsRealAmt", ""));
						
						// The error row appears only when the entry's own status inside
						// transEntryLog is 'F', independent of the reply status checked above.
						if("F".equals(transEntryLog.optString(
								"transStat"))){
							errorMsgLayout.setVisibility(View.VISIBLE);
							errorMsgText.setText(errorMsg);
						}

					} else if ("17".equals(transType)) {
						// Type 17 fills the separate insurance block, which fillViews shows while
						// hiding the normal detail block.
						way.setText(oppMp);
						oppSide.setText(oppMp);
						ordId.setText(ordId1);
						insuranceLayout.setVisibility(View.VISIBLE);
						insuranceName.setText(policyName);
						insuranceNo.setText(policyNo);
						insuranceLimit.setText(policyExp);
						insuranceComp.setText(insturanceCompany);
						insuranceState.setText(policyStat);
						insurancePeople.setText(agent);
						acctDateDescText.setText(this.acctDateDesc);
					}else if ("24".equals(transType)) {
						// Type 24 fills the fee, confirmation code and discount rows; fillViews
						// shows all three for this type.
						way.setText(oppMp);
						shouxufeiText.setText(transEntryLog.optString(
								"feeAmt", ""));
						voucherIdText.setText(transEntryLog.optString(
								"payConCode", ""));
						fanxianAmountText.setText(transEntryLog.optString(
								"disAmt", ""));
					
					} else {
						way.setText(oppMp);
					}
					time.setText(transEntryLog.optString("acctDateDesc"));
					String transTypeDesc = transEntryLog
							.optString("transTypeDesc");

					// The type row is only ever made visible here, and only for a non-empty
					// description; otherwise it keeps its layout default.
					if (transTypeDesc != null && transTypeDesc.length() > 0) {
						typeLayout.setVisibility(View.VISIBLE);
					}
					tradeway.setText(transTypeDesc);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				showToast(this, (String) data.get("respMsg"), 0);
			}

			// Runs after the type branch so the visibility checks in fillViews see the texts that
			// were just set.
			fillViews();
		}

		if (data != null && requestType == 18) {

			if ("S".equals(data.get("transStat"))) {

				// The repeat payment succeeded: the success panel shows at once, before the log
				// reload finishes.
				success.setVisibility(View.VISIBLE);
				button.setVisibility(View.GONE);
				successImage.setBackgroundResource(R.drawable.yes_cercle);
				successText.setText("交易成功！");
				// Without this, fillViews after the reload would still see the Intent's 'I' and
				// show the pay button again.
				state1 = "S"; // 重新查询后按已支付显示

				// The reload returns as reply 32 and refreshes every field.
				requestTransLog();

			} else {
				showToast(this, (String) data.get("respMsg"), 0);
			}
		}

		if (data != null && requestType == 34) {

			if ("S".equals(data.get("transStat"))) {
				// With no payment source the user is sent to add a card, but only once a trade
				// password exists. Otherwise a confirm dialog with action 666 opens, and
				// onDialogResult leads from it to SetTradePassWordActivity.
				if ("N".equals(data.get("payFlag"))) {
					if (!UserSession.getInstance().hasTradePassword()) {
						showConfirmDialog(context,
								"该操作前必须先设置交易密码！",
								"提示", 666, "取消", "去设置",false);

						return;
					}

					Intent intent = new Intent(
							AccountBookDetailActivity.this,
							AddBankCardActivity.class);
					startActivity(intent);
					return; // 无付款方式，不读 queryBindCardResult
				}

				try {
					JSONObject payJson = new JSONObject((String) data
							.get("queryBindCardResult"));

					payId = payJson.optString("payId");
					payMethod = payJson.optString("payMethod");
					// optString does not return null here, so it is the length check that maps a
					// missing or empty bankId to 'wallet'.
					if (payJson.optString("bankId") == null
							|| payJson.optString("bankId").length() == 0) {
						bankId = "wallet";
					} else {
						bankId = payJson.optString("bankId");
					}

					// The dialog shows the chosen source and transAmt; repeatPay later sends
					// payId.
					showPayPasswordDialog();

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				showToast(this, (String) data.get("respMsg"), 0);
			}
		}

		if (data != null && requestType == 23) {

			// A reply lacking either key counts as a network or system error, and nothing else
			// runs.
			if (!data.containsKey("transStat") || !data.containsKey("respMsg")) {
				showAlertDialog(context, "网络或系统错误", "提示", 0, "确定");

				return;
			}

			if ("S".equals(data.get("transStat"))) {
				// The old rows are cleared first so repeated exchanges do not stack duplicate
				// entries.
				payMethods.removeAll(payMethods);

				try {

					JSONArray array = new JSONArray(
							(String) data.get("queryBindCardResults"));
					for (int i = 0; i < array.length(); i++) {

						JSONObject bankMap = array.getJSONObject(i);

						HashMap map = new HashMap();

						// getString throws on a missing key, which ends the loop through the
						// catch; rows already read stay in the list.
						if (bankMap.getString("bankId") == null
								|| bankMap.getString("bankId").length() == 0) {
							map.put("bankId", "wallet");
						} else {
							map.put("bankId", bankMap.getString("bankId"));
						}

						map.put("payId", bankMap.getString("payId"));
						map.put("payMethod", bankMap.getString("payMethod"));
						payMethods.add(map);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Appended after the try so that on status 'S' the add-card row is present and
				// last even if parsing failed; onItemClick detects it by its position.
				HashMap map = new HashMap();

				map.put("payMethod", "添加新卡支付");
				payMethods.add(map);

				showListDialog("更换支付方式", payMethods, this, this);
			} else {
				showAlertDialog(context, (String) responseMap.get("respMsg"), "提示", 0, "确定");
			}

		}

	}

	/**
	 * Sends repeatTrans for ordId1 with the chosen payId, and the reply arrives as code 18.
	 * transPwd is the upper-cased digest of payPassword plus signKey. chkValue digests merId,
	 * ordId, usrMp, payId and that transPwd in that order, followed by signKey. payPassword is
	 * read from the field as it stands at the time of the call.
	 */
	final void repeatPay() {
		String[][] valueArray = new String[6][2];

		valueArray[0][0] = "merId";
		valueArray[0][1] = ServerConfig.transEntryMerchantId;
		valueArray[1][0] = "ordId";
		valueArray[1][1] = ordId1;
		valueArray[2][0] = "usrMp";
		valueArray[2][1] = UserSession.getInstance().getMobile();
		valueArray[3][0] = "payId";
		valueArray[3][1] = payId;
		valueArray[4][0] = "transPwd";
		valueArray[4][1] = digest(payPassword + ServerConfig.signKey).toUpperCase();
		valueArray[5][0] = "chkValue";
		// The concatenation order is part of the check value; putting the rows in another order
		// changes the digest.
		valueArray[5][1] = digest(valueArray[0][1] + valueArray[1][1]
		                                                    + valueArray[2][1] + valueArray[3][1] + valueArray[4][1]
		                                                    		+ ServerConfig.signKey).toUpperCase();

		String jsonStr = buildParams(valueArray);
		showProgressDialog("正在支付，请稍候", false);

		sendRequest("repeatTrans",
				ServerConfig.transEntryUrl,
				jsonStr, "post", null, 18,
				0x00004e20);
	}

	/**
	 * Writes the Intent values, shows the type-specific rows and icon, then maps state1 to the
	 * status texts. It only reads what onResponse has already put into the text views and
	 * creditBankId.
	 */
	private void fillViews() {

		sum.setText(transAmtDesc);
		type.setText(tradeDesc);
		num.setText(ordId1);
		// Types 27 and 28 reuse the icons of 06 and 07, and type 24 the icon of 19; types not
		// listed keep the layout's icon.
		if (transType.equals("10")) {
			icon.setBackgroundResource(R.drawable.trans_type10_bill);
		} else if (transType.equals("11")) {
			icon.setBackgroundResource(R.drawable.trans_type11_bill);
		} else if (transType.equals("05")) {
			icon.setBackgroundResource(R.drawable.trans_type05_bill);
		} else if (transType.equals("02")) {
			icon.setBackgroundResource(R.drawable.trans_type02_bill);
		} else if (transType.equals("08") || transType.equals("03")) {
			way2Layout.setVisibility(View.VISIBLE);
			icon.setBackgroundResource(R.drawable.trans_type03_bill);
		} else if (transType.equals("12")) {
			icon.setBackgroundResource(R.drawable.trans_type12_bill);
		} else if (transType.equals("06")) {
			icon.setBackgroundResource(R.drawable.trans_type06_bill);
		} else if (transType.equals("07")) {
			icon.setBackgroundResource(R.drawable.trans_type07_bill);
		} else if (transType.equals("27")) {
			icon.setBackgroundResource(R.drawable.trans_type06_bill);
		} else if (transType.equals("28")) {
			icon.setBackgroundResource(R.drawable.trans_type07_bill);

		} else if(transType.equals("19")){
			icon.setBackgroundResource(R.drawable.trans_type19_bill);
			payCodeLabel.setText("支付确认码");
            
			// For type 19 each optional row shows only when its text has content. The amount rows
			// also hide for '0.00': a subsidyAmt of '0.00' hides the subsidy row, while '1.50'
			// shows it.
			if (saleMerNameText.getText().length() == 0) {
				saleMerNameLayout.setVisibility(View.GONE);
			} else {
				saleMerNameLayout.setVisibility(View.VISIBLE);
			}
			
			if (voucherIdText.getText().length() == 0) {
				voucherIdLayout.setVisibility(View.GONE);
			} else {
				voucherIdLayout.setVisibility(View.VISIBLE);
			}
			
			if(subsidyAmtText.getText().length() == 0 || "0.00".equals(subsidyAmtText.getText())){
				subsidyAmtLayout.setVisibility(View.GONE);
			}else{
				subsidyAmtLayout.setVisibility(View.VISIBLE);
			}

			if(ticketsAmtText.getText().length() == 0 || "0.00".equals(ticketsAmtText.getText())){
				ticketsAmtLayout.setVisibility(View.GONE);
			}else{
				ticketsAmtLayout.setVisibility(View.VISIBLE);
			}
			
			
			// The discount row shows for type 19 even when disAmt is empty.
			fanxianLayout.setVisibility(View.VISIBLE);//返现金额
			
		}else if(transType.equals("24")){
			payCodeLabel.setText("支付确认码");
			icon.setBackgroundResource(R.drawable.trans_type19_bill);
            
			voucherIdLayout.setVisibility(View.VISIBLE);
			shouxufeiLayout.setVisibility(View.VISIBLE);
			fanxianLayout.setVisibility(View.VISIBLE);
		}
		
		else if (transType.equals("26")) {
			icon.setBackgroundResource(R.drawable.trans_type18_bill);
		} else if ("14".equals(transType)) {
			icon.setBackgroundResource(R.drawable.trans_type14_bill);
			saleMerNameLayout.setVisibility(View.VISIBLE);
			goodsNameLayout.setVisibility(View.VISIBLE);
			buyCountLayout.setVisibility(View.VISIBLE);
			voucherIdLayout.setVisibility(View.VISIBLE);
			voucherStatLayout.setVisibility(View.VISIBLE);

		} else if ("17".equals(transType)) {

			// Insurance entries replace the normal detail block with the state row and the
			// insurance block.
			detail.setVisibility(View.GONE);
			stateLayout.setVisibility(View.VISIBLE);
			insuranceLayout.setVisibility(View.VISIBLE);
			icon.setBackgroundResource(R.drawable.trans_type17_bill);
			insuranceTitle.setText(tradeDesc);
			ordId.setText(ordId1);
		}else if("04".equals(transType)) {
			// The icon is looked up by name, so a creditBankId of 'X' looks for 'iconXbank'. An id
			// of 0 means no such drawable, and the icon is hidden instead. Without a creditBankId
			// the generic type-04 icon is used.
			if(creditBankId!=null&&creditBankId.length()>0){
				if(ResourceHelper.getDrawableId(context, "icon" + creditBankId + "bank")==0){
					icon.setVisibility(View.INVISIBLE);
				}else{
					icon.setBackgroundDrawable(ResourceHelper.getDrawable(context, "icon" + creditBankId + "bank"));
				}
			}else{
				icon.setBackgroundResource(R.drawable.trans_type04_bill);
			}
			
		}

		// 'I' is the only state that offers the pay button. S, C, F and P each set their texts and
		// image, while any other value shows the panel with its previous contents.
		if ("I".equals(state1)) {
			stateTitle.setText("待支付");
			state.setText("待支付");
			success.setVisibility(View.GONE);

			button.setVisibility(View.VISIBLE);

		} else {
			success.setVisibility(View.VISIBLE);
			button.setVisibility(View.GONE);

			if ("S".equals(state1)) {
				state.setText("交易成功");
				stateTitle.setText("交易成功");
				successImage.setBackgroundResource(R.drawable.yes_cercle);
				successText.setText("交易成功！");
			} else if ("C".equals(state1)) {
				state.setText("交易关闭");
				stateTitle.setText("交易关闭");
				successImage.setBackgroundResource(R.drawable.shibai);
				successText.setText("交易关闭！");
			} else if ("F".equals(state1)) {
				state.setText("交易失败");
				stateTitle.setText("交易失败");
				successImage.setBackgroundResource(R.drawable.shibai);
				successText.setText("交易失败！");
			} else if ("P".equals(state1)) {
				state.setText("交易处理中");
				stateTitle.setText("交易处理中");
				successImage.setBackgroundResource(R.drawable.zhuyi);
				successText.setText("交易处理中！");
			}

		}
	}

	@Override
	public void onDialogResult(int action) {
		super.onDialogResult(action);

		// 666 is the action given to the set-trade-password confirm dialogs in onResponse and
		// onItemClick.
		if (action == 666) {

			Intent intent = new Intent(context,
					SetTradePassWordActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Queries the log entry identified by acctDate and sysSeqId for the current user, with reply
	 * code 32. chkValue is the upper-cased digest of merId, usrMp, acctDate and sysSeqId joined in
	 * that order, with signKey appended.
	 */
	private void requestTransLog() {

		String[][] valueArray = new String[5][2];

		valueArray[0][0] = "merId";
		valueArray[0][1] = ServerConfig.transEntryMerchantId;
		valueArray[1][0] = "usrMp";
		valueArray[1][1] = UserSession.getInstance().getMobile();
		valueArray[2][0] = "acctDate";
		valueArray[2][1] = acctDate;
		valueArray[3][0] = "sysSeqId";
		valueArray[3][1] = sysSeqId;
		valueArray[4][0] = "chkValue";
		valueArray[4][1] = digest(valueArray[0][1] + valueArray[1][1]+ valueArray[2][1] + valueArray[3][1]
		                                                                           + ServerConfig.signKey).toUpperCase();

		String jsonStr = buildParams(valueArray);
		showProgressDialog("正在获取信息，请稍候", false);

		sendRequest("queryTransLog",
						ServerConfig.transEntryUrl,
						jsonStr, "post",
								null, 32, 0x00004e20);
	}

	private void showPayPasswordDialog() {

		// Types 02 and 27 pass transAmt through AmountFormatter before it is shown; other types
		// show the raw transAmt after the yuan sign.
		if ("02".equals(transType) || "27".equals(transType)) {
			showPayPasswordDialog(bankId, "请输入支付密码", "￥" + AmountFormatter.formatAmount(transAmt), payMethod,
					this, new PayPasswordListener(this));
		} else {
			showPayPasswordDialog(bankId, "请输入支付密码", "￥" + transAmt, payMethod,
					this, new PayPasswordListener(this));
		}
	}

	/**
	 * Lists the bound cards (reply 23) with an empty cardType and isAcctBalPay 'Y'. Both go into
	 * chkValue in row order, and the empty cardType adds nothing to the joined string.
	 */
	private void requestBindCards() {

		String[][] valueArray = new String[5][2];
		valueArray[0][0] = "merId";
		valueArray[0][1] = ServerConfig.transEntryMerchantId;
		valueArray[1][0] = "usrMp";
		valueArray[1][1] = UserSession.getInstance().getMobile();
		valueArray[2][0] = "cardType";
		valueArray[2][1] = "";
		valueArray[3][0] = "isAcctBalPay";
		valueArray[3][1] = "Y";
		valueArray[4][0] = "chkValue";
		valueArray[4][1] = digest(valueArray[0][1] + valueArray[1][1]
		                                                    + valueArray[2][1] + valueArray[3][1]
		                                                    		+ ServerConfig.signKey).toUpperCase();

		String jsonStr = buildParams(valueArray);
		showProgressDialog("正在获取数据，请稍候", false);

		sendRequest("queryBindCard",
				ServerConfig.transEntryUrl,
				jsonStr, "post", null, 23,
				0x00004e20);
	}

	/*
	 * 获取支付方式
	 */
	private void requestPayMethod() {

		// Asks for the default payment source for transAmt, with reply code 34; chkValue covers
		// merId, usrMp and transAmt, followed by signKey.
		String[][] valueArray = new String[4][2];
		valueArray[0][0] = "merId";
		valueArray[0][1] = ServerConfig.transEntryMerchantId;
		valueArray[1][0] = "usrMp";
		valueArray[1][1] = UserSession.getInstance().getMobile();
		valueArray[2][0] = "transAmt";
		valueArray[2][1] = transAmt; // 交易金额
		valueArray[3][0] = "chkValue";
		valueArray[3][1] = digest(valueArray[0][1] + valueArray[1][1]
		                                                    + valueArray[2][1] + ServerConfig.signKey)
		                                                    		.toUpperCase();

		String jsonStr = buildParams(valueArray);
		showProgressDialog("正在支付，请稍候", false);

		sendRequest("queryPayMethod",
			ServerConfig.transEntryUrl,
				jsonStr, "post",
					null, 34, 0x00004e20);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The last row is the add-card entry appended in reply 23; adding a card first needs a
		// trade password.
		if (position == payMethods.size() - 1) {

			if (!UserSession.getInstance().hasTradePassword()) {
				showConfirmDialog(context, "该操作前必须先设置交易密码！",
						"提示", 666, "取消", "去设置",false);

				return;
			}

			Intent intent = new Intent(AccountBookDetailActivity.this,
					AddBankCardActivity.class);
			// CLEAR_TOP together with SINGLE_TOP reuses an AddBankCardActivity already in the task
			// and drops the activities above it, instead of stacking a new instance.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		} else {

			// Any other row carries a card's ids. These replace the current selection, the list
			// dialog closes and the password dialog reopens with the new source.
			payId = (String) ((HashMap) payMethods.get(position)).get("payId");
			payMethod = (String) ((HashMap) payMethods.get(position)).get("payMethod");
			bankId = (String) ((HashMap) payMethods.get(position)).get("bankId");
			dismissDialog();
			showPayPasswordDialog();
		}
	}

}
