/*
 * Shows the wallet balance and links to the balance details, top-up and withdrawal screens. The
 * balance is fetched on creation with a signed queryAccount request (action id 1) and fetched
 * again whenever a launched screen returns, so a top-up or withdrawal shows up at once. Top-up and
 * withdrawal share AccountRechargeActivity and differ only in the "flag" extra.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.utils.LogUtils;

import java.util.HashMap;

/**
 * 钱包余额：充值、取现、余额明细
 */
public class AccountRestActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backButton;
	private TextView detailButton;
	private TextView rechargeButton;
	private TextView encashButton;

	private TextView balanceText;

	/**
	 * The views must exist before queryAccount runs, because its response writes into balanceText.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		queryAccount();
	}

	private void initView() {
		setContentView(R.layout.activity_account_rest);

		backButton = (ImageView) findViewById(R.id.accountRestImageViewBack);
		balanceText = (TextView) findViewById(R.id.accountRestTextViewBalance);
		detailButton = (TextView) findViewById(R.id.accountRestDetail);
		rechargeButton = (TextView) findViewById(R.id.accountRestRecharge);
		encashButton = (TextView) findViewById(R.id.accountRestEncash);

		backButton.setOnClickListener(this);
		detailButton.setOnClickListener(this);
		rechargeButton.setOnClickListener(this);
		encashButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A single intent is filled in by the switch, and one startActivityForResult call follows
		// it, so that onActivityResult refreshes the balance for every target.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.accountRestImageViewBack:
			finish();
			return;
		case R.id.accountRestDetail: // 余额明细
			intent.setClass(this, AccountRestDetailActivity.class);
			break;
		case R.id.accountRestRecharge: // 充值
			intent.setClass(this, AccountRechargeActivity.class);
			// A flag of 0 opens AccountRechargeActivity in top-up mode.
			intent.putExtra("flag", 0);
			break;
		case R.id.accountRestEncash: // 取现
			intent.setClass(this, AccountRechargeActivity.class);
			// A flag of 1 opens the same screen in withdrawal mode.
			intent.putExtra("flag", 1);
			break;
		default:
			// Unknown ids return before launching anything, so the empty intent is never started.
			return;
		}
		startActivityForResult(intent, 0);
	}

	// 查询账户余额
	private void queryAccount() {
		// The request carries three key/value pairs in order: merchant id, user mobile and
		// checksum.
		String[][] params = new String[3][2];
		params[0][0] = "merId";
		params[0][1] = ServerConfig.transEntryMerchantId;
		params[1][0] = "usrMp";
		params[1][1] = UserSession.getInstance().getMobile();
		params[2][0] = "chkValue";
		// The checksum is the upper-case MD5 of merId followed by usrMp followed by the sign key,
		// with no separators.
		params[2][1] = digest(params[0][1] + params[1][1] + ServerConfig.signKey).toUpperCase();

		// The progress dialog cannot be cancelled; it is closed in onResponse.
		showProgressDialog("正在获取数据，请稍候", false);
		// Action id 1 marks this reply in onResponse; the timeout is 20000.
		sendRequest("queryAccount", ServerConfig.transEntryUrl, buildParams(params), "post", null, 1, 20000);
	}

	/**
	 * The progress dialog is dismissed before the id check, so a reply with any id closes it.
	 */
	@Override
	public void onResponse(HashMap map, int id) {
		super.onResponse(map, id);
		dismissProgressDialog();
		LogUtils.log(map.toString());
		if (id == 1) {
			// A transStat of "S" means success; any other value, including a missing one, shows
			// the server's respMsg for 2000 instead.
			if ("S".equals(map.get("transStat"))) {
				// When the balance is present, for example "12.50", it is shown as "12.50元".
				balanceText.setText((String) map.get("acctBal") + "元");
			} else {
				showToast(this, (String) map.get("respMsg"), 2000);
			}
		}
	}

	/**
	 * The balance is re-queried whatever the request or result code, including when the user
	 * simply backs out.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		queryAccount();
	}
}
