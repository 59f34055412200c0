/*
 * Lists the user's crowdfunding products with their current amount and historical profit. onCreate
 * binds the views, creates the adapter and an empty projects list, and then queryProducts sends a
 * signed request with code 58. On a successful reply onResponse fills the two totals and keeps the
 * reply. parseProducts then rebuilds projects from two JSON arrays, holding products first and
 * finished ones after, and refreshes the adapter. A failed reply shows an alert. Tapping a row
 * opens CrowdFundingOrderDetailActivity with that row's fields and an image path built by
 * buildImagePath.
 */
package com.dradaza.activity;

import com.dradaza.common.ServerConfig;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaza.session.UserSession;
import com.dradaza.utils.AppManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCrowdfundingActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {

	private ImageView backImg;
	private TextView holdingMoney;
	private TextView holdedProfitTotal;
	private ListView holding;
	private TextView emptyHint;
	private CrowdfundingAdapter adapter;
	/**
	 * Holds one HashMap of ten string fields per product; onItemClick indexes it by the clicked
	 * position.
	 */
	List projects;
	/**
	 * The last successful reply, kept so parseProducts can read its two JSON strings.
	 */
	private HashMap response;

	/**
	 * 在产品编号后拼接"000"和补0后的尺寸值，组成图片路径
	 */
	private String buildImagePath(String str) {
		// The first screen-size value is padded to four digits when it lies between 10 and 999;
		// larger values are used as they are.
		int acr[] = getScreenSize();
		String bonusStr = "";
		// For example, 720 becomes "0720", 80 becomes "0080", and 1080 stays "1080".
		if (acr[0] < 1000 && acr[0] >= 100) {
			bonusStr = "0" + acr[0];
		} else if (acr[0] < 100) {
			bonusStr = "00" + acr[0];
		} else {
			bonusStr = "" + acr[0];
		}
		// With product seq "P1" and a size of 720, the path is "P10000720".
		return str + "000" + bonusStr;
	}

	/**
	 * 查询持有中和已持有的产品
	 */
	private void queryProducts() {
		String usrMp = UserSession.getInstance().getMobile();
		String[][] keysVal = new String[][] {
				{ "merId", ServerConfig.transEntryMerchantId },
				{ "usrMp", usrMp },
				{
						"chkValue",
						digest(ServerConfig.transEntryMerchantId
								+ usrMp + ServerConfig.signKey)
								.toUpperCase() } };
		String reqStr = buildParams(keysVal);
		AppManager.getInstance().log("req:" + reqStr);

		// Request code 58 must match the check in onResponse for the reply to be handled.
		sendRequest("queryMyGfProductList", ServerConfig.transEntryUrl, reqStr,
				"post", null, 58,
				20000);
	}

	private void parseProducts() {
		// The list is cleared first so that a repeated reply replaces the entries instead of
		// appending to them.
		projects.clear();
		try {
			// Both product lists arrive as JSON text. A JSONException from either parse or from
			// any element stops the method, leaving projects empty or partly filled and skipping
			// the empty hint and the adapter refresh.
			JSONArray holdingProds = new JSONArray(
					(String) response.get("queryGfHoldingProdResults"));
			JSONArray holdedProds = new JSONArray(
					(String) response.get("queryGfHoldedProdResults"));
			for (int i = 0; i < holdingProds.length(); i++) {
				JSONObject prod = holdingProds.getJSONObject(i);
				// optString yields an empty string for a missing key, so every map gets all ten
				// keys.
				String batch = prod.optString("batch");
				String prodCurrenDate = prod.optString("prodCurrenDate");
				String prodCurrenProfit = prod.optString("prodCurrenProfit");
				String prodProfit = prod.optString("prodProfit");
				String productAmt = prod.optString("productAmt");
				String productName = prod.optString("productName");
				String productSeq = prod.optString("productSeq");
				String productShare = prod.optString("productShare");
				String shortName = prod.optString("shortName");
				String statDesc = prod.optString("statDesc");

				HashMap itemInfo = new HashMap();
				itemInfo.put("batch", batch);
				itemInfo.put("prodCurrenDate", prodCurrenDate);
				itemInfo.put("prodCurrenProfit", prodCurrenProfit);
				itemInfo.put("prodProfit", prodProfit);
				itemInfo.put("productAmt", productAmt);
				itemInfo.put("productName", productName);
				itemInfo.put("productSeq", productSeq);
				itemInfo.put("productShare", productShare);
				itemInfo.put("shortName", shortName);
				itemInfo.put("statDesc", statDesc);
				projects.add(itemInfo);
			}
			// Finished products get the same ten fields and are appended after every holding
			// product.
			for (int i = 0; i < holdedProds.length(); i++) {
				JSONObject prod = holdedProds.getJSONObject(i);
				String batch = prod.optString("batch");
				String prodCurrenDate = prod.optString("prodCurrenDate");
				String prodCurrenProfit = prod.optString("prodCurrenProfit");
				String prodProfit = prod.optString("prodProfit");
				String productAmt = prod.optString("productAmt");
				String productName = prod.optString("productName");
				String productSeq = prod.optString("productSeq");
				String productShare = prod.optString("productShare");
				String shortName = prod.optString("shortName");
				String statDesc = prod.optString("statDesc");
				HashMap itemInfo = new HashMap();
				itemInfo.put("batch", batch);
				itemInfo.put("prodCurrenDate", prodCurrenDate);
				itemInfo.put("prodCurrenProfit", prodCurrenProfit);
				itemInfo.put("prodProfit", prodProfit);
				itemInfo.put("productAmt", productAmt);
				itemInfo.put("productName", productName);
				itemInfo.put("productSeq", productSeq);
				itemInfo.put("productShare", productShare);
				itemInfo.put("shortName", shortName);
				itemInfo.put("statDesc", statDesc);
				projects.add(itemInfo);
			}
			// The red "no data" hint shows only when both arrays were empty.
			if (projects.size() == 0) {
				emptyHint.setVisibility(View.VISIBLE);
				emptyHint.setText("暂无数据！");
				emptyHint.setTextColor(Color.parseColor("#ff0000"));
			} else {
				emptyHint.setVisibility(View.GONE);
			}

			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onResponse(HashMap result, int requestCode) {
		super.onResponse(result, requestCode);
		// Null results and other request codes are ignored.
		if (result != null && requestCode == 58) {
			if ("S".equals(result.get("transStat"))) {
				// The totals are shown as the server sent them, with no formatting.
				holdingMoney.setText((CharSequence)result.get("currenAmt"));
				holdedProfitTotal.setText((CharSequence)result.get("historyProfit"));
				this.response = result;
				parseProducts();
			} else {
				showAlertDialog(this, (String) result.get("respMsg"), "提示", 0,
						"确定");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myCrowdfundingImageViewBack:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_crowdfunding2);

		backImg = (ImageView) findViewById(R.id.myCrowdfundingImageViewBack);
		holdingMoney = (TextView) findViewById(R.id.myCrowdfundingTextViewTotalInvest);
		holdedProfitTotal = (TextView) findViewById(R.id.myCrowdfundingTextViewTotalGained);
		holding = (ListView) findViewById(R.id.myCrowdfundingListViewProject);
		emptyHint = (TextView) findViewById(R.id.myTreasureTextViewBottm);

		adapter = new CrowdfundingAdapter(this);
		projects = new ArrayList();

		backImg.setOnClickListener(this);
		holding.setAdapter(adapter);
		holding.setOnItemClickListener(this);

		// The query is sent last, after the adapter and the projects list exist, because
		// parseProducts uses both.
		queryProducts();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		String productSeq = (String) ((HashMap) projects.get(arg2))
				.get("productSeq");
		Intent it = new Intent(this, CrowdFundingOrderDetailActivity.class);
		it.putExtra("productSeq", productSeq);
		it.putExtra("imagePath", buildImagePath(productSeq));
		it.putExtra("productName", (String) ((HashMap) projects.get(arg2))
				.get("productName"));
		it.putExtra("shortName", (String) ((HashMap) projects.get(arg2))
				.get("shortName"));
		// isShowRecord is always true from this screen.
		it.putExtra("isShowRecord", true);
		startActivity(it);
	}
}
