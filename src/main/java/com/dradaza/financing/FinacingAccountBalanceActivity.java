/*
 * Shows the financing account's available balance and links to the balance detail, recharge and
 * withdrawal screens. queryAccount posts a signed balance query. On success onResponse writes
 * avlBal into the balance text; otherwise it shows respMsg as a toast. Each child screen is
 * started for a result, and onActivityResult runs the query again, so the balance is refreshed
 * whenever one of them returns.
 */
package com.dradaza.financing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaza.activity.BaseActivity;
import com.dradaza.activity.R;
import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.utils.LogUtils;

import java.util.HashMap;

public class FinacingAccountBalanceActivity extends BaseActivity implements View.OnClickListener{

	private ImageView backButton;
	private RelativeLayout accountBalanceButton;
	private RelativeLayout rechargeButton;
	private RelativeLayout drawCashButton;
	
	private TextView balanceText;
	
	/**
	 * acctBal and avlBal are overwritten on each successful reply; only avlBal is displayed.
	 */
	private String acctBal; // 账户余额
	private String avlBal; // 可用余额
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		queryAccount();
	}
	
	private void initView() {
		this.setContentView(R.layout.activity_finance_account_balance);
		
		backButton = (ImageView) findViewById(R.id.back);
		accountBalanceButton = (RelativeLayout) findViewById(R.id.btn_account_balance);
		balanceText = (TextView) findViewById(R.id.text_acctBal);
		rechargeButton = (RelativeLayout) findViewById(R.id.btn_recharge);
		drawCashButton = (RelativeLayout) findViewById(R.id.btn_drawcash);
		
		backButton.setOnClickListener(this);
		accountBalanceButton.setOnClickListener(this);
		rechargeButton.setOnClickListener(this);
		drawCashButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// 返回
			finish();
			break;
			
		case R.id.btn_account_balance:// 理财账户余额
			Intent intent = new Intent(this, AccountBalanceDetailActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// All three child screens use request code 0, and onActivityResult ignores the code,
			// so a return from any of them refreshes the balance.
			startActivityForResult(intent, 0);
			break;
			
		case R.id.btn_recharge: // 充值
			intent = new Intent(this, AccountRechargeActivity.class);
			startActivityForResult(intent, 0);
			break;
			
		case R.id.btn_drawcash: // 提现
			intent = new Intent(this, AccountTakeNowActivity.class);
			startActivityForResult(intent, 0);
			break;

		default:
			break;
		}
	}
	
	// 查询理财账户余额
	private void queryAccount() {
		String[][] param_data = new String[3][2];
		
		param_data[0][0] = "merId";
		param_data[0][1] = ServerConfig.transEntryMerchantId;
		
		param_data[1][0] = "usrMp";
		param_data[1][1] = UserSession.getInstance().getMobile();
		
		param_data[2][0] = "chkValue";
		// Signs merId, then usrMp, with the key appended; the digest is upper-cased.
		param_data[2][1] = digest(param_data[0][1] + param_data[1][1]
		                              	                + ServerConfig.signKey).toUpperCase();
		
		String param = buildParams(param_data);
		
		// onResponse dismisses this progress dialog whatever the reply.
		showProgressDialog("正在发送请求，请稍候", false);
		sendRequest("queryAccountFin", ServerConfig.transEntryUrl, param, "post", null, QUERY_ACCOUNT_HTTPCMD, 20000);
	}
	
	static final int QUERY_ACCOUNT_HTTPCMD = 173;
	@Override
	public void onResponse(HashMap dict, int HttpCmd) {
		super.onResponse(dict, HttpCmd);
		responseMap = dict;
		dismissProgressDialog();
		LogUtils.log(dict.toString());
		
		switch (HttpCmd) {
		case QUERY_ACCOUNT_HTTPCMD:// 查询理财账户余额
			// On success the amount is shown with 元 appended, so an avlBal of "100.00" displays as
			// "100.00元".
			if ("S".equals(dict.get("transStat")))
			{
				acctBal = (String)responseMap.get("acctBal");
				avlBal = (String)responseMap.get("avlBal");
				
				// 显示可用余额
				balanceText.setText(avlBal + "元");
			}
			else
			{
				showToast(this,(String)dict.get("respMsg"), 200);
			}
			
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// This runs for every request and result code, including a child screen that was
		// cancelled.
		queryAccount();
	}

}
