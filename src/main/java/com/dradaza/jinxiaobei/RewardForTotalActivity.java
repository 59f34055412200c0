/*
 * Shows reward totals and a paged list of reward records for one of two tabs, bizType "01" or
 * "02". The first tab comes from the intent's bizType, or "01" when it is absent. initView wires
 * the tabs, the rule link and the list, then requestTotalList posts a signed query as request 178.
 * onResponse stores the map in responseMap, and handleTotalData fills the totals and the
 * calcMode/reward pair and appends formatted rows to dataList. isRefreshing is set when a request
 * goes out and cleared when the 178 response is handled or the request fails, so pulls in between
 * are ignored.
 */
package com.dradaza.jinxiaobei;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaza.activity.BaseActivity;
import com.dradaza.activity.R;
import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.utils.DateUtils;
import com.dradaza.view.XListView;
import com.dradaza.view.XListViewListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 奖励总额
 */
public class RewardForTotalActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListViewListener
{

	/*
	 * ------------------------------------控件------------------------------
	 * ----------------------
	 */
	private LinearLayout totalTab,monthTab;
	private RelativeLayout emptyLayout;
	private ImageView backImage;
	private XListView listView;
	private RewardForTotalAdapter rewardAdapter;
	private JSONArray totalAmtArray;
	private TextView totalAmtText,consumeTotalText, finTotalText;
	private View tab1View,tab2View;

	/*
	 * ---------------------------------逻辑变量------------------------------
	 * ---------------------------
	 */
	private int pageNum = 1;
	/** 奖励类型 01累计奖励 02当月返现 */
	private String bizType = "01";
	/**
	 * Rows collected across pages: cleared on refresh and on tab switch, appended by
	 * handleTotalData.
	 */
	ArrayList<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
	/**
	 * Guard for a request in flight: true from requestTotalList until the response is handled or
	 * the request fails.
	 */
	private boolean isRefreshing = false;
	/**
	 * calcMode and reward hold values from the last successful response and are passed to the rule
	 * screen; they are empty before one arrives.
	 */
	private String calcMode="";
	private String reward="";

	/** 更新标题颜色 */
	private void updateTabColor(String bizType)
	{
		// Highlights the active tab's underline; a value other than "01" or "02" changes neither
		// tab.
		if ("01".equals(bizType))
		{
			tab1View.setBackgroundColor(context.getResources().getColor(
					R.color.bt_color));
			tab2View.setBackgroundColor(context.getResources().getColor(
					R.color.creditcard_white));
		} else if ("02".equals(bizType))
		{
			tab2View.setBackgroundColor(context.getResources().getColor(
					R.color.bt_color));
			tab1View.setBackgroundColor(context.getResources().getColor(
					R.color.creditcard_white));

		}
	}

	/** 初始化 */
	private void initView()
	{
		bizType = getIntent().getStringExtra("bizType");
		// A missing or empty extra falls back to "01".
		if (bizType==null || bizType.length()==0){
			bizType ="01";
		}
		// 初始化返回按钮
		backImage = (ImageView) findViewById(R.id.aboutImageViewBack);
		backImage.setOnClickListener(this);
		// 说明
		TextView rule=(TextView)findViewById(R.id.tv_jianglishuoming);
		// 累计返现金额
		totalAmtText = (TextView) findViewById(R.id.rewarditem_totalamount);
		consumeTotalText = (TextView) findViewById(R.id.ivitefriend_01_goumaijiangli);
		finTotalText =  (TextView) findViewById(R.id.ivitefriend_01_people);
		// 累计、本月
		totalTab = (LinearLayout) findViewById(R.id.invitefriend01_leijijiangli);
		monthTab = (LinearLayout) findViewById(R.id.invitefriend01_benyuejiangli);
		tab1View = (View) findViewById(R.id.view_consume01);
		tab2View = (View) findViewById(R.id.view_consume02);
		// 空数据布局
		emptyLayout = (RelativeLayout) findViewById(R.id.rewardstotal_nodata);
		// 设置监听事件
		totalTab.setOnClickListener(this);
		monthTab.setOnClickListener(this);
		// Tapping the explanation text opens the rule screen with the stored calcMode and reward.
		rule.setOnClickListener(this);
		// 数据列表
		listView = (XListView) findViewById(R.id.xlistView);
		listView.setPullLoadEnable(false);
		listView.setOnItemClickListener(this);
		rewardAdapter = new RewardForTotalAdapter(this);
		listView.setAdapter(rewardAdapter);
		listView.setXListViewListener(this);

		// The tab colour is set and the first page requested only after the listener and adapter
		// are in place.
		updateTabColor(bizType);
		requestTotalList();
	}

	/** 返回奖励总额数据 */
	@SuppressWarnings("unchecked")
	private void handleTotalData()
	{
		// Reads responseMap, which onResponse assigns just before calling this; a status other
		// than "S" releases the guard and shows respMsg as a toast.
		if ("S".equals(responseMap.get("transStat")))
		{
			// 奖励总额
			totalAmtText.setText((CharSequence) responseMap.get("totalAmt"));
			consumeTotalText.setText((CharSequence) responseMap.get("consumeTotalAmt"));
			//奖励说明
			(RewardForTotalActivity.this).calcMode  =((String)responseMap.get("calcMode")).toString();
			(RewardForTotalActivity.this).reward=((String)responseMap.get("reward")).toString();
			finTotalText.setText((CharSequence) responseMap.get("finTotalAmt"));
			// 解析奖励列表
			try
			{
				totalAmtArray = new JSONArray((String) responseMap.get("totalAmtList"));
				JSONObject obj = null;
				for (int i = 0; i < totalAmtArray.length(); i++)
				{
					obj = totalAmtArray.getJSONObject(i);
					Map map = new HashMap();
					// An empty usrName shows the unverified-name label instead of a name.
					map.put("usrName", obj.optString("usrName", "").length() == 0 ? "姓名: 未实名" : "姓名: " + obj.optString("usrName", ""));// 姓名
					// The mobile is masked to its first three characters, five asterisks, then
					// characters 8 to 10. For example, 13800001234 becomes 138*****234.
					map.put("usrMp", "账号: " + obj.optString("usrMp", "").substring(0, 3) + "*****" + obj.optString("usrMp", "").substring(8, 11));// 手机号
					// transDate and transTime are joined, parsed as yyyyMMddHHmmss and shown as
					// yyyy-MM-dd HH:mm:ss.
					map.put("transDate", "" + DateUtils.formatDate(DateUtils.parseDate(obj.optString("transDate", "") + obj.optString("transTime", ""), "yyyyMMddHHmmss"), "yyyy-MM-dd HH:mm:ss"));// 交易时间
					map.put("awardAmt", obj.optString("awardAmt", "")); // 奖励金额
					map.put("bizType", obj.optString("bizType", ""));// 类型
					dataList.add(map);
				}
			} catch (Exception e)
			{
				// Any exception ends parsing; rows added so far are kept and updateListView still
				// runs.
				e.printStackTrace();
			}
			updateListView();
		} else
		{
			isRefreshing = false;
			showToast(this, (String) responseMap.get("respMsg"), 0);
		}
	}

	/** 重置刷新分页 */
	private void resetRefresh()
	{
		listView.stopLoadMore();
		listView.stopRefresh();
		listView.setRefreshTime(DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
		// Also dismisses the progress dialog shown by requestTotalList.
		dismissProgressDialog();
	}

	/** 请求奖励列表 */
	private void requestTotalList()
	{
		// Marks a request in flight so that onRefresh and onLoadMore ignore pulls until it ends.
		isRefreshing = true;
		showProgressDialog("加载中，请稍候", false);
		int keyNum = 5;
		int valueNum = 2;
		String[][] params = new String[keyNum][valueNum];
		params[0][0] = "merId";
		params[0][1] = ServerConfig.transEntryMerchantId;// 商户号
		params[1][0] = "usrMp";
		params[1][1] = UserSession.getInstance().getMobile();// 用户手机号
		params[2][0] = "pageNum";
		params[2][1] = pageNum + "";// 页号
		params[3][0] = "bizType";
		params[3][1] = bizType;
		// The signed text is merchant id, mobile and page number followed by signKey; bizType is
		// sent but is not part of the signed text.
		String plainText = params[0][1] + params[1][1] + params[2][1] + ServerConfig.signKey;// 签名计算
		params[4][0] = "chkValue";
		params[4][1] = digest(plainText).toUpperCase();
		// 构造请求参数
		String reqStr = buildParams(params);
		// 发送请求
		sendRequest("queryTotalAmtPage", ServerConfig.transEntryUrl, reqStr, "post", null, 178, 20000);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResponse(HashMap response, int requestId)
	{
		super.onResponse(response, requestId);
		resetRefresh();
		// Stored in the shared responseMap field that handleTotalData reads.
		responseMap = response;
		switch (requestId)
		{
		// 获取奖励列表
		case 178:
			handleTotalData();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRequestFailed()
	{
		super.onRequestFailed();
		// Releases the guard so the user can pull again after a failure.
		isRefreshing = false;
		resetRefresh();
	}

	/**
	 * 更新列表
	 */
	public void updateListView()
	{
		resetRefresh();
		rewardAdapter.notifyDataSetChanged();
		// 判断空数据
		if (dataList.size() == 0)
		{
			listView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else
		{
			listView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
		// The decision uses the size of the last page, not the running total. A page of 10 enables
		// load-more and moves pageNum on, for example from 1 to 2. Fewer rows, or no page parsed
		// yet, disables it.
		if (totalAmtArray != null && totalAmtArray.length() == 10)
		{
			listView.setPullLoadEnable(true);
			pageNum++;
		} else
		{
			listView.setPullLoadEnable(false);
		}
		listView.setmUpReflushing(false);
		isRefreshing = false;
	}

	@Override
	public void onRefresh()
	{
		// Ignored while a request is pending; otherwise restarts at page 1 with an emptied list.
		if (!isRefreshing)
		{
			pageNum = 1;
			dataList.clear();
			rewardAdapter.notifyDataSetChanged();
			listView.setPullLoadEnable(false);
			requestTotalList();
		}
	}

	@Override
	public void onLoadMore()
	{
		if (!isRefreshing)
		{
			requestTotalList();
		}
	}

	@Override
	public void onClick(View v)
	{
		Intent myIntent ;
		switch (v.getId())
		{
		// 返回
		case R.id.aboutImageViewBack:
			finish();
			break;
		// 累计奖励
		case R.id.invitefriend01_leijijiangli:
			// A tab switch changes bizType, recolours the tabs and reloads from page 1 with an
			// emptied list; it does not check the in-flight guard.
			bizType = "01";
			updateTabColor(bizType);
			pageNum = 1;
			dataList.clear();
			requestTotalList();
			break;
		// 本月奖励
		case R.id.invitefriend01_benyuejiangli:
			 bizType = "02";
			updateTabColor(bizType);
			pageNum = 1;
			dataList.clear();
			requestTotalList();
			break;
		case R.id.tv_jianglishuoming:
			myIntent = new Intent();
			// The rule screen receives title "02" plus the calcMode and reward from the last
			// successful response.
			myIntent.putExtra("title", "02");
			myIntent.putExtra("calcMode",calcMode);
			myIntent.putExtra("reward",reward);
			myIntent.setClass(context, CashRewardBackRuleActivity.class);
			startActivity(myIntent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rewardfortotal);
		initView();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
	}

}
