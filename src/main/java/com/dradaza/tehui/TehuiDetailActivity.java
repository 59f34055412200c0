/*
 * Shows one merchant's detail screen. onCreate reads the merchant customer id and business type
 * from the launching intent, inflates the layout and sends a signed "queryMerShopMsg" post request
 * tagged 165. When the reply reaches onResponse, the map is stored in the inherited responseMap
 * field, the progress dialog is dismissed, and bindShopInfo fills the views from the first entry
 * of the returned shop list. Tapping the phone row opens the dialer with the number kept from that
 * binding, and the back icon closes the screen.
 */
package com.dradaza.tehui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradaza.activity.BaseActivity;
import com.dradaza.activity.R;
import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TehuiDetailActivity extends BaseActivity implements View.OnClickListener{

	private ImageView logoView;
	private ImageView backButton;
	private TextView shopNameView;
	private TextView describeView;
	private TextView labelView;
	private TextView discountView;
	private TextView priceView;
	private TextView addressView;
	private TextView detailsView;
	private TextView phoneView;
	private RelativeLayout phoneLayout;
	private DisplayImageOptions imageOptions;
	private String merCustId;
	private String contactPhone;
	private String bizType;
	private LinearLayout contentLayout;
	private JSONArray shopList;
	
	private void initViews() {
		setContentView(R.layout.activity_tehui_detail);
		// Every image state (empty URI, failure, loading) shows the same small placeholder,
		// resetViewBeforeLoading clears the logo before a new load, and images are cached in
		// memory.
		imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.img_load_small).showImageOnFail(R.drawable.img_load_small)
				.showImageOnLoading(R.drawable.img_load_small).resetViewBeforeLoading(true).cacheInMemory(true).build();
		
		// Both extras are null if the launching intent omits them, and they are passed unchanged
		// into the request parameters.
		merCustId = getIntent().getStringExtra("merCustId");
		bizType = getIntent().getStringExtra("bizType");
		
		shopNameView = (TextView) findViewById(R.id.tv_shopname);
		describeView = (TextView) findViewById(R.id.tv_describe);
		labelView = (TextView) findViewById(R.id.tv_biaoqian1);
		discountView = (TextView) findViewById(R.id.tv_discount);
		priceView = (TextView) findViewById(R.id.tv_perprice);
		addressView = (TextView) findViewById(R.id.tv_address);
		detailsView = (TextView) findViewById(R.id.tv_details);
		phoneView = (TextView) findViewById(R.id.tv_phone);
		logoView = (ImageView) findViewById(R.id.iv_acon);
		contentLayout = (LinearLayout) findViewById(R.id.tehuidetialcontentlinear);
		backButton = (ImageView) findViewById(R.id.imageViewBack);
		backButton.setOnClickListener(this);
		phoneLayout = (RelativeLayout) findViewById(R.id.rl_phone);
		phoneLayout.setOnClickListener(this);
		
		// The request is sent last so every view field is assigned before a reply can reach
		// bindShopInfo.
		queryShopMsg();
	}
	
	/**
	 * Reads responseMap, so it must run after onResponse has stored the reply; "S" in transStat
	 * marks success, and any other status shows respMsg as a toast.
	 */
	private void bindShopInfo() {
		if ("S".equals(responseMap.get("transStat"))) {
			try {
				// shopList arrives as a JSON string; a malformed value throws, and the exception
				// is caught below and only printed, leaving the views untouched.
				shopList = new JSONArray((String) responseMap.get("shopList"));
				if (shopList != null && shopList.length() > 0) {
					// Only the first shop is shown; an empty list leaves the content layout as it
					// was.
					contentLayout.setVisibility(View.VISIBLE);
					JSONObject obj = shopList.getJSONObject(0);
					shopNameView.setText(obj.optString("custShowName",""));
					labelView.setText(obj.optString("merLabel1",""));
					discountView.setText(obj.optString("merLabel2",""));
					describeView.setText(obj.optString("merDesc2",""));
					priceView.setText(obj.optString("priceDesc",""));
					// Empty labels are hidden so no blank badge appears; because optString
					// defaults to "", a missing key hides them too.
					if (labelView.getText() == null || labelView.getText().length() <= 0) {
						labelView.setVisibility(View.GONE);
					}else {
						labelView.setVisibility(View.VISIBLE);
					}
					if (discountView.getText() == null || discountView.getText().length() <= 0) {
						discountView.setVisibility(View.GONE);
					}else {
						discountView.setVisibility(View.VISIBLE);
					}
					addressView.setText(obj.optString("address",""));
					// Kept for onClick; a missing key gives an empty string, not null.
					contactPhone = obj.optString("contectTel","");
					phoneView.setText(contactPhone);
					detailsView.setText(obj.optString("merDetail",""));
					// An empty imageUrl makes the loader show the empty-URI placeholder configured
					// in initViews.
					ImageLoader.getInstance().displayImage(obj.optString("imageUrl",""),logoView,imageOptions);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			showToast(context,(String) responseMap.get("respMsg"),0);
		}
	}
	
	private void queryShopMsg() {
		showProgressDialog("加载中，请稍候", true);
		// Seven name/value rows are built, and merType and pageNum are sent as empty strings.
		String[][] keyValuePairs = new String[7][2];
		keyValuePairs[0][0] = "merId";
		keyValuePairs[0][1] = ServerConfig.transEntryMerchantId;
		keyValuePairs[1][0] = "usrMp";
		keyValuePairs[1][1] = UserSession.getInstance().getMobile();
		keyValuePairs[2][0] = "merType";
		keyValuePairs[2][1] = "";
		keyValuePairs[3][0] = "merCustId";
		keyValuePairs[3][1] = merCustId;
		keyValuePairs[4][0] = "bizType";
		keyValuePairs[4][1] = bizType;
		keyValuePairs[5][0] = "pageNum";
		keyValuePairs[5][1] = "";
		// The check value covers the six values in row order followed by signKey, so adding or
		// reordering a parameter also means changing this concatenation.
		keyValuePairs[6][0] = "chkValue";
		// check value: digest of the parameter values followed by the key
		keyValuePairs[6][1] = digest(keyValuePairs[0][1] + keyValuePairs[1][1] + keyValuePairs[2][1] + keyValuePairs[3][1] 
				+ keyValuePairs[4][1] + keyValuePairs[5][1] + ServerConfig.signKey).toUpperCase();
		
		String keyValue = buildParams(keyValuePairs);
		// Message code 165 is what onResponse switches on to route this reply to bindShopInfo.
		sendRequest("queryMerShopMsg", ServerConfig.transEntryUrl, keyValue,
				"post", null, 165, 20000);
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public void onResponse(HashMap hash, int msgwhat) {

		super.onResponse(hash, msgwhat);
		// Stores the reply in the inherited field that bindShopInfo reads.
		responseMap = hash;

		dismissProgressDialog();
		switch (msgwhat) {
		case 165:
			bindShopInfo();
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageViewBack:
			finish();
			break;
		case R.id.rl_phone:
			// contactPhone stays null until a successful bind, so a tap before then does nothing;
			// a shop without a number opens the dialer with a bare "tel:" URI.
			if (contactPhone != null) {
				Intent phoneIntent = new Intent("android.intent.action.DIAL",Uri.parse("tel:" + contactPhone)); 
				startActivity(phoneIntent);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}
}
