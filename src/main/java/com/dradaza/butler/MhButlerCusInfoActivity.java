/*
 * Customer information list. On creation it posts a signed community query with request code 111,
 * and onResponse routes the reply to a handler that parses one map per community into dataList,
 * the list behind CommunityAdapter. refreshList then switches between the list and an empty view,
 * and tapping a row opens the village search for that community. initView must run before
 * requestComInfo, because the reply handler fills the adapter's list and toggles views that
 * initView looks up.
 */
package com.dradaza.butler;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dradaza.adapter.CommunityAdapter;
import com.dradaza.activity.R;
import com.dradaza.activity.BaseActivity;
import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.utils.AppManager;
import com.dradaza.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户信息
 *
 */
public class MhButlerCusInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private ListView listView;//客户信息列表
	private RelativeLayout emptyView;//空视图
	
	private CommunityAdapter adapter;
	private JSONArray comInfoArray;//response
	
	/**
	 * The adapter shares this list by reference, and the handlers change it in place and then
	 * notify the adapter, so it must not be reassigned.
	 */
	private List dataList = new ArrayList();
	
	private void initView(){
		setContentView(R.layout.activity_mh_butler_cusinfo);
		
		listView = (ListView) findViewById(R.id.cusinfo_listView);
		emptyView = (RelativeLayout) findViewById(R.id.noDataView);
		listView.setOnItemClickListener(this);
		
		adapter = new CommunityAdapter(this, dataList);
		listView.setAdapter(adapter);
	}
	
	private void requestComInfo() {
		showProgressDialog("加载中，请稍候", true);
		String[][] t={
				{"merId",ServerConfig.transEntryMerchantId},
				{"usrMp",UserSession.getInstance().getMobile()},
				{"chkValue",""}
				};
		// chkValue, the last entry, is the upper-cased digest of merId, the mobile number and the
		// sign key joined in that order. It is filled after the array is built because it depends
		// on the earlier values.
		t[t.length-1][1]=digest(t[0][1]+t[1][1]+ServerConfig.signKey).toUpperCase();
		String req = buildParams(t);
		AppManager.getInstance().log("req:"+req);
		// Request code 111 is what onResponse switches on to reach handleComInfoResult.
		sendRequest("queryComByBudManager", ServerConfig.transEntryUrl, req,"post",null,111,20000);
	}
	
	private void handleComInfoResult(){
		if("S".equals(responseMap.get("transStat"))){
			try {
				// The list is cleared before parsing, so a repeated query replaces the rows
				// instead of appending to them.
				dataList.clear();
				comInfoArray = new JSONArray((String)responseMap.get("comInfoList"));
				
				for (int i = 0; i < comInfoArray.length(); i++) {
					JSONObject object = comInfoArray.getJSONObject(i);
					
					String city = object.optString("city");
					// optString yields an empty string for absent fields, so a sparse entry still
					// produces a complete map.
					String community = object.optString("community");
					String communityDesc = object.optString("communityDesc");
					String comAddr = object.optString("comAddr");
					String houseCount = object.optString("houseCount");
					
					Map map = new HashMap();
					map.put("city", city);
					map.put("community", community);
					map.put("communityDesc", communityDesc);
					map.put("comAddr", comAddr);
					map.put("houseCount", houseCount);
					
					dataList.add(map);
				}
				
				refreshList();
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			// Any transStat other than "S" shows the server's respMsg, and the list is left
			// untouched.
			showAlertDialog(context,(String)responseMap.get("respMsg"),"提示",0,"确定");
		}
	}
	
	@Override
	public void onResponse(HashMap response, int requestCode) {
		super.onResponse(response, requestCode);
		// The handlers read responseMap rather than the argument, so the reply is stored before
		// dispatch.
		responseMap = response;
		dismissProgressDialog();
		
		LogUtils.log(response.toString());
		
		switch (requestCode) {
		case 111:
			handleComInfoResult();
			break;
		default:
			break;
		}
	}
	
	public void back(View v){
		this.finish();
	}
	
	public void refreshList() {
		adapter.notifyDataSetChanged();
		
		// An empty result hides the list and shows the no-data view in its place.
		if(dataList.size()==0){
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}else{
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
		
		requestComInfo();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, MhButlerVillageSearchActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The row position indexes dataList directly. The community's description becomes the next
		// screen's title.
		intent.putExtra("city", (String)((Map)dataList.get(position)).get("city"));
		intent.putExtra("community", (String)((Map)dataList.get(position)).get("community"));
		intent.putExtra("title", (String)((Map)dataList.get(position)).get("communityDesc"));
		startActivity(intent);
	}
	
}
