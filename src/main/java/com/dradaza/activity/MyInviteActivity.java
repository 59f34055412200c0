/*
 * Shows a paged list of the users the current user invited, along with their total count.
 * queryInviteList sends a signed request for the current pageNum with request code 74. On a
 * successful reply onResponse advances pageNum, clears the list when page 1 arrives, appends the
 * parsed entries to inviteItems and updates the total. Every reply or failure ends the progress
 * dialog and the list's refresh state. An InviteRefreshListener built on this activity is attached
 * to the list.
 */
package com.dradaza.activity;

import com.dradaza.common.ServerConfig;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaza.session.UserSession;
import com.dradaza.utils.AppManager;
import com.dradaza.view.OnRefreshListener;
import com.dradaza.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInviteActivity extends BaseActivity implements OnClickListener {

	private ImageView backImg;
	private RefreshListView inviteList;
	private TextView num;
	protected int pageCount;
	/**
	 * The next page to request; it starts at 1 and is incremented after each successful reply.
	 */
	int pageNum = 1;
	InviteAdapter adapter;
	ArrayList inviteItems;
	private String totalPeople;
	OnRefreshListener refreshListener = new InviteRefreshListener(this);

	/**
	 * 我的邀请列表
	 */
	final void  queryInviteList() {
		showProgressDialog("加载中，请稍候", false);
		String usrMp = UserSession.getInstance().getMobile();
		// pageNum is part of both the parameters and the digest input, after the mobile and before
		// the sign key.
		String[][] keysVal = new String[][] {
				{ "merId", ServerConfig.transEntryMerchantId },
				{ "usrMp", usrMp },
				{ "pageNum", String.valueOf(pageNum) },
				{
						"chkValue",
						digest(ServerConfig.transEntryMerchantId
								+ usrMp
								+ String.valueOf(pageNum) + ServerConfig.signKey)
								.toUpperCase() } };
		String reqStr = buildParams(keysVal);
		AppManager.getInstance().log("req:" + reqStr);
		sendRequest("queryInviteList", ServerConfig.transEntryUrl,
				reqStr, "post", null, 74,
				20000);
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public void onResponse(HashMap result, int requestCode) {
		super.onResponse(result, requestCode);
		dismissProgressDialog();
		// The refresh indicator ends for every reply, whether it succeeded or not.
		inviteList.onRefreshComplete();
		if (result != null) {
			if ("S".equals(result.get("transStat"))) {
				// pageNum advances on any successful reply, before the request code is checked.
				pageNum++;
				if (requestCode == 74) {
					// pageNum equal to 2 means page 1 was just loaded, so the old items are
					// dropped; later pages append.
					if (pageNum == 2) {
						inviteItems.clear();
					}
					totalPeople = (String) result.get("totalPeople");
					num.setText(totalPeople);
					try {
					JSONArray usrInfoList = new JSONArray( (String)result.get("usrInfoList"));
					// An empty page toasts that loading is complete, but pageNum has still
					// advanced.
					if (usrInfoList.length() == 0) {
						showToast(context, "加载完毕！", 0);
					}
					for (int i = 0; i < usrInfoList.length(); i++) {
						HashMap itemMap = new HashMap();
						JSONObject usrInfo = usrInfoList
								.getJSONObject(i);
						String usrName = usrInfo.optString("usrName");
						String usrMp = usrInfo.optString("usrMp");
						String openDate = usrInfo.optString("openDate");
						String openTime = usrInfo.optString("openTime");
						String isBuyGfFlag= usrInfo.optString("isBuyGfFlag");
						// Server keys are renamed for the adapter: usrName becomes "name" and
						// usrMp becomes "telphone".
						itemMap.put("name", usrName);
						itemMap.put("telphone", usrMp);
						itemMap.put("openDate", openDate);
						itemMap.put("openTime", openTime);
						itemMap.put("isBuyGfFlag", isBuyGfFlag);
						inviteItems.add(itemMap);
					}
					adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				showToast(context, (String) result.get("respMsg"), 0);
			}
		} else {
			// A null result is treated as a system or network error.
			showToast(context, "系统或网络异常", 0);
		}
	}

	// 请求失败时关闭加载框并结束刷新
	@Override
	protected void onRequestFailed() {
		super.onRequestFailed();
		dismissProgressDialog();
		inviteList.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myinviteImageViewBack:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_invite);
		backImg = (ImageView) findViewById(R.id.myinviteImageViewBack);
		inviteList = (RefreshListView) findViewById(R.id.myInviteRefreshListView);
		num = (TextView) findViewById(R.id.myInviteTextViewNum);
		adapter = new InviteAdapter(this);
		inviteItems = new ArrayList();
		backImg.setOnClickListener(this);
		inviteList.setAdapter(adapter);
		inviteList.setonRefreshListener(refreshListener);
		
		TextView title = (TextView) findViewById(R.id.title);
		// Uses the "title" extra when present, for example from InviteFriendActivity_01, and falls
		// back to the same default text otherwise.
		if (getIntent()!= null && getIntent().getStringExtra("title") != null) {
			title.setText(getIntent().getStringExtra("title"));
		}else {
			title.setText("我的邀请");
		}
		queryInviteList();
	}

}
