/*
 * Shows the outcome of a scanned payment from the extras in the launching Intent, including a
 * breakdown of cashback, subsidy and coupon amounts and an optional advertising image. initViews
 * reads transDate and transSeqId, which queryDisDetail later needs. Tapping the cashback detail
 * text sends a signed request with id 122 through the BaseActivity request methods. onResponse
 * routes that reply to showDisDetail, which opens the detail screen or shows the server message.
 * The back key is swallowed, so the user leaves through the buttons.
 */
package com.dradaza.swipcodewithcamera;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaza.activity.BaseActivity;
import com.dradaza.activity.MainActivity;
import com.dradaza.activity.R;
import com.dradaza.activity.ReturnPresentActivity;
import com.dradaza.activity.ReturnPresentDetailActivity;
import com.dradaza.activity.WebviewActivity;
import com.dradaza.common.ServerConfig;
import com.dradaza.image.ImageLoader;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SwipCodeWithCameraPayResultDetail extends BaseActivity implements
		View.OnClickListener {

	private TextView payStatusView;
	private TextView payStatusAmountView;
	private TextView merchantNameView;
	private TextView orderIdView;
	private TextView timeView;
	private TextView nowStateView;
	private TextView payWayView;
	private TextView payCodeVerifyView;
	private TextView okButton;
	private TextView returnPresentText;
	private TextView returnDetailText;

	private TextView returnAmtView;
	private TextView subsidyAmtView;
	private TextView ticketsAmtView;
	private TextView allAmtView;

	private LinearLayout reductionAmtLayout;

	private String disAmt = "";
	private String transDate;
	private String transSeqId;
	
	private ImageView advImageView;
	private String advHref = "";
    
	/**
	 * The pattern always keeps two decimals and at least one integer digit, so 3.5 becomes "3.50"
	 * and 12 becomes "12.00".
	 */
	public static String formatAmount(double amount) {
		DecimalFormat format = new DecimalFormat("######0.00");
		return format.format(amount);
	}

	// 广告图片下载
	private void loadAdvImage(String url, ImageView imageView) {
		// A new loader is made for each call, and the callback is given this activity and the
		// target view.
		ImageLoader imageLoader = new ImageLoader();
		imageLoader.load(url, new ImageLoadCallback(this, imageView));
	}

	/**
	 * Only transStat "S" opens ReturnPresentDetailActivity, with seven values copied from the JSON
	 * string under "myDisDetail". If parsing or a key lookup throws, the extras added before the
	 * failure remain and the screen still starts. Any other status shows respMsg as a toast.
	 */
	private void showDisDetail(HashMap result) {
		String transStat = (String) result.get("transStat");

		if ("S".equals(transStat)) {
			Intent intent = new Intent(SwipCodeWithCameraPayResultDetail.this,
					ReturnPresentDetailActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			try {
				JSONObject myDisDetail = new JSONObject(
						(String) result.get("myDisDetail"));
				intent.putExtra("disAmt", myDisDetail.getString("disAmt"));
				intent.putExtra("bizType", myDisDetail.getString("bizType"));
				intent.putExtra("bizTypeDesc",
						myDisDetail.getString("bizTypeDesc"));
				intent.putExtra("transAmt", myDisDetail.getString("transAmt"));
				intent.putExtra("orderId", myDisDetail.getString("orderId"));
				intent.putExtra("transDesc", myDisDetail.getString("transDesc"));
				intent.putExtra("transTime", myDisDetail.getString("transTime"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			startActivity(intent);
		} else {
			String respMsg = (String) result.get("respMsg");
			showToast(SwipCodeWithCameraPayResultDetail.this, respMsg, 0);
		}
	}

	/**
	 * 初始化页面
	 */
	private void initViews() {
		returnPresentText = (TextView) this
				.findViewById(R.id.return_present_text);
		payStatusView = (TextView) this
				.findViewById(R.id.barcodepayresult_result_status);
		payStatusAmountView = (TextView) this
				.findViewById(R.id.barcodepayresult_result_status_amount);
		returnDetailText = (TextView) this
				.findViewById(R.id.return_present_datail_text);
		merchantNameView = (TextView) this
				.findViewById(R.id.swipcodepayresult_merchantname);
		orderIdView = (TextView) this
				.findViewById(R.id.swipcodepayresult_orderid);
		timeView = (TextView) this.findViewById(R.id.swipcodepayresult_time);
		nowStateView = (TextView) this
				.findViewById(R.id.swipcodepayresult_nowstate);
		payWayView = (TextView) this
				.findViewById(R.id.swipcodepayresult_payway);
		payCodeVerifyView = (TextView) this
				.findViewById(R.id.swipcodepayresult_paycodeverify);
		okButton = (TextView) this.findViewById(R.id.swipcodepayresult_okbt);

		reductionAmtLayout = (LinearLayout) this
				.findViewById(R.id.reductionAmtLinear);
		subsidyAmtView = (TextView) this.findViewById(R.id.subsidyAmt);
		returnAmtView = (TextView) this.findViewById(R.id.returnAmt);
		ticketsAmtView = (TextView) this.findViewById(R.id.ticketsAmt);
		allAmtView = (TextView) this.findViewById(R.id.allAmt);
		advImageView = (ImageView) this.findViewById(R.id.swipcodewithsubtract_image2);

		// 设置页面内容
		okButton.getBackground().setAlpha(242);

		// payStat fills both the headline status and the current state field.
		payStatusView.setText(getIntent().getStringExtra("payStat"));
		payStatusAmountView.setText(getIntent().getStringExtra("transAmt"));
		merchantNameView.setText(getIntent().getStringExtra("custShowName"));
		orderIdView.setText(getIntent().getStringExtra("ordId"));
		timeView.setText(getIntent().getStringExtra("sysDateTime"));
		nowStateView.setText(getIntent().getStringExtra("payStat"));
		payWayView.setText(getIntent().getStringExtra("oppSide"));
		payCodeVerifyView.setText(getIntent().getStringExtra("payConCode"));
		disAmt = getIntent().getStringExtra("disAmt");
		transDate = getIntent().getStringExtra("transDate");
		transSeqId = getIntent().getStringExtra("transSeqId");

		// When disAmt is "0", empty or null, the detail link is hidden. INVISIBLE keeps its space
		// in the layout.
		if ("0".equals(disAmt) || "".equals(disAmt) || disAmt == null) {
			returnDetailText.setVisibility(View.INVISIBLE);
		} else {
			returnDetailText.setText("交易成功返现" + disAmt + "元，点击查看》");
		}

		String subsidyAmt = getIntent().getStringExtra("subsidyAmt");
		String couponsRealAmt = getIntent().getStringExtra("couponsRealAmt");

		// The whole reduction section is hidden only when all three amounts are "0.00" or empty,
		// or null where checked.
		if (("0.00".equals(disAmt) || "".equals(disAmt) || disAmt == null)
				&& ("0.00".equals(subsidyAmt) || "".equals(subsidyAmt))
				&& ("0.00".equals(couponsRealAmt) || "".equals(couponsRealAmt) || couponsRealAmt == null)) {
			// 三者同时不大于0，则隐藏
			reductionAmtLayout.setVisibility(View.GONE);
		} else {
			// A nonzero amount is shown as given and parsed into the total, while a zero amount
			// shows "--" and adds 0. For example, disAmt "1.50", subsidyAmt "0.00" and
			// couponsRealAmt "2" give 1.5 + 0 + 2 = 3.5, shown as "3.50".
			double returnAmountDouble = 0;
			double ticketAmountDouble = 0;
			double subsidyAmountDouble = 0;
			if ("0.00".equals(disAmt) || "".equals(disAmt) || disAmt == null) {
				returnAmtView.setText("--");
			} else {
				returnAmtView.setText(disAmt);
				returnAmountDouble = Double.parseDouble(disAmt);
			}
			if ("0.00".equals(subsidyAmt) || "".equals(subsidyAmt)) {
				subsidyAmtView.setText("--");
			} else {
				subsidyAmtView.setText(subsidyAmt);
				subsidyAmountDouble = Double.parseDouble(subsidyAmt);
			}
			if ("0.00".equals(couponsRealAmt) || "".equals(couponsRealAmt) || couponsRealAmt == null) {
				ticketsAmtView.setText("--");
			} else {
				ticketsAmtView.setText(couponsRealAmt);
				ticketAmountDouble = Double.parseDouble(couponsRealAmt);
			}

			allAmtView.setText(formatAmount(returnAmountDouble
					+ ticketAmountDouble + subsidyAmountDouble) + "");
		}

		// 广告图片
		String advImageUrl2 = getIntent().getStringExtra("advImageUrl2");
		// Without an image URL, advHref stays "", so onClick ignores taps on the image.
		if (advImageUrl2 == null || "".equals(advImageUrl2)) {
			advImageView.setVisibility(View.GONE);
		} else {
			loadAdvImage(getIntent().getStringExtra("advImageUrl2"),
					advImageView);
			advHref = getIntent().getStringExtra("advImageHref2");
		}
		// Listeners are attached last, after every view has its content.
		returnPresentText.setOnClickListener(this);
		okButton.setOnClickListener(this);
		returnDetailText.setOnClickListener(this);
		advImageView.setOnClickListener(this);
	}

	/**
	 * 查询扫码返现详情
	 */
	private void queryDisDetail() {
		// Builds four name/value pairs. The chkValue is the upper-cased digest of merId, transDate
		// and transSeqId concatenated with ServerConfig.signKey, in that order, so it must match
		// what the server computes from the same fields. The request is a POST with a 20000 ms
		// timeout and id 122, the id that onResponse switches on.
		int paramsCount = 4;
		String[][] params = new String[paramsCount][2];
		params[0][0] = "merId";
		params[0][1] = ServerConfig.transEntryMerchantId;
		params[1][0] = "transDate";
		params[1][1] = transDate;
		params[2][0] = "transSeqId";
		params[2][1] = transSeqId;
		params[3][0] = "chkValue";

		// 生成签名
		String shaSourceStr = params[0][1] + params[1][1] + params[2][1]
				+ ServerConfig.signKey;
		String shaResultStr = digest(shaSourceStr).toUpperCase();
		params[3][1] = shaResultStr;

		// 参数生成
		String paramsContent = buildParams(params);

		String requestMethod = "post";
		int timeout = 20000;
		int requestId = 122;
		sendRequest("queryMyDisDetail", ServerConfig.transEntryUrl,
				paramsContent, requestMethod, null, requestId, timeout);
	}

	@Override
	public void onResponse(HashMap result, int requestId) {
		// Every reply dismisses the progress dialog, but only id 122 is acted on.
		super.onResponse(result, requestId);
		dismissProgressDialog();
		switch (requestId) {
		case 122:// 返现明细查询
			showDisDetail(result);
			break;
		}
	}

	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		// One Intent is shared by all branches, and each branch sets its own target. "Done" clears
		// the stack back to MainActivity and finishes this screen.
		Intent toi = new Intent();
		switch (v.getId()) {
		case R.id.return_present_text:// 立即返现
			toi.setClass(SwipCodeWithCameraPayResultDetail.this,
					ReturnPresentActivity.class);
			startActivity(toi);
			break;
		case R.id.return_present_datail_text:// 返现详情
			queryDisDetail();
			break;
		case R.id.swipcodewithsubtract_image2:// 广告图片
			if (!"".equals(advHref)) {
				toi.setClass(SwipCodeWithCameraPayResultDetail.this,
						WebviewActivity.class);
				toi.putExtra("url", advHref);
				startActivity(toi);
			}
			break;
		case R.id.swipcodepayresult_okbt:// 完成
			toi.setClass(SwipCodeWithCameraPayResultDetail.this,
					MainActivity.class);
			toi.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(toi);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews so that its findViewById calls return views.
		setContentView(R.layout.swipcodepayresult);
		initViews();
	}

	/**
	 * 屏蔽返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the screen can be left only through its
		// buttons.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
