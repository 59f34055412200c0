/*
 * Fetches the tasks the signed-in user takes part in from the server, one page at a time, and
 * shows them in a pull-to-refresh list with an empty-state view. onActivityCreated binds the views
 * and sends the first query. onResponse routes tag 131 to handleTaskResult, which appends each
 * returned task to taskList as a string map and then calls updateList. The loading flag stops
 * requests from overlapping. pageNum advances only after a full page of 20 arrives, and a refresh
 * resets it to one and clears the list.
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

/**
 * @Description 我参与的
 */
@SuppressLint("ValidFragment")
public class TaskListFragment extends BaseFragment implements
		XListViewListener {

	private RelativeLayout emptyView;
	private XListView listView;

	/**
	 * Next page to request; reset to 1 by reloadList and incremented by updateList only after a
	 * full page.
	 */
	private int pageNum = 1;
	/**
	 * Collects rows across pages; the adapter shares this list, so appending and then calling
	 * notifyDataSetChanged shows new rows.
	 */
	private ArrayList taskList;
	private HashMap response;
	
	private JSONArray taskArray;
	private ViewHolderAdapter adapter;
	/**
	 * Set by queryTasks and cleared when a response or failure is handled; reloadList and
	 * onLoadMore return early while it is set.
	 */
	private boolean loading;
	
	private String status;

	public TaskListFragment(String status) {
		this.status = status;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_release_c, container, false);
	}

	private void bindViews() {
		listView = (XListView) getActivity().findViewById(R.id.listView_c);
		emptyView = (RelativeLayout) getActivity().findViewById(R.id.noDataView_c);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
	}

	private void queryTasks() {
		showProgressDialog("正在获取数据，请稍候", false);
		loading = true;
		String params[][] = new String[6][2];
		params[0][0] = "merId";
		params[0][1] = ServerConfig.transEntryMerchantId;
		params[1][0] = "usrMp";
		params[1][1] = UserSession.getInstance().getMobile();
		params[2][0] = "taskStat";
		params[2][1] = "P";// 参与人
		params[3][0] = "operType";
		params[3][1] = "03";// 接单人查询
		params[4][0] = "pageNum";
		params[4][1] = pageNum + "";// 页码
		params[5][0] = "chkValue";
		// The check value joins the first five parameter values in array order, then signKey, and
		// is hashed and upper-cased; for page 2 the string ends "...03" + "2" + signKey, so any
		// change to a value or its order changes the signature.
		String chkValue_ = params[0][1] + params[1][1] + params[2][1]
				+ params[3][1] + params[4][1] + ServerConfig.signKey;
		params[5][1] = digest(chkValue_).toUpperCase();
		String json = buildParams(params);
		AppManager.getInstance().log("req:" + json);
		sendRequest("querySerTaskPage", ServerConfig.transEntryUrl,
				json, "post", null,
				131, 20000, getActivity());
	}

	@Override
	public void onResponse(HashMap data, int requestTag) {
		super.onResponse(data, requestTag);
		dismissProgressDialog();
		this.response = data;
		switch (requestTag) {
		case 131:
			handleTaskResult();
			break;
		default:
			break;
		}
	}

	private void handleTaskResult() {
		dismissProgressDialog();
		// Only a transStat of "S" is parsed; any other status shows the server's respMsg and the
		// empty view.
		if ("S".equals(response.get("transStat"))) {
			try {
				taskArray = new JSONArray(
						(String) response.get("serTaskList"));
				// Created on the first successful response, so it is still null before then.
				if (taskList == null) {
					taskList = new ArrayList();
				}
				// Each task object is flattened to a map of strings, and missing keys become "".
				for (int i = 0; i < taskArray.length(); i++) {
					JSONObject object = taskArray.optJSONObject(i);
					Map map = new HashMap();
					map.put("acctDate", object.optString("acctDate", ""));
					map.put("sysSeqId", object.optString("sysSeqId", ""));
					map.put("taskType", object.optString("taskType", ""));
					map.put("taskContent", object.optString("taskContent", ""));
					map.put("rewardDesc", object.optString("rewardDesc", ""));
					map.put("contactMp", object.optString("contactMp", ""));
					map.put("contactName", object.optString("contactName", ""));
					map.put("contactAddr", object.optString("contactAddr", ""));
					map.put("taskStat", object.optString("taskStat", ""));
					map.put("pubTime", object.optString("pubTime", ""));
					map.put("acceptName", object.optString("acceptName", ""));
					map.put("acceptMp", object.optString("acceptMp", ""));
					map.put("acceptDt", object.optString("acceptDt", ""));
					map.put("completeDt",
							object.optString("completeDt", ""));
					taskList.add(map);
				}
				updateList();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			loading = false;
			stopRefresh();
			emptyView.setVisibility(View.VISIBLE);
			showAlertDialog(getActivity(), (String) response.get("respMsg"),
					"提示", 0, "确定");
		}
	}

	private void stopRefresh() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.formatDate(new Date(),
				"yyyy-MM-dd HH:mm:ss"));
	}

	public void reloadList() {
		if (loading) {
			return;
		}
		pageNum = 1;
		// A non-null adapter implies taskList exists, because updateList creates the adapter only
		// after taskList is set.
		if (adapter != null) { // 首次加载失败时列表尚未建立
			taskList.clear();
			adapter.notifyDataSetChanged();
		}
		// Load-more stays off until updateList sees how many rows the first page returned.
		listView.setPullLoadEnable(false);
		queryTasks();
	}

	public void updateList() {
		// Page one builds a new adapter over taskList; later pages only notify the existing
		// adapter.
		if (pageNum == 1) {
			adapter = new ReleaseTaskAdapter(this, getActivity(),
					taskList,
					R.layout.activitylist_mytask_item);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		if (taskList.size() == 0) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}

		// A full page of 20 means more may follow, so load-more is enabled and pageNum moves on; a
		// page of 13 is treated as the last, and pageNum stays.
		if (taskArray.length() == 20) {
			listView.setPullLoadEnable(true);
			pageNum++;
		} else {
			listView.setPullLoadEnable(false);
		}
		loading = false;
		listView.setmUpReflushing(false);
		stopRefresh();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindViews();
		queryTasks();
	}

	@Override
	protected void onRequestFailed() {
		super.onRequestFailed();
		loading = false;
		listView.setmUpReflushing(false);
		stopRefresh();
	}

	@Override
	public void onRefresh() {
		reloadList();
	}

	@Override
	public void onLoadMore() {
		if (loading) {
			return;
		}
		queryTasks();
	}

}
