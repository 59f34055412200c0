/*
 * Shows a paged list of tasks fetched from the server for the signed-in user's mobile number, with
 * status "S" and operation type "03". onActivityCreated binds the list and empty view through
 * initViews, then requestTasks posts a signed request tagged 131. onResponse routes that tag to
 * parseTaskList, which builds the rows and calls updateList to bind the adapter and advance
 * pageNum. The loading flag keeps reload and onLoadMore from starting a second request while one
 * is pending; pull-down restarts at page 1, pull-up fetches the next page.
 */
package com.dradaza.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dradaza.activity.R;
import com.dradaza.adapter.ViewHolderAdapter;
import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.utils.AppManager;
import com.dradaza.utils.DateUtils;
import com.dradaza.view.XListView;
import com.dradaza.view.XListViewListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MyReleaseFragment extends BaseFragment implements
		XListViewListener {


	private XListView listView;

	private RelativeLayout noDataView;

	private ViewHolderAdapter adapter;

	private boolean loading; // 是否处于加载状态

	/**
	 * Names the next page to fetch; updateList advances it only after a full page arrives.
	 */
	private int pageNum = 1;

	private HashMap responseMap; // 请求响应

	private JSONArray taskArray;

	private ArrayList taskList;
	
	private String title;
	
	public MyReleaseFragment(String title){
		this.title = title;
	}

	private void initViews() {
		listView = (XListView) getActivity().findViewById(R.id.listView_d);
		noDataView = (RelativeLayout) getActivity().findViewById(
				R.id.noDataView_d);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
	}

	/**
	 * 请求任务列表
	 */
	private void requestTasks() {
		showProgressDialog("正在获取数据，请稍候", false);
		loading = true;
		String[][] params = new String[6][2];
		params[0][0] = "merId";
		params[0][1] = ServerConfig.transEntryMerchantId;
		params[1][0] = "usrMp";
		params[1][1] = UserSession.getInstance().getMobile();
		params[2][0] = "taskStat";
		params[2][1] = "S";
		params[3][0] = "operType";
		params[3][1] = "03";
		params[4][0] = "pageNum";
		params[4][1] = pageNum + "";
		params[5][0] = "chkValue";
		// Signs the request: the five preceding values are concatenated in index order with the
		// sign key appended, then digested and upper-cased, so any change to these params must be
		// mirrored here.
		params[5][1] = digest(params[0][1] + params[1][1] + params[2][1]
				+ params[3][1] + params[4][1] + ServerConfig.signKey)
				.toUpperCase();

		String req = this.buildParams(params);
		AppManager.getInstance().log("req:" + req);
		// The tag 131 must match the case handled in onResponse.
		sendRequest("querySerTaskPage", ServerConfig.transEntryUrl, // 地址
				req, "post", // 请求方式 (get / post)
				null, // map类型 headers
				131, // 请求标识，onResponse中用于区分不同请求
				20000, // 超时时间
				getActivity());
	}

	/**
	 * 解析任务
	 */
	private void parseTaskList() {
		dismissProgressDialog();
		if ("S".equals(responseMap.get("transStat"))) {
			try {
				// serTaskList arrives as a JSON string inside the response map and is parsed here;
				// taskArray is kept so updateList can check this page's size.
				taskArray = new JSONArray((String) responseMap.get("serTaskList"));
				// Page 1 starts a fresh list so a refresh replaces old rows; later pages append to
				// the list the adapter already holds.
				if (taskList == null || pageNum == 1) {
					taskList = new ArrayList();
				}
				for (int i = 0; i < taskArray.length(); i++) {
					JSONObject obj = taskArray.optJSONObject(i);
					Map item = new HashMap();
					// Missing fields become empty strings, so every row map carries all fourteen
					// keys.
					item.put("acctDate", obj.optString("acctDate", ""));
					item.put("sysSeqId", obj.optString("sysSeqId", ""));
					item.put("taskType", obj.optString("taskType", ""));
					item.put("taskContent", obj.optString("taskContent", ""));
					item.put("rewardDesc", obj.optString("rewardDesc", ""));
					item.put("contactMp", obj.optString("contactMp", ""));
					item.put("contactName", obj.optString("contactName", ""));
					item.put("contactAddr", obj.optString("contactAddr", ""));
					item.put("taskStat", obj.optString("taskStat", ""));
					item.put("pubTime", obj.optString("pubTime", ""));
					item.put("acceptName", obj.optString("acceptName", ""));
					item.put("acceptMp", obj.optString("acceptMp", ""));
					item.put("acceptDt", obj.optString("acceptDt", ""));
					item.put("completeDt", obj.optString("completeDt", ""));
					taskList.add(item);
				}
				updateList();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// On a non-"S" status, shows the empty view, releases loading and the refresh
			// indicators, then shows the server's respMsg.
			noDataView.setVisibility(View.VISIBLE);
			loading = false;
			listView.setmUpReflushing(false);
			finishRefresh();
			showAlertDialog(getActivity(), (String) responseMap.get("respMsg"),
					"提示", 0, "确定");
		}
	}

	/**
	 * 结束刷新
	 */
	private void finishRefresh() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.formatDate(new Date(),
				"yyyy-MM-dd HH:mm:ss"));
	}

	public void reload() {
		if (!loading) {
			pageNum = 1;
			if (adapter != null) { // 首次加载失败时列表尚未建立
				// Empties the list the adapter holds, so stale rows vanish while page 1 reloads.
				taskList.clear();
				adapter.notifyDataSetChanged();
			}
			// Pull-up stays off until updateList decides from the new page's size.
			listView.setPullLoadEnable(false);
			requestTasks();
		}
	}

	/**
	 * 更新任务列表
	 **/
	public void updateList() {
		// Page 1 needs a new adapter because parseTaskList replaced taskList; later pages only
		// notify.
		if (pageNum == 1) {
			adapter = new MyTaskAdapter(this,getActivity(), taskList,
					R.layout.activitylist_mytask_item); // 数据与适配器绑定
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		if (taskList.size() == 0) {
			listView.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
		}
		// Twenty rows count as a full page: 20 rows on page 1 leaves load-more on and sets pageNum
		// to 2, while 13 rows turns it off and leaves pageNum at 1.
		if (taskArray.length() == 20) {
			listView.setPullLoadEnable(true);
			pageNum++;
		} else {
			listView.setPullLoadEnable(false);
		}
		loading = false;
		listView.setmUpReflushing(false);
		finishRefresh();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_release_d, container,
				false);
		return view;
	}

	@Override
	public void onResponse(HashMap response, int what) {
		super.onResponse(response, what);
		// Stored so parseTaskList can read the latest response.
		responseMap = response;
		dismissProgressDialog();
		switch (what) {
		case 131:
			parseTaskList();
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		requestTasks();
	}

	@Override
	protected void onRequestFailed() {
		super.onRequestFailed();
		// Releasing loading lets refresh or load-more retry; pageNum is unchanged, so the retry
		// asks for the same page.
		loading = false;
		listView.setmUpReflushing(false);
		finishRefresh();
	}

	@Override
	public void onRefresh() {
		reload();
	}

	@Override
	public void onLoadMore() {
		// Uses pageNum as updateList left it, which is already the next page.
		if (!loading) {
			requestTasks();
		}
	}

}
