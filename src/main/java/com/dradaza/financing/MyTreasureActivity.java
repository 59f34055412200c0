/*
 * Shows the signed-in user's investment totals and two product lists, held and finished, which are
 * fetched in one request. onCreate binds the views and calls queryProductPage, which computes a
 * check value and sends the request tagged 45. onResponse accepts a successful reply, fills the
 * three total fields and stores the reply in responseMap. refreshProductList then parses both JSON
 * arrays from that map into onGoingList and endedList, and uses showingOn to choose whether the
 * list or the empty-data panel is visible. Tab clicks flip showingOn and rerun refreshProductList
 * on the stored reply, so switching tabs sends no new request.
 */
package com.dradaza.financing;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dradaza.activity.BaseActivity;
import com.dradaza.activity.R;
import com.dradaza.model.ProductItem;
import com.dradaza.session.UserSession;
import com.dradaza.common.ServerConfig;
import com.dradaza.utils.AppManager;

//我的财富
public class MyTreasureActivity extends BaseActivity implements OnClickListener {

	private ListView projectListView;
	private TextView totalInvestText;
	private TextView totalGainText;
	private TextView totalGainedText;
	private LinearLayout onTabLayout;
	private LinearLayout endedTabLayout;
	private TextView onTabText;
	private TextView endedTabText;
	private ImageView onTabIndicator;
	private ImageView endedTabIndicator;
	/**
	 * Marks which tab is active; it starts true so the holding tab shows first, and
	 * refreshProductList reads it to decide visibility.
	 */
	boolean showingOn = true;
	private RelativeLayout bottomLayout;
	/**
	 * Package-visible rather than private; it is cleared and refilled with type-0 items from
	 * holdingProdInfoList on each refreshProductList.
	 */
	List onGoingList;
	List endedList;
	private MyTreasureAdapter adapter;
	private ImageView backImage;
	/**
	 * Last successful query reply; it is null until a reply with transStat "S" arrives, and a
	 * later failed reply leaves it as it was.
	 */
	private Map responseMap;
	//存放持有中收益列表
	JSONArray holdingArray = null;
	//存放已结束列表
	JSONArray holdedArray = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mytreasure);
		
		projectListView = (ListView)findViewById(R.id.myTreasureListViewProject);
		totalInvestText = (TextView)findViewById(R.id.myTreasureTextViewTotalInvest);
		totalGainText = (TextView)findViewById(R.id.myTreasureTextViewTotalGain);
		totalGainedText = (TextView)findViewById(R.id.myTreasureTextViewTotalGained);
		onTabLayout = (LinearLayout)findViewById(R.id.myTreasureLinearLayoutOn);
		endedTabLayout = (LinearLayout)findViewById(R.id.myTreasureLinearLayoutEd);
		onTabText = (TextView)findViewById(R.id.myTreasureTextViewOn);
		endedTabText = (TextView)findViewById(R.id.myTreasureTextViewEd);
		onTabIndicator = (ImageView)findViewById(R.id.myTreasureImageViewOn);
		endedTabIndicator = (ImageView)findViewById(R.id.myTreasureImageViewEd);
		bottomLayout = (RelativeLayout)findViewById(R.id.myTreasureLinearLayoutBottm);
		queryProductPage();
		onGoingList = new ArrayList();
		endedList = new ArrayList();
		adapter = new MyTreasureAdapter(this);
		projectListView.setAdapter(adapter);
		//列表item点击监听，进入详情页面
		projectListView.setOnItemClickListener(new MyTreasureItemClickListener(this));
		
		backImage = (ImageView)findViewById(R.id.myTreasureImageViewBack);
		backImage.setOnClickListener(this);
		onTabLayout.setOnClickListener(this);
		endedTabLayout.setOnClickListener(this);
		
	}

	/**
	 * Rebuilds both lists from the stored reply each time it runs, so it can be called on every
	 * tab switch; the adapter is notified on every path, including the early return and after a
	 * parse error.
	 */
	private void refreshProductList()
	{
		onGoingList.clear();
		endedList.clear();
		//尚未收到成功的查询结果时没有数据可显示
		if(responseMap == null)
		{
			adapter.notifyDataSetChanged();
			return;
		}
		try {
			// Both arrays are parsed before any visibility change or item add, so a JSONException
			// on either leaves both lists empty and keeps the visibility from the previous call.
			holdingArray = new JSONArray((String)responseMap.get("holdingProdInfoList"));
			holdedArray = new JSONArray((String)responseMap.get("holdedProdInfoList"));
			//数据为空时设置空数据提示，否则显示列表
			if(showingOn)
			{
				if(holdingArray == null || holdingArray.length() == 0)
				{
					bottomLayout.setVisibility(View.VISIBLE);
					projectListView.setVisibility(View.GONE);
				}
				else
				{
					bottomLayout.setVisibility(View.GONE);
					projectListView.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				if(holdedArray == null || holdedArray.length() == 0)
				{
					bottomLayout.setVisibility(View.VISIBLE);
					projectListView.setVisibility(View.GONE);
				}
				else
				{
					bottomLayout.setVisibility(View.GONE);
					projectListView.setVisibility(View.VISIBLE);
				}
			}
			// Both lists are filled whichever tab is showing; only the visibility above depends on
			// showingOn.
			for(int i = 0; i < holdingArray.length(); i++)
			{
				JSONObject obj = holdingArray.optJSONObject(i);
				String endDate = obj.optString("endDate");
				String gain = obj.optString("prodCurrenProfit");
				String money = obj.optString("productAmt");
				String name = obj.optString("productName");
				String productId = obj.optString("productSeq");
				String rate = obj.optString("productStat");
				String shortName = obj.optString("shortName");
				//动态利率保护协议链接地址
				String protocalUrl = obj.optString("dynamicProtocolUrl");
				//类型0--持有中，1--已结清
				ProductItem item = new ProductItem(name + " " +shortName, rate, money, gain, endDate, productId, 0,protocalUrl);
				onGoingList.add(item);
			}
			for(int i = 0; i < holdedArray.length(); i++)
			{
				JSONObject obj = holdedArray.optJSONObject(i);
				// Ended items take their date from realityEndDate and their gain from prodProfit,
				// where held items use endDate and prodCurrenProfit.
				String endDate = obj.optString("realityEndDate");
				String gain = obj.optString("prodProfit");
				String money = obj.optString("productAmt");
				String name = obj.optString("productName");
				String productId = obj.optString("productSeq");
				String rate = obj.optString("productStat");
				String shortName = obj.optString("shortName");
				String protocalUrl = obj.optString("dynamicProtocolUrl");
				//类型0--持有中，1--已结清
				ProductItem item = new ProductItem(name + shortName, rate, money, gain, endDate, productId, 1,protocalUrl);
				endedList.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
	}
	private void queryProductPage()
	{
		String[][] param = new String[][]{
			new String[]{"merId",ServerConfig.transEntryMerchantId},
			new String[]{"usrMp",UserSession.getInstance().getMobile()},
			new String[]{"chkValue","test"}
		};
		
		// Replaces the placeholder "test" with the uppercased digest of merId, then the mobile
		// number, then the sign key; this must happen before buildParams reads the array.
		param[2][1] = digest(param[0][1] + param[1][1] + ServerConfig.signKey).toUpperCase();
				
		String reqData = buildParams(param);
		AppManager.getInstance().log("req:" + reqData);
		// The tag 45 comes back as caller in onResponse, which switches on it.
		sendRequest("queryMyFinProductPage", ServerConfig.transEntryUrl,reqData,"post",null,45,20000);
	}
	@Override
	public void onResponse(HashMap response, int caller) {
		super.onResponse(response, caller);
		
		// A null reply is ignored, leaving the screen and responseMap unchanged.
		if(response == null) return;
		
		switch(caller)
		{
		case 45:
		{
			if("S".equals(response.get("transStat")))
			{
				// Stored so that tab clicks can rebuild the lists without sending another request.
				responseMap = response;
				totalInvestText.setText((CharSequence)response.get("currenAmt"));
				totalGainText.setText((CharSequence)response.get("currenProfit"));
				totalGainedText.setText((CharSequence)response.get("historyProfit"));
				refreshProductList();
			}
			else
			{
				// On failure the server's respMsg is shown in a dialog, and any earlier reply
				// stays in responseMap.
				showAlertDialog(this, (String)response.get("respMsg"), "提示", 0, "确定" );
			}
			break;
		}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myTreasureLinearLayoutOn:
			// showingOn is set before refreshProductList because that method reads it to choose
			// which panel is visible.
			showingOn =true;
			refreshProductList();
			onTabText.setTextColor(getResources().getColor(R.color.bt_color));
	        endedTabText.setTextColor(getResources().getColor(R.color.walletfinacingitem_text_color));
			onTabIndicator.setBackgroundColor(getResources().getColor(R.color.bt_color));					
			endedTabIndicator.setBackgroundColor(getResources().getColor(R.color.line_color));
			break;

		case R.id.myTreasureLinearLayoutEd:
			showingOn =false;
			refreshProductList();
			onTabText.setTextColor(getResources().getColor(R.color.walletfinacingitem_text_color));
	        endedTabText.setTextColor(getResources().getColor(R.color.bt_color));
			onTabIndicator.setBackgroundColor(getResources().getColor(R.color.line_color));
			endedTabIndicator.setBackgroundColor(getResources().getColor(R.color.bt_color));					

			break;
		case R.id.myTreasureImageViewBack:
			finish();
			break;
		default:
			break;
		}		
	}


}
