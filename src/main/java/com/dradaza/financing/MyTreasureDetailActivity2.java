/*
 * Shows the transaction records of one of the user's financial products. initViews reads the
 * product name, state and sequence from the launching intent. It then sends a signed
 * queryMyFinProduct request tagged 46. onResponse turns the returned JSON array into maps in
 * records and refreshes the list adapter; the product state decides which fields each map keeps.
 * Tapping the project detail text opens MyTreasureDetailActivity with the same three extras plus
 * unbuy set to true, and the back image finishes the screen.
 */
package com.dradaza.financing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradaza.activity.BaseActivity;
import com.dradaza.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;

/**
 * 我的理财--产品详情
 */
public class MyTreasureDetailActivity2 extends BaseActivity implements
		View.OnClickListener {

	private ImageView backButton;

	private TextView projectDetailView;

	private ListView detailListView;

	private String productState;

	
	private Intent launchIntent;

	private String productSeq;
	 private String productName;

	/**
	 * Holds one map per parsed record, with a "type" of "1" or "2" telling the two field sets
	 * apart. Maps are appended on each successful reply and the list is never cleared here.
	 */
	List records = new ArrayList();

    TreasureDetailAdapter detailAdapter;
	
	

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.imageViewBack);
		projectDetailView = (TextView) findViewById(R.id.myTreasureProjectDetail);
		detailListView = (ListView) findViewById(R.id.myTreasureDetail);

		backButton.setOnClickListener(this);
		projectDetailView.setOnClickListener(this);
		launchIntent = getIntent();

		// These extras are read before queryProductDetail runs because the request carries
		// productSeq, and productState later decides how records are parsed.
		productName = launchIntent.getStringExtra("name");
		productState = launchIntent.getStringExtra("state");
		productSeq = launchIntent.getStringExtra("productSeq");
		queryProductDetail();

		detailAdapter=new TreasureDetailAdapter(this);
		detailListView.setAdapter(detailAdapter);
	}

	/**
	 * 产品详情
	 */
	private void queryProductDetail() {

		String[][] parameter = new String[4][2];
		parameter[0][0] = "merId";
		parameter[0][1] = ServerConfig.transEntryMerchantId;
		parameter[1][0] = "usrMp";
		parameter[1][1] = UserSession.getInstance().getMobile();
		parameter[2][0] = "productSeq";
		parameter[2][1] = productSeq;

		parameter[3][0] = "chkValue";
		// The check value is the upper-cased digest of merId, usrMp and productSeq concatenated in
		// that order with signKey, so changing any of those three values changes chkValue.
		parameter[3][1] = digest(
				parameter[0][1] + parameter[1][1] + parameter[2][1]
						+ ServerConfig.signKey).toUpperCase();

		String temp = buildParams(parameter);

		showProgressDialog("正在获取数据，请稍候", false);
		// The 46 passed here is the code onResponse switches on to recognise this reply.
		sendRequest("queryMyFinProduct", ServerConfig.transEntryUrl, temp,
				"post", null, 46, 20000);

	}

	@Override
	public void onResponse(HashMap response, int code) {
		super.onResponse(response, code);
		dismissProgressDialog();

		// A null response only dismisses the progress dialog and leaves records and the adapter
		// untouched.
		if (null == response) {
			return;
		}

		switch (code) {
		case 46:
			if ("S".equals(response.get("transStat"))) {
				// An absent or empty productTransLogList skips parsing, but the adapter is still
				// notified below.
				if (response.get("productTransLogList") != null
				&& ((String) response.get("productTransLogList")).length() > 0) {
					try {
					        Map hm;
					        JSONArray list = new JSONArray((String) response.get("productTransLogList"));
							for (int i = 0; i < list.length(); i++) {
							 hm = new HashMap();
								JSONObject jb = list.getJSONObject(i);
								// Redeemed or refunded products keep the payout fields collectWay
								// and arriveDate as type "1". Every other state keeps payWay,
								// transStat, ordId and acctDate as type "2". optString stores ""
								// for any missing key.
								if ("已赎回".equals(productState) || "已退款".equals(productState)) {
									hm.put("type", "1");
								hm.put("amt", jb.optString("amt"));
								hm.put("custProfit", jb.optString("custProfit"));
								hm.put("collectWay", jb.optString("collectWay"));

								hm.put("arriveDate", jb.optString("arriveDate"));

								records.add(hm);
							} else {
								hm.put("type", "2");
								hm.put("amt", jb.optString("amt"));
								hm.put("custProfit", jb.optString("custProfit"));

								hm.put("payWay", jb.optString("payWay"));
								hm.put("transStat", jb.optString("transStat"));
								hm.put("ordId", jb.optString("ordId"));
								hm.put("acctDate", jb.optString("acctDate"));

								records.add(hm);
							}

						}
					} catch (JSONException e) {
						// A malformed array stops the loop, and maps added before the failing
						// element stay in records.
						e.printStackTrace();
					}
				}
				detailAdapter.notifyDataSetChanged();
			} else {
				showToast(this, (String) response.get("respMsg"),
						Toast.LENGTH_SHORT);
			}

			break;
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.imageViewBack:
			finish();
			break;

		case R.id.myTreasureProjectDetail:
			Intent i = new Intent(this, MyTreasureDetailActivity.class);
			i.putExtra("state", productState);
			i.putExtra("name", productName);
			i.putExtra("productSeq", productSeq);
			i.putExtra("unbuy", true);
			this.startActivity(i);

			break;


		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_treasure_detail2);
		initViews();
	}

}
