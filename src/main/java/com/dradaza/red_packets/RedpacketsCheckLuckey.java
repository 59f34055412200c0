/*
 * Shows who received red packets from one batch, in a paged XListView with pull-down refresh and
 * pull-up loading. The batchId from the starting intent is read in initView and goes into every
 * signed queryReceiveRedDetail request, tagged 85. onResponse sets the title to the issuer name
 * and appends each usrMp and transAmt pair to redpacketList. updateList then redraws and decides
 * whether to allow another page.
 */
package com.dradaza.red_packets;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaza.activity.BaseActivity;
import com.dradaza.activity.R;
import com.dradaza.adapter.RedpacketsLuckeyAdapter;
import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.utils.DateUtils;
import com.dradaza.view.XListView;
import com.dradaza.view.XListViewListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 类说明： 查看“手气最佳”红包页面
 */
public class RedpacketsCheckLuckey extends BaseActivity implements XListViewListener {
	
	private TextView titleView;
	private ImageView backButton;
	
	private XListView listView;
	private RedpacketsLuckeyAdapter adapter;
	
	private List redpacketList;
	/**
	 * Holds the latest page's array; updateList compares its length with 20.
	 */
	private JSONArray jsonArray;
	private int pageNum = 1;
	/**
	 * Read from the intent before the first request, since it is part of both the request body and
	 * its check value.
	 */
	private String batchId;
	
	/** 
	 * 方法名：loadPage 
	 * 返回值：  void 
	 * 描述：请求某页的数据
	 */ 
	private void loadPage(int page) {
		JSONObject jsonObj = new JSONObject();
		
		try {
			jsonObj.put("merId", ServerConfig.transEntryMerchantId);
			jsonObj.put("usrMp", UserSession.getInstance().getMobile());
			jsonObj.put("pageNum", String.valueOf(page));
			jsonObj.put("batchId", batchId);
			// The check value covers merId, usrMp, pageNum and batchId in that order plus the sign
			// key, and is then digested and upper-cased.
			String chkValue = jsonObj.getString("merId")
						 + jsonObj.getString("usrMp")
						 + jsonObj.getString("pageNum")
						 + jsonObj.getString("batchId")
						 + ServerConfig.signKey;
			String chkValue2 = digest(chkValue);
			jsonObj.put("chkValue", chkValue2.toUpperCase());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Every page request on this screen shows a progress dialog, which is dismissed in
		// onResponse or onRequestFailed.
		showProgressDialog("正在获取数据，请稍候", false);
		sendRequest("queryReceiveRedDetail",
				ServerConfig.transEntryUrl, jsonObj.toString(), "post", null, 85, 20000);
	}
	
	/** 
	 * 方法名：initView 
	 * 返回值：  void 
	 * 描述：初始化界面
	 */ 
	private void initView() {
		batchId = getIntent().getStringExtra("batchId");
		titleView = (TextView) findViewById(R.id.redpacketluckeyTextViewName);
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(new CheckLuckeyCloseListener(this));
		listView = (XListView) findViewById(R.id.redpackets_checklukey_listView);
		redpacketList = new ArrayList();
		loadPage(pageNum);
		adapter = new RedpacketsLuckeyAdapter(RedpacketsCheckLuckey.this, redpacketList);
		listView.setPullLoadEnable(true);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
	}
	
	/** 
	 * 方法名：stopRefresh 
	 * 返回值：  void 
	 * 描述：停止刷新，取消加载
	 */ 
	private void stopRefresh() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.formatDate(
				new Date(), "yyyy-MM-dd HH:mm:ss"));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before initView because initView looks up the views and starts the
		// first request.
		setContentView(R.layout.redpackets_checkluckey);
		initView();
	}

	/* (非 Javadoc) 
	 * <p>方法名：onResponse</p>
	 * <p>描述：网络返回信息 </p>
	 * @see com.dradaza.activity.BaseActivity#onResponse(java.util.HashMap, int) 
	 */
	@Override
	public void onResponse(HashMap map, int requestCode) {
		super.onResponse(map, requestCode);
		dismissProgressDialog();
		// The indicators are stopped for every reply, including a null map.
		stopRefresh();
		if (map != null) {
			if (requestCode == 85) {
				stopRefresh();
				if ("S".equals(map.get("transStat"))) {
					titleView.setText((CharSequence) map.get("issuerName"));
					try {
						// Rows are only appended here; on a refresh the list was already emptied
						// in onRefresh.
						jsonArray = new JSONArray((String) map.get("redList"));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							Map<String, String> dataMap = new HashMap<String, String>();
							dataMap.put("usrMp",
									jsonObject.optString("usrMp"));
							dataMap.put("transAmt",
									jsonObject.optString("transAmt"));
							redpacketList.add(dataMap);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}	
					updateList();
				} else {
					showToast(RedpacketsCheckLuckey.this,
							(String) map.get("respMsg"), 0);
				}
			}
		} else {
			showToast(RedpacketsCheckLuckey.this, "系统或网络异常", 0);
		}

	}
	
	/* (非 Javadoc) 
	 * <p>方法名：onRequestError</p>
	 * <p>描述：请求发生错误 </p>
	 * @see com.dradaza.activity.BaseActivity#onRequestError() 
	 */
	@Override
	protected void onRequestFailed() {
		super.onRequestFailed();
		dismissProgressDialog();
		stopRefresh();
	}

	/** 
	 * 方法名：updateList 
	 * 返回值：  void 
	 * 描述：刷新数据显示
	 */ 
	public void updateList() {
		// Page 1 gets a new adapter over the same list; later pages only notify, since their rows
		// were appended in place.
		if (pageNum == 1) {
			adapter = new RedpacketsLuckeyAdapter(RedpacketsCheckLuckey.this,
					redpacketList);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		
		// A page of exactly 20 rows keeps pull-up on and advances pageNum; a shorter page turns
		// pull-up off.
		if (jsonArray.length() == 20) {
			listView.setPullLoadEnable(true);
			pageNum++;
		} else {
			listView.setPullLoadEnable(false);
		}
		
		listView.setmUpReflushing(false);
	}

	/* (非 Javadoc) 
	 * <p>方法名：onRefresh</p>
	 * <p>描述：下拉刷新</p>
	 * @see com.dradaza.view.XListViewListener#onRefresh() 
	 */
	@Override
	public void onRefresh() {
		pageNum = 1;
		// Rows are cleared at once, before the reply arrives, so the list stays empty while the
		// refresh is pending.
		redpacketList.clear();
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(false);
		loadPage(pageNum);
	}

	/* (非 Javadoc) 
	 * <p>方法名：onLoadMore</p>
	 * <p>描述：上拉加载</p>
	 * @see com.dradaza.view.XListViewListener#onLoadMore() 
	 */
	@Override
	public void onLoadMore() {
		// Requests the page number that updateList last advanced to.
		loadPage(pageNum);
	}
	

}
