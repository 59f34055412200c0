/*
 * Shows a paged list of service tasks fetched from the server, with pull-to-refresh, load-more and
 * task acceptance. onCreate sets up the views and requests page 1. Each request carries a request
 * code (131 for a page query, 132 for accepting a task) that onResponse uses to pick the handler.
 * A page result is turned into row maps in taskList and then updateList redraws the list and
 * decides whether more pages exist. The loading flag, pageNum and resultMap are shared across
 * these steps, so a query must finish or fail before another one starts.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class ActivityListsqiangdan extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListViewListener {

	private XListView taskListView;
	private ViewHolderAdapter adapter;
	/**
	 * Holds the latest response, set in onResponse before dispatch and then read by onQueryResult
	 * or onAcceptResult.
	 */
	private HashMap resultMap;

	/**
	 * Page to request next; it is reset to 1 by refreshList and advanced only in updateList after
	 * a full page arrives.
	 */
	private int pageNum = 1;
	private ArrayList taskList = new ArrayList();

	/**
	 * Set when a page query starts and cleared on every result or failure path; refreshList and
	 * onLoadMore return early while it is set, so page queries never overlap.
	 */
	private boolean loading;

	private JSONArray taskArray;

	private ImageView backButton;

	private int reserved = 0;
	private RelativeLayout noDataView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_lists_qiangdan);

		initViews();
		queryTaskPage();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViews() {
		TextView rightText = (TextView) findViewById(R.id.tv_Right);
		rightText.setOnClickListener(this);

		backButton = (ImageView) findViewById(R.id.imageViewBack);
		backButton.setOnClickListener(this);

		taskListView = (XListView) findViewById(R.id.messageXListView);
		noDataView = (RelativeLayout) findViewById(R.id.noDataView_youqiubiying);
		// Load-more stays off until updateList sees a full first page.
		taskListView.setPullLoadEnable(false);
		taskListView.setOnItemClickListener(this);
		taskListView.setXListViewListener(this);

		adapter = new QiangdanAdapter(this, context, taskList,
				R.layout.activitylist_youqiubiying_item);
		taskListView.setAdapter(adapter);

	}

	private void queryTaskPage() {
		showProgressDialog("正在获取数据，请稍候", false);
		loading = true;

		String reqStr;

		// chkValue is the digest of the first five values in order, followed by signKey, then
		// upper-cased; the empty taskStat adds nothing to that string.
		String[][] params = new String[6][2];
		params[0][0] = "merId";
		params[0][1] = ServerConfig.transEntryMerchantId;
		params[1][0] = "usrMp";
		params[1][1] = UserSession.getInstance().getMobile();
		params[2][0] = "taskStat";
		params[2][1] = "";
		params[3][0] = "operType";
		params[3][1] = "02";
		params[4][0] = "pageNum";
		params[4][1] = pageNum + "";
		params[5][0] = "chkValue";
		params[5][1] = digest(
				params[0][1] + params[1][1] + params[2][1] + params[3][1]
						+ params[4][1] + ServerConfig.signKey).toUpperCase();

		reqStr = buildParams(params);
		AppManager.getInstance().log("req:" + reqStr);
		// Code 131 comes back as `what` in onResponse and routes the reply to onQueryResult.
		sendRequest("querySerTaskPage", ServerConfig.transEntryUrl, reqStr,
				"post", null, 131, 20000);
	}

	private void acceptTask(String acctDate, String sysSeqId) {
		String reqStr;

		String[][] params = new String[6][2];
		params[0][0] = "merId";
		params[0][1] = ServerConfig.transEntryMerchantId;
		params[1][0] = "usrMp";
		params[1][1] = UserSession.getInstance().getMobile();
		params[2][0] = "acctDate";
		params[2][1] = acctDate;
		params[3][0] = "sysSeqId";
		params[3][1] = sysSeqId;
		params[4][0] = "operType";
		// "01" marks an accept request, while queryTaskPage sends "02" for a page query.
		params[4][1] = "01";
		params[5][0] = "chkValue";
		params[5][1] = digest(
				params[0][1] + params[1][1] + params[2][1] + params[3][1]
						+ params[4][1] + ServerConfig.signKey).toUpperCase();

		reqStr = buildParams(params);

		AppManager.getInstance().log("req:" + reqStr);
		sendRequest("acceptSerTask", ServerConfig.transEntryUrl, reqStr,
				"post", null, 132, 20000);
	}

	@Override
	public void onResponse(HashMap map, int what) {
		super.onResponse(map, what);
		resultMap = map;

		dismissProgressDialog();
		// Codes other than 131 and 132 are ignored, but the progress dialog has already been
		// dismissed.
		switch (what) {
		case 131:
			onQueryResult();
			break;
		case 132:
			onAcceptResult();
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
	}

    /**
     * These fields identify the task that the dialog callback will accept.
     */
    String acctDate;
    String sysSeqId;
    
	@Override
	public void onDialogCancel(int id) {
		switch (id) {
		// Dialog id 1 sends the accept request for the stored task; any exception it throws is
		// dropped.
		case 1: {
			try {
				acceptTask(acctDate, sysSeqId);
			} catch (Exception e) {
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onRequestFailed() {
		super.onRequestFailed();
		// Clearing the flag here lets the next refresh or load-more go ahead after a failure.
		loading = false;
		taskListView.setmUpReflushing(false);
		finishLoading();
	}

	@Override
	public void onRefresh() {
		refreshList();
	}

	public void refreshList() {
		if (loading) {
			return;
		}

		// Going back to page 1 and emptying the rows first means onQueryResult starts a fresh list
		// instead of appending.
		pageNum = 1;
		taskList.clear();
		adapter.notifyDataSetChanged();

		taskListView.setPullLoadEnable(false);
		queryTaskPage();
	}

	@Override
	public void onLoadMore() {
		if (loading) {
			return;
		}

		queryTaskPage();
	}

	public void updateList() {
		if (pageNum == 1) {
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetChanged();
		}

		if (taskList.size() == 0) {
			taskListView.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);
		} else {
			taskListView.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
		}

		// A page of exactly 20 tasks means more may follow: for example, 20 rows on page 1 enable
		// load-more and set pageNum to 2, while 7 rows turn load-more off and leave pageNum
		// unchanged.
		if (taskArray.length() == 20) {
			taskListView.setPullLoadEnable(true);
			pageNum++;
		} else {
			taskListView.setPullLoadEnable(false);
		}

		loading = false;
		taskListView.setmUpReflushing(false);
		finishLoading();
	}

	private void onQueryResult() {
		dismissProgressDialog();

		// "S" in transStat marks a successful query; any other value shows respMsg in an alert.
		if ("S".equals(resultMap.get("transStat"))) {
			try {
				taskArray = new JSONArray((String) resultMap.get("serTaskList"));
				// Page 1 replaces the list, and later pages are appended to it.
				if (pageNum == 1) {
					taskList.clear();
				}

				for (int i = 0; i < taskArray.length(); i++) {
					JSONObject task = taskArray.optJSONObject(i);
					Map m = new HashMap();
					// A missing field becomes "", so the adapter always finds every key in each
					// row.
					m.put("acctDate", task.optString("acctDate", ""));
					m.put("sysSeqId", task.optString("sysSeqId", ""));
					m.put("taskType", task.optString("taskType", ""));
					m.put("taskContent", task.optString("taskContent", ""));
					m.put("rewardDesc", task.optString("rewardDesc", ""));
					m.put("contactMp", task.optString("contactMp", ""));
					m.put("contactName", task.optString("contactName", ""));
					m.put("contactAddr", task.optString("contactAddr", ""));
					m.put("taskStat", task.optString("taskStat", ""));
					m.put("pubTime", task.optString("pubTime", ""));
					m.put("acceptName", task.optString("acceptName", ""));
					m.put("acceptMp", task.optString("acceptMp", ""));
					m.put("acceptDt", task.optString("acceptDt", ""));
					m.put("completeDt", task.optString("completeDt", ""));
					
					taskList.add(m);
					
				}
				updateList();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			showAlertDialog(context, (String) resultMap.get("respMsg"), "提示", 0, "确定");
			// The failure path resets the same loading state as updateList but leaves pageNum
			// alone, so the same page is requested again next time.
			noDataView.setVisibility(View.VISIBLE);
			loading = false;
			taskListView.setmUpReflushing(false);
			finishLoading();
		}
	}

	private void onAcceptResult() {
		dismissProgressDialog();

		// On success the user is taken to MyMissionActivity; otherwise the server's respMsg is
		// shown.
		if ("S".equals(resultMap.get("transStat"))) {
			// 跳转到我的任务
			Intent intent = new Intent(context, MyMissionActivity.class);
			startActivity(intent);
		} else {
			showAlertDialog(context, (String) resultMap.get("respMsg"), "提示", 0, "确定");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_Right:
			// 跳转到我的任务列表
			Intent intent = new Intent(context, MyMissionActivity.class);
			startActivity(intent);
			break;
		case R.id.imageViewBack:
			finish();
			break;
		}
	}

	/**
	 * Called at the end of every query, whether it succeeded or failed, so both the refresh and
	 * load-more indicators stop; it also stamps the current time as the last refresh.
	 */
	private void finishLoading() {
		taskListView.stopRefresh();
		taskListView.stopLoadMore();

		taskListView.setRefreshTime(DateUtils.formatDate(new Date(),
				"yyyy-MM-dd HH:mm:ss"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

}
