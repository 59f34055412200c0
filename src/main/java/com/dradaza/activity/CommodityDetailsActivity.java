/*
 * Shows one product's details and sends a purchase on to either the order-submission screen or the
 * address-entry screen. onCreate binds the views, picks the merchant id from the
 * "isFreshFruitType" extra, then posts a signed queryGoodsDetail request. The base class hands
 * replies to onResponse, which uses request code 70 to parse and display the product. When
 * checkUserState(true, true) returns false, tapping buy posts a signed queryUsrAddr request under
 * code 62, and that reply decides the next screen. Fields filled from the detail reply are later
 * copied into the submission intent, and both tabs write to the same label.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;

public class CommodityDetailsActivity extends BaseActivity implements View.OnClickListener {

	ImageView goodsImage;
	private TextView goodsNameView;
	private TextView currentPriceView;
	private TextView saleNumView;
	private TextView saleNumLimitView;
	private TextView detailLabel;
	private TextView detailTab;
	private TextView processTab;
	private TextView originalCostView;
	private Button buyButton;
	private ImageView detailArrow;
	private ImageView processArrow;
	private ImageView backButton;
	private LinearLayout contentLayout;
	private String goodsSeq;
	private String imageAddr;
	private String goodsName;
	private String currentPrice;
	private String originalPrice;
	private String saleNum;
	/**
	 * Initial texts shown by the two tabs until a successful detail reply overwrites both.
	 */
	private String goodsDetails = "1";
	private String distributionMess = "2";
	private String stockNum;
	private String usrNewFlag;
	private String isNewFlag;
	private String residualBuyNum;

	private String merchantId;
	/**
	 * Read once from the launching intent; it chooses merchantId and is passed on to the
	 * submission screen.
	 */
	private boolean freshFruitType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		requestGoodsDetail();
	}

	/**
	 * Each call builds a new ImageLoader, and the loaded result goes to a ProductImageListener
	 * bound to this activity.
	 */
	private void loadImage(String s) {
		com.dradaza.image.ImageLoader imageLoader = new com.dradaza.image.ImageLoader();
		imageLoader.load(s, new ProductImageListener(this));
	}

	private void initViews() {
		setContentView(R.layout.activity_commodity_detail);
		// Defaults to false, so a launch without the extra uses the transEntry merchant id.
		freshFruitType = getIntent().getBooleanExtra("isFreshFruitType", false);
		if (freshFruitType) {
			merchantId = ServerConfig.freshMerchantId;
		} else {
			merchantId = ServerConfig.transEntryMerchantId;
		}
		backButton = (ImageView) findViewById(R.id.back);
		buyButton = (Button) findViewById(R.id.commodity_detail_buy);
		detailTab = (TextView) findViewById(R.id.commodity_detail_detail);
		processTab = (TextView) findViewById(R.id.commodity_detail_process);
		detailArrow = (ImageView) findViewById(R.id.commodity_arrow1);
		processArrow = (ImageView) findViewById(R.id.commodity_arrow2);
		detailLabel = (TextView) findViewById(R.id.commodity_detail_lable);
		contentLayout = (LinearLayout) findViewById(R.id.gooddetail_contentLinear);
		goodsImage = (ImageView) findViewById(R.id.gooddetail_img);
		goodsNameView = (TextView) findViewById(R.id.gooddetail_name);
		currentPriceView = (TextView) findViewById(R.id.gooddetail_currentPrice);
		saleNumView = (TextView) findViewById(R.id.gooddetail_saleNum);
		saleNumLimitView = (TextView) findViewById(R.id.gooddetail_saleNumlimit);
		originalCostView = (TextView) findViewById(R.id.commodity_originalCost);
		// setFlags replaces the paint's whole flag set with strike-through alone, so the original
		// price is drawn crossed out.
		originalCostView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		backButton.setOnClickListener(this);
		buyButton.setOnClickListener(this);
		detailTab.setOnClickListener(this);
		processTab.setOnClickListener(this);
		// goodsSeq must be read here, before requestGoodsDetail runs, because it is sent in the
		// request and is also part of the signature.
		goodsSeq = getIntent().getStringExtra("goodsSeq");
	}

	private void requestGoodsDetail() {
		showProgressDialog("加载中，请稍候", false);
		// Each row is a name/value pair. chkValue is the upper-cased digest of merId, usrMp,
		// goodsSeq and usrMerId concatenated in that order, followed by signKey. Reordering or
		// adding a field without changing this input changes the signature.
		String[][] headerMap = new String[5][2];
		headerMap[0][0] = "merId";
		headerMap[0][1] = merchantId;
		headerMap[1][0] = "usrMp";
		headerMap[1][1] = UserSession.getInstance().getMobile();
		headerMap[2][0] = "goodsSeq";
		headerMap[2][1] = goodsSeq;
		headerMap[3][0] = "usrMerId";
		headerMap[3][1] = ServerConfig.transEntryMerchantId;
		headerMap[4][0] = "chkValue";
		headerMap[4][1] = digest(headerMap[0][1] + headerMap[1][1]
				+ headerMap[2][1] + headerMap[3][1] + ServerConfig.signKey)
				.toUpperCase();
		String para = buildParams(headerMap);
		// Request code 70 is what routes the reply to parseGoodsDetail in onResponse.
		sendRequest("queryGoodsDetail", ServerConfig.transEntryUrl, para, "post", null, 70, 20 * 1000);
	}

	private void parseGoodsDetail() {
		// Only transStat "S" is handled. For any other status, or a JSONException, the fields keep
		// their previous values and the content layout is not made visible.
		if ("S".equals(responseMap.get("transStat"))) {
			try {
				JSONObject jb = new JSONObject(
						(String) responseMap.get("queryGoodsDetailResult"));
				// optString returns "" for a missing key, so absent fields are shown as empty text
				// instead of failing.
				goodsSeq = jb.optString("goodsSeq");
				imageAddr = jb.optString("imageAddr");
				goodsName = jb.optString("goodsName");
				currentPrice = jb.optString("currentPrice");
				originalPrice = jb.optString("originalPrice");
				saleNum = jb.optString("saleNum");
				goodsDetails = jb.optString("goodsDetails");
				distributionMess = jb.optString("distributionMess");
				stockNum = jb.optString("stockNum");
				usrNewFlag = jb.optString("usrNewFlag");
				isNewFlag = jb.optString("isNewFlag");
				residualBuyNum = jb.optString("residualBuyNum");
				// The views are filled before the layout is made visible, so the content never
				// appears blank.
				showGoodsDetail();
				contentLayout.setVisibility(View.VISIBLE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void showGoodsDetail() {
		loadImage(imageAddr);
		goodsNameView.setText(goodsName);
		currentPriceView.setText(currentPrice);
		originalCostView.setText(originalPrice);
		saleNumView.setText("购买数量: " + saleNum);
		// Because optString never yields null here, the length check is what hides the limit row
		// when residualBuyNum is empty.
		if (residualBuyNum != null && residualBuyNum.length() > 0) {
			saleNumLimitView.setText("限购数量: " + residualBuyNum);
			saleNumLimitView.setVisibility(View.VISIBLE);
		} else {
			saleNumLimitView.setVisibility(View.GONE);
		}
		detailLabel.setText(goodsDetails);
	}

	@Override
	public void onResponse(HashMap jsMap, int requestCode) {
		super.onResponse(jsMap, requestCode);
		dismissProgressDialog();
		responseMap = jsMap;
		switch (requestCode) {
		case 62:
			handleAddressResult();
			break;
		case 70:
			parseGoodsDetail();
			break;
		default:
			break;
		}
	}

	private void requestUserAddress() {
		// merId here is always the transEntry id, whatever freshFruitType selected. The signature
		// covers merId, usrMp and usrAddrSeq followed by signKey.
		String[][] params = new String[4][2];
		params[0][0] = "merId";
		params[0][1] = ServerConfig.transEntryMerchantId;
		params[1][0] = "usrMp";
		params[1][1] = UserSession.getInstance().getMobile();
		params[2][0] = "usrAddrSeq";
		params[2][1] = "";
		params[3][0] = "chkValue";
		params[3][1] = digest(params[0][1] + params[1][1] + params[2][1]
				+ ServerConfig.signKey).toUpperCase();

		String para = buildParams(params);
		showProgressDialog("正在获取数据，请稍候", false);
		sendRequest("queryUsrAddr", ServerConfig.transEntryUrl, para, "post", null, 62, 20 * 1000);
	}

	// 处理收货地址查询结果
	private void handleAddressResult() {
		// A null map shows a generic network-error toast. A non-"S" status shows the server's
		// respMsg.
		if (responseMap != null) {
			if ("S".equals(responseMap.get("transStat"))) {
				JSONArray UsrAddrInfoList;
				try {
					UsrAddrInfoList = new JSONArray(
							(String) responseMap.get("usrAddrInfoList"));
					// If at least one saved address exists, the product fields are forwarded to
					// CommoditySubmitActivity. FLAG_ACTIVITY_CLEAR_TOP removes activities above an
					// existing instance of it in the task.
					if (UsrAddrInfoList != null && UsrAddrInfoList.length() > 0) {
						Intent intent = new Intent(this,
								CommoditySubmitActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("goodsSeq", goodsSeq);
						intent.putExtra("imageAddr", imageAddr);
						intent.putExtra("goodsName", goodsName);
						intent.putExtra("currentPrice", currentPrice);
						intent.putExtra("originalPrice", originalPrice);
						intent.putExtra("saleNum", saleNum);
						intent.putExtra("stockNum", stockNum);
						intent.putExtra("usrNewFlag", usrNewFlag);
						intent.putExtra("isNewFlag", isNewFlag);
						intent.putExtra("residualBuyNum", residualBuyNum);
						intent.putExtra("isFreshFruitType", freshFruitType);
						startActivity(intent);
					} else {
						// With no saved address, the user is sent to add one. No product extras
						// are passed, so this screen stays underneath.
						startActivity(new Intent(CommodityDetailsActivity.this,
								CommodityAddressAddActivity.class));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showToast(CommodityDetailsActivity.this, (String) responseMap.get("respMsg"), 0);
			}
		} else {
			showToast(CommodityDetailsActivity.this, "系统或网络异常", 0);
		}

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.back:
			finish();
			break;
		case R.id.commodity_detail_buy:
			// The address query, and with it the route to submission, runs only when
			// checkUserState(true, true) returns false.
			if (!checkUserState(true, true)) {
				requestUserAddress();
			}
			break;
		case R.id.commodity_detail_detail:
			// Both tabs share detailLabel. The selected tab gets the accent color and its arrow,
			// while the other tab is greyed and its arrow hidden.
			detailArrow.setVisibility(View.VISIBLE);
			processArrow.setVisibility(View.GONE);
			detailTab.setTextColor(Color.parseColor("#E23B00"));
			processTab.setTextColor(Color.parseColor("#333333"));
			detailLabel.setText(goodsDetails);
			break;
		case R.id.commodity_detail_process:
			detailArrow.setVisibility(View.GONE);
			processArrow.setVisibility(View.VISIBLE);
			detailTab.setTextColor(Color.parseColor("#333333"));
			processTab.setTextColor(Color.parseColor("#E23B00"));
			detailLabel.setText(distributionMess);
			break;
		}
	}

}
