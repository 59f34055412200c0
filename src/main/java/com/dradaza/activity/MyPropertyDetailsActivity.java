/*
 * Shows the paged fee bills for one house, which arrives as houseId together with its address
 * extras. queryBills sends the current pageNum with request code 53. onResponse clears bills when
 * pageNum is 1, advances pageNum and appends each bill as a string map. Pull-to-refresh and a
 * result code of 100 reset pageNum to 1, and scrolling past the last row asks for the next page.
 * Every reply and every failure dismisses the progress dialog and ends the refresh indicator.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.view.OnRefreshListener;
import com.dradaza.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物业账单
 */
public class MyPropertyDetailsActivity extends BaseActivity implements OnClickListener, OnRefreshListener{

	private ImageView backImageView;
	private TextView address1TextView;
	private TextView address2TextView; 
	JSONArray billArray;
	private RefreshListView listView;
	/**
	 * Rows keyed by the bill field names; cleared only when page 1 comes back.
	 */
	List<Map<String, String>> bills;
	private PropertyDetailAdapter adapter;
	String houseId;
	Intent intent;
	/**
	 * Position just past the last visible row, updated in onScroll and checked in
	 * onScrollStateChanged.
	 */
	private int lastVisibleItem;
	/**
	 * Next page to request; a value of 1 means the next reply replaces the list.
	 */
	private int pageNum = 1;
	
	//点击返回按钮返回
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myPropertyDetailImageViewBack:
			finish();
			break;
		default:
			break;
		}
	}

	//初始化控件
	private void initViews() {
		backImageView = (ImageView) findViewById(R.id.myPropertyDetailImageViewBack);
		address1TextView = (TextView) findViewById(R.id.myPropertyTextViewAddress1);
		address2TextView = (TextView) findViewById(R.id.myPropertyTextViewAddress2);
		listView = (RefreshListView) findViewById(R.id.myPropertyDetailListView);	
		// intent must already be set by onCreate, since the address texts come from its extras.
		address1TextView.setText(intent.getStringExtra("comAddr"));
		address2TextView.setText(intent.getStringExtra("comName") + intent.getStringExtra("houseAddr"));
		
		backImageView.setOnClickListener(this);
		
		// bills is created before queryBills so the reply has a list to clear or append to.
		bills = new ArrayList();
		this.queryBills();
		
		listView.setAdapter(adapter);
		listView.setonRefreshListener(this);
		listView.setOnItemClickListener(new PropertyDetailItemClickListener(this));
	}
	
	//查询我的物业账单
	private void queryBills() {
		showProgressDialog("查询中，请稍候", false); 

		String[][] arrs = new String[5][2];
		arrs[0][0] = "merId";
		arrs[0][1] = ServerConfig.transEntryMerchantId;
		arrs[1][0] = "usrMp";
		arrs[1][1] = UserSession.getInstance().getMobile();
		arrs[2][0] = "pageNum";
		arrs[2][1] = pageNum + "";
		arrs[3][0] = "houseId";
		arrs[3][1] = houseId;
		arrs[4][0] = "chkValue";
		// The check value covers merId, usrMp and pageNum plus signKey; houseId is sent but is not
		// part of the digest.
		arrs[4][1] = digest(arrs[0][1] + arrs[1][1] + arrs[2][1] + ServerConfig.signKey).toUpperCase();
		
		String reqData = buildParams(arrs);
		
		sendRequest("queryFeeBillPage", 
				ServerConfig.transEntryUrl, 
				reqData, 
				"post", 
				null, 
				53, 
				20000);
	}
	
	//请求到服务器数据后
	@SuppressWarnings("rawtypes")
	@Override
	public void onResponse(HashMap data, int requestCode) {
		super.onResponse(data, requestCode);
		// This runs before the request-code check, so the dialog and refresh header close for any
		// reply, even one with no data.
		dismissProgressDialog();
		listView.onRefreshComplete();
		if (data != null && requestCode == 53) {
			if ("S".equals(data.get("transStat"))) {
				// pageNum still holds the page just requested, so 1 means a refresh, and the old
				// rows are dropped before the new ones are added.
				if (pageNum == 1) {
					bills.clear();
				}
				pageNum++;
				try {
					billArray = new JSONArray((String) data.get("queryFeeBillPageResults"));
						//请求下一页数据时没有更多数据
						if (pageNum != 2 && billArray.length() == 0) {
							showToast(this, "加载完毕", Toast.LENGTH_SHORT);
						}
						for (int i = 0; i < billArray.length(); i++) {
							JSONObject jObject = billArray.optJSONObject(i);
							String billAmt = jObject.optString("billAmt");//账单金额
							String billScope = jObject.optString("billScope");//账单所属日期
							String feeTypeDesc = jObject.optString("feeTypeDesc");//账单内容
							String feeType = jObject.optString("feeType");//费用类型
							String billStat = jObject.optString("billStat");//账单状态
							String billId = jObject.optString("billId");//账单 Id
							String merName = jObject.optString("merName");//商户名称
							String merAddr = jObject.optString("merAddr");//商户地址
							String ownerName = jObject.optString("ownerName");//业主姓名
							String billAmtDesc = jObject.optString("billAmtDesc");//账单金额描述
							
							Map map = new HashMap();
							map.put("billAmt", billAmt);
							map.put("billScope", billScope);
							map.put("feeTypeDesc", feeTypeDesc);
							map.put("feeType", feeType);
							map.put("billStat", billStat);
							map.put("billId", billId);
							map.put("merName", merName);
							map.put("merAddr", merAddr);
							map.put("ownerName", ownerName);
							map.put("billAmtDesc", billAmtDesc);
							bills.add(map);
						}
						adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else {
				showAlertDialog(this, (String)data.get("respMsg"), "提示", 0, "确定");
			}
		}
	}
	
	//当前的滚动状态
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState, int lastItemPosition) {
		int itemsLastIndex = adapter.getCount();
		// Fires when a touch scroll starts while the visible window ends one past the adapter
		// count; with 20 bills, firstVisibleItem + visibleItemCount must equal 21.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && lastVisibleItem == itemsLastIndex + 1) {
			queryBills();
		}
	}

	//滚动的时候调用。
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int footerHeight) {
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}
	//刷新
	@Override
	public void onRefresh(int pressState) {
		// Back to page 1 so that the reply clears the old bills.
		pageNum = 1;
		queryBills();
		
	}
	//取消弹出框并结束刷新
	@Override
	protected void onRequestFailed() {
		// Without this, a failed request would leave the progress dialog and the refresh header
		// showing.
		super.onRequestFailed();
		dismissProgressDialog();
		listView.onRefreshComplete();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_property_detail);
		// intent, houseId and adapter are set before initViews, which reads the extras, sends the
		// first request and attaches the adapter.
		intent = getIntent();
		houseId = intent.getStringExtra("houseId");
		adapter = new PropertyDetailAdapter(this);
		initViews();
	}
	
	//返回结果为 100 时刷新账单列表
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 100 from a launched screen reloads from page 1; the request code is not
		// checked.
		if (resultCode == 100) {
			pageNum = 1;
			queryBills();
		}
	}
	
}
