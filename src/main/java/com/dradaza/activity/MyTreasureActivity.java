/*
 * Shows the user's financial products: current amount, current profit, historical profit, and a
 * list of holding and finished products. onCreate binds the views and sends a signed request with
 * code 45, then creates items and the adapter. A successful reply is kept, the three totals are
 * set, and buildList turns two JSON arrays into ProductItem entries, or shows a "no data" message
 * when both are empty. The back button and the back key both return to MainActivity on tab 3 and
 * finish this activity.
 */
package com.dradaza.activity;

import com.dradaza.common.ServerConfig;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaza.data.ProductItem;
import com.dradaza.session.UserSession;
import com.dradaza.utils.AppManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTreasureActivity extends BaseActivity implements OnClickListener {

	private ImageView back;

	private TextView holdingMoney;
	private TextView gainText;
	private TextView gainedText;
	private ListView holding;
	private LinearLayout empty;
	/**
	 * Holds ProductItem entries, holding products (flag 0) first and finished ones (flag 1) after.
	 */
	List items;
	private TreasureAdapter adapter;
	JSONArray holdingProds = null;
	JSONArray holdedProds = null;
	private Map response;

	private void buildList() {
		items.clear();
		try {
			holdingProds = new JSONArray(
					(String) response.get("holdingProdInfoList"));
			holdedProds = new JSONArray(
					(String) response.get("holdedProdInfoList"));
			// The empty branch runs only when both arrays have no elements.
			if ((holdingProds == null || holdingProds.length() == 0)
					&& (holdedProds == null || holdedProds.length() == 0)) {
				empty.setVisibility(View.VISIBLE);
				holding.setVisibility(View.GONE);
				// A new TextView is added to the empty block each time this branch runs; the
				// method returns before notifyDataSetChanged, with the list hidden.
				TextView tv = new TextView(this);
				tv.setText("暂无数据！");
				tv.setTextColor(Color.parseColor("#FF0000"));
				tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
				empty.addView(tv);
				return;
			} else {
				for (int i = 0; i < holdingProds.length(); i++) {
					JSONObject prod = holdingProds.optJSONObject(i);
					String endDate = prod.optString("endDate");
					String prodCurrenProfit = prod.optString("prodCurrenProfit");
					String productAmt = prod.optString("productAmt");
					String productName = prod.optString("productName");
					String productSeq = prod.optString("productSeq");
					String productStat = prod.optString("productStat");
					String shortName = prod.optString("shortName");
					// Holding items join the name and short name with a space and use the current
					// profit and endDate, with flag 0.
					ProductItem item = new ProductItem(productName+" "+shortName, productStat,
							productAmt, prodCurrenProfit, endDate, productSeq, 0);
					items.add(item);
				}

				for (int i = 0; i < holdedProds.length(); i++) {
					JSONObject prod = holdedProds.optJSONObject(i);
					String realityEndDate = prod.optString("realityEndDate");
					String prodProfit = prod.optString("prodProfit");
					String productAmt = prod.optString("productAmt");
					String productName = prod.optString("productName");
					String productSeq = prod.optString("productSeq");
					String productStat = prod.optString("productStat");
					String shortName = prod.optString("shortName");
					// Finished items join the name and short name without a space and use
					// prodProfit and realityEndDate, with flag 1.
					ProductItem item = new ProductItem(productName+shortName, productStat,
							productAmt, prodProfit, realityEndDate,
							productSeq, 1);

					items.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The refresh is reached after a full build and also after a JSONException, which may
		// leave the list partly filled.
		adapter.notifyDataSetChanged();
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

		sendRequest("queryMyFinProductPage", ServerConfig.transEntryUrl, reqStr,
				"post", null, 45,
				20000);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onResponse(HashMap result, int requestCode) {
		super.onResponse(result, requestCode);
		// Null results and other request codes are ignored.
		if (result != null && requestCode == 45) {
			if ("S".equals(result.get("transStat"))) {
				this.response = result;
				holdingMoney.setText((CharSequence)result.get("currenAmt"));
				gainText.setText((CharSequence)result.get("currenProfit"));
				gainedText.setText((CharSequence)result.get("historyProfit"));
				
				buildList();
			} else {
				showAlertDialog(this, (String) result.get("respMsg"), "提示", 0,
						"确定");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myTreasureImageViewBack:
			// CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity instance and removes
			// the activities above it, and tabIndex 3 selects the tab to show.
			Intent it = new Intent(this, MainActivity.class);
			it.putExtra("tabIndex", 3);
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(it);
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mytreasure);
		holding = (ListView) findViewById(R.id.myTreasureListViewProject);
		holdingMoney = (TextView) findViewById(R.id.myTreasureTextViewTotalInvest);
		gainText = (TextView) findViewById(R.id.myTreasureTextViewTotalGain);
		gainedText = (TextView) findViewById(R.id.myTreasureTextViewTotalGained);
		
		empty = (LinearLayout) findViewById(R.id.myTreasureLinearLayoutBottm);

		// The request is sent before items and the adapter are created; buildList needs both to be
		// set by the time the reply is handled.
		queryProducts();

		items = new ArrayList();
		adapter = new TreasureAdapter(this);

		holding.setAdapter(adapter);
		TreasureItemClickListener itemListener = new TreasureItemClickListener(
				this);
		holding.setOnItemClickListener(itemListener);

		back = (ImageView) findViewById(R.id.myTreasureImageViewBack);
		back.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key does the same as the back button; returning true consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent it = new Intent(this, MainActivity.class);
			it.putExtra("tabIndex", 3);
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(it);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
