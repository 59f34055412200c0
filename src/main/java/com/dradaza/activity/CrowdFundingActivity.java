/*
 * Fetches a product list from the transaction server and shows it in a pull-to-refresh list,
 * opening a detail screen on tap. onCreate builds the views and calls loadProducts, which posts
 * signed parameters. The reply arrives asynchronously in onResponse, which on success stores it
 * and has parseProducts rebuild the shared products list, one map per product. onItemClick reads
 * those maps back by their stored keys.
 */
package com.dradaza.activity;

import com.dradaza.common.ServerConfig;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.dradaza.session.UserSession;
import com.dradaza.utils.AmountFormatter;
import com.dradaza.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 众筹列表
 * 
 */
public class CrowdFundingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private RefreshListView listView;
	private ImageView backButton;
	private ProductListAdapter adapter;
	List products;
	private Map response;
	protected boolean loading = false;
	protected boolean autoRefresh = true;

	/**
	 * Sends the list request; onResponse recognises the reply by the request code 56 passed here.
	 */
	final void loadProducts() {
		int[] a = getScreenSize();

		// zero-pad the first value to three digits for the picture name
		String idx = "";
		// Values from 100 to 999 get one leading zero and values below 100 get two, so 720 becomes
		// "0720", 45 becomes "0045" and 1080 stays "1080".
		if (a[0] < 1000 && a[0] >= 100) {
			idx = "0" + a[0];
		} else if (a[0] < 100) {
			idx = "00" + a[0];
		} else {
			idx = a[0] + "";
		}

		String[][] strParams = new String[4][2];
		strParams[0][0] = "merId";
		strParams[0][1] = ServerConfig.transEntryMerchantId;
		strParams[1][0] = "usrMp";
		strParams[1][1] = UserSession.getInstance().getMobile();
		strParams[2][0] = "pictureName";
		// With a first value of 720 this yields "0010720".
		strParams[2][1] = "001" + idx;
		strParams[3][0] = "chkValue";
		// Digests merchant id, mobile and picture name in that order followed by the sign key,
		// then upper-cases the result, so changing any of these parameters or their order changes
		// the value sent.
		strParams[3][1] = digest(strParams[0][1] + strParams[1][1] + strParams[2][1] + ServerConfig.signKey).toUpperCase();
		String paramsStr = buildParams(strParams);
		// The dialog cannot be cancelled by the user; onResponse and onRequestFailed dismiss it.
		showProgressDialog("正在获取信息，请稍候", false);
		sendRequest("queryGfProductList", ServerConfig.transEntryUrl, paramsStr, "post", null, 56, 20000);
	}

	@SuppressWarnings("unchecked")
	private void parseProducts() {
		products.clear();
		JSONArray json;
		try {
			json = new JSONArray((String) response.get("queryGfProductListResults"));
			for (int i = 0; i < json.length(); i++) {
				JSONObject itemData = json.getJSONObject(i);
				String productName = itemData.optString("productName");
				String shortName = itemData.optString("shortName");
				String batch = itemData.optString("batch");
				String closePeriod = itemData.optString("closePeriod");
				String imagePath = itemData.optString("neImagePath");
				String productSeq = itemData.optString("productSeq");
				String profitAmt = itemData.optString("profitAmt");
				String stat = itemData.optString("stat");
				String time = itemData.optString("time");
				String timeLimit = itemData.optString("timeLimitDay");
				String timeSecond = itemData.optString("timeSecond");
				// Both rate fields default to empty strings and are merged by the formatter into
				// the single usrProfitRate entry.
				String usrProfitRate = itemData.optString("profitRate", "");
				String floatProfitRate = itemData.optString("floatProfitRate", "");
				String viewSurplusAmt = itemData.optString("viewSurplusAmt");

				// Some keys differ from the JSON names: neImagePath is stored as imagePath and
				// timeLimitDay as timeLimit.
				Map data = new HashMap();
				data.put("batch", batch);
				data.put("productName", productName);
				data.put("closePeriod", closePeriod);
				data.put("productSeq", productSeq);
				data.put("imagePath", imagePath);
				data.put("productSeq", productSeq);
				data.put("profitAmt", profitAmt);
				data.put("shortName", shortName);
				data.put("stat", stat);
				data.put("time", time);
				data.put("timeLimit", timeLimit);
				data.put("timeSecond", timeSecond);
				data.put("usrProfitRate", AmountFormatter.formatRate(usrProfitRate, floatProfitRate));
				data.put("viewSurplusAmt", viewSurplusAmt);
				products.add(data);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResponse(HashMap data, int requestCode) {
		super.onResponse(data, requestCode);
		// The dialog and refresh indicator are cleared before any check, so they end on success,
		// server error and a null reply alike.
		dismissProgressDialog();
		listView.onRefreshComplete();
		if (data != null && requestCode == 56) {
			// Only a transStat of "S" counts as success; otherwise the server's respMsg is shown.
			if ("S".equals(data.get("transStat"))) {
				response = data;
				parseProducts();
			} else {
				showToast(this, (String) data.get("respMsg"), Toast.LENGTH_SHORT);
			}
		} else {
			showToast(this, "系统或网络错误", Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onRequestFailed() {
		super.onRequestFailed();
		dismissProgressDialog();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crowdfunding_list);
		// Must exist before loadProducts runs, because parseProducts clears and refills this same
		// list.
		products = new ArrayList();
		listView = (RefreshListView) findViewById(R.id.crowdFundingListView);
		backButton = (ImageView) findViewById(R.id.aboutImageViewBack);
		backButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		adapter = new ProductListAdapter(this, listView);
		listView.setAdapter(adapter);
		listView.setonRefreshListener(new RefreshListener(this));
		loadProducts();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aboutImageViewBack:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, CrowdFundingDetailActivity.class);
		// The list position is one ahead of the index in products, so position 1 opens the first
		// product.
		intent.putExtra("batch", (String) ((Map) (products.get(position - 1))).get("batch"));
		intent.putExtra("productSeq", (String) ((Map) (products.get(position - 1))).get("productSeq"));
		intent.putExtra("imagePath", (String) ((Map) (products.get(position - 1))).get("imagePath"));
		intent.putExtra("productName", (String) ((Map) (products.get(position - 1))).get("productName"));
		intent.putExtra("shortName", (String) ((Map) (products.get(position - 1))).get("shortName"));
		intent.putExtra("isShowRecord", false);
		startActivity(intent);
	}
}
