/*
 * Offers two entries: tv_qiangdan and a service page. tv_qiangdan first fetches the member profile
 * through queryMyMsg with request code 133. The reply passes through onResponse to
 * handleMyMsgResult, which reads authType from the memberInfo JSON: "01" shows the waiting dialog,
 * "02" and "03" open ActivityListsqiangdan, and any other value does nothing. tv_Service opens
 * WebviewActivity on assistancePageUrl.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.utils.LogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邻里帮手界面
 */

public class NeighborhoodAssistActivity extends BaseActivity implements
		OnClickListener {
	private ImageView backImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_neighborhood_assist);
		initViews();
	}
	@SuppressWarnings("rawtypes")
	@Override
	public void onResponse(HashMap data, int requestCode) {
		// The request code is not checked, so every reply here is handled as a profile result.
		super.onResponse(data, requestCode);
		dismissProgressDialog();
		handleMyMsgResult(data);
	};
	/**
	 * 处理我的资料的结果
	 * @param data
	 */
	@SuppressWarnings("rawtypes")
	private void handleMyMsgResult(HashMap data) {
		// transStat must be "S"; otherwise respMsg is shown as a toast with duration 1, which is
		// Toast.LENGTH_LONG.
		if (data.containsKey("transStat") && "S".equals(data.get("transStat"))) {
			JSONObject jObject;
			try {
				jObject=new JSONObject((String) data.get("memberInfo"));
				// A missing authType becomes an empty string, which matches none of the branches.
				String authType = jObject.optString("authType", "");
				LogUtils.log("authType:"+authType);
				if ("01".equals(authType)) {
					showWaitingDialog();
				}else if ("02".equals(authType)) {
					startActivity(new Intent(context,
							ActivityListsqiangdan.class));
				}else if ("03".equals(authType)) {
					startActivity(new Intent(context,
							ActivityListsqiangdan.class));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			showToast(context, (String) data.get("respMsg"), 1);
		}
		
	}

	private void initViews() {
		backImageView = (ImageView) findViewById(R.id.back);
		backImageView.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_qiangdan)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_Service)).setOnClickListener(this);
	}
	//查询账户资料信息
	private void queryMyMsg(){
		String[][] arrs = new String[3][2];
		arrs[0][0] = "merId";
		arrs[0][1] = ServerConfig.transEntryMerchantId;// 商户号
		arrs[1][0] = "usrMp";
		arrs[1][1] = UserSession.getInstance().getMobile();// 用户手机号
		arrs[2][0] = "chkValue";
		// Signed the same way as the other queries: the uppercased digest of merId, mobile and
		// signKey, in that order.
		arrs[2][1] = digest(arrs[0][1] + arrs[1][1] + ServerConfig.signKey)
				.toUpperCase();
		
		String reqData = buildParams(arrs);
		
		showProgressDialog("正在获取数据，请稍候", false);
		sendRequest("queryMyMsg", ServerConfig.transEntryUrl,
				reqData, "post", null, 133, 20000);
	}
	
	@Override
	public void onClick(View v) {
		// Built on every click but used only by the tv_Service case.
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.tv_qiangdan:
			queryMyMsg();
			break;
		case R.id.tv_Service:
			// The page address is passed under the "url" extra.
			intent.putExtra("url", ServerConfig.assistancePageUrl);//地址
			intent.setClass(context, WebviewActivity.class);
	        startActivity(intent);
			
			break;
		default:
			break;
		}
	}
}
