/*
 * Shows the wallet's BASE-account ledger as a paged list with pull-to-refresh and load-more.
 * onCreate sets up the list and sends the first query with a progress dialog. queryRecords posts
 * the page number with a check value under request id 30, and onResponse parses that reply into
 * the records list the adapter shows. pageNum and loading are shared between these calls: a full
 * page of 20 advances pageNum and enables load-more, and onRefresh resets pageNum to 1 so the next
 * reply replaces the list.
 */
package com.dradaza.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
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
import org.json.JSONObject;

/**
 * 钱包余额明细
 */
public class AccountRestDetailActivity extends BaseActivity implements View.OnClickListener, XListViewListener {

	private ImageView backButton;
	private XListView listView;
	private TextView noDataView;

	private AccountRestDetailAdapter adapter;
	/**
	 * Set when a query is sent and cleared when its reply (id 30) or a failure arrives. Only
	 * onLoadMore reads it, so load-more sends no second request while one is pending.
	 */
	private boolean loading;
	/**
	 * The 1-based page to ask for next. onResponse advances it only after a full page, and
	 * onRefresh puts it back to 1.
	 */
	private int pageNum = 1; // 第几页
	/**
	 * Rows gathered across pages, each a map of acctDate, avlBal, transAmt and transDesc. It is
	 * cleared only when a page-1 reply parses.
	 */
	List<Map<String, String>> records = new ArrayList<Map<String, String>>(); // 交易记录

	/**
	 * 查询记录
	 */
	private void queryRecords(boolean progress) {
		loading = true;
		String[][] params = new String[5][2];
		params[0][0] = "merId";
		params[0][1] = ServerConfig.transEntryMerchantId;
		params[1][0] = "usrMp";
		params[1][1] = UserSession.getInstance().getMobile();
		params[2][0] = "pageNum";
		params[2][1] = pageNum + "";
		params[3][0] = "acctType";
		params[3][1] = "BASE";
		params[4][0] = "chkValue";
		// The check value digests the merchant id, mobile and page number, then the sign key, in
		// that order, and is upper-cased. acctType is sent but is not part of the digest.
		params[4][1] = digest(params[0][1] + params[1][1] + params[2][1] + ServerConfig.signKey).toUpperCase();

		if (progress) {
			showProgressDialog("正在发送请求，请稍候", false);
		}
		// Id 30 tags this request, so onResponse handles only its answer.
		sendRequest("queryTransRecode", ServerConfig.transEntryUrl, buildParams(params), "post", null, 30, 20000);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_rest_detail);
		backButton = (ImageView) findViewById(R.id.accountRestDetailImageViewBack);
		listView = (XListView) findViewById(R.id.accountRestDetailListView);
		noDataView = (TextView) findViewById(R.id.accountRestDetailNoData);

		adapter = new AccountRestDetailAdapter(this);
		listView.setAdapter(adapter);
		// Load-more stays off until a reply brings a full page.
		listView.setPullLoadEnable(false);
		backButton.setOnClickListener(this);
		listView.setXListViewListener(this);
		queryRecords(true);
	}

	@Override
	public void onResponse(HashMap map, int id) {
		super.onResponse(map, id);
		dismissProgressDialog();
		LogUtils.log(map.toString());
		// Every reply dismisses the progress dialog and is logged, but only id 30 changes the list
		// state.
		if (id != 30) {
			return;
		}
		loading = false;
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
		// A reply whose transStat is not "S" has already stopped the spinners and cleared loading
		// above, but it leaves records and pageNum unchanged.
		if (!"S".equals(map.get("transStat"))) {
			showToast(this, (String) map.get("respMsg"), 2000);
			return;
		}
		try {
			JSONArray array = new JSONArray((String) map.get("transRecodes"));
			// Page 1 replaces the list, as after onRefresh, and later pages append. Because
			// clearing comes after the JSONArray parse, the old rows stay when transRecodes does
			// not parse.
			if (pageNum == 1) {
				records.clear();
			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject rec = array.getJSONObject(i);
				HashMap<String, String> record = new HashMap<String, String>();
				record.put("acctDate", rec.optString("acctDate")); // 日期
				record.put("avlBal", rec.optString("avlBal")); // 余额
				record.put("transAmt", rec.optString("transAmt")); // 交易金额
				record.put("transDesc", rec.optString("transDesc")); // 描述
				records.add(record);
			}
			adapter.notifyDataSetChanged();
			noDataView.setVisibility(records.size() == 0 ? View.VISIBLE : View.GONE);
			// 满一页(20条)才可加载下一页
			listView.setPullLoadEnable(array.length() == 20);
			// Example with 21 records: page 1 brings 20, so pageNum becomes 2 and load-more turns
			// on. Page 2 brings 1, so load-more turns off and pageNum stays 2.
			if (array.length() == 20) {
				pageNum++;
			}
		} catch (Exception e) {
			LogUtils.log(e);
		}
	}

	@Override
	protected void onRequestFailed() {
		super.onRequestFailed();
		// Clearing loading here lets a later load-more retry the same pageNum after a failed
		// request.
		loading = false;
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes the reply replace the records instead of appending to them.
		pageNum = 1;
		queryRecords(false);
	}

	@Override
	public void onLoadMore() {
		if (!loading) {
			queryRecords(false);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.accountRestDetailImageViewBack) {
			finish();
		}
	}
}
