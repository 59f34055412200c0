/*
 * Lets the user enter a building number and an optional room number, then queries the first page
 * of houses for the city and community taken from the Intent. The flow runs from onClick to
 * validateInput to requestSearch, and the reply returns through onResponse with request code 112
 * into handleSearchResponse. A non-empty result opens the list screen with the same filters and
 * the parsed rows. An empty result clears both inputs and shows a toast, and a failed transaction
 * shows the server's respMsg in a dialog.
 */
package com.dradaza.butler;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dradaza.activity.R;
import com.dradaza.activity.BaseActivity;
import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.utils.AppManager;
import com.dradaza.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MhButlerVillageSearchActivity extends BaseActivity implements OnClickListener {

	private EditText budNoInput;
	private EditText resNoInput;
	private Button searchButton;
	private TextView titleView;

	private String city;
	private String community;
	/**
	 * Header text taken from the Intent.
	 */
	private String title;

	/**
	 * 初始化Intent参数
	 */
	private void readIntentExtras() {
		if (getIntent() != null) {
			city = getIntent().getStringExtra("city");
			community = getIntent().getStringExtra("community");
			title = getIntent().getStringExtra("title");
		}
	}

	/**
	 * 初始化布局
	 */
	private void initViews() {
		setContentView(R.layout.activity_mh_butler_villagesearchl);
		titleView = (TextView) findViewById(R.id.title);
		budNoInput = (EditText) findViewById(R.id.budNo);
		resNoInput = (EditText) findViewById(R.id.resNo);
		searchButton = (Button) findViewById(R.id.search);
		searchButton.setOnClickListener(this);

		// Concatenating with an empty string shows the text null instead of throwing when the
		// Intent has no title.
		titleView.setText(title + "");
	}

	/**
	 * Description: 校验是否已输入楼号
	 */
	private boolean validateInput() {
		// Only the building number is required; the room number may be left blank.
		boolean isVaild = false;
		if (TextUtils.isEmpty(budNoInput.getText())) {
			Toast.makeText(this, "请输入楼", Toast.LENGTH_SHORT).show();
		} else {
			isVaild = true;
		}
		return isVaild;
	}

	/**
	 * Description: 根据楼号与房号查询此小区的房屋列表
	 */
	private void requestSearch() {
		showProgressDialog("加载中，请稍候", true);
		String[][] tempArray = new String[8][2];
		tempArray[0][0] = "merId";
		tempArray[0][1] = ServerConfig.transEntryMerchantId;
		tempArray[1][0] = "usrMp";
		tempArray[1][1] = UserSession.getInstance().getMobile();
		tempArray[2][0] = "city";
		tempArray[2][1] = city;
		tempArray[3][0] = "community";
		tempArray[3][1] = community;
		tempArray[4][0] = "budNo";
		tempArray[4][1] = budNoInput.getText().toString();
		tempArray[5][0] = "resNo";
		tempArray[5][1] = resNoInput.getText().toString();
		tempArray[6][0] = "pageNum";
		// A search always asks for page 1; the list screen moves on to page 2 itself when this
		// page is full.
		tempArray[6][1] = "1";
		tempArray[7][0] = "chkValue";
		// Same check value as the list screen: the typed building and room numbers are not part of
		// it.
		String tempStr = tempArray[0][1] + tempArray[1][1] + tempArray[2][1]
				+ tempArray[3][1] + tempArray[6][1]
				+ ServerConfig.signKey;
		tempArray[7][1] = digest(tempStr).toUpperCase();
		String tempParam = buildParams(tempArray);
		AppManager.getInstance().log("req:" + tempParam);
		sendRequest("queryHouseByBudManager", ServerConfig.transEntryUrl, tempParam, "post", null, 112, 20000);
	}

	private void handleSearchResponse() {
		if ("S".equals(responseMap.get("transStat"))) {
			try {
				// A local list, handed to the list screen as the Serializable "data" extra.
				ArrayList houseList = new ArrayList();
				JSONArray houseInfo = new JSONArray((String) responseMap.get("houseInfoList"));
				for (int i = 0; i < houseInfo.length(); i++) {
					JSONObject obj = houseInfo.getJSONObject(i);
					String houseId = obj.optString("houseId");
					String resNo = obj.optString("resNo");
					String ownerCount = obj.optString("ownerCount");
					HashMap map = new HashMap();
					map.put("houseId", houseId);
					map.put("resNo", resNo);
					map.put("ownerCount", ownerCount);
					houseList.add(map);
				}
				if (houseList.size() == 0) {
					showToast(this, "暂无结果，请重新输入", 200);
					budNoInput.setText("");
					resNoInput.setText("");
				} else {
					Intent intent = new Intent(this, MhButlerVillageListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("city", city);
					intent.putExtra("community", community);
					// The inputs are read when the reply arrives, so edits made during the request
					// end up in the extras.
					intent.putExtra("budNo", budNoInput.getText().toString());
					if (!TextUtils.isEmpty(resNoInput.getText())) {
						intent.putExtra("resNo", resNoInput.getText().toString());
					} else {
						// resNo is always put, as an empty string when blank, so the list screen
						// sends the same filter on later pages.
						intent.putExtra("resNo", "");
					}
					intent.putExtra("data", houseList);
					startActivity(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			showAlertDialog(context, (String) responseMap.get("respMsg"), "提示", 0, "确定");
		}
	}

	@Override
	public void onResponse(HashMap map, int requestCode) {
		super.onResponse(map, requestCode);
		responseMap = map;
		dismissProgressDialog();
		LogUtils.log(map.toString());
		switch (requestCode) {
			case 112:
				handleSearchResponse();
				break;
		}
	}

	public void back(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search:
				// No request is sent while the building number is empty.
				if (validateInput()) {
					requestSearch();
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readIntentExtras();
		initViews();
	}
}
