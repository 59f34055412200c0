/*
 * Shows a merchant's goods as a paged pull-to-refresh list with a category filter, plus a second
 * tab listing the user's transaction bills. Each request helper builds name/value pairs, signs the
 * concatenated values plus a key, and posts them with a request code (87 categories, 69 goods, 31
 * bills). onResponse stores the reply in the shared responseMap and dispatches on that code to the
 * matching parser, which fills its list and notifies the adapter. Page counters start at 1: a
 * first-page reply replaces a list and later replies append to it. currentTab decides which list
 * refresh and load-more act on.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaza.adapter.CommodityAdapter;
import com.dradaza.adapter.GoodsTypeAdapter;
import com.dradaza.common.ServerConfig;
import com.dradaza.model.BillEntry;
import com.dradaza.session.UserSession;
import com.dradaza.utils.AppManager;
import com.dradaza.utils.DateUtils;
import com.dradaza.view.XListView;
import com.dradaza.view.XListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommodityListActivity extends BaseActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener, XListViewListener {

	private ImageView backIcon;
	private XListView billListView, goodsListView; // 账单列表
	private LinearLayout tabLayout;
	private TextView goodsTabText, orderTabText;
	private CommodityAdapter goodsListAdapter;
	/**
	 * Starts at 0, so the goods tab is active on launch; onRefresh and onLoadMore switch on it.
	 */
	private int currentTab; // 0-商品列表 1-账单列表
	private ArrayList goodsList;
	/**
	 * Next page to request for each list; while a counter is 1 the next successful reply clears
	 * that list first, and onClick fetches a tab only if its counter is still 1.
	 */
	private int goodsPageNum = 1, billPageNum = 1;
	/**
	 * Read from the launching intent; it selects merchantId and is passed on to the goods detail
	 * page.
	 */
	private boolean freshFruitType;// true-生鲜水果页面
	private String merchantId;

	private LinearLayout classifyGridLayout, classifyCoverLayout;
	private GridView classifyGridView;
	private LinearLayout classifyLayout;
	private ImageView classifyArrow;
	/**
	 * Sent as transType with every bill query, from refresh, load-more and the tab switch alike.
	 */
	private final String fixedGoodsType = "14";
	/**
	 * Empty means all categories, matching the "全部" entry that parseGoodsTypes puts at position 0.
	 */
	private String selectedGoodsType = ""; // 选中的分类号
	/**
	 * Keeps the arrow icon and the grid's visibility in step across the toggle, the cover tap, the
	 * tab switch and a category pick.
	 */
	private boolean classifyExpanded;

	private List goodsTypeList;
	private GoodsTypeAdapter goodsTypeAdapter;
	private CommodityBillAdapter billAdapter;
	List billList;

	/**
	 * 初始化控件
	 */
	private void initViews() {
		setContentView(R.layout.activity_commodity_list);

		Intent intent = getIntent();
		freshFruitType = intent.getBooleanExtra("isFreshFruitType", false);
		// The fresh-fruit page queries goods and categories under a different merchant id; bill
		// queries always use transEntryMerchantId.
		if (freshFruitType) {
			merchantId = ServerConfig.transEntry2MerchantId;
		} else {
			merchantId = ServerConfig.transEntryMerchantId;
		}

		backIcon = (ImageView) findViewById(R.id.back);
		tabLayout = (LinearLayout) findViewById(R.id.commodity_segmentLayout);
		goodsTabText = (TextView) findViewById(R.id.commodity_list_good);
		orderTabText = (TextView) findViewById(R.id.commodity_list_order);
		goodsListView = (XListView) findViewById(R.id.commodity_listView);

		billListView = (XListView) findViewById(R.id.commodity_bill_listView);
		// 分类按钮
		classifyGridLayout = (LinearLayout) findViewById(R.id.commodity_classify_gridview_linear);
		classifyLayout = (LinearLayout) findViewById(R.id.commodity_classifyLinear);
		classifyArrow = (ImageView) findViewById(R.id.commodity_classifyImg);
		classifyLayout.setOnClickListener(this);
		classifyGridLayout.setOnClickListener(this);
		classifyGridView = (GridView) findViewById(R.id.commodity_classify_gridview);
		// 分类按钮弹出Gridview时覆盖层操作
		classifyCoverLayout = (LinearLayout) findViewById(R.id.commodity_classify_gridview_cover);
		classifyCoverLayout.setOnClickListener(this);
		// The grid's list starts empty; the category button uses that emptiness to decide whether
		// to fetch categories.
		goodsTypeList = new ArrayList();
		goodsTypeAdapter = new GoodsTypeAdapter(this, goodsTypeList);
		classifyGridView.setAdapter(goodsTypeAdapter);
		classifyGridView.setOnItemClickListener(this);

		// 设置可以拉到跟多
		goodsListView.setPullLoadEnable(true);
		// One listener serves the goods list, the bill list and the grid; onItemClick tells them
		// apart by the parent view.
		goodsListView.setOnItemClickListener(CommodityListActivity.this); // 监听列表项点击事件
		goodsListView.setXListViewListener(this);

		billListView.setPullLoadEnable(true);
		// 监听列表项点击事件
		billListView.setOnItemClickListener(CommodityListActivity.this);
		billListView.setXListViewListener(this);

		backIcon.setOnClickListener(this);
		goodsTabText.setOnClickListener(this);
		orderTabText.setOnClickListener(this);

		// goodsList keeps the same instance for the life of the page; parsers only clear and
		// append to it, then call notifyDataSetChanged.
		goodsList = new ArrayList();
		goodsListAdapter = new CommodityAdapter(this, goodsList);
		goodsListView.setAdapter(goodsListAdapter);
		billList = new ArrayList();
		billAdapter = new CommodityBillAdapter(this);
		billListView.setAdapter(billAdapter);
	}

	/**
	 * 交易流水查询
	 */
	private void requestTransLog(String transTypeStr) {
		String methodKey = "queryTransLogPage";
		showProgressDialog("加载中，请稍候", true);
		// Six pairs: five fields plus the chkValue signature filled in last.
		String[][] params = new String[6][2];
		params[0][0] = "merId";
		params[0][1] = ServerConfig.transEntryMerchantId;
		params[1][0] = "usrMp";
		params[1][1] = UserSession.getInstance().getMobile();
		params[2][0] = "pageNum";
		params[2][1] = String.valueOf(billPageNum);
		params[3][0] = "transType";
		params[3][1] = transTypeStr;
		params[4][0] = "transStat";
		params[4][1] = ""; // 默认为全部
		// 获取签名
		StringBuilder sb = new StringBuilder();
		// The signature covers only merId, usrMp and pageNum, not transType or transStat, followed
		// by signKey; e.g. merId "A", usrMp "B" and page 2 give "AB2" plus the key, which is
		// digested and upper-cased.
		sb.append(params[0][1]).append(params[1][1]).append(params[2][1])
				.append(ServerConfig.signKey);
		String origin = sb.toString();
		String chkValue = digest(origin).toUpperCase();
		params[5][0] = "chkValue";
		params[5][1] = chkValue;

		String requestData = buildParams(params);
		// Request code 31 routes the reply to parseTransLog.
		sendRequest(methodKey, ServerConfig.transEntryUrl, requestData, "post", null,
				31, 20000);
	}

	/**
	 * 查询商品列表
	 */
	private void requestGoodsList(String selectedGoodsType) {
		String methodKey = "queryGoodsList";
		showProgressDialog("加载中，请稍候", false);
		String[][] params = new String[6][2];
		params[0][0] = "merId";
		params[0][1] = merchantId;
		params[1][0] = "usrMp";
		params[1][1] = UserSession.getInstance().getMobile();
		params[2][0] = "pageNum";
		params[2][1] = String.valueOf(goodsPageNum);
		params[3][0] = "goodsType";
		params[3][1] = selectedGoodsType;
		params[4][0] = "usrMerId";
		params[4][1] = ServerConfig.transEntryMerchantId;
		// 获取签名
		StringBuilder sb = new StringBuilder();
		// Unlike the bill query, all five values are signed in array order, so changing a field or
		// its order changes the signature.
		sb.append(params[0][1]).append(params[1][1]).append(params[2][1])
				.append(params[3][1]).append(params[4][1])
				.append(ServerConfig.signKey);
		String origin = sb.toString();
		String chkValue = digest(origin).toUpperCase();
		params[5][0] = "chkValue";
		params[5][1] = chkValue;

		String requestData = buildParams(params);
		// Request code 69 routes the reply to parseGoodsList.
		sendRequest(methodKey, ServerConfig.transEntryUrl, requestData, "post", null,
				69, 20000);
	}

	/**
	 * 查询分类列表
	 */
	private void requestGoodsTypes() {
		String methodKey = "queryGoodsTypeList";
		showProgressDialog("加载中，请稍候", false);
		String[][] params = new String[4][2];
		params[0][0] = "merId";
		params[0][1] = merchantId;
		params[1][0] = "usrMp";
		params[1][1] = UserSession.getInstance().getMobile();
		params[2][0] = "usrMerId";
		params[2][1] = ServerConfig.transEntryMerchantId;
		// 获取签名
		StringBuilder sb = new StringBuilder();
		// Signs merId, usrMp and usrMerId, then the key; the fourth pair carries the result.
		sb.append(params[0][1]).append(params[1][1]).append(params[2][1])
				.append(ServerConfig.signKey);
		String origin = sb.toString();
		String chkValue = digest(origin).toUpperCase();
		params[3][0] = "chkValue";
		params[3][1] = chkValue;

		String requestData = buildParams(params);
		// Request code 87 routes the reply to parseGoodsTypes.
		sendRequest(methodKey, ServerConfig.transEntryUrl, requestData, "post", null,
				87, 20000);
	}

	/**
	 * 日期转换
	 * 
	 * @param time
	 *            时间
	 */
	final String formatDate(String time) {
		// Returns the empty string when the input does not parse as yyyyMMdd, including null
		// input, because every exception is caught.
		String date = "";
		try {
			SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat(
					"yyyyMMdd");
			Date d = simpleDateFormat1.parse(time);
			// Reformats the compact date into the dashed pattern held by dateFormat.
			date = dateFormat.format(d);
		} catch (Exception e) {
			AppManager.getInstance().log(">>>>>>>>>>>>..e:" + e);
		}
		return date;
	}

	/**
	 * 时间转换
	 * 
	 * @param time
	 *            时间
	 */
	final String formatTime(String time) {
		String date = "";
		try {
			SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("HHmmss");
			Date d = simpleDateFormat1.parse(time);
			// Turns a six-digit HHmmss value into HH:mm, so the seconds are dropped.
			date = timeFormat.format(d);
		} catch (Exception e) {
			AppManager.getInstance().log(">>>>>>>>>>>>..e:" + e);
		}
		return date;
	}

	/**
	 * Shared formatter instances used by formatDate and formatTime; they are set at construction,
	 * before either method can run.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

	/**
	 * 解析交易流水
	 */
	private void parseTransLog() {
		Object status = responseMap.get("transStat");
		// Only an "S" reply is handled; any other status leaves the list and billPageNum
		// unchanged.
		if ("S".equals(status)) {
			// A first-page reply replaces the bills, so a pull-to-refresh doesn't duplicate
			// entries.
			if (billPageNum == 1) {
				billList.clear();
			}

			try {
				JSONArray transEntryLogs = new JSONArray(
						(String) responseMap.get("transEntryLogs"));
				// An empty array means no data on page 1, or that everything is already loaded on
				// later pages.
				if (transEntryLogs.length() == 0) {
					if (billPageNum == 1)
						showToast(context, "暂无数据", 2000);
					else
						showToast(context, "加载完毕", 2000);
				} else {
					for (int i = 0; i < transEntryLogs.length(); i++) {
						JSONObject jobj = transEntryLogs.getJSONObject(i);
						String tradeDesc = jobj.optString("tradeDesc");
						String acctDateDesc = jobj.optString("acctDateDesc");
						String acctDate = jobj.optString("acctDate");
						String transStatDesc = jobj.optString("transStatDesc");
						String transAmtDesc = jobj.optString("transAmtDesc");
						String transAmt = jobj.optString("transAmt");
						String ordId = jobj.optString("ordId");
						String sysSeqId = jobj.optString("sysSeqId");
						String transType = jobj.optString("transType");
						String transStat = jobj.optString("transStat");
						String sysTime = jobj.optString("sysTime");
						String goodsName = jobj.optString("goodsName");

						// The constructor takes acctDate, transStat and transAmt after transType,
						// which is not the order they are read in above.
						BillEntry be = new BillEntry(tradeDesc, acctDateDesc,
								transStatDesc, transAmtDesc, ordId, sysSeqId,
								transType, acctDate, transStat, transAmt);
						be.setGoodsName(goodsName);
						be.setSysTime(sysTime);
						billList.add(be);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Advances after every "S" reply, even an empty one, so the next load-more asks for
			// the following page.
			billPageNum++;
			billAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 解析商品列表
	 */
	private void parseGoodsList() {
		Object status = responseMap.get("transStat");
		if ("S".equals(status)) {// 成功
			// A first-page reply replaces the goods; category changes and refresh both reset the
			// counter to 1 to get here.
			if (goodsPageNum == 1)
				goodsList.clear();
			try {
				JSONArray array = new JSONArray(
						(String) responseMap.get("queryGoodsListResults"));
				if (array.length() == 0) {
					if (goodsPageNum == 1)
						showToast(context, "暂无数据", 2000);
					else
						showToast(context, "加载完毕", 2000);
				} else {
					for (int j = 0; j < array.length(); j++) {
						JSONObject jsonObject = array.getJSONObject(j);
						String goodsSeq = jsonObject.optString("goodsSeq", "");
						String imageAddr = jsonObject.optString("imageAddr", "");
						String goodsName = jsonObject.optString("goodsName", "");
						String currentPrice = jsonObject.optString(
								"currentPrice", "");
						String originalPrice = jsonObject.optString(
								"originalPrice", "");
						String stockNum = jsonObject
								.optString("stockNum", "");
						String usrNewFlag = jsonObject.optString("usrNewFlag",
								"");
						// Each goods row is a map of strings with the JSON key names, and missing
						// fields default to "", so the adapter and onItemClick can read "goodsSeq"
						// without a null check.
						Map map = new HashMap();
						map.put("goodsSeq", goodsSeq);
						map.put("imageAddr", imageAddr);
						map.put("goodsName", goodsName);
						map.put("currentPrice", currentPrice);
						map.put("originalPrice", originalPrice);
						map.put("stockNum", stockNum);
						map.put("usrNewFlag", usrNewFlag);
						goodsList.add(map);
					}
					// Advances only when the page had items, so after an empty reply the next
					// load-more asks for the same page again.
					goodsPageNum++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			goodsListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 结束列表的刷新和加载
	 */
	private void refreshListViews() {
		// Both lists are stopped whichever tab is active, so it is safe to call after any reply or
		// failure.
		goodsListView.stopLoadMore();// 加载更多商品完成
		goodsListView.stopRefresh();// 加载刷新--松开刷新完成
		goodsListView.setRefreshTime(DateUtils.formatDate(new Date(),
				"yyyy-MM-dd HH:mm:ss"));
		billListView.stopLoadMore(); // 加载更多商品完成
		billListView.stopRefresh();// 加载刷新--松开刷新完成
		billListView.setRefreshTime(DateUtils.formatDate(new Date(),
				"yyyy-MM-dd HH:mm:ss"));
	}

	/**
	 * 返回数据
	 */
	@Override
	public void onResponse(HashMap resMap, int requestCode) {
		super.onResponse(resMap, requestCode);
		dismissProgressDialog();
		// Stored before the dispatch because the parsers read responseMap rather than a parameter.
		responseMap = resMap;
		refreshListViews();// 刷新后,listView取消刷新
		switch (requestCode) {
		// The request codes match those passed to sendRequest by the three request helpers.
		case 87:
			parseGoodsTypes();
			break;
		case 69:
			parseGoodsList();
			break;
		case 31:
			parseTransLog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRequestFailed() {
		super.onRequestFailed();
		// A failed request ends the pull and load spinners too, and the lists keep their current
		// data.
		refreshListViews();// 刷新后,listView取消刷新
	}

	/**
	 * 解析分类列表
	 */
	private void parseGoodsTypes() {
		Object status = responseMap.get("transStat");
		if ("S".equals(status)) {// 成功
			try {
				JSONArray array = new JSONArray(
						(String) responseMap.get("QueryGoodsTypeListResults"));
				// The list is rebuilt on each successful reply, with an "all" entry whose empty
				// type clears the filter at grid position 0.
				goodsTypeList.clear();
				Map map = new HashMap();
				map.put("goodsType", "");
				map.put("goodsTypeDesc", "全部");
				goodsTypeList.add(map);
				for (int j = 0; j < array.length(); j++) {
					JSONObject jsonObject = array.getJSONObject(j);
					String goodsType = jsonObject.optString("goodsType", "");
					String goodsTypeDesc = jsonObject.optString(
							"goodsTypeDesc", "");
					map = new HashMap();
					map.put("goodsType", goodsType);
					map.put("goodsTypeDesc", goodsTypeDesc);
					goodsTypeList.add(map);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// After the categories arrive the grid opens at once, because this request is only
			// sent from a tap on the category button.
			goodsTypeAdapter.notifyDataSetChanged();
			classifyArrow.setImageResource(R.drawable.arrows_down);
			classifyGridLayout.setVisibility(View.VISIBLE);
			classifyExpanded = true;
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		switch (currentTab) {
		case 0:
			// Resetting to page 1 makes the reply replace the goods list instead of appending.
			goodsPageNum = 1;
			requestGoodsList(selectedGoodsType);
			break;
		case 1:
			billPageNum = 1;
			requestTransLog(fixedGoodsType);
			break;
		default:
			break;
		}
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		// Load-more reuses the current counter, which each parser advanced after its last reply.
		switch (currentTab) {
		case 0:
			requestGoodsList(selectedGoodsType);
			break;
		case 1:// 更多账单
			requestTransLog(fixedGoodsType);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity instance to the front instead
		// of starting another.
		case R.id.back:
			Intent intent = new Intent(CommodityListActivity.this,
					MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			break;
		case R.id.commodity_list_good:
			classifyLayout.setVisibility(View.VISIBLE);
			tabLayout.setBackgroundResource(R.drawable.fragment_financing_optionnal);
			goodsTabText.setTextColor(getResources().getColor(
					R.color.nav_color_bg));
			orderTabText.setTextColor(Color.WHITE);
			currentTab = 0;
			goodsListView.setVisibility(View.VISIBLE);
			billListView.setVisibility(View.GONE);
			// The goods are fetched only if no page has been loaded yet, so switching back keeps
			// the scroll data.
			if (goodsPageNum == 1) {
				requestGoodsList(selectedGoodsType);
			}
			break;
		case R.id.commodity_list_order:
			classifyLayout.setVisibility(View.GONE);
			tabLayout.setBackgroundResource(R.drawable.fragment_financing_family);
			goodsTabText.setTextColor(Color.WHITE);
			orderTabText.setTextColor(getResources().getColor(
					R.color.nav_color_bg));
			currentTab = 1;
			goodsListView.setVisibility(View.GONE);
			billListView.setVisibility(View.VISIBLE);
			// The category bar belongs to the goods tab, so the grid is closed and the arrow reset
			// when bills are shown.
			classifyArrow.setImageResource(R.drawable.arrows_up);
			classifyGridLayout.setVisibility(View.GONE);
			classifyExpanded = false;
			if (billPageNum == 1) {
				requestTransLog(fixedGoodsType);
			}
			break;
		case R.id.commodity_classifyLinear:
			// With no categories loaded yet the first tap fetches them, and parseGoodsTypes opens
			// the grid; later taps only toggle it.
			if (goodsTypeList.size() == 0) {
				requestGoodsTypes();
			} else {
				if (!classifyExpanded) {
					classifyArrow.setImageResource(R.drawable.arrows_down);
					classifyGridLayout.setVisibility(View.VISIBLE);
					classifyExpanded = true;
				} else {
					classifyArrow.setImageResource(R.drawable.arrows_up);
					classifyGridLayout.setVisibility(View.GONE);
					classifyExpanded = false;
				}
			}
			break;
		// Tapping the dim cover behind the grid closes it just like the arrow toggle.
		case R.id.commodity_classify_gridview_cover:
			classifyArrow.setImageResource(R.drawable.arrows_up);
			classifyGridLayout.setVisibility(View.GONE);
			classifyExpanded = false;
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		// The first goods page is fetched with the empty type, so all categories are shown on
		// launch.
		requestGoodsList(selectedGoodsType);
	}

	/**
	 * listView点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 列表带下拉头，数据下标需减一
		int index = position - 1;
		// position counts the pull-down header row, so position 1 is goodsList index 0.
		if (parent == goodsListView) {// 点击商品
			Intent intent = new Intent(this, CommodityDetailsActivity.class);
			Map map = (Map) goodsList.get(index);
			intent.putExtra("goodsSeq", map.get("goodsSeq").toString());
			intent.putExtra("isFreshFruitType", freshFruitType);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (parent == classifyGridView) {
			// The grid has no header row, so its position is used directly as the goodsTypeList
			// index.
			classifyArrow.setImageResource(R.drawable.arrows_up);
			classifyGridLayout.setVisibility(View.GONE);
			classifyExpanded = false;
			goodsPageNum = 1;
			selectedGoodsType = (String) ((Map) goodsTypeList.get(position))
					.get("goodsType");
			// The old goods are cleared and the adapter notified before the request, so items from
			// the previous category vanish at once.
			goodsList.clear();
			goodsListAdapter.notifyDataSetChanged();
			requestGoodsList(selectedGoodsType);
		} else if (parent == billListView) {
			Intent intent = new Intent(this, CommodityBillDetailActivity.class);
			// tradeDesc 交易内容
			String tradeDesc = ((BillEntry) billList.get(index)).getTradeDesc();
			String acctDateDesc = ((BillEntry) billList.get(index)).getAcctDateDesc();
			String acctDate = ((BillEntry) billList.get(index)).getAcctDate();
			String transStatDesc = ((BillEntry) billList.get(index)).getTransStatDesc();
			String transAmtDesc = ((BillEntry) billList.get(index)).getTransAmtDesc();
			String ordId = ((BillEntry) billList.get(index)).getOrdId();
			String sysSeqId = ((BillEntry) billList.get(index)).getSysSeqId();
			String transType = ((BillEntry) billList.get(index)).getTransType();
			String state = ((BillEntry) billList.get(index)).getStateCode();
			String transAmt = ((BillEntry) billList.get(index)).getTransAmt();
			intent.putExtra("tradeDesc", tradeDesc);
			intent.putExtra("acctDateDesc", acctDateDesc);
			intent.putExtra("acctDate", acctDate);
			intent.putExtra("transStatDesc", transStatDesc);
			intent.putExtra("transAmtDesc", transAmtDesc);
			intent.putExtra("ordId", ordId);
			intent.putExtra("sysSeqId", sysSeqId);
			intent.putExtra("transType", transType);
			intent.putExtra("state", state);
			intent.putExtra("transAmt", transAmt);
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key goes to MainActivity the same way as the back icon.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(CommodityListActivity.this,
					MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
