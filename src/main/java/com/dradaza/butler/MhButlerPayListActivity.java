/*
 * Lists fee payment records, filtered by community, payment state, building and room, and paged 20
 * at a time. onCreate reads the fee type, builds the view and sends the community query (code
 * 111). That query's handler fills the community selector and then chains into the fee-log query
 * (code 115), so the first page waits for the selector. The paging state is pageNum, dataList and
 * the list's pull-load flag: refreshList advances the page after a full page, and reloadData
 * resets all three before querying again.
 */
package com.dradaza.butler;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaza.activity.BaseActivity;
import com.dradaza.activity.R;
import com.dradaza.adapter.PayRecordAdapter;
import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.utils.AppManager;
import com.dradaza.utils.DateUtils;
import com.dradaza.utils.LogUtils;
import com.dradaza.view.XListView;
import com.dradaza.view.XListViewListener;
import com.dradaza.widget.Select;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MhButlerPayListActivity extends BaseActivity implements AdapterView.OnItemClickListener,XListViewListener{	

	private TextView title;//标题
	private Select villageSelect;//小区选择列表
	private Select payStateSelect;//缴费状态选择列表
	private EditText floorInput;//楼栋输入框
	private EditText roomInput;//房号输入框
	private XListView listView;//缴费列表
	private RelativeLayout emptyView;//空视图
	
	PayRecordAdapter adapter;
	
	/**
	 * onRefresh and onLoadMore skip a new query while this is set; refreshList clears it.
	 */
	private boolean isLoading;//是否正在加载中
	private JSONArray payLogArray;//响应数据
	
	/**
	 * readFeeType replaces this default whenever an intent exists, with null if the "type" extra
	 * is absent. The value is also sent and signed as the feeType field.
	 */
	private String feeType="1";//费用类型，01：物业费，其他：停车费
	
	/**
	 * Collects rows across pages; it is emptied only by reloadData and the community handler. It
	 * is the list handed to every PayRecordAdapter.
	 */
	List dataList = new ArrayList();
	
	/**
	 * Page to request next, counted from 1; reloadData resets it and refreshList advances it.
	 */
	private int pageNum = 1;
	
	/**
	 * 输入框点击搜索的监听
	 */
	private TextView.OnEditorActionListener editorActionListener = new PayListEditorActionListener(this);
	
	
	
	/**
	 * 停止上拉或下拉刷新并更新刷新时间
	 */
	private void resetListView() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.formatDate(new Date(),"yyyy-MM-dd HH:mm:ss"));
	}
	
	/**
	 * 缴费信息重新刷新
	 */
	final void reloadData() {
		// The page and rows are reset and the adapter notified before the query, so stale rows are
		// not shown while waiting. The reply's refreshList then attaches a new adapter for page 1.
		pageNum=1;
		dataList.clear();
		adapter.notifyDataSetChanged();
		listView.setPullLoadEnable(false);
		requestFeePayLog();
	}
	
	/**
	 * 取得费用类型
	 */
	private void readFeeType() {
		if(getIntent()!=null){
			// getStringExtra returns null when "type" is missing, and the null then produces the
			// parking title.
			feeType = getIntent().getStringExtra("type");
		}
	}

	/**
	 * 初始化界面
	 */
	private void initView(){
		setContentView(R.layout.activity_mh_butler_paylist);
		
		title = (TextView) findViewById(R.id.title);
		
		villageSelect = (Select) findViewById(R.id.village);
		payStateSelect = (Select) findViewById(R.id.paystate);
		
		listView = (XListView) findViewById(R.id.cusinfo_listView);
		emptyView = (RelativeLayout) findViewById(R.id.noDataView);
		
		floorInput = (EditText) findViewById(R.id.paylist_floor);
		roomInput = (EditText) findViewById(R.id.paylist_room);
		
		listView.setPullLoadEnable(false);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		
		villageSelect.setTitle("全部");
		payStateSelect.setTitle("缴费状态");
		// The empty code is the "全部" choice. "I" is preselected, so the first query asks for that
		// state only.
		payStateSelect.addItem("", "全部");
		payStateSelect.addItem("H", "未开缴");
		payStateSelect.addItem("I", "待支付");
		payStateSelect.addItem("P", "处理中");
		payStateSelect.addItem("S", "已支付");
		payStateSelect.setSelected("I");
		
		if("01".equals(feeType)){
			title.setText("缴物业费查询");
		}else{
			title.setText("缴停车费查询");
		}
		
		adapter = new PayRecordAdapter(this, dataList);
		listView.setAdapter(adapter);
		
		floorInput.setOnEditorActionListener(editorActionListener);
		roomInput.setOnEditorActionListener(editorActionListener);
		
		payStateSelect.setOnItemSelected(new PayListRefreshListener(this));
		villageSelect.setOnItemSelected(new PayListResetListener(this));
	}
	
	/**
	 * 查询收款列表请求
	 */
	private void requestFeePayLog() {
		showProgressDialog("加载中，请稍候", true);
		String[][] t={
				{"merId",ServerConfig.transEntryMerchantId},
				{"usrMp",UserSession.getInstance().getMobile()},
				{"feeBillSeq",""},
				{"feeType",feeType},
				{"billStat",payStateSelect.getSelectedCode()},
				{"community",villageSelect.getSelectedCode()},
				{"budNo",""},
				{"resNo",""},
				{"pageNum",pageNum+""},
				{"chkValue",""}
		};
		// budNo and resNo are sent as empty strings unless text was typed into the inputs.
		if(!TextUtils.isEmpty(floorInput.getText())){
			t[6][1]=floorInput.getText().toString();
		}
		if(!TextUtils.isEmpty(roomInput.getText())){
			t[7][1]=roomInput.getText().toString();
		}
		// The check value signs merId, usrMp, feeBillSeq, feeType, billStat, community and pageNum
		// in that order, followed by the sign key. budNo and resNo are sent but not signed.
		// Reordering t shifts these indices.
		t[t.length-1][1]=digest(t[0][1]+t[1][1]+t[2][1]+t[3][1]+t[4][1]+t[5][1]+t[8][1]+ServerConfig.signKey).toUpperCase();
		String req = buildParams(t);
		LogUtils.log(req);
		sendRequest("queryFeePayLog", ServerConfig.transEntryUrl, req,"post",null,115,20000);
	}
	
	/**
	 * 查询社区信息请求
	 */
	private void requestComInfo() {
		String[][] t={
				{"merId",ServerConfig.transEntryMerchantId},
				{"usrMp",UserSession.getInstance().getMobile()},
				{"chkValue",""}
				};
		t[t.length-1][1]=digest(t[0][1]+t[1][1]+ServerConfig.signKey).toUpperCase();
		String req = buildParams(t);
		AppManager.getInstance().log("req:"+req);
		sendRequest("queryComByBudManager", ServerConfig.transEntryUrl, req,"post",null,111,20000);
	}
	
	/**
	 * 查询社区信息响应
	 */
	private void handleComInfoResult(){
		if("S".equals(responseMap.get("transStat"))){
			try {
				dataList.clear();
				payLogArray = new JSONArray((String)responseMap.get("comInfoList"));
				// The "全部" entry with an empty code is added first, so choosing it sends an empty
				// community code.
				villageSelect.addItem("", "全部");
				for (int i = 0; i < payLogArray.length(); i++) {
					JSONObject object = payLogArray.getJSONObject(i);
					
					String city = object.optString("city");
					String community = object.optString("community");
					String communityDesc = object.optString("communityDesc");
					String comAddr = object.optString("comAddr");
					String houseCount = object.optString("houseCount");
					
					// The community code is the value sent in queries; the description is what the
					// selector shows.
					villageSelect.addItem(community, communityDesc);
				}
				refreshList();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			showAlertDialog(context,(String)responseMap.get("respMsg"),"提示",0,"确定");
		}
		// Runs after success, failure or a parse error alike, so the fee list is queried once the
		// community step finishes.
		requestFeePayLog();
	}
	
	/**
	 * 收款列表查询响应
	 */
	private void handleFeePayLogResult(){
		if("S".equals(responseMap.get("transStat"))){
			try {
				
				// Rows are appended, not replaced; paging relies on reloadData having emptied
				// dataList before page 1.
				payLogArray = new JSONArray((String)responseMap.get("feePayLogList"));
				
				for (int i = 0; i < payLogArray.length(); i++) {
					JSONObject object = payLogArray.getJSONObject(i);
					
					String feeBillSeq = object.optString("feeBillSeq");
					String transDate = object.optString("transDate");
					String transTime = object.optString("transTime");
					String transDesc = object.optString("transDesc");
					String transAmt = object.optString("transAmt");
					
					String ownerName = object.optString("ownerName");
					String ownerPhone = object.optString("ownerPhone");
					
					String payName = object.optString("payName");
					String payUsrMp = object.optString("payUsrMp");
					String communityDesc = object.optString("communityDesc");
					String usrAddr = object.optString("usrAddr");
					String oppside = object.optString("oppside");
					String ordId = object.optString("ordId");
					String remark = object.optString("remark");
					String billStat = object.optString("billStat");
					
					HashMap map = new HashMap();
					
					map.put("feeBillSeq", feeBillSeq);
					map.put("transDate", transDate);
					map.put("transTime", transTime);
					map.put("transDesc", transDesc);
					map.put("transAmt", transAmt);
					map.put("ownerName", ownerName);
					map.put("ownerPhone", ownerPhone);
					map.put("payName", payName);
					map.put("payUsrMp", payUsrMp);
					map.put("communityDesc", communityDesc);
					map.put("usrAddr", usrAddr);
					map.put("oppside", oppside);
					map.put("ordId", ordId);
					map.put("remark", remark);
					map.put("billStat", billStat);
					
					dataList.add(map);
				}
				
				refreshList();
				resetListView();
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			showAlertDialog(context,(String)responseMap.get("respMsg"),"提示",0,"确定");
			resetListView();
		}
	}
	
	/**
	 * 请求响应回调
	 */
	@Override
	public void onResponse(HashMap response, int requestCode) {
		super.onResponse(response, requestCode);
		
		responseMap = response;
		dismissProgressDialog();
		
		LogUtils.log(response.toString());
		
		switch (requestCode) {
		case 111:
			handleComInfoResult();
			break;
		case 115:
			handleFeePayLogResult();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 返回事件
	 * @param v
	 */
	public void back(View v){
		this.finish();
	}
	
	public void refreshList() {
		// On the first page a new adapter is attached over dataList; later pages only notify the
		// existing one.
		if(pageNum==1){
			adapter = new PayRecordAdapter(this, dataList);
			listView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		
		
		if(dataList.size()==0){
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}else{
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
		
		// Exactly 20 records means another page may exist. For example, 20 rows on page 1 enable
		// pull-load and set pageNum to 2, while 7 rows disable pull-load and leave pageNum
		// unchanged. Because pageNum advances here, the next onLoadMore asks for the following
		// page.
		if(payLogArray.length()==20){
			listView.setPullLoadEnable(true);
			pageNum++;
		}else{
			listView.setPullLoadEnable(false);
		}
		
		isLoading = false;
		listView.setmUpReflushing(false);
	}
	
	@Override
	public void onRefresh() {
		if(!isLoading){
			reloadData();
		}
	}

	@Override
	public void onLoadMore() {
		if(!isLoading){
			// Load-more reuses pageNum, which refreshList has already advanced.
			requestFeePayLog();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before initView, which picks the title from feeType.
		readFeeType();
		
		initView();
		
		requestComInfo();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Position 0 is skipped, and other positions map to dataList[position-1]: tapping position
		// 3 opens dataList.get(2). Taps are also ignored while refreshing, and on position
		// dataList.size()-1 while more rows are loading.
		if(position==0){
			return;
		}
		if (listView.isRefreshing()) {
			return;
		} else if (position == (dataList.size()-1) && listView.isLoadingMore()) {
			return;
		}
		
		Intent intent = new Intent(this, MhButlerSimplePayDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("data", (Serializable)dataList.get(position-1));
		// The detail screen always receives "1" as its type, not this screen's feeType.
		intent.putExtra("type", "1");//设置费用类型
		startActivity(intent);
	}
}
