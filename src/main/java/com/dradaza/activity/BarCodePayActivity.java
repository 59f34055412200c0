/*
 * Shows a payment code for the signed-in user. It asks the server for a transaction code, then
 * draws it three ways: as a CODE_128 barcode the width of the screen, as a 200x200 QR image, and
 * as grouped digits. It also shows the selected pay way. Every server reply arrives in onResponse
 * and is routed by request id: 102 for code generation, 104 for the result query, 103 for a
 * pay-way switch and 23 for the bind-card list. A pay-way switch runs requestBindCards, then the
 * list dialog, then onItemClick, then requestUpdateScp, and is committed in applyPayWaySwitch. A
 * 60 s timer and a 5 s timer start once a code arrives, stop on pause, destroy or leaving, and
 * restart in onResume when refreshTimer is null.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.dradaza.utils.JsonUtils;
import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.utils.DensityUtils;
import com.dradaza.utils.LogUtils;
import com.dradaza.utils.ScreenInfo;
import com.dradaza.utils.ScreenSizeMap;

/**
 * 二维码付款界面
 */

public class BarCodePayActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/** 返回 */
	private ImageView backButton;

	/** 显示付款码的图像 */
	private ImageView barcodeImageView;

	/** 显示预支付编码的图像 */
	private ImageView inviteImageView;
	/** 付款码 */
	private TextView codeText;
	/** 切换付款方式按钮 */
	private LinearLayout exchangePayWayLinear;

	/** 付款方式图标 */
	private ImageView payWayImage;
	/** 付款方式名称 */
	private TextView payWayText;
	/** 生成二维码订单号 */
	private String transCode = "";
	/** 付款编号 */
	private String payId;
	/** 银行编码 */
	private String bankId;
	/** 付款方式 */
	private String payMethod;
	/**
	 * Hold the list choice until the server confirms the switch (request 103); applyPayWaySwitch
	 * copies them into payId, bankId and payMethod only when transStat is "S".
	 */
	private String pendingPayId;
	private String pendingBankId;
	private String pendingPayMethod;
	/** 缓存所有的付款方式 */
	private List payWayList = new ArrayList();
	/** 定时轮询交易结果 */
	private TimerTask refreshTask, pollTask;
	/** 成功标识, 即刷新定时器是否开启 */
	boolean refreshing = true;
	/** 轮询标志 */
	boolean polling = true;
	/** 消息处理 */
	Handler handler;
	/** 是否是第一次加载数据 */
	private boolean isLoad;
	/** 提示框:商码提示图片 */
	private LinearLayout contentLinear;
	/** 当前实例 */
	public static BarCodePayActivity instance = null;

	private RelativeLayout previewLayout;// 二维码预览
	private ImageView previewImage;// 用于辅助预览动画
	private LinearLayout barCodeLayout;// 二维码界面，用来截图
	/**
	 * The constructor creates non-null timers, so the first onResume skips startTimers; the timers
	 * first start in onTransCodeGenerated once a code succeeds.
	 */
	private Timer refreshTimer, pollTimer;

	public BarCodePayActivity() {
		super();
		this.refreshTimer = new Timer();
		this.refreshTask = null;
		this.pollTimer = new Timer();
		this.pollTask = null;
		// Receives the what=1 message sent from onActivityResult.
		this.handler = new BarCodePayHandler(this);
	}

	@Override
	public void onResponse(HashMap result, int requestId) {
		// Every reply closes the progress dialog before dispatch, including replies to requests
		// that never showed one.
		super.onResponse(result, requestId);
		dismissProgressDialog();
		LogUtils.log(result.toString());
		// These ids match the ones passed to sendRequest in the request methods below.
		switch (requestId) {
		case 102:// 生成二维码
			onTransCodeGenerated(result);
			break;
		case 104:// 二维码支付结果查询
			openPayResult(result);
			break;
		case 103:// 更换二维码付款对象
			applyPayWaySwitch(result);
			break;
		case 23:// 查询绑卡信息
			onBindCardsQueried(result);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDialogResult(int requestId) {
		super.onDialogResult(requestId);
		switch (requestId) {
	
		// Timers are stopped before the trade-password screen opens, so no refresh or poll runs
		// while it is in front.
		case 666:
			stopTimers();
			startActivity(new Intent(context,
					SetTradePassWordActivity.class));
			break;

		default:
			break;
		}
	}

	/**
	 * Splits the code into three 4-character groups plus the rest, separated by two spaces. For
	 * example, "123456789012345678" becomes "1234  5678  9012  345678". Null or anything shorter
	 * than 18 characters gives "".
	 */
	private String formatCode(String code) {
		String subCode = "";
		if (code == null || code.length() < 18) {
			return subCode;
		}

		subCode = subCode + code.substring(0, 4) + "  ";
		subCode = subCode + code.substring(4, 8) + "  ";
		subCode = subCode + code.substring(8, 12) + "  ";
		subCode = subCode + code.substring(12, code.length());
		return subCode;
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.barcodepay_Back);// 返回
		barcodeImageView = (ImageView) findViewById(R.id.barcodepay_barcodeImageView);// 显示付款码
		inviteImageView = (ImageView) findViewById(R.id.barcodepay_inviteImageView);// 显示付款码
		codeText = (TextView) findViewById(R.id.barcodepay_code);
		exchangePayWayLinear = (LinearLayout) findViewById(R.id.barcodepay_exchangepayway_linear);// 切换付款方式按钮
		payWayImage = (ImageView) findViewById(R.id.barcodepay_paywayImg);// 付款方式图标
		payWayText = (TextView) findViewById(R.id.barcodepay_paywayTextview);// 付款方式名称
		contentLinear = (LinearLayout) findViewById(R.id.barcodepay_contentLinear);// 提示框：商码
		previewLayout = (RelativeLayout) findViewById(R.id.previewLayout);
		// 255 makes the preview background fully opaque.
		previewLayout.getBackground().setAlpha(255);
		previewImage = (ImageView) findViewById(R.id.preview);
		barCodeLayout = (LinearLayout) findViewById(R.id.barCodeLayout);

		// All four views share onClick, which tells them apart by view id.
		exchangePayWayLinear.setOnClickListener(this);// 切换付款方式
		backButton.setOnClickListener(this);
		barcodeImageView.setOnClickListener(this);
		previewImage.setOnClickListener(this);
	}

	/** 设置计时器 */
	private void startTimers() {
		LogUtils.log("startTimer");
		refreshing = true;
		polling = true;
		// New Timer objects are built each time because a cancelled java.util.Timer throws
		// IllegalStateException if it is scheduled again.
		refreshTimer = new Timer();
		refreshTask = new BarCodeRefreshTask(this);
		pollTimer = new Timer();
		pollTask = new BarCodeCountdownTask(this);
		// The first refresh fires after 60000 ms and then every 60000 ms; the poll fires after
		// 5000 ms and then every 5000 ms.
		refreshTimer.schedule(refreshTask, 60 * 1000, 60 * 1000);
		pollTimer.schedule(pollTask, 5 * 1000, 5 * 1000);
	}

	/** 取消计时器 */
	private void stopTimers() {
		LogUtils.log("stopTimer");
		// Nulling the timers signals onResume and onTransCodeGenerated to restart them; the null
		// checks let this run repeatedly, for example from onPause and then onDestroy.
		if (refreshTimer != null) {
			refreshing = false;
			refreshTimer.cancel();
			if (refreshTask != null) {
				refreshTask.cancel();
			}
			refreshTimer = null;
			refreshTask = null;
		}
		if (pollTimer != null) {
			polling = false;
			pollTimer.cancel();
			if (pollTask != null) {
				pollTask.cancel();
			}
			pollTimer = null;
			pollTask = null;
		}
	}

	/** 查询当前二维码的支付结果 */
	final void requestScpResult() {
		int[] params = getScreenSize();
		int screenWidth = params[0];
		String[][] reqParams = new String[4][2];
		reqParams[0][0] = "merId";
		reqParams[0][1] = ServerConfig.transEntryMerchantId;
		reqParams[1][0] = "usrMp";
		reqParams[1][1] = UserSession.getInstance().getMobile();
		reqParams[2][0] = "pictureSize";
		reqParams[2][1] = "" + screenWidth;
		reqParams[3][0] = "chkValue";
		// The signature covers merId, usrMp and signKey only, so pictureSize can change without
		// changing chkValue.
		reqParams[3][1] = digest(reqParams[0][1]
				+ reqParams[1][1] + ServerConfig.signKey)
				.toUpperCase();

		String reqBody = buildParams(reqParams);
		LogUtils.log(reqBody);
		sendRequest("queryScpResult", ServerConfig.transEntryUrl, reqBody,
				"post", null, 104, 20000);
	}

	/** 请求生成二维码交互码 */
	final void requestTransCode() {
		String[][] params = new String[3][2];
		params[0][0] = "merId";
		params[0][1] = ServerConfig.transEntryMerchantId;
		params[1][0] = "usrMp";
		params[1][1] = UserSession.getInstance().getMobile();
		params[2][0] = "chkValue";
		params[2][1] = digest(params[0][1]
				+ params[1][1] + ServerConfig.signKey).toUpperCase();
		String reqBody = buildParams(params);
		// The progress dialog appears only before the first successful load; later refreshes run
		// without it.
		if (!isLoad) {
			showProgressDialog("正在加载数据，请稍候", false);
		}
		LogUtils.log(reqBody);
		sendRequest("genScpTransCode", ServerConfig.transEntryUrl, reqBody,
				"post", null, 102, 20000);
	}

	/** 展示预支付编码 */
	public void showInviteCode(String code) {
		try {
			// Null or empty codes return early and leave the previous image in place.
			if (code == null || "".equals(code) || code.length() < 1) {
				return;
			}
			Hashtable hints = new Hashtable();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix bitMatrix = new QRCodeWriter().encode(code,
					BarcodeFormat.QR_CODE, 200, 200, hints);
			int[] pixels = new int[200 * 200];
			// 下面这里按照二维码的算法，逐个生成二维码的图片，
			// 两个for循环是图片横列扫描的结果
			for (int y = 0; y < 200; y++) {
				for (int x = 0; x < 200; x++) {
					if (bitMatrix.get(x, y)) {
						// Pixels are row-major, so the index is y*200+x; for example x=3, y=2
						// gives 403. Set modules become opaque black and the rest opaque white.
						pixels[y * 200 + x] = 0xff000000;
					} else {
						pixels[y * 200 + x] = 0xffffffff;
					}
				}
			}

			// 生成二维码图片的格式，使用ARGB_8888
			Bitmap bitmap = Bitmap.createBitmap(200, 200,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, 200, 0, 0, 200, 200);
			inviteImageView.setImageBitmap(bitmap);
		} catch (WriterException e) {
			// On an encode failure the image view keeps its old bitmap.
			e.printStackTrace();
		}
	}

	/** 请求更换二维码付款方式 */
	final void requestUpdateScp() {
		String[][] params = new String[4][2];
		params[0][0] = "merId";
		params[0][1] = ServerConfig.transEntryMerchantId;
		params[1][0] = "usrMp";
		params[1][1] = UserSession.getInstance().getMobile();
		params[2][0] = "payId";
		params[2][1] = payId;
		params[3][0] = "chkValue";
		// payId is part of the signature, which is why onItemClick sets payId before calling this.
		params[3][1] = digest(params[0][1]
				+ params[1][1] + params[2][1]
				+ ServerConfig.signKey).toUpperCase();
		String reqBody = buildParams(params);
		showProgressDialog("正在提交数据，请稍候", false);
		sendRequest("updateScp", ServerConfig.transEntryUrl, reqBody,
				"post", null, 103, 20000);
	}

	private void onTransCodeGenerated(HashMap result) {
		// Only "S" counts as success; any other status shows the server's respMsg, and the old
		// code and timers stay as they are.
		if ("S".equals(result.get("transStat"))) {
			contentLinear.setVisibility(View.VISIBLE);
			transCode = (String) result.get("transCode");
			payId = (String) result.get("payId");
			bankId = (String) result.get("bankId");
			payMethod = (String) result.get("payMethod");
			codeText.setText(formatCode(transCode));
			showQrCode();
			showInviteCode(transCode);
			showPayWay();
			// After the first load, timers restart only when they were stopped (refreshTimer
			// null), so a refresh does not stack a second pair of timers.
			if (!isLoad) {
				startTimers();
			} else {
				if (refreshTimer == null) {
					startTimers();
				}
			}
			isLoad = true;
		} else {
			showAlertDialog(context, (String) result.get("respMsg"), "提示", 0, "确认");
		}
	}

	private void openPayResult(HashMap result) {
		// A non-"S" result does nothing, so the 5 s poll keeps running until a payment shows up or
		// the timers stop.
		if ("S".equals(result.get("transStat"))) {
			stopTimers();
			Intent i = new Intent();
			LogUtils.log(result.toString());
			// Any failure while parsing scpResultLog is swallowed. Extras added before the failure
			// stay, and the result screen still opens with them.
			try {
				// 获取扫码交互详情
				HashMap scpResultLog = (HashMap) JsonUtils.fromJson(
						(String) result.get("scpResultLog"), HashMap.class
						);
				i.putExtra("oppSide", (String) scpResultLog.get("oppSide"));
				i.putExtra("tradeDesc",
						(String) scpResultLog.get("tradeDesc"));
				i.putExtra("transAmt",
						(String) scpResultLog.get("transAmt"));
				i.putExtra("transStat",
						(String) scpResultLog.get("transStat"));
				i.putExtra("transStatDesc",
						(String) scpResultLog.get("transStatDesc"));
				i.putExtra("disAmt", (String) scpResultLog.get("disAmt"));
				i.putExtra("transDate",
						(String) scpResultLog.get("transDate"));
				i.putExtra("transSeqId",
						(String) scpResultLog.get("transSeqId"));
				// advData
				i.putExtra("advName", (String) scpResultLog.get("advName"));// 广告商户名
				i.putExtra("subsidyAmt",
						(String) scpResultLog.get("subsidyAmt"));// 补贴金额
				i.putExtra("advImageUrl2",
						(String) scpResultLog.get("advImageUrl2"));// 支付结果图片地址
				i.putExtra("advImageHref2",
						(String) scpResultLog.get("advImageHref2"));// 支付结果图片点击跳转地址
				i.putExtra("couponsRealAmt",
						(String) scpResultLog.get("couponsRealAmt"));// 券真实面额
				// couponsData
				i.putExtra("couponsId",
						(String) scpResultLog.get("couponsId"));// 券ID
				i.putExtra("stat", (String) scpResultLog.get("stat"));// 券状态
				i.putExtra("couponsName",
						(String) scpResultLog.get("couponsName"));
				// 券名
				i.putExtra("faceValue",
						(String) scpResultLog.get("faceValue"));
				// 券面值
				i.putExtra("couponsModus",
						(String) scpResultLog.get("couponsModus"));// 券摸样
				i.putExtra("validDate",
						(String) scpResultLog.get("validDate"));
				// 券有效日期
				i.putExtra("useCond",
						(String) scpResultLog.get("useCond"));
				// 券使用说明

				// refData
				i.putExtra("merCustName",
						(String) scpResultLog.get("merCustName"));// 推荐人真实姓名
				i.putExtra("clickUrl",
						(String) scpResultLog.get("clickUrl"));// 链接地址

				i.putExtra("errorType",
						(String) scpResultLog.get("errorType"));// 错误类型
			} catch (Exception e) {
			}
			i.setClass(this, BarCodePayResultActivity.class);
			startActivity(i);
			// Finishing here means going back from the result screen does not return to this code.
			finish();
		}
	}

	private void applyPayWaySwitch(HashMap result) {
		// On failure the pending fields are left as they are, and the displayed pay way stays
		// unchanged.
		if ("S".equals(result.get("transStat"))) {
			payId = pendingPayId;
			bankId = pendingBankId;
			payMethod = pendingPayMethod;
			showPayWay();
		} else {
			showAlertDialog(context, (String) result.get("respMsg"), "提示", 0, "确认");
		}
	}

	/** 展示支付方式图标和名称 */
	private void showPayWay() {
		payWayText.setText(payMethod);
		// An empty or null bankId maps to the "wallet" icon key, the same fallback
		// onBindCardsQueried uses for list entries.
		if (bankId == null || bankId.length() == 0) {
			setBankIcon(payWayImage, "wallet");
		} else {
			setBankIcon(payWayImage, bankId);
		}
	}

	/** 显示二维码 */
	private void showQrCode() {
		try {
			if (transCode != null) {
				if (transCode.length() > 0) {
					ScreenInfo.load(this);
					int width = (Integer) ScreenSizeMap
							.getScreenSize(this).get(
									"screenWidth");
					// Despite the method name, this draws a one-dimensional CODE_128 barcode: full
					// screen width by 80 dp tall.
					Bitmap bitmap = createQrBitmap(transCode,
							BarcodeFormat.CODE_128, width,
							DensityUtils.dp2px(80.0f));
					barcodeImageView.setImageBitmap(bitmap);
					// When the enlarged preview is open, it is redrawn with 1 ms durations so the
					// new capture snaps straight to its rotated and scaled end state.
					if (previewLayout.isShown()) {
						animatePreview(90, 90, 1, 1.4f, 1.4f, 1.5f,
								1.5f, 1);
					}
				}
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/** 生成条码图片 */
	private Bitmap createQrBitmap(String str, BarcodeFormat bc,
			int width, int height) throws WriterException {
		final int BLACK = 0xff000000;
		Hashtable hints = new Hashtable();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		BitMatrix matrix = new MultiFormatWriter().encode(str, bc,
				width, height);
		// The matrix size can differ from the requested width and height, so the bitmap takes its
		// size from the matrix.
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				if (matrix.get(x, y)) {
					// Only set modules are written. The other entries stay 0, which is fully
					// transparent in ARGB_8888, so the layout behind shows through as the light
					// bars.
					pixels[y * w + x] = BLACK;
				}
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * 动画显示预览二维码
	 */
	private void animatePreview(int fromDegrees, int toDegrees,
			int dura, float xfrom, float xto, float yfrom, float yto,
			int animaDura) {
		previewLayout.setVisibility(View.VISIBLE);
		// The preview shows a snapshot of barCodeLayout taken at call time, so it does not update
		// unless this runs again.
		previewImage.setImageBitmap(captureBarCode());
		ScreenInfo.load(this);
		AnimationSet rotateAnima = new AnimationSet(true);
		/******* rotateAnimation *************/
		RotateAnimation rotateAnimation = new RotateAnimation(
				fromDegrees, toDegrees,
				ScreenInfo.getInstance().width / 2,
				ScreenInfo.getInstance().height / 2);
		rotateAnimation.setDuration(dura);
		rotateAnimation.setFillAfter(true);
		rotateAnima.addAnimation(rotateAnimation);
		/******* scaleAnimation *************/
		ScaleAnimation scaleAnimation = new ScaleAnimation(xfrom, xto,
				yfrom, yto,
				ScreenInfo.getInstance().width / 2,
				ScreenInfo.getInstance().height / 2);
		scaleAnimation.setDuration(animaDura);
		scaleAnimation.setFillAfter(true);
		rotateAnima.addAnimation(scaleAnimation);
		// fillAfter keeps the preview at its last frame, for example rotated 90° and scaled 1.4 by
		// 1.5, instead of snapping back.
		rotateAnima.setFillAfter(true);
		previewImage.startAnimation(rotateAnima);
	}

	/**
	 * 获取二维码截图
	 * 
	 * @return 二维码截图
	 */
	private Bitmap captureBarCode() {
		barCodeLayout.setDrawingCacheEnabled(true);
		// The drawing cache is copied because disabling the cache on the next line releases the
		// cached bitmap.
		Bitmap b = Bitmap.createBitmap(barCodeLayout.getDrawingCache());
		barCodeLayout.setDrawingCacheEnabled(false);
		return b;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.barcodepay_exchangepayway_linear:// 切换付款方式
			requestBindCards();
			break;
		case R.id.barcodepay_Back:// 返回
			stopTimers();
			intent = new Intent(context, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			break;
		case R.id.barcodepay_barcodeImageView:
			// Tapping the barcode rotates the snapshot from 0 to 90 degrees over 300 and scales it
			// from 1 to 1.4 wide and 1 to 1.5 tall over 10.
			animatePreview(0, 90, 300, 1, 1.4f, 1, 1.5f, 10);
			break;
		case R.id.preview:
			previewLayout.setVisibility(View.GONE);
			break;
		// These ids belong to dialog views that use this activity as their click listener. Any
		// unmatched id just closes the dialog.
		case R.id.yiledcalculatordialog_img:
			dismissDialog();
			break;
		case R.id.paypassworddialog_exchange:
			dismissDialog();
			requestBindCards();
			break;
		default:
			dismissDialog();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bar_code_pay);
		initViews();
		// instance is published after the views exist but before any code has arrived.
		instance = this;
		requestTransCode();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// A value of 1.0 sets this window to full brightness while the code is shown.
		lp.screenBrightness = 1.0f;
		getWindow().setAttributes(lp);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopTimers();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		dismissDialog();
		// The last entry is always the "add new card" item appended by onBindCardsQueried, which
		// has no payId. For example, with 3 cards plus that item, position 3 opens
		// AddBankCardActivity.
		if (position != payWayList.size() - 1) {
			pendingPayId = (String) ((HashMap) payWayList
					.get(position)).get("payId");
			pendingPayMethod = (String) ((HashMap) payWayList
					.get(position)).get("payMethod");
			pendingBankId = (String) ((HashMap) payWayList
					.get(position)).get("bankId");
			// Set straight away because requestUpdateScp signs and sends payId. bankId and
			// payMethod wait for the server's confirmation.
			payId = (String) ((HashMap) payWayList.get(position))
					.get("payId");
			requestUpdateScp();
		} else {
			stopTimers();
			Intent i = new Intent();
			i.putExtra("isFromPayMoney", true);
			i.setClass(this, AddBankCardActivity.class);
			startActivityForResult(i, 13);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This branches on resultCode, not requestCode: a result code of 13 is forwarded to the
		// handler as what=1.
		switch (resultCode) {
		case 13:
			Message msg = Message.obtain();
			msg.what = 1;
			handler.sendMessage(msg);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Timers stop whenever the screen leaves the foreground. onResume starts a fresh pair.
		stopTimers();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A new code is fetched on return only when the session flag asks for it, and the flag is
		// cleared afterwards.
		if (UserSession.getInstance().isRefreshNeeded()) {
			requestTransCode();
			UserSession.getInstance().setRefreshNeeded(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checks refreshTimer only. Before the first code arrives, the constructor's timer is
		// non-null, so nothing starts here.
		if (refreshTimer == null) {
			startTimers();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Timers are stopped before MainActivity is brought back with CLEAR_TOP and SINGLE_TOP.
		stopTimers();
		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	/*
	 * 绑定支付方式列表
	 */
	private void requestBindCards() {
		String[][] params = new String[6][2];
		params[0][0] = "merId";
		params[0][1] = ServerConfig.transEntryMerchantId;
		params[1][0] = "usrMp";
		params[1][1] = UserSession.getInstance().getMobile();
		params[2][0] = "cardType";
		params[2][1] = "";
		params[3][0] = "isAcctBalPay";
		params[3][1] = "Y";
		params[4][0] = "isTbPay";
		params[4][1] = "N";
		params[5][0] = "chkValue";
		// The signature covers merId, usrMp, the empty cardType and isAcctBalPay, but not isTbPay.
		params[5][1] = digest(params[0][1] + params[1][1]
				+ params[2][1] + params[3][1]
				+ ServerConfig.signKey).toUpperCase();

		String reqbody = buildParams(params);

		showProgressDialog("正在获取数据，请稍候", false);
		sendRequest("queryBindCard", ServerConfig.transEntryUrl, reqbody,
				"post", null, 23, 20000);
	}

	/*
	 * 绑定支付方式回调
	 */
	private void onBindCardsQueried(HashMap result) {
		// A reply missing either transStat or respMsg is treated as a network or system error.
		if (result.containsKey("transStat")
				&& result.containsKey("respMsg")) {
			if ("S".equals(result.get("transStat"))) {
				// The list is cleared on each successful query, so repeated opens do not duplicate
				// entries.
				payWayList.removeAll(payWayList);

				try {
					JSONArray jsonarr = new JSONArray(
							(String) result.get("queryBindCardResults")
							);
					for (int i = 0; i < jsonarr.length(); i++) {
						JSONObject arrObj = jsonarr.getJSONObject(i);
						HashMap data = new HashMap();
						data.put(
								"bankId",
								arrObj.getString("bankId") != null
										&& arrObj.getString("bankId")
												.length() != 0 ? arrObj
										.getString("bankId")
										: "wallet");
						data.put("payId",
								arrObj.getString("payId"));
						data.put("payMethod",
								arrObj.getString("payMethod"));
						payWayList.add(data);
					}
				} catch (JSONException e) {
					// A bad entry stops the loop: entries parsed before it stay in the list, and
					// the "add new card" item is still appended.
					e.printStackTrace();
				}
							
				HashMap data2 = new HashMap();
				data2.put("payMethod", "添加新卡支付");
				// This item has only payMethod, and onItemClick recognises it by its last
				// position.
				payWayList.add(data2);
				showListDialog("更换支付方式", payWayList, this, this);
			} else {
				showAlertDialog(context, (String) result.get("respMsg"), "提示", 0, "确定");
			}
		} else {
			showAlertDialog(context, "网络或系统错误", "提示", 0, "确定");
		}
	}
}
