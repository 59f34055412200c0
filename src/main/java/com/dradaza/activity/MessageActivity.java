/*
 * Shows the paged message-center list in an XListView. Each request sends the page number and the
 * screen width, and a successful reply (code 88) is parsed into one map per message appended to
 * messageData. updateList then rebinds or refreshes the adapter. A page of exactly 20 entries
 * enables pull-up loading and advances pageNum; pull-down refresh resets to page 1 and clears the
 * data.
 */
package com.dradaza.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.dradaza.activity.R;
import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.image.ImageLoader;
import com.dradaza.utils.AppManager;
import com.dradaza.utils.DateUtils;
import com.dradaza.view.XListView;
import com.dradaza.view.XListViewListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListViewListener{
	private ImageView backButton;
	private XListView listView;
	private MessageAdapter adapter;
	/**
	 * Holds only the most recently parsed page; updateList checks its length to decide whether
	 * more pages exist.
	 */
	JSONArray messageList;
	/**
	 * Accumulates one map per message across pages until a refresh clears it.
	 */
	ArrayList messageData;
	/**
	 * Guards onRefresh and onLoadMore; it is reset to false only in updateList.
	 */
	private boolean loading;
	private int pageNum = 1;//

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragmentmessage);
		initViews();
		requestMessageList();
	}

	/**
	 * Uses a new loader for each call and hands the result to MessageImageCallback together with
	 * the target view.
	 */
	void loadImage(String url, ImageView image) {
		ImageLoader loader = new ImageLoader();
		loader.load(url,
				new MessageImageCallback(this, image));
	}

	private void parseMessages(HashMap result) {
		try {
			// Each row keeps five fields read with optString, so a missing field becomes an empty
			// string. If parsing fails, the rows added so far stay and the list is still updated.
			String respData = (String) result.get("messCenterList");
			messageList = new JSONArray(respData);
			for (int i = 0; i < messageList.length(); i++) {
				JSONObject obj = messageList.optJSONObject(i);
				HashMap hashMap = new HashMap();
				hashMap.put("messTitle", obj.optString("messTitle"));
				hashMap.put("messImage", obj.optString("messImage"));
				hashMap.put("messDesc", obj.optString("messDesc"));
				hashMap.put("messDetail", obj.optString("messDetail"));
				hashMap.put("sysDateTime", obj.optString("sysDateTime"));
				messageData.add(hashMap);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		updateList();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.imageViewBack);
		backButton.setOnClickListener(this);
		listView = (XListView) findViewById(R.id.messageXListView);
		adapter = new MessageAdapter(this);
		messageData = new ArrayList();
		// 允许上拉加载更多
		listView.setPullLoadEnable(true);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
	}
	private void requestMessageList() {
		//请求图片的宽度
		int[] metricsResult = getScreenSize();
		// Pads the screen width to four digits: 1080 stays "1080", 720 becomes "0720" and 80
		// becomes "0080".
		String picSize = "";
		if(metricsResult[0]>=1000){
			picSize = metricsResult[0] + "";
		}else if(metricsResult[0]>=100){
			picSize = "0" + metricsResult[0];
		}else{
			picSize = "00" + metricsResult[0];
		}
		String[][] array = new String[5][2];
		array[0][0] = "merId";
		array[0][1] =   ServerConfig.transEntryMerchantId;
		
		array[1][0] = "usrMp";
		array[1][1] = UserSession.getInstance().getMobile();
		
		array[2][0] = "pictureSize";
		array[2][1] = picSize;
		
		array[3][0] = "pageNum";
		array[3][1] = pageNum + "";
		
		// The check value signs merId, usrMp, pictureSize and pageNum joined with the sign key,
		// then upper-cases the result.
		array[4][0] = "chkValue";
		array[4][1] = digest(
				array[0][1] + array[1][1] + array[2][1] + array[3][1]
						+ ServerConfig.signKey).toUpperCase();
		
		AppManager.getInstance().log("array:" + array[3][1]);
		
		String param = buildParams(array);
		
		AppManager.getInstance().log("req:" + param);
		showProgressDialog("正在获取信息，请稍候", false);
		sendRequest("queryMessCenterList", ServerConfig.transEntryUrl,
				param, "post", null,
				88, 20000);
	}
	private void stopRefresh() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils
				.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
	}
	@Override
	public void onResponse(HashMap result, int what) {
		super.onResponse(result, what);
		dismissProgressDialog();
		// A null result or any other request code only shows the generic error toast.
		if (result != null && what == 88) {
			stopRefresh();
			if ("S".equals((String) result.get("transStat"))) {
				parseMessages(result);
			}else {
				showToast(context,
						(String) result.get("respMsg"), 0);
			}
		} else {
			showToast( context,
					"系统或网络异常", 0);
		}
	}
	@Override
	protected void onRequestFailed() {
		super.onRequestFailed();
		dismissProgressDialog();
		stopRefresh();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageViewBack:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onRefresh() {
		if (!loading) {
			// Starts again from page 1 with an empty list, and keeps load-more off until
			// updateList decides.
			pageNum = 1;
			messageData.clear();
			listView.setAdapter(adapter);
			listView.setPullLoadEnable(false);
			requestMessageList();
		}
	}
	public void updateList(){
		stopRefresh();
		// Page 1 gets a fresh adapter bound to the list; later pages only notify the existing
		// adapter.
		if(pageNum ==1){
			adapter = new MessageAdapter(this);
			listView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		// For example, a page of 20 turns on load-more and moves pageNum from 1 to 2, while a page
		// of 7 or a missing array turns it off.
		if(messageList == null || messageList.length()!=20){
			listView.setPullLoadEnable(false);
		}else{
			listView.setPullLoadEnable(true);
			pageNum++;
		}
		loading = false;
		listView.setmUpReflushing(false);
	}
	@Override
	public void onLoadMore() {
		if(!loading)
			requestMessageList();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
}
