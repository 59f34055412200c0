/*
 * Lists the user's discount or return history page by page, together with a total amount, using an
 * XListView that supports pull-to-refresh and load-more. queryHistory posts code 121, and
 * handleHistoryResult appends rows to historyList. updateList then decides from the size of the
 * last page whether another page exists. Tapping a row stores its index, and queryDetail posts
 * code 122. handleDetailResult then opens ReturnPresentDetailActivity with the detail fields as
 * extras. pageNum, isRefresh, historyList and resultArray are shared between the request methods
 * and the response handlers.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaza.adapter.ReturnPresentAdapter;
import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.utils.AppManager;
import com.dradaza.utils.DateUtils;
import com.dradaza.utils.LogUtils;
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

public class ReturnPresentActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListViewListener {
	private ImageView imageViewBack;
	private XListView listViewHistory;
	private ReturnPresentAdapter historyAdapter;
	/**
	 * Each entry is a Map with the keys transDate, transSeqId, disCountDesc, disAmt and disTime,
	 * and the adapter displays this same list object.
	 */
	private List historyList;
	private TextView textViewMoney;
	/**
	 * This holds the last page received, and updateList uses its length to decide whether to allow
	 * loading more.
	 */
	private JSONArray resultArray;
	/**
	 * The next page to request, starting at 1. It increases only after a full page arrives.
	 */
	private int pageNum = 1;
	/**
	 * Index into historyList, which is the tapped list position minus one because position 0 is
	 * never a data row.
	 */
	private int selectedIndex = -1;
	/**
	 * True only for pull-to-refresh. It makes the next successful history reply replace the list
	 * instead of appending to it.
	 */
	private boolean isRefresh = false;

	/**
	 * 处理请求历史记录的响应
	 * 
	 * @param map
	 */
	private void handleHistoryResult(HashMap map) {
		LogUtils.log(map.toString() + "bbb");
		stopRefresh();
		if ("S".equals(map.get("transStat"))) {
			AppManager.getInstance().log(
					"sssssssssssssssssssssssssssssssssssssssssss");

			// A refresh clears the list only when its reply succeeds, so a failed refresh keeps
			// the old rows.
			if (isRefresh) {
				historyList.clear();
			}

			String totalAmount = (String) map.get("totalAmtDis");

			textViewMoney.setText(totalAmount);

			try {
				// If parsing fails, resultArray becomes empty, so updateList disables load-more.
				// Rows added before the failure stay in the list.
				resultArray = new JSONArray((String) map.get("resultList"));
				for (int i = 0; i < resultArray.length(); i++) {
					JSONObject jo = resultArray.getJSONObject(i);
					Map item = new HashMap();

					item.put("transDate", jo.optString("transDate"));
					item.put("transSeqId", jo.optString("transSeqId"));
					item.put("disCountDesc", jo.optString("disCountDesc"));
					item.put("disAmt", jo.optString("disAmt"));
					item.put("disTime", jo.optString("disTime"));
					historyList.add(item);
					historyAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
				resultArray = new JSONArray();
			}
			updateList();
		} else {
			showToast(this, (String) map.get("respMsg"), 0);
		}
	}

	/**
	 * 处理请求详细信息的响应
	 * 
	 * @param map
	 */
	private void handleDetailResult(HashMap map) {
		if ("S".equals(map.get("transStat"))) {// 请求成功
			Intent intent = new Intent(this,
					ReturnPresentDetailActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// 数据初始化
			JSONObject jo;
			try {
				// getString throws on any missing key. The extras added up to that point are kept
				// and the detail screen still opens.
				jo = new JSONObject((String) map.get("myDisDetail"));
				intent.putExtra("disAmt", jo.getString("disAmt"));
				intent.putExtra("bizType", jo.getString("bizType"));
				intent.putExtra("bizTypeDesc", jo.getString("bizTypeDesc"));
				intent.putExtra("transAmt", jo.getString("transAmt"));
				intent.putExtra("orderId", jo.getString("orderId"));
				intent.putExtra("transDesc", jo.getString("transDesc"));
				intent.putExtra("transTime", jo.getString("transTime"));
			} catch (JSONException e) {
				e.printStackTrace();

			}

			startActivity(intent);
		} else {// 请求失败
			showToast(this, (String) map.get("respMsg"), 0);
		}
	}

	/**
	 * 请求历史记录
	 * 
	 * @param pageNum
	 */
	private void queryHistory(int pageNum) {
		String[][] strings =new String[4][2];
		strings[0][0] = "merId";
		strings[0][1] = ServerConfig.transEntryMerchantId;
		strings[1][0] = "usrMp";
		strings[1][1] = UserSession.getInstance().getMobile();
		strings[2][0] = "pageNum";
		strings[2][1] = new StringBuilder(String.valueOf(pageNum)).toString();
		// The signature covers only merchant id + mobile + signKey, and pageNum is not part of it.
		strings[3][0] = "chkValue";
		strings[3][1] = digest(strings[0][1] + strings[1][1]
				+ ServerConfig.signKey).toUpperCase();
		String reqs = buildParams(strings);
		sendRequest("queryMyDisList", ServerConfig.transEntryUrl, reqs, "post",
				null, 121, 20000);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		imageViewBack = (ImageView) findViewById(R.id.back);
		textViewMoney = (TextView) findViewById(R.id.textViewReturnPresentMoney);
		listViewHistory = (XListView) findViewById(R.id.returnpresent_history_listView);

		imageViewBack.setOnClickListener(this);
		historyList = new ArrayList();
		// The first page is requested before the adapter exists. The adapter is then built over
		// the same list object, which the reply fills later.
		queryHistory(pageNum);
		historyAdapter = new ReturnPresentAdapter(this, historyList);
		listViewHistory.setPullLoadEnable(true);
		listViewHistory.setOnItemClickListener(this);
		listViewHistory.setAdapter(historyAdapter);
		listViewHistory.setXListViewListener(this);
	}

	/**
	 * 请求历史详细信息
	 */
	private void queryDetail() {
		String[][] strings =new String[4][2];
		strings[0][0] = "merId";
		strings[0][1] = ServerConfig.transEntryMerchantId;
		strings[1][0] = "transDate";
		// selectedIndex was set by onItemClick just before this call.
		strings[1][1] = (String) ((Map) historyList.get(selectedIndex))
				.get("transDate");
		strings[2][0] = "transSeqId";
		strings[2][1] = (String) ((Map) historyList.get(selectedIndex))
				.get("transSeqId");
		strings[3][0] = "chkValue";
		// The detail signature is merchant id + transDate + transSeqId + signKey.
		strings[3][1] = digest(strings[0][1] + strings[1][1]
				+ strings[2][1] + ServerConfig.signKey).toUpperCase();
		String reqs = buildParams(strings);
		sendRequest("queryMyDisDetail", ServerConfig.transEntryUrl, reqs, "post",
				null, 122, 20000);
	}

	/**
	 * 结束下拉刷新
	 */
	private void stopRefresh() {
		listViewHistory.stopRefresh();
		listViewHistory.stopLoadMore();
		listViewHistory.setRefreshTime(DateUtils.formatDate(new Date(),
				"yyyy-MM-dd HH:mm:ss"));
	}

	@Override
	public void onResponse(HashMap map, int requestCode) {
		super.onResponse(map, requestCode);
		dismissProgressDialog();
		// Replies with any other request code are ignored apart from dismissing the progress
		// dialog.
		switch (requestCode) {
		case 121:// 请求历史记录
			handleHistoryResult(map);
			break;
		case 122:// 请求历史详细信息
			handleDetailResult(map);
			break;
		}
	}

	@Override
	protected void onRequestFailed() {
		super.onRequestFailed();
		dismissProgressDialog();
		stopRefresh();
	}

	/**
	 * 更新列表
	 */
	public void updateList() {
		stopRefresh();
		// pageNum is still 1 only while the first page is being handled, so the list gets a fresh
		// adapter. Later pages just notify the existing one.
		if (pageNum == 1) {
			historyAdapter = new ReturnPresentAdapter(this, historyList);
			listViewHistory.setAdapter(historyAdapter);
		} else {
			historyAdapter.notifyDataSetChanged();
		}
		// Exactly 20 rows means a full page. For example, a first page of 20 sets pageNum to 2 and
		// keeps load-more on, while a page of 7, or of 0, turns load-more off and leaves pageNum
		// unchanged.
		if (resultArray.length() == 20) {
			listViewHistory.setPullLoadEnable(true);
			pageNum++;
		} else {
			listViewHistory.setPullLoadEnable(false);
		}
		listViewHistory.setmUpReflushing(false);
	}

	@Override
	public void onRefresh() {
		LogUtils.log("111111111");
		isRefresh = true;
		// Refresh restarts from page 1 and turns load-more off until updateList decides again.
		pageNum = 1;
		listViewHistory.setAdapter(historyAdapter);
		listViewHistory.setPullLoadEnable(false);
		queryHistory(pageNum);
	}

	@Override
	public void onLoadMore() {
		LogUtils.log("222222222");
		isRefresh = false;
		// The page requested here is already the next one, because updateList increased pageNum
		// after the previous full page.
		queryHistory(pageNum);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_return_present);
		initView();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int positon, long id) {
		// Taps are ignored on position 0, during a refresh, and on the last list index while more
		// rows are loading. For example, position 3 gives selectedIndex 2.
		if (positon == 0 || listViewHistory.isRefreshing()
				|| (positon == (historyList.size() - 1) && listViewHistory
						.isLoadingMore())) {
			return;
		}
		if (historyList != null && historyList.size() > 0) {
			selectedIndex = positon - 1;
			queryDetail();

		}
	}
}
