/*
 * Shows the user's opened red packets in a paged XListView with pull-down refresh and pull-up
 * loading. loadPage sends a signed queryMyRedList request tagged 82. onResponse turns the returned
 * myRedList JSON into maps in redpacketList and shows the count and total, then updateList redraws
 * and decides whether another page exists. Tapping a row sends a signed queryRedDetail request
 * tagged 83; its successful reply opens RedpacketsDetail with the detail fields plus the row's
 * batchId.
 */
package com.dradaza.red_packets;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaza.activity.BaseActivity;
import com.dradaza.activity.R;
import com.dradaza.adapter.RedpacketsHistoryAdapter;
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

/**
 * 类名： MyRedpackets
 * 描述：我的红包历史
 */
public class MyRedpackets extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListViewListener {

	private ImageView backButton;
	private TextView countView;
	private TextView totalView;
	
	private XListView listView;
	private RedpacketsHistoryAdapter adapter;


	/**
	 * Each element is a Map<String, String> built in onResponse; the same list object is passed to
	 * every RedpacketsHistoryAdapter created here.
	 */
	private List redpacketList;
	/**
	 * The array from the latest page reply; updateList uses its length to decide whether a further
	 * page may exist.
	 */
	private JSONArray jsonArray;
	/**
	 * Number of the next page to request; starts at 1 and is advanced by updateList only after a
	 * full page.
	 */
	private int pageNum = 1;
	/**
	 * Index into redpacketList of the tapped row, -1 until a row is chosen; queryDetail and the
	 * detail reply both read it.
	 */
	private int selectedIndex = -1;
	/**
	 * True while a pull-down refresh is pending, so the next successful page reply replaces the
	 * rows instead of appending to them.
	 */
	private boolean refreshing = false;

	/**
	 * 方法名：loadPage 返回值： void 描述：请求某页的数据
	 */
	private void loadPage(int page) {
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("merId", ServerConfig.transEntryMerchantId);
			jsonObj.put("usrMp", UserSession.getInstance().getMobile());
			jsonObj.put("pageNum", String.valueOf(page));
			// The check value is merId, usrMp and pageNum joined in that order with the sign key,
			// then digested and upper-cased. Any field added to the request must be added here
			// too, in the agreed order.
			String chkValue = jsonObj.getString("merId")
							+ jsonObj.getString("usrMp")
							+ jsonObj.getString("pageNum") + ServerConfig.signKey;
			String chkValue2 = digest(chkValue);
			jsonObj.put("chkValue", chkValue2.toUpperCase());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Request code 82 routes the reply to the page-handling branch of onResponse.
		sendRequest("queryMyRedList",
				ServerConfig.transEntryUrl, jsonObj.toString(), "post", null, 82, 20000);
	}

	/**
	 * 方法名：initView 返回值： void 描述：界面初始化
	 */
	private void initView() {
		setContentView(R.layout.redpackets_history);
		backButton = (ImageView) findViewById(R.id.back);
		countView = (TextView) findViewById(R.id.redpacketTextViewCount);
		totalView = (TextView) findViewById(R.id.redpacketTextViewTotalAmt);
		listView = (XListView) findViewById(R.id.redpackets_history_listView);
		backButton.setOnClickListener(this);
		
		redpacketList = new ArrayList();
		// The first page is requested before the adapter is set. When page 1 arrives, updateList
		// replaces the adapter in any case.
		loadPage(pageNum);
		adapter = new RedpacketsHistoryAdapter(MyRedpackets.this, redpacketList);
		listView.setPullLoadEnable(true);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		

	}

	/**
	 * 方法名：stopRefresh 返回值： void 描述：停止刷新，取消加载
	 */
	private void stopRefresh() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.formatDate(
				new Date(), "yyyy-MM-dd HH:mm:ss"));
	}

	/**
	 * 方法名：queryDetail 返回值： void 描述：请求所选红包的详情
	 */
	private void queryDetail() {
		
		
		
		// Only the first element of getScreenSize is sent, as the pictureSize field.
		int[] screenSize = getScreenSize();
		
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("merId", ServerConfig.transEntryMerchantId);
			jsonObj.put("usrMp", UserSession.getInstance().getMobile());
			// The selected row's acctDate and sysSeqId identify the packet, so selectedIndex must
			// already point into redpacketList.
			jsonObj.put("acctDate",
					((Map) redpacketList.get(selectedIndex))
							.get("acctDate"));
			jsonObj.put("sysSeqId",
					((Map) redpacketList.get(selectedIndex))
							.get("sysSeqId"));
			jsonObj.put("pictureSize",
					String.valueOf(screenSize[0]));
			// Signed over merId, usrMp, acctDate, sysSeqId and pictureSize plus the sign key, in
			// that order.
			String chkValue = jsonObj.getString("merId")
							+ jsonObj.getString("usrMp")
							+ jsonObj.getString("acctDate")
							+ jsonObj.getString("sysSeqId")
							+ jsonObj.getString("pictureSize") + ServerConfig.signKey;
			String chkValue2 = digest(chkValue);
			jsonObj.put("chkValue", chkValue2.toUpperCase());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showProgressDialog("正在获取数据，请稍候", false);
		sendRequest("queryRedDetail",
				ServerConfig.transEntryUrl, jsonObj.toString(), "post", null, 83, 20000);
	}

	/* (非 Javadoc) 
	 * <p>方法名：onResponse</p>
	 * <p>描述：网络返回信息 </p>
	 * @see com.dradaza.activity.BaseActivity#onResponse(java.util.HashMap, int) 
	 */
	@Override
	public void onResponse(HashMap map, int requestCode) {
		super.onResponse(map, requestCode);
		// The dialog is dismissed for every reply, including page loads that never showed one.
		dismissProgressDialog();
		if (map != null) {
			if (requestCode == 82) {
				stopRefresh();
				if ("S".equals(map.get("transStat"))) {
					// Old rows are cleared only after a refresh succeeds, so a failed refresh
					// leaves the previous rows in place.
					if(refreshing){
						redpacketList.clear();
					}
					countView.setText("您共拆开" + (String)map.get("redNum") + "个红包");
					totalView.setText((CharSequence) map.get("totalAmtRed"));
					try {
						// myRedList arrives as a JSON string. On a parse error, jsonArray becomes
						// an empty array so updateList sees length 0 and turns pull-up loading
						// off; rows parsed before the error stay in the list.
						jsonArray = new JSONArray((String) map.get("myRedList"));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							Map<String, String> dataMap = new HashMap<String, String>();
							dataMap.put("acctDate",
									jsonObject.optString("acctDate"));
							dataMap.put("sysSeqId",
									jsonObject.optString("sysSeqId"));
							dataMap.put("batchId",
									jsonObject.optString("batchId"));
							dataMap.put("issuerName",
									jsonObject.optString("issuerName"));
							dataMap.put("transDate",
									jsonObject.optString("transDate"));
							dataMap.put("transTime",
									jsonObject.optString("transTime"));
							dataMap.put("transAmt",
									jsonObject.optString("transAmt"));
							redpacketList.add(dataMap);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						jsonArray = new JSONArray();
					}	
					updateList();
				} else {
					showToast(MyRedpackets.this,
							(String) map.get("respMsg"), 0);
				}
			}
			if (requestCode == 83) {
				if ("S".equals(map.get("transStat"))) {
					// 请求成功，进入红包详情页面
					Intent intent = new Intent(MyRedpackets.this, RedpacketsDetail.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("acctDate",
							(String) map.get("acctDate"));
					intent.putExtra("sysSeqId",
							(String) map.get("sysSeqId"));
					intent.putExtra("redTransStat",
							(String) map.get("redTransStat"));
					intent.putExtra("redTransAmt",
							(String) map.get("redTransAmt"));
					intent.putExtra("openNum",
							(String) map.get("openNum"));
					intent.putExtra("imageUrl",
							(String) map.get("imageUrl"));
					// batchId comes from the tapped row in redpacketList, not from the reply map.
					intent.putExtra("batchId",
							(String) (((Map) redpacketList.get(selectedIndex)).get("batchId")));
					intent.putExtra("messageContent", (String)map.get("messageContent"));
					intent.putExtra("clickImageUrl", (String)map.get("clickImageUrl"));
					startActivity(intent);
				} else {
					showToast(MyRedpackets.this,
							(String) map.get("respMsg"), 0);
				}
			}
		} else {
			showToast(MyRedpackets.this, "系统或网络异常", 0);
		}

	}
	
	/* (非 Javadoc) 
	 * <p>方法名：onRequestError</p>
	 * <p>描述：请求发生错误 </p>
	 * @see com.dradaza.activity.BaseActivity#onRequestError() 
	 */
	@Override
	protected void onRequestFailed() {
		// A failed request also stops the refresh and load-more indicators, so the list does not
		// keep waiting.
		super.onRequestFailed();
		dismissProgressDialog();
		stopRefresh();
	}
	/**
	 * 
	 * 方法名：updateList 返回值： void 描述：刷新数据显示
	 */
	public void updateList() {
		stopRefresh();
		// Page 1, whether initial or refreshed, gets a new adapter. Later pages only notify the
		// existing one, since their rows were appended to the same list.
		if (pageNum == 1) {
			adapter = new RedpacketsHistoryAdapter(MyRedpackets.this,
					redpacketList);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		// A page of exactly 20 rows is taken to mean more may follow. For example, page 1 with 20
		// rows moves pageNum to 2 and keeps pull-up on, while a later page of 7 rows turns pull-up
		// off and leaves pageNum unchanged.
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
	 * <p>描述：下拉刷新 </p>
	 * @see com.dradaza.view.XListViewListener#onRefresh()
	 */
	@Override
	public void onRefresh() {
		// Set before the request so that the reply clears the old rows; pull-up stays disabled
		// until updateList decides again.
		refreshing = true;
		pageNum = 1;
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(false);
		loadPage(pageNum);
	}

	/* (非 Javadoc)
	 * <p>方法名：onLoadMore</p>
	 * <p>描述：上拉加载 </p>
	 * @see com.dradaza.view.XListViewListener#onLoadMore()
	 */
	@Override
	public void onLoadMore() {
		// Cleared so the reply is appended to the existing rows.
		refreshing = false;
		loadPage(pageNum);
	}

	/* (非 Javadoc) 
	 * @param v 被点击的控件
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View) 
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	/* (非 Javadoc) 
	 * @param savedInstanceState
	 * @see com.dradaza.activity.BaseActivity#onCreate(android.os.Bundle) 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	/* (非 Javadoc) 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long) 
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		
		// Position 0 is treated as the list header. Clicks made during a refresh, or on the last
		// position while loading more, are ignored. Otherwise the data index is position minus
		// one, so tapping position 3 selects redpacketList entry 2.
		if((position == 0 || listView.isRefreshing()) 
				|| ((position == (redpacketList.size()-1)) && listView.isLoadingMore())){
			
		}else{
			if (redpacketList != null && redpacketList.size() > 0) {
				selectedIndex = position - 1;
				queryDetail();
			}
		}
		
	}

}
