/*
 * Opens a financing account for the signed-in user, then forwards them to the screen that sent
 * them here. The open button calls requestOpen, which posts a signed request. On a success reply
 * onResponse calls jumpByPageType, which reads the pageType extra, starts the matching screen with
 * the extras it needs and finishes this one. A failed reply only shows respMsg as a toast and
 * leaves the user here to try again.
 */
package com.dradaza.financing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dradaza.activity.BaseActivity;
import com.dradaza.activity.R;
import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.utils.LogUtils;

import java.util.HashMap;

public class FinanceOpenActivity extends BaseActivity implements View.OnClickListener{
	private ImageView backButton;
	private Button openButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	private void initView() {
		this.setContentView(R.layout.activity_finance_open);
		
		backButton = (ImageView) findViewById(R.id.back);
		openButton = (Button) findViewById(R.id.btn_open);
		
		backButton.setOnClickListener(this);
		openButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// 返回
			finish();
			break;
			
		case R.id.btn_open:// 开通理财账户
			
			requestOpen();
			
			break;

		default:
			break;
		}
	}
	
	// 开通理财账户
	private void requestOpen() {
		String[][] param_data = new String[3][2];
		
		param_data[0][0] = "merId";
		param_data[0][1] = ServerConfig.transEntryMerchantId;
		
		param_data[1][0] = "usrMp";
		param_data[1][1] = UserSession.getInstance().getMobile();
		
		param_data[2][0] = "chkValue";
		// Signs merId and usrMp with the key appended, then upper-cases the digest.
		param_data[2][1] = digest(param_data[0][1] + param_data[1][1]
		                                                    	+ ServerConfig.signKey).toUpperCase();
		
		String param = buildParams(param_data);
		
		LogUtils.log(param);
		
		showProgressDialog("正在发送请求，请稍候", false);
		
		sendRequest("openFin", ServerConfig.transEntryUrl, param, "post", null, OPEN_HTTPCMD, 20000);
	}
	
	// 根据开户后的，来源页面跳转到相应页面
	private void jumpByPageType() {
		// 默认显示我的金宝
		int pageType = getIntent().getIntExtra("pageType", 1);
		
		if (pageType == 1) {
			// 我的金宝
			Intent intent = new Intent(FinanceOpenActivity.this, MyTreasureDetailActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Extras from the launching intent are passed on as received, and any that were not
			// supplied are forwarded as null. unbuy is set true for both pageType 1 and 2.
			intent.putExtra("name", getIntent().getStringExtra("name"));
			intent.putExtra("state", getIntent().getStringExtra("state"));
			intent.putExtra("productSeq", getIntent().getStringExtra("productSeq"));
			intent.putExtra("unbuy", true);
			
			startActivity(intent);
		} else if (pageType == 2) {
			// 理财金宝投资页面
			Intent intent = new Intent(FinanceOpenActivity.this, WalletFinacingBuyActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("unbuy", true);
			// pageType 2 forwards proName, usrProfitRate, days and productSeq in the same way.
			intent.putExtra("proName", getIntent().getStringExtra("proName"));
			intent.putExtra("usrProfitRate", getIntent().getStringExtra("usrProfitRate"));
			intent.putExtra("days", getIntent().getStringExtra("days"));
			intent.putExtra("productSeq", getIntent().getStringExtra("productSeq"));
			intent.setClass(FinanceOpenActivity.this, WalletFinacingBuyActivity.class);
			startActivity(intent);
		} else if (pageType == 3) {
			// 理财列表页面
			Intent intent = new Intent(FinanceOpenActivity.this, WalletFinacingListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			startActivity(intent);
		} else if (pageType == 4) {
			Intent intent = new Intent(FinanceOpenActivity.this, MyTreasureActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			startActivity(intent);
		}
		// Finishing removes the open screen from the back stack, so pressing back on the target
		// screen does not return here.
		finish();
	}
	
	static final int OPEN_HTTPCMD = 171;
	@Override
	public void onResponse(HashMap dict, int HttpCmd) {
		super.onResponse(dict, HttpCmd);
		responseMap = dict;
		LogUtils.log(dict.toString());
		dismissProgressDialog();
		
		switch (HttpCmd) {
		case OPEN_HTTPCMD:// 理财开户返回
			if ("S".equals(dict.get("transStat")))
			{
				// 根据开户后的，来源页面跳转到相应页面
				jumpByPageType();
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
}
