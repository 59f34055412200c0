/*
 * Lists the houses registered to the logged-in user's mobile number. onCreate sets up the views
 * and the houses list, then sends one queryOwnerHouse request with code 52. onResponse turns the
 * JSON result into maps, appends them to houses and notifies the adapter. An empty result hides
 * the list and shows a red "no data" message in the bottom layout. A non-"S" status shows the
 * server's respMsg in an alert.
 */
package com.dradaza.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.utils.AppManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的物业
 */
public class MyPropertyActivity extends BaseActivity implements OnClickListener{
	private ImageView backImageView;
	private ListView listView;
	private Button addButton;
	private LinearLayout bottomLayout;
	private JSONArray houseArray;
	/**
	 * Rows for the list, each a map with the keys comAddr, comName, houseAddr and houseId; the
	 * list is only ever appended to.
	 */
	List houses;
	private MyPropertyAdapter adapter;

	//查询我的物业
	private void queryOwnerHouse() {
		showProgressDialog("查询中，请稍候", false);  

		// Parameters go out as name/value pairs. chkValue is the uppercased digest of merId, then
		// usrMp, then signKey, so changing the fields or their order changes the check value.
		String[][] arrs = new String[3][2];
		arrs[0][0] = "merId";
		arrs[0][1] = ServerConfig.transEntryMerchantId;
		arrs[1][0] = "usrMp";
		arrs[1][1] = UserSession.getInstance().getMobile();
		arrs[2][0] = "chkValue";
		arrs[2][1] = digest(arrs[0][1] + arrs[1][1] + ServerConfig.signKey).toUpperCase();
		
		String reqData = buildParams(arrs);
		
		AppManager.getInstance().log("req:" + reqData);
		
		// Request code 52 ties the reply to the branch in onResponse.
		sendRequest("queryOwnerHouse", 
				ServerConfig.transEntryUrl, 
				reqData, 
				"post", 
				null, 
				52, 
				20000);
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myPropertyImageViewBack://返回
			finish();
			break;
		default:
			break;
		}
	}
	//请求后台网络结束
	@SuppressWarnings("rawtypes")
	@Override
	public void onResponse(HashMap data, int requestCode) {
		super.onResponse(data, requestCode);
		// Replies with another request code or no data are left to the base class, and the
		// progress dialog stays up for them.
		if (data != null && requestCode == 52) {
			dismissProgressDialog();
			if ("S".equals(data.get("transStat"))) {
				try {
					houseArray = new JSONArray((String) data.get("queryOwnerHouseResults"));
					// On an empty result the list is hidden and a new red "暂无数据！" (no data) text
					// view is added to bottomLayout.
					if (houseArray == null || houseArray.length() == 0) {
						bottomLayout.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						TextView textView = new TextView(this);
						textView.setText("暂无数据！");
						textView.setTextColor(Color.parseColor("#ff0000"));   
						textView.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
						bottomLayout.addView(textView);
					}else {
						
						for (int i = 0; i < houseArray.length(); i++) {
							// optString returns an empty string for a missing field, so every row
							// gets all four keys.
							JSONObject jObject = houseArray.optJSONObject(i);
							String comAddr = jObject.optString("comAddr");//小区地址
							String comName = jObject.optString("comName");//小区名称
							String houseAddr = jObject.optString("houseAddr");//房屋地址
							String houseId = jObject.optString("houseId");//房屋 Id
							
							Map map = new HashMap();
							map.put("comAddr", comAddr);
							map.put("comName", comName);
							map.put("houseAddr", houseAddr);
							map.put("houseId", houseId);
							houses.add(map);
						}
						// Rows are appended without clearing, so a second reply would add to the
						// list instead of replacing it.
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else {
				showAlertDialog(this, (String)data.get("respMsg"), "提示", 0, "确定");
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myproperty);
		listView = (ListView) findViewById(R.id.myPropertyListView);
		backImageView = (ImageView) findViewById(R.id.myPropertyImageViewBack);
		bottomLayout = (LinearLayout) this.findViewById(R.id.myPropertyLinearLayoutBottom);
		addButton = (Button) findViewById(R.id.myPropertyButtonAdd);
		addButton.setOnClickListener(this);
		
		// The list must exist before the request is sent, because onResponse appends to it.
		houses = new ArrayList();

		this.queryOwnerHouse();
		
		backImageView.setOnClickListener(this);
		
		adapter = new MyPropertyAdapter(MyPropertyActivity.this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new MyPropertyItemClickListener(this));
	}
	
}
