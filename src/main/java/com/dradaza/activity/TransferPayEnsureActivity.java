/*
 * Confirmation screen for a transfer that shows the amount and both cards passed in the Intent,
 * then hands payment to PayMethodSelector, which calls back into this activity. selectPayMethod
 * replaces the paying card when the user switches it. submitPayment builds and sends the signed
 * transfer request once the password is entered. onResponse turns the result for request id 17
 * into a result screen or a dialog.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaza.common.ServerConfig;
import com.dradaza.service.PayActionListener;
import com.dradaza.service.PayMethodSelector;
import com.dradaza.session.UserSession;
import com.dradaza.utils.AppManager;
import com.dradaza.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 转账确认：核对金额、收款卡、付款卡后输入支付密码转账
 */
public class TransferPayEnsureActivity extends BaseActivity implements View.OnClickListener, PayActionListener {

	private TextView outCardText;
	/**
	 * These fields are read from the launching Intent. outPayId, bankId and payMethod are
	 * overwritten when the user picks another card.
	 */
	private String transAmt, inPayId, outPayId, bankId, payMethod;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_transferpay_ensure);

		Intent intent = getIntent();
		transAmt = intent.getStringExtra("transAmt");
		inPayId = intent.getStringExtra("inPayId");
		outPayId = intent.getStringExtra("outPayId");
		bankId = intent.getStringExtra("bankId");
		payMethod = intent.getStringExtra("payMethod");

		((TextView) findViewById(R.id.transferpayensure_amount)).setText("￥" + transAmt);
		((TextView) findViewById(R.id.transferpayensure_inname)).setText(UserSession.getInstance().getUserName());
		((TextView) findViewById(R.id.transferpayensure_incard)).setText(intent.getStringExtra("in_payMethod"));
		outCardText = (TextView) findViewById(R.id.transferpayensure_outcard);
		outCardText.setText(payMethod);
		((ImageView) findViewById(R.id.transferpayensure_navback)).setOnClickListener(this);
		((TextView) findViewById(R.id.transferpayensure_confirm)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.transferpayensure_navback) {
			finish();
		} else if (!checkUserState(true, true)) {
			PayMethodSelector.getInstance().startWithPasswordDialogFlag(this, outPayId, bankId, payMethod, "03",
					transAmt, this, true);
		}
	}

	// 支付方式框中更换了付款卡
	@Override
	public void selectPayMethod(Map data) {
		outPayId = (String) data.get("payId");
		bankId = (String) data.get("bankId");
		payMethod = (String) data.get("payMethod");
		outCardText.setText(payMethod);
	}

	// 输入支付密码后转账
	@Override
	public void submitPayment(Map data) {
		// There are fourteen name/value rows. chkValue at the end signs the first seven values,
		// merId through the already digested transPwd, plus signKey, so those rows must be filled
		// before it and keep their order.
		String[][] params = new String[14][2];
		params[0][0] = "merId";
		params[0][1] = ServerConfig.transEntryMerchantId;
		params[1][0] = "ordId";
		params[1][1] = generateOrderId();
		params[2][0] = "usrMp";
		params[2][1] = UserSession.getInstance().getMobile();
		params[3][0] = "transAmt";
		params[3][1] = transAmt;
		params[4][0] = "outPayId";
		// The paying card comes from the dialog data, not from the outPayId field.
		params[4][1] = (String) data.get("payId");
		params[5][0] = "inPayId";
		params[5][1] = inPayId;
		params[6][0] = "transPwd";
		// The password is not sent as typed: it is digested together with signKey and upper-cased.
		params[6][1] = digest(data.get("transPwd") + ServerConfig.signKey).toUpperCase();
		params[7][0] = "isNeedReBind";
		params[7][1] = (String) data.get("isNeedReBind");
		params[8][0] = "authCode";
		params[8][1] = (String) data.get("authCode");
		params[9][0] = "acctDate";
		params[9][1] = (String) data.get("acctDate");
		params[10][0] = "sysSeqId";
		params[10][1] = (String) data.get("sysSeqId");
		params[11][0] = "gateId";
		params[11][1] = (String) data.get("gateId");
		params[12][0] = "smsSeq";
		params[12][1] = (String) data.get("smsSeq");
		params[13][0] = "chkValue";
		params[13][1] = digest(params[0][1] + params[1][1] + params[2][1] + params[3][1] + params[4][1]
				+ params[5][1] + params[6][1] + ServerConfig.signKey).toUpperCase();

		showProgressDialog("正在转账，请稍候", false);
		// Request id 17 is the one onResponse reacts to.
		sendRequest("transferPay", ServerConfig.transEntryUrl, buildParams(params), "post", null, 17, 20000);
	}

	@Override
	public void onResponse(HashMap map, int id) {
		super.onResponse(map, id);
		dismissProgressDialog();
		LogUtils.log(map.toString());
		// Only the transfer request is handled here; the progress dialog has already been closed
		// above for any id.
		if (id != 17) {
			return;
		}
		// A response lacking transStat or respMsg is treated as a network or system failure.
		if (!map.containsKey("transStat") || !map.containsKey("respMsg")) {
			showAlertDialog(context, "网络或系统错误", "提示", 0, "确定");
		} else if ("S".equals(map.get("transStat"))) {
			Intent intent = new Intent(this, TradeResultActivity.class);
			intent.putExtra("title", "转账");
			intent.putExtra("result", "转账成功");
			startActivity(intent);
			finish();
		} else if ("T".equals(map.get("transStat"))) {
			// Status "T" shows the server message with a second button for a forgotten password.
			// Any other status falls through to a plain alert with the message.
			showConfirmDialog(context, (String) map.get("respMsg"), "提示", 11, "确定", "忘记密码", false);
		} else {
			showAlertDialog(context, (String) map.get("respMsg"), "提示", 0, "确定");
		}
	}
}
