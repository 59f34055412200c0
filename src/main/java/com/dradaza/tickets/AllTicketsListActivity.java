/*
 * Shows the user's coupons in a paged pull-to-refresh list. onCreate records whether the screen
 * was opened from a push notification, builds the views and requests page 1; each request carries
 * pageNum and is tagged 160. onResponse stops the refresh indicators, and then parseCouponsList
 * appends the returned coupons to ticketList. updateList then notifies the adapter, toggles the
 * empty view and, when a page came back full, advances pageNum for the next load-more. The loading
 * flag is set when a request starts and cleared once its reply is handled or it fails, which keeps
 * refresh and load-more from overlapping.
 */
package com.dradaza.tickets;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaza.activity.BaseActivity;
import com.dradaza.activity.MainActivity;
import com.dradaza.activity.R;
import com.dradaza.activity.WebviewActivity;
import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.utils.AppManager;
import com.dradaza.utils.DateUtils;
import com.dradaza.utils.IntentUtils;
import com.dradaza.view.XListView;
import com.dradaza.view.XListViewListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllTicketsListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListViewListener {

	private ImageView backButton;
	private TextView helpText;
	private RelativeLayout noDataLayout;
	
	private XListView ticketsListView;
	private AllTicketsListAdapter ticketsAdapter;
	private JSONArray couponsArray;
	
	/**
	 * This is the page to fetch next, starting at 1; updateList advances it and onRefresh resets
	 * it.
	 */
	private int pageNum = 1;
	
	/**
	 * Accumulates coupons across pages; onRefresh clears it before page 1 is requested again.
	 */
	ArrayList<Map<String, String>> ticketList = new ArrayList<Map<String, String>>();
	private boolean loading = false;
	private boolean fromJpush;
	
	private void initViews(){
		setContentView(R.layout.activity_alltickets_list);
		
		backButton = (ImageView)findViewById(R.id.imageViewBack);	
		ticketsListView = (XListView)findViewById(R.id.allticketslist_XListView);
		helpText = (TextView)findViewById(R.id.allticketslist_helpText);
		noDataLayout = (RelativeLayout)findViewById(R.id.noDataView_activity);
		ticketsAdapter = new AllTicketsListAdapter(this);
		ticketsListView.setAdapter(ticketsAdapter);
		ticketsListView.setPullLoadEnable(true);
		ticketsListView.setXListViewListener(this);
		ticketsListView.setOnItemClickListener(this);
		backButton.setOnClickListener(this);
		helpText.setOnClickListener(this);
	}
	
	private void queryCouponsList(){
		// Set before sending, so onRefresh and onLoadMore ignore pull gestures while the request
		// is in flight.
		loading = true;
		showProgressDialog("加载中，请稍候",false);
		String[][] keyValuePairs = new String[5][2];
		keyValuePairs[0][0] = "merId";
		keyValuePairs[0][1] = ServerConfig.transEntryMerchantId;
		keyValuePairs[1][0] = "usrMp";
		keyValuePairs[1][1] = UserSession.getInstance().getMobile();
		keyValuePairs[2][0] = "pageNum";
		keyValuePairs[2][1] = pageNum+"";
		// havaCouponsRate is sent but is not part of the check value below.
		keyValuePairs[3][0] = "havaCouponsRate";
		keyValuePairs[3][1] = "Y";
		keyValuePairs[4][0] = "chkValue";
		// check value: digest of the first parameter values followed by the key
		keyValuePairs[4][1] = digest(keyValuePairs[0][1] + keyValuePairs[1][1]  + keyValuePairs[2][1] + ServerConfig.signKey).toUpperCase();
		String keyValue = buildParams(keyValuePairs);
		sendRequest("queryCouponsList", ServerConfig.transEntryUrl, keyValue,"post", null, 160, 20000);
	}
	
	private void parseCouponsList(){
		if ("S".equals(responseMap.get("transStat"))) {
			
			try {
				// Each coupon becomes a map of nine string fields, with "" for any missing key,
				// appended after the rows of earlier pages.
				couponsArray = new JSONArray((String) responseMap.get("couponsList"));
				for (int i = 0; i < couponsArray.length(); i++) {
					JSONObject obj = couponsArray.getJSONObject(i);
					Map hash = new HashMap();
					hash.put("couponsId", obj.optString("couponsId",""));
					hash.put("stat", obj.optString("stat",""));
					hash.put("couponsName", obj.optString("couponsName",""));
					hash.put("faceValue", obj.optString("faceValue",""));
					hash.put("validDate", obj.optString("validDate",""));
					hash.put("useCond", obj.optString("useCond",""));
					hash.put("merCustName", obj.optString("merCustName",""));
					hash.put("couponsModus", obj.optString("couponsModus",""));
					hash.put("clickUrl", obj.optString("clickUrl",""));
					ticketList.add(hash);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// After a parse error couponsArray becomes an empty array, so updateList can still
				// read its length, which then turns load-more off.
				couponsArray = new JSONArray();
			}
			updateList();
		}else {
			// On a failed status the list and pageNum stay as they were; only the flag is cleared
			// so the user can retry.
			showToast(this,(String)responseMap.get("respMsg"),0);
			loading = false;
		}
	}
	
	/**
	 * Closes both pull indicators, stamps the refresh time and dismisses the progress dialog; it
	 * is used on replies and failures alike.
	 */
	private void stopRefreshing(){
		ticketsListView.stopRefresh();
		ticketsListView.stopLoadMore();
		ticketsListView.setRefreshTime(DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
		dismissProgressDialog();
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public void onResponse(HashMap hash, int msgwhat) {
		super.onResponse(hash, msgwhat);
		responseMap = hash;
		// Indicators stop before parsing, so they also stop when transStat is not "S".
		stopRefreshing();
		switch (msgwhat) {
		case 160:
			parseCouponsList();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onRequestFailed() {
		super.onRequestFailed();
		stopRefreshing();
		loading = false;
	}
	
	public void updateList() {
		
		stopRefreshing();

		if (pageNum == 1) {
			
			ticketsAdapter.notifyDataSetChanged();
		} else {
			
			ticketsAdapter.notifyDataSetChanged();
		}
		// When nothing has been collected across all pages, the no-data view is shown instead of
		// the list.
		if (ticketList.size() == 0) {
			ticketsListView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		}else {
			ticketsListView.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
		}
		// a full page of 20 means more pages may follow
		if (couponsArray.length() == 20) {
			ticketsListView.setPullLoadEnable(true);
			// For example, page 1 returning 20 coupons moves pageNum to 2 for the next load-more,
			// while 7 coupons leaves it at 1 and turns load-more off.
			pageNum += 1;
		}else {
			ticketsListView.setPullLoadEnable(false);
		}
		ticketsListView.setmUpReflushing(false);
		loading = false;
	}

	@Override
	public void onRefresh() {
		// Refresh restarts from page 1 with an empty list, and load-more stays disabled until a
		// reply shows a full page.
		if (!loading) {
			pageNum = 1;
			ticketList.clear();
			ticketsListView.setPullLoadEnable(false);
			queryCouponsList();
		}
	}

	@Override
	public void onLoadMore() {
		// Load-more reuses pageNum, which updateList has already advanced.
		if (!loading) {
			queryCouponsList();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageViewBack:
			
			// Back scans AppManager's tracked activities for a MainActivity instance; if one
			// exists, finishing this screen returns to it.
			List<Activity> activityStack = AppManager.getInstance().getActivities();
			boolean isNeedLunchOther = false;
			for (int i = 0;i<activityStack.size();i++) {
				if (activityStack.get(i).getClass().toString().equals(MainActivity.class.toString())) {
					isNeedLunchOther = true;
				}
			}
			if (isNeedLunchOther == true) {
				finish();
			} else {
				// Without one, a screen opened from a push notification calls
				// IntentUtils.resetNotification and starts MainActivity with CLEAR_TOP, so the
				// user lands on the main screen rather than leaving the app.
				if (fromJpush) {
					IntentUtils.resetNotification(this);
					Intent intent = new Intent(this,MainActivity.class); 
					intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP); 
					startActivity(intent);
					finish();
				}else {
					finish();
				}
			}
			break;
		case R.id.allticketslist_helpText:
			startActivity(new Intent(this,AllticketHelpActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag is read under the key "isFormJpush" and defaults to false.
		fromJpush = this.getIntent().getBooleanExtra("isFormJpush",false);
		initViews();
		queryCouponsList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the list header takes position 0
		if (((Map) ticketList.get(position-1)).get("clickUrl") != null && ((String)((Map) ticketList.get(position-1)).get("clickUrl")).startsWith("http") ) {
			// Only coupons whose clickUrl starts with "http" open in WebviewActivity, so the empty
			// default from parsing does nothing.
			Intent intent = new Intent();
			intent.setClass(this, WebviewActivity.class);
			intent.putExtra("url", (String)((Map) ticketList.get(position-1)).get("clickUrl"));
			startActivity(intent);
		}
	}
}
