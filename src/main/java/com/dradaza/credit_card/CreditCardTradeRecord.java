/*
 * Shows the user's transaction log as a paged pull-to-refresh list and opens a detail screen for a
 * tapped row. loadTransLogPage posts a signed query tagged 31. onResponse parses the reply into
 * the records list that TradeRecordAdapter reads directly, then advances pageNum. pageNum is
 * shared by every load path: resume and scroll-end loads send its current value, while a pull
 * refresh resets it to 1, which makes the next reply replace the list instead of appending to it.
 */
package com.dradaza.credit_card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradaza.activity.AccountBookDetailActivity;
import com.dradaza.activity.R;
import com.dradaza.activity.BaseActivity;
import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.view.RefreshListView;
import com.dradaza.view.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易记录
 */
public class CreditCardTradeRecord extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener {

	/**
	 * 交易记录列表View
	 */
	private RefreshListView listView;

	/**
	 * 底部无记录文本
	 */
	private TextView bottomText;

	/**
	 * 返回按钮
	 */
	private ImageView backButton;

	/**
	 * 数据适配器
	 */
	private TradeRecordAdapter adapter;

	/**
	 * 记录
	 */
	ArrayList records;

	/**
	 * 分页
	 */
	private int pageNum = 1;

	/**
	 * 查询交易记录
	 */
	private void loadTransLogPage(int pageNum) {
		showProgressDialog("加载中，请稍候", false);

		JSONObject bodyJson = new JSONObject();
		try {
			bodyJson.put("merId", ServerConfig.transEntryMerchantId);
			bodyJson.put("usrMp", UserSession.getInstance().getMobile());
			// Stored as a string because the signature below casts it back to String.
			bodyJson.put("pageNum", pageNum + "");
			bodyJson.put("transType", "04");

			// The signature joins merId, usrMp and pageNum with the sign key, with no separators,
			// and leaves transType out. The digest is upper-cased before sending.
			String key = (String) bodyJson.get("merId") + (String) bodyJson.get("usrMp")
					+ (String) bodyJson.get("pageNum") + ServerConfig.signKey;
			bodyJson.put("chkValue", digest(key).toUpperCase());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// Request id 31 is how onResponse recognises this reply.
		sendRequest("queryTransLogPage", ServerConfig.transEntryUrl,
				bodyJson.toString(), "post", null, 31, 20000);
	}

	/**
	 * listview 滚动状态改变时调用
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState,
			int totalItemCount) {
		int itemsLastIndex = adapter.getCount();
		// A load fires when a touch scroll starts while lastVisibleItem equals the adapter count
		// plus one. For example, with 20 records it must be 21.
		int lastIndex = itemsLastIndex + 1;
		// 滑动到列表末尾时加载下一页
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
				&& lastVisibleItem == lastIndex) {
			loadTransLogPage(pageNum);
		}
	}

	/**
	 * Set by onScroll to the first visible position plus the visible count.
	 */
	protected int lastVisibleItem;

	/**
	 * listview 滚动时调用
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int offset) {
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onResponse(HashMap arg0, int arg1) {
		// The dialog and the refresh indicator are closed before any check, so ignored replies
		// still end them.
		super.onResponse(arg0, arg1);
		dismissProgressDialog();

		listView.onRefreshComplete();

		if (arg0 != null) {
			if (arg1 == 31) {
				// Only a transStat of S is processed; any other reply leaves records and pageNum
				// untouched.
				if ("S".equals(arg0.get("transStat"))) {
					if (pageNum == 1) {
						records.clear();

					}
					JSONArray transLogs;

					try {
						transLogs = new JSONArray((String) arg0
								.get("transEntryLogs"));
						// An empty first page shows the no-records text and returns with pageNum
						// still 1. An empty later page only shows a toast and still advances
						// pageNum.
						if (transLogs.length() == 0) {
							if (pageNum == 1) {
								bottomText.setVisibility(View.VISIBLE);
								adapter.notifyDataSetChanged();

								return;
							} else {
								showToast(this, "加载完毕！", Toast.LENGTH_SHORT);
							}
						} else {
							bottomText.setVisibility(View.GONE);
						}
						for (int i = 0; i < transLogs.length(); i++) {
							JSONObject obj = transLogs.getJSONObject(i);
							// These keys are the ones TradeRecordAdapter and onItemClick read.
							// transStat is kept under state, and optString turns missing fields
							// into empty strings.
							HashMap map = new HashMap();
							map.put("tradeDesc", obj.optString("tradeDesc"));
							map.put("acctDateDesc", obj.optString("acctDateDesc"));
							map.put("acctDate", obj.optString("acctDate"));
							map.put("transStatDesc",
									obj.optString("transStatDesc"));
							map.put("transAmtDesc", obj.optString("transAmtDesc"));
							map.put("transAmt", obj.optString("transAmt"));
							map.put("ordId", obj.optString("ordId"));
							map.put("sysSeqId", obj.optString("sysSeqId"));
							map.put("transType", obj.optString("transType"));
							map.put("state", obj.optString("transStat"));
							map.put("creditBankId",
									obj.optString("creditBankId"));
							records.add(map);
						}
					} catch (JSONException e) {

						// Entries parsed before the failure stay in records, and pageNum still
						// advances.
						e.printStackTrace();
					}

					pageNum++;
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onRefresh(int direction) {
		pageNum = 1;
		loadTransLogPage(pageNum);
	}

	@Override
	protected void onRequestFailed() {
		super.onRequestFailed();
		dismissProgressDialog();

		listView.onRefreshComplete();
	}

	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View arg0) {
		// Only the back button registers this listener, so any click closes the screen.
		finish();
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.creditcard_trade_record);

		backButton = (ImageView) findViewById(R.id.creditcardTradeRecordImageViewBack);
		listView = (RefreshListView) findViewById(R.id.creditcardTradeRecordListView);
		bottomText = (TextView) findViewById(R.id.creditcardTradeRecordTextViewBottom);

		adapter = new TradeRecordAdapter(this);
		// records must exist before setAdapter, since the adapter reads it for its count.
		records = new ArrayList();

		backButton.setOnClickListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setonRefreshListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions run one ahead of records, hence position - 1. creditBankId is the only
		// stored field not passed on.
		Intent intent = new Intent(this, AccountBookDetailActivity.class);
		intent.putExtra("tradeDesc",
				(String) (((HashMap) records.get(position - 1)).get("tradeDesc")));
		intent.putExtra("acctDateDesc",
				(String) (((HashMap) records.get(position - 1))
						.get("acctDateDesc")));
		intent.putExtra("acctDate",
				(String) (((HashMap) records.get(position - 1)).get("acctDate")));
		intent.putExtra("transStatDesc",
				(String) (((HashMap) records.get(position - 1))
						.get("transStatDesc")));
		intent.putExtra("transAmtDesc",
				(String) (((HashMap) records.get(position - 1))
						.get("transAmtDesc")));
		intent.putExtra("ordId",
				(String) (((HashMap) records.get(position - 1)).get("ordId")));
		intent.putExtra("sysSeqId",
				(String) (((HashMap) records.get(position - 1)).get("sysSeqId")));
		intent.putExtra("transType",
				(String) (((HashMap) records.get(position - 1)).get("transType")));
		intent.putExtra("state",
				(String) (((HashMap) records.get(position - 1)).get("state")));
		intent.putExtra("transAmt",
				(String) (((HashMap) records.get(position - 1)).get("transAmt")));
		this.startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loads the current pageNum. That is 1 on first start, but afterwards it is the page after
		// the last one loaded, so coming back appends that page.
		loadTransLogPage(pageNum);
	}

}
