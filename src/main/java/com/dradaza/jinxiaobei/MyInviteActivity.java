/*
 * Lists the friends the current user invited, with their totals, in pages that the pull-to-refresh
 * list loads on demand. requestInviteList signs and posts a query built from the merchant id, the
 * user's mobile, a tab code and pageNum. onResponse handles only request id 179: it fills the
 * totals, appends each returned friend to inviteList and calls updateListView. updateListView
 * switches between the list and the empty layout, rebuilds the adapter on page 1, and enables
 * load-more when the list holds exactly pageNum times 20 rows. The two tabs reset pageNum and the
 * list, then query again with isTotalMode switched.
 */
package com.dradaza.jinxiaobei;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaza.activity.BaseActivity;
import com.dradaza.activity.R;
import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.utils.AppManager;
import com.dradaza.utils.DateUtils;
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
 * 我的邀请列表
 */
public class MyInviteActivity extends BaseActivity implements View.OnClickListener, XListViewListener
{

	/*
	 * ------------------------------逻辑变量---------------------------------
	 * ------------------------------
	 */
	boolean isTotalMode = true;
	/**
	 * Set by onRefresh and cleared by onLoadMore; onResponse clears inviteList only when it is
	 * true, so a pull-down replaces the rows while load-more appends to them.
	 */
	private boolean isRefreshing = false;
	/**
	 * Page to request next; starts at 1 and is advanced only in updateListView after a full page
	 * arrives.
	 */
	private int pageNum = 1;
	/**
	 * Rows collected across pages, each a map of usrName, usrMp, openDate, openTime and isConsume
	 * strings.
	 */
	List<Map<String, String>> inviteList;

	/*
	 * -----------------------------控件------------------------------------
	 * -------------------------------
	 */
	private ImageView backImage;
	private MyInviteAdapter adapter;
	private TextView inviteNumText, consumeNumText, purchaseNumText;
	private LinearLayout totalRewardTab, monthRewardTab;
	private View totalTabView, monthTabView;
	private RelativeLayout emptyLayout;
	private XListView listView;

	/** 重置刷新状态 */
	private void resetRefresh()
	{
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
	}

	/** 请求好友邀请列表 */
	private void requestInviteList()
	{
		// Five key/value pairs: four request fields plus the chkValue signature computed from
		// them.
		int keyNum = 5;
		int valueNum = 2;
		String[][] params = new String[keyNum][valueNum];
		params[0][0] = "merId";
		params[0][1] = ServerConfig.transEntryMerchantId;// 商户号
		params[1][0] = "usrMp";
		params[1][1] = UserSession.getInstance().getMobile();// 用户手机号
		params[2][0] = "bizType";
		// isTotalMode selects bizType "01" for the cumulative tab and "02" for the month tab.
		if (isTotalMode)
		{
			// 累计奖励
			params[2][1] = "01";
		} else
		{
			// 本月奖励
			params[2][1] = "02";
		}
		params[3][0] = "pageNum";
		params[3][1] = pageNum + "";// 页号
		// The signed text joins the four field values in field order and then appends signKey; the
		// digest is upper-cased and sent as chkValue.
		String plainText = params[0][1] + params[1][1] + params[2][1] + params[3][1] + ServerConfig.signKey;// 签名计算
		params[4][0] = "chkValue";
		params[4][1] = digest(plainText).toUpperCase();// 签名
		// 构造请求参数
		String reqStr = buildParams(params);
		AppManager.getInstance().log("req:" + reqStr);
		// The dialog is dismissed at the start of onResponse, before any checks.
		showProgressDialog("正在加载数据，请稍候", false);
		// 发送请求
		sendRequest("queryInviteListWithFinConsume", ServerConfig.transEntryUrl, reqStr, "post", null, 179, 20000);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResponse(HashMap response, int requestId)
	{
		super.onResponse(response, requestId);
		dismissProgressDialog();
		// A null response or any other request id is ignored.
		if (response == null || requestId != 179)
		{
			return;
		}
		// Any status other than "S" shows the server's respMsg in an alert and leaves the list as
		// it was.
		if ("S".equals(response.get("transStat")))
		{
			// 清除原有数据
			if (isRefreshing)
			{
				inviteList.clear();
			}
			// The casts expect the response map to hold these counters as strings.
			inviteNumText.setText((CharSequence) response.get("inviteNum"));// 好友总数
			consumeNumText.setText((CharSequence) response.get("consumeNum"));// 累计购买
			purchaseNumText.setText((CharSequence) response.get("purchaseNum"));
			JSONArray inviteArray = null;
			try
			{
				// 邀请消费列表
				inviteArray = new JSONArray((String) response.get("inviteInfoList"));
				// An empty page shows the empty layout here, but updateListView then rechecks the
				// whole list, so an empty later page keeps the earlier rows visible.
				if (inviteArray == null || inviteArray.length() == 0)
				{
					emptyLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else
				{
					emptyLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
				JSONObject obj = null;
				for (int i = 0; i < inviteArray.length(); i++)
				{
					obj = inviteArray.optJSONObject(i);
					Map item = new HashMap();
					item.put("usrName", obj.optString("usrName"));// 好友姓名
					item.put("usrMp", obj.optString("usrMp"));// 好友手机号
					item.put("openDate", obj.optString("openDate"));// 注册日期
					item.put("openTime", obj.optString("openTime"));// 注册时间
					item.put("isConsume", obj.optString("isConsume"));// 申购状态
					inviteList.add(item);

				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			updateListView();
		} else
		{
			showAlertDialog(this, (String) response.get("respMsg"), "提示", 0, "确定");
		}
	}

	/** 更新后显示的数据 */
	public void updateListView()
	{
		// Stops both list indicators and stamps the refresh time before the visibility and paging
		// checks.
		resetRefresh();// 刷新状态变更
		// 获取的数据为空时
		if (inviteList.size() == 0)
		{
			emptyLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else
		{
			emptyLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
		// Page 1 gets a new adapter; later pages only notify the existing one.
		if (pageNum == 1)
		{
			adapter = new MyInviteAdapter(this);
			listView.setAdapter(adapter);
		} else
		{
			adapter.notifyDataSetChanged();
		}
		// The check uses the cumulative count. After page 1 with 20 rows, 20 == 1*20, so load-more
		// is enabled and pageNum becomes 2. A first page of 15 rows gives 15 != 20, and load-more
		// is turned off.
		if (inviteList.size() == pageNum * 20)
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
	public void onRefresh()
	{
		// Resets to page 1 and marks the next response to clear the list; load-more stays off
		// until updateListView sees a full page.
		isRefreshing = true;
		pageNum = 1;
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(false);
		requestInviteList();
	}

	@Override
	public void onLoadMore()
	{
		// Requests the current pageNum, whose rows are appended to the existing ones.
		isRefreshing = false;
		requestInviteList();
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
		// 累计奖励
		case R.id.invitefriend01_leijijiangli:
			// Switching tabs empties the list and restarts at page 1 before querying in the new
			// mode; the underline colours are swapped after the request is sent.
			isTotalMode = true;
			pageNum = 1;
			inviteList.clear();
			requestInviteList();
			totalTabView.setBackgroundResource(R.color.nav_color_bg);
			monthTabView.setBackgroundResource(R.color.creditcard_white);

			break;
		// 本月奖励
		case R.id.invitefriend01_benyuejiangli:
			isTotalMode = false;
			pageNum = 1;
			inviteList.clear();
			requestInviteList();
			monthTabView.setBackgroundResource(R.color.nav_color_bg);
			totalTabView.setBackgroundResource(R.color.creditcard_white);

			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinvite);
		// 获取返回按钮
		backImage = (ImageView) findViewById(R.id.aboutImageViewBack);
		backImage.setOnClickListener(this);
		// 好友总数文本
		inviteNumText = (TextView) findViewById(R.id.tv_jianglishuoming);
		totalRewardTab = (LinearLayout) findViewById(R.id.invitefriend01_leijijiangli);
		monthRewardTab = (LinearLayout) findViewById(R.id.invitefriend01_benyuejiangli);
		consumeNumText = (TextView) findViewById(R.id.ivitefriend_01_goumaijiangli);
		purchaseNumText = (TextView) findViewById(R.id.ivitefriend_01_people);
		totalTabView = (View) findViewById(R.id.view_consume1);
		monthTabView = (View) findViewById(R.id.view_consume2);
		emptyLayout = (RelativeLayout) findViewById(R.id.myInviteLinearLayoutBottm);

		// 数据列表
		listView = (XListView) findViewById(R.id.xlistView);
		// onResponse appends to this list, so it is created before the first request goes out.
		inviteList = new ArrayList();
		requestInviteList();
		// 事件绑定
		totalRewardTab.setOnClickListener(this);
		monthRewardTab.setOnClickListener(this);
		// Load-more starts disabled; updateListView enables it once a full page has arrived.
		listView.setPullLoadEnable(false);
		// 设置适配器
		adapter = new MyInviteAdapter(this);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);// 设置监听在adapter后面

	}

}
