/*
 * Shows the signed-in user's delivery addresses and lets the user pick one, add one, delete one or
 * make one the default. Each request builds a name/value table whose last pair is a check value,
 * made from the other values plus ServerConfig.signKey. It is sent with a step code: 62 list, 64
 * modify, 65 delete. onResponse keeps the reply in responseMap and routes it by that code to a
 * parser or result handler. The chosen usrAddrSeq goes back to the caller as the activity result.
 */
package com.dradaza.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dradaza.activity.R;
import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;

public class CommodityAddressListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView backButton;// 返回按钮
	private TextView addButton;// 新增按钮
	private ListView listView;// 地址列表
	private CommodityAddressListAdapter adapter;// 地址适配器
	/**
	 * One HashMap per address, filled by parseAddressList; onItemClick reads it by row position,
	 * so its order must match the adapter's rows.
	 */
	ArrayList addressList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commodity_address);
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		addButton = (TextView) findViewById(R.id.commodityAdd);
		addButton.setOnClickListener(this);

		addressList = new ArrayList();
		adapter = new CommodityAddressListAdapter(this);
		listView = (ListView) findViewById(R.id.commodityListView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

	}

	/**
	 * Fetching here loads the list on first display and reloads it after returning from the
	 * add-address screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		requestAddressList();
	}

	/**
	 * 请求删除传入地址
	 */
	final void requestDeleteAddress(String usrAddrSeq) {
		String[][] s = new String[4][2];
		s[0][0] = "merId";
		s[0][1] = ServerConfig.transEntryMerchantId;
		s[1][0] = "usrMp";
		s[1][1] = UserSession.getInstance().getMobile();
		s[2][0] = "usrAddrSeq";
		s[2][1] = usrAddrSeq;
		// The check value joins merId, mobile and sequence with the sign key in that order, and
		// its digest is upper-cased; step 65 routes the reply to showDeleteResult.
		String chkValue = s[0][1] + s[1][1] + s[2][1] + ServerConfig.signKey;
		s[3][0] = "chkValue";
		s[3][1] = digest(chkValue).toUpperCase();

		String send = buildParams(s);
		sendRequest("deleteUsrAddr", ServerConfig.transEntryUrl, send, "post", null, 65,
				20000);
	}

	/**
	 * 修改地址为默认地址
	 */
	void requestModifyAddress(String usrAddrSeq) {
		String[][] s = new String[10][2];
		s[0][0] = "merId";
		s[0][1] = ServerConfig.transEntryMerchantId;
		s[1][0] = "usrMp";
		s[1][1] = UserSession.getInstance().getMobile();
		s[2][0] = "usrAddrSeq";
		s[2][1] = usrAddrSeq;
		s[3][0] = "usrProv";
		s[3][1] = "";
		s[4][0] = "usrArea";
		s[4][1] = "";
		s[5][0] = "usrAddr";
		s[5][1] = "";
		s[6][0] = "isDefaultAddr";
		s[6][1] = "Y";
		s[7][0] = "receiverName";
		s[7][1] = "";
		s[8][0] = "receiverMp";
		s[8][1] = "";
		// Only merId, mobile, sequence, province, area, the Y flag and receiver phone are signed;
		// usrAddr and receiverName are sent but left out. With the blanks empty this reduces to
		// merId + mobile + sequence + "Y" + signKey.
		String chkValue = (s[0][1] + s[1][1] + s[2][1] + s[3][1] + s[4][1]
				+ s[6][1] + s[8][1] + ServerConfig.signKey);
		s[9][0] = "chkValue";
		s[9][1] = digest(chkValue).toUpperCase();
		String send = buildParams(s);
		sendRequest("modifyUsrAddr", ServerConfig.transEntryUrl, send, "post", null, 64,
				20000);
	}

	/**
	 * 请求当前用户配送地址列表
	 */
	private void requestAddressList() {
		String[][] s = new String[4][2];
		s[0][0] = "merId";
		s[0][1] = ServerConfig.transEntryMerchantId;
		s[1][0] = "usrMp";
		s[1][1] = UserSession.getInstance().getMobile();
		s[2][0] = "usrAddrSeq";
		s[2][1] = "";
		// The empty sequence still takes its place, so this reduces to merId + mobile + signKey.
		String chkValue = s[0][1] + s[1][1] + s[2][1] + ServerConfig.signKey;
		s[3][0] = "chkValue";
		s[3][1] = digest(chkValue).toUpperCase();
		String send = buildParams(s);
		showProgressDialog("正在获取数据，请稍候", false);
		sendRequest("queryUsrAddr", ServerConfig.transEntryUrl, send, "post", null, 62,
				20000);
	}

	/**
	 * 重新获取网络数据
	 */
	@Override
	public void onDialogResult(int currentStep) {
		super.onDialogResult(currentStep);
		// showModifyResult passes 3 to its success alert, so closing that dialog reloads the list.
		if (currentStep == 3) {
			requestAddressList();
		}

	}

	/**
	 * 网络请求有数据返回时调用此方法
	 */
	@Override
	public void onResponse(HashMap map, int currentStep) {
		super.onResponse(map, currentStep);
		dismissProgressDialog();
		// Stored so the argument-less parse and result helpers can read the reply.
		responseMap = map;
		// 判断网络请求是否成功
		if (map != null && currentStep == 62) {// 请求配送地址列表
			dismissProgressDialog();
			parseAddressList();// 解析网络数据列表
		} else if (map != null && currentStep == 65) {// 删除地址的网络请求
			dismissProgressDialog();
			showDeleteResult();
		} else if (map != null && currentStep == 64) {// 修改默认地址的网络请求
			dismissProgressDialog();
			showModifyResult();
		} else {
			showToast(this, "系统或网络异常", 0);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// The back button and the hardware back key both return RESULT_CANCELED with an empty
			// usrAddrSeq, reusing the launching intent.
			Intent intent = getIntent();
			intent.putExtra("usrAddrSeq", "");
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
			break;
		case R.id.commodityAdd:// 新增地址
			startActivity(new Intent(this, CommodityAddressAddActivity.class));
			break;
		default:
			break;
		}

	}

	/**
	 * ListView条目的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
		String usrAddrSeq = (String) ((HashMap) addressList.get(position))
				.get("usrAddrSeq");
		Intent intent = getIntent();
		intent.putExtra("usrAddrSeq", usrAddrSeq);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * 解析用户商品配送地址列表
	 */
	private void parseAddressList() {
		if ("S".equals(responseMap.get("transStat"))) {
			// Cleared first so a reload replaces rows instead of appending; on a JSONException
			// midway, rows parsed before it stay and the adapter is still notified.
			addressList.clear();
			try {
				JSONArray array = new JSONArray(
						(String) responseMap.get("usrAddrInfoList"));
				JSONObject object;
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						object = array.getJSONObject(i);
						// optString gives an empty string for a missing key, so absent fields
						// become "" instead of throwing.
						String usrProv = object.optString("usrProv");// 省Code
						String regionDesc = object.optString("regionDesc");// 省
						String usrArea = object.optString("usrArea");// 市code
						String zoneDesc = object.optString("zoneDesc");// 市
						String usrAddr = object.optString("usrAddr");// 详细地址
						String isDefaultAddr = object
								.optString("isDefaultAddr");// 是否为默认地址
						String receiverName = object.optString("receiverName");// 收货人姓名
						String receiverMp = object.optString("receiverMp");// 收货人电话
						String usrAddrSeq = object.optString("usrAddrSeq");// 地址流水

						HashMap map = new HashMap();
						map.put("usrProv", usrProv);
						map.put("usrArea", usrArea);
						map.put("isDefault", isDefaultAddr);
						map.put("usrAddrSeq", usrAddrSeq);
						map.put("phone", receiverMp);
						map.put("name", receiverName);
						// Province, city and street are joined with spaces: regionDesc A, zoneDesc
						// B, usrAddr C gives "A B C".
						map.put("address", regionDesc + " " + zoneDesc + " "
								+ usrAddr);
						addressList.add(map);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			adapter.notifyDataSetChanged();
		} else {
			// Any transStat other than S shows the server's respMsg.
			showToast(this, (String) responseMap.get("respMsg"), 0);
		}
	}

	/**
	 * 删除
	 */
	private void showDeleteResult() {
		if ("S".equals(responseMap.get("transStat"))) {// 删除成功
							// A successful delete just refetches, so the removed row disappears
							// once the step 62 reply arrives.
							requestAddressList();
		} else {
			showToast(this, (String) responseMap.get("respMsg"), 0);
		}
	}

	/**
	 * 修改默认地址
	 */
	private void showModifyResult() {
		if ("S".equals(responseMap.get("transStat"))) {
			showAlertDialog(this, (String) responseMap.get("respMsg"), "提示", 3, "确定");
		} else {
			showToast(this, (String) responseMap.get("respMsg"), 0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = getIntent();
			intent.putExtra("usrAddrSeq", "");
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
			// Returning true keeps the default back handling from also running.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
