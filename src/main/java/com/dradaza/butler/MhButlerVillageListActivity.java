/*
 * Shows the paged list of houses in one building, starting from a first page passed in the Intent
 * by the search screen. The adapter displays the shared houseList: pull-to-refresh clears it and
 * starts again at page 1, while load-more asks for the page held in pageNum and appends to it.
 * Each reply comes back through onResponse with request code 112 and is parsed into maps of
 * houseId, resNo and ownerCount. updateList then picks the adapter, the empty view and whether
 * another page may exist. Tapping a row opens that house's detail screen.
 */
package com.dradaza.butler;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaza.adapter.VillageAdapter;
import com.dradaza.activity.R;
import com.dradaza.activity.BaseActivity;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MhButlerVillageListActivity extends BaseActivity implements OnItemClickListener, XListViewListener {

	private XListView listView;
	private RelativeLayout emptyView;
	private TextView budNoText;
	private VillageAdapter adapter;

	/**
	 * Rows shown by the adapter; readIntentExtras replaces this list with the Intent's "data" list
	 * whenever there is an Intent.
	 */
	private ArrayList houseList = new ArrayList();
	/**
	 * The most recently received page; updateList uses its length to decide whether another page
	 * may follow.
	 */
	private JSONArray houseInfo;
	/**
	 * Page number the next request asks for; it becomes 2 after a full first page and grows by one
	 * after each full page.
	 */
	private int pageNum = 1;
	/**
	 * Checked by onRefresh and onLoadMore before they send a request, and cleared in updateList
	 * once a page is shown.
	 */
	private boolean loading;

	private String city;
	private String community;
	private String budNo;
	private String resNo;

	/**
	 * 初始化Intent参数
	 */
	private void readIntentExtras() {
		if (getIntent() != null) {
			city = getIntent().getStringExtra("city");
			community = getIntent().getStringExtra("community");
			budNo = getIntent().getStringExtra("budNo");
			resNo = getIntent().getStringExtra("resNo");
			houseList = (ArrayList) getIntent().getSerializableExtra("data");
		}
	}

	/**
	 * 初始化布局
	 */
	private void initViews() {
		setContentView(R.layout.activity_mh_butler_village_list);
		listView = (XListView) findViewById(R.id.cusinfo_listView);
		emptyView = (RelativeLayout) findViewById(R.id.noDataView);
		budNoText = (TextView) findViewById(R.id.budNo);
		listView.setPullLoadEnable(false);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);

		// Building label, e.g. budNo "5" is shown as 5号楼.
		budNoText.setText(budNo + "号楼");

		adapter = new VillageAdapter(this, houseList);
		listView.setAdapter(adapter);
		// 一页20条，不足一页时不再加载更多
		if (houseList != null && houseList.size() < 20) {
			// With 12 rows passed in, load-more stays off and the next request is page 1; with
			// exactly 20 rows the else branch enables it and asks for page 2 next.
			listView.setPullLoadEnable(false);
			pageNum = 1;
		} else {
			listView.setPullLoadEnable(true);
			pageNum = 2;
		}
	}

	/**
	 * Description: 根据楼号与房号查询此小区的房屋列表
	 */
	private void requestHouseList() {
		showProgressDialog("加载中，请稍候", true);
		String[][] tempArray = new String[8][2];
		tempArray[0][0] = "merId";
		tempArray[0][1] = ServerConfig.transEntryMerchantId;
		tempArray[1][0] = "usrMp";
		tempArray[1][1] = UserSession.getInstance().getMobile();
		tempArray[2][0] = "city";
		tempArray[2][1] = city;
		tempArray[3][0] = "community";
		tempArray[3][1] = community;
		tempArray[4][0] = "budNo";
		tempArray[4][1] = budNo;
		tempArray[5][0] = "resNo";
		tempArray[5][1] = resNo;
		tempArray[6][0] = "pageNum";
		tempArray[6][1] = pageNum + "";
		tempArray[7][0] = "chkValue";
		// The check value covers merId, usrMp, city, community and pageNum, in that order,
		// followed by the sign key; budNo and resNo are sent but not part of it.
		String tempStr = tempArray[0][1] + tempArray[1][1] + tempArray[2][1]
				+ tempArray[3][1] + tempArray[6][1]
				+ ServerConfig.signKey;
		tempArray[7][1] = digest(tempStr).toUpperCase();
		String tempParam = buildParams(tempArray);
		AppManager.getInstance().log("req:" + tempParam);
		// Request code 112 is what onResponse uses to pass the reply to handleHouseResponse.
		sendRequest("queryHouseByBudManager", ServerConfig.transEntryUrl, tempParam, "post", null, 112, 20000);
	}

	/**
	 * Appends each house of a successful page to houseList, so load-more pages pile up under
	 * earlier ones. On a JSONException only the stack trace is printed, and updateList and
	 * finishRefresh are skipped.
	 */
	private void handleHouseResponse() {
		if ("S".equals(responseMap.get("transStat"))) {
			try {
				// Kept in a field, because updateList reads its length after the loop.
				houseInfo = new JSONArray((String) responseMap.get("houseInfoList"));
				for (int i = 0; i < houseInfo.length(); i++) {
					JSONObject obj = houseInfo.getJSONObject(i);
					// optString yields an empty string for a missing key, so every map always has
					// all three entries.
					String houseId = obj.optString("houseId");
					String resNo = obj.optString("resNo");
					String ownerCount = obj.optString("ownerCount");
					HashMap map = new HashMap();
					map.put("houseId", houseId);
					map.put("resNo", resNo);
					map.put("ownerCount", ownerCount);
					houseList.add(map);
				}
				updateList();
				finishRefresh();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			showAlertDialog(context, (String) responseMap.get("respMsg"), "提示", 0, "确定");
		}
	}

	private void finishRefresh() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
	}

	/**
	 * Clears the rows and tells the adapter before the request goes out, so old rows are gone
	 * while it runs; pageNum 1 makes updateList build a new adapter.
	 */
	private void refreshFromStart() {
		pageNum = 1;
		houseList.clear();
		adapter.notifyDataSetChanged();
		listView.setPullLoadEnable(false);
		requestHouseList();
	}

	@Override
	public void onResponse(HashMap map, int requestCode) {
		super.onResponse(map, requestCode);
		// Stored in the inherited responseMap, which handleHouseResponse reads.
		responseMap = map;
		dismissProgressDialog();
		LogUtils.log(map.toString());
		switch (requestCode) {
			case 112:
				handleHouseResponse();
				break;
		}
	}

	public void back(View v) {
		finish();
	}

	/**
	 * 更新列表
	 */
	public void updateList() {
		// Page 1 gets a new adapter over houseList; later pages only notify the existing one.
		if (pageNum == 1) {
			adapter = new VillageAdapter(this, houseList);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		if (houseList.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
		// Only a full page of 20 allows another request. E.g. after an initial 20 rows pageNum is
		// 2; a full page 2 moves it to 3, and a page of 7 turns load-more off.
		if (houseInfo.length() == 20) {
			listView.setPullLoadEnable(true);
			pageNum++;
		} else {
			listView.setPullLoadEnable(false);
		}
		loading = false;
		listView.setmUpReflushing(false);
	}

	@Override
	public void onRefresh() {
		if (!loading) {
			refreshFromStart();
		}
	}

	@Override
	public void onLoadMore() {
		if (!loading) {
			requestHouseList();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readIntentExtras();
		initViews();
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		Intent intent = new Intent(this, MhButlerVillageDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Subtracts one from position to index houseList, so the first house arrives as position
		// 1.
		intent.putExtra("houseId", (String)((HashMap)houseList.get(position-1)).get("houseId"));
		startActivity(intent);
	}
}
