/*
 * Shows the account's balance transaction records as a paged list fetched from the server.
 * onCreate builds the views and asks for page one; queryRecords sends a signed request, and
 * onResponse turns the returned JSON records into maps appended to recordList. updateList then
 * binds or refreshes the adapter, swaps in the empty view when nothing came back, and moves
 * pageNum forward only after a full page. Pull-to-refresh goes through reloadFirstPage to start
 * again at page one, while load-more asks for whatever pageNum currently holds.
 */
package com.dradaza.financing;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradaza.activity.BaseActivity;
import com.dradaza.activity.R;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 余额明细
 */
public class AccountBalanceDetailActivity extends BaseActivity implements View.OnClickListener,XListViewListener{

	private ImageView backButton;
	private XListView listView;
	private RelativeLayout noDataView;
	
	private BalanceDetailAdapter adapter;
	private boolean loading;
	/**
	 * Starts at 1, is advanced by updateList only after a full page of 20 arrives, and is reset by
	 * reloadFirstPage.
	 */
	private int pageNum = 1;				//第几页
	/**
	 * Accumulates rows across pages; the adapter is built over this same list, so appends show up
	 * after notifyDataSetChanged.
	 */
	private List recordList = new ArrayList();	//交易记录
	/**
	 * Holds only the most recent page's raw records; updateList uses its length to decide whether
	 * another page may exist.
	 */
	private JSONArray records;
	
	/**
	 * 查询记录
	 */
	private void queryRecords(boolean progress) {
		// The check value is a digest of merchant id, mobile and page number concatenated in that
		// order with the sign key, upper-cased; changing any field or its order changes the digest
		// sent.
		String[][] params = new String[5][2];
		params[0][0] = "merId";
		params[0][1] = ServerConfig.transEntryMerchantId;
		params[1][0] = "usrMp";
		params[1][1] = UserSession.getInstance().getMobile();
		params[2][0] = "pageNum";
		params[2][1] = pageNum+"";
		params[3][0] = "acctType";
		params[3][1] = "FIN";
		params[4][0] = "chkValue";
		String data = params[0][1]+params[1][1]+params[2][1]+ServerConfig.signKey;
		params[4][1] = digest(data).toUpperCase();
		
		String reqParams = buildParams(params);
		if (progress) {
			showProgressDialog("正在发送请求，请稍候", false);
		}
		// Request code 30 is the value onResponse switches on to parse these records.
		sendRequest("queryTransRecode",ServerConfig.transEntryUrl, reqParams, "post", null, 30, 20 * 1000);
	}
	
	/**
	 * 初始化视图
	 */
	private void initViews() {
		setContentView(R.layout.activity_finance_balance_detail);
		backButton=(ImageView) findViewById(R.id.back);
		listView = (XListView) findViewById(R.id.listView);
		noDataView = (RelativeLayout) findViewById(R.id.noDataView);
		
		backButton.setOnClickListener(this);
		listView.setXListViewListener(this);
	}
	
	/**
	 * 完成刷新
	 */
	private void finishRefresh() {
		// Both states are stopped because either a pull-down refresh or a load-more may have sent
		// the query.
		listView.stopRefresh();
		listView.stopLoadMore();
		String dateStr = DateUtils.formatDate(new Date(),"yyyy-MM-dd HH:mm:ss");
		listView.setRefreshTime(dateStr);
	}
	
	/**
	 * 重新加载第一页数据
	 */
	private void reloadFirstPage(){
		// Rows are cleared and the adapter notified before the request, so stale rows vanish at
		// once; load-more stays off until updateList decides from the new response.
		pageNum = 1;
		recordList.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		listView.setPullLoadEnable(false);
		queryRecords(true);
	}
	
	@Override
	public void onResponse(HashMap responseMap, int requestCode) {
		super.onResponse(responseMap, requestCode);
		responseMap = responseMap;
		dismissProgressDialog();
		LogUtils.log(responseMap.toString());
		
		switch (requestCode) {
		case 30:
			Object transStat = responseMap.get("transStat");
			// Only status "S" is parsed; any other status shows the server's respMsg and returns
			// without touching the list.
			if ("S".equals(transStat)) {
				try {
					// Each record is flattened into a map of four strings; optString yields an
					// empty string for a missing key.
					records = new JSONArray((String) responseMap.get("transRecodes"));
					for (int i = 0; i < records.length(); i++) {
						JSONObject rec = records.getJSONObject(i);
						String acctDate = rec.optString("acctDate");	//日期
						String avlBal = rec.optString("avlBal");		//余额
						String transAmt = rec.optString("transAmt");	//交易金额
						String transDesc = rec.optString("transDesc");	//描述
						
						HashMap<String, String> record = new HashMap<String, String>();
						record.put("acctDate", acctDate);
						record.put("avlBal", avlBal);
						record.put("transAmt", transAmt);
						record.put("transDesc", transDesc);
						
						recordList.add(record);
					}
					
					// 刷新
					finishRefresh();
					//更新列表
					updateList();
				} catch (Exception e) {
					// A parse failure is only logged, so the list and refresh state are left as
					// they were.
					LogUtils.log(e);
				}
			}else {
				showToast(this,(String) responseMap.get("respMsg"), 200);
				return;
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 更新列表
	 */
	@SuppressWarnings("unchecked")
	public void updateList(){
		// Page one builds a fresh adapter over recordList; later pages just notify. Example: 20
		// records arrive, the adapter is set and pageNum becomes 2; a second reply of 7 records
		// gives 27 rows, turns load-more off and leaves pageNum at 2.
		if (1 == pageNum) {
			adapter = new BalanceDetailAdapter(this, recordList);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		
		if (recordList.size() == 0) {
			noDataView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			noDataView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
		
		// Exactly 20 records is treated as a full page, meaning more may follow.
		if(records.length() == 20){
			listView.setPullLoadEnable(true);
			pageNum ++;
		}else{
			listView.setPullLoadEnable(false);
		}
		
		loading = false;
		listView.setmUpReflushing(false);	
	}
	
	@Override
	public void onRefresh() {
		reloadFirstPage();
	}
	
	@Override
	public void onLoadMore() {
		if (!loading) {
			queryRecords(false);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		queryRecords(true);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
		
	}
}
