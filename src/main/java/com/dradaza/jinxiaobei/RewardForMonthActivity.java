/*
 * Shows a paged list of monthly cash-back amounts and their total for the bizType given in the
 * launching intent. initView builds the screen and calls requestMonthList, which posts a signed
 * query for the current pageNum. onResponse sends request id 199 to handleMonthData. On "S",
 * handleMonthData shows monthTotalAmt, appends each date/amount pair to monthList and calls
 * updateListView. Pull-down resets to page 1 and replaces the rows, load-more appends the next
 * page, and a page counts as full at 10 rows.
 */
package com.dradaza.jinxiaobei;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本月返现金额
 */
public class RewardForMonthActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListViewListener
{

	/*
	 * ----------------------------------------控件----------------------------
	 * ------------------------
	 */
	private XListView listView;
	private RelativeLayout emptyLayout;
	private RewardForMonthAdapter monthAdapter;
	private ImageView backImage;
	private TextView totalAmtText;

	/*
	 * ---------------------------------------逻辑变量
	 * ---------------------------------------------
	 */
	List<Map<String, String>> monthList;
	private int pageNum = 1;
	/**
	 * True after a pull-down and false after load-more; handleMonthData clears monthList only when
	 * it is true.
	 */
	private boolean isRefreshing = false;
	/**
	 * The last parsed monthAmtList page; it is only read inside handleMonthData.
	 */
	private JSONArray monthAmtArray;
	private String totalAmt = "";

	@SuppressWarnings("unchecked")
	private void handleMonthData(HashMap data)
	{
		// For any other status nothing on the screen is updated.
		if ("S".equals(data.get("transStat")))
		{
			// 返现总额
			totalAmt = (String) data.get("monthTotalAmt");
			totalAmtText.setText(totalAmt);
			try
			{
				// 各月返现
				monthAmtArray = new JSONArray((String) data.get("monthAmtList"));
				// The list is cleared only after the JSON parses, so a malformed list on refresh
				// keeps the old rows.
				if (isRefreshing)
				{
					monthList.clear();
				}
				JSONObject obj = null;
				for (int i = 0; i < monthAmtArray.length(); i++)
				{
					// getJSONObject throws for an element that is not an object, which ends the
					// loop; rows already added stay.
					obj = monthAmtArray.getJSONObject(i);
					Map item = new HashMap();
					item.put("date", obj.optString("date"));// 日期
					item.put("monthAmt", obj.optString("monthAmt"));// 奖励金额
					monthList.add(item);
					monthAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			updateListView();
		}
	}

	/** 请求本月返现 */
	private void requestMonthList()
	{
		int keyNum = 5;
		int valueNum = 2;
		String[][] params = new String[keyNum][valueNum];
		params[0][0] = "merId";
		params[0][1] = ServerConfig.transEntryMerchantId;// 商户号
		params[1][0] = "usrMp";
		params[1][1] = UserSession.getInstance().getMobile();// 用户手机号
		params[2][0] = "bizType";
		// bizType comes straight from the launching intent, so this screen does not switch between
		// types.
		params[2][1] = getIntent().getStringExtra("bizType");
		params[3][0] = "pageNum";
		params[3][1] = pageNum + "";// 页号
		// The signed text joins merchant id, mobile, bizType and page number in order and appends
		// signKey; the upper-cased digest is sent as chkValue.
		String plainText = params[0][1] + params[1][1] + params[2][1] + params[3][1] + ServerConfig.signKey;
		params[4][0] = "chkValue";
		params[4][1] = digest(plainText).toUpperCase();
		showProgressDialog("加载中，请稍候", false);
		// 构造请求参数
		String reqStr = buildParams(params);
		LogUtils.log(reqStr);
		sendRequest("queryMothAmtPage", ServerConfig.transEntryUrl, reqStr, "post", null, 199, 20000);
	}

	/** 重置刷新分页状态 */
	private void resetRefresh()
	{
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
	}

	@Override
	public void onResponse(HashMap response, int requestId)
	{
		super.onResponse(response, requestId);
		dismissProgressDialog();
		switch (requestId)
		{
		// 请求返现列表
		case 199:
			handleMonthData(response);
			break;
		default:
			break;
		}
	}

	/** 初始化 */
	public void initView()
	{
		setContentView(R.layout.activity_rewardformonth);
		// 获取返回键
		backImage = (ImageView) findViewById(R.id.aboutImageViewBack);
		backImage.setOnClickListener(this);
		// 请求数据
		requestMonthList();

		// 返现总额
		totalAmtText = (TextView) findViewById(R.id.tv_reward);

		monthList = new ArrayList();
		// 初始化列表控件
		listView = (XListView) findViewById(R.id.xlistView);
		listView.setPullLoadEnable(false);

		emptyLayout = (RelativeLayout) findViewById(R.id.rewardstotal_nodata);
		listView.setOnItemClickListener(this);

		monthAdapter = new RewardForMonthAdapter(this);
		listView.setAdapter(monthAdapter);
		listView.setXListViewListener(this);
	}

	@Override
	public void onRefresh()
	{
		isRefreshing = true;
		pageNum = 1;
		// Sets the same adapter again and disables load-more before requesting page 1.
		listView.setAdapter(monthAdapter);
		listView.setPullLoadEnable(false);
		requestMonthList();
	}

	@Override
	public void onLoadMore()
	{
		isRefreshing = false;
		requestMonthList();
	}

	/** 数据更新后显示 */
	public void updateListView()
	{
		resetRefresh();
		// 获取的数据为空时
		if (monthList.size() == 0)
		{
			listView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else
		{
			listView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
		// Only page 1 is notified here, because later pages were already notified row by row while
		// parsing.
		if (pageNum == 1)
		{
			monthAdapter.notifyDataSetChanged();
		}
		// The check uses the cumulative count. Page 1 with 10 rows gives 10 == 1*10, which enables
		// load-more and moves to page 2. A page of 7 rows disables it.
		if (monthList.size() == pageNum * 10)
		{
			listView.setPullLoadEnable(true);
			pageNum++;
		} else
		{
			listView.setPullLoadEnable(false);
		}
		listView.setmUpReflushing(false);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// 返回
		case R.id.aboutImageViewBack:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initView();
	}

}
