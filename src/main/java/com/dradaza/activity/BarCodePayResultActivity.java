/*
 * Shows the outcome of a barcode payment, using only the string extras of the launching Intent,
 * which onCreate copies into fields before initViews fills the layout. Amounts for instant
 * cash-back, subsidy and coupon are shown, and they are added into one total reduction. A
 * promotion image is loaded through a singleton image loader that initImageLoader configures.
 * Failure views depend on the error type. Taps either navigate to other screens or send a
 * cash-back detail request, whose reply comes back through onResponse under request id 122 and
 * opens a detail screen.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.dradaza.common.ServerConfig;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 
 * 
 *         描述：条码支付结果页
 * 
 */
public class BarCodePayResultActivity extends BaseActivity implements View.OnClickListener {
	private String oppSide; // 支付方式
	private String transAmt; // 交易金额
	private String transStat; // 交易状态
	private String errorType; // 错误类型
	private String transStatDesc; // 错误原因
	private String transSeqId; // 订单号

	private TextView resultStatusText, resultStatusAmountText, payWayText, resultStatusDescText, resultStatusPhoneText;
	private ImageView resultIcon;
	private Button okButton;
	private String transDate;
	/**
	 * Relative path that StorageUtils resolves under the app's own cache directory to hold the
	 * image loader's disk cache.
	 */
	private String cacheDirName = "imageloader/Cache";

	private LinearLayout butieLayout;
	private LinearLayout reductionAmtLayout;
	private ImageView advImage;
	private TextView butieText;
	private TextView subsidyText;
	private TextView returnAmtText;
	private TextView allAmtText;
	private LinearLayout ticketItemLayout;
	private TextView ticketNameText;
	private TextView ticketInstruText;
	private LinearLayout ticketFirstLineRightLayout;
	private TextView amountText;
	private LinearLayout scaleTicketsLayout;
	private TextView scaleIntText;
	private TextView scaleFloatText;
	private TextView limitDateText;
	private TextView ticketContentText;
	private ImageView ticketDotImage;
	private TextView ticketsAmtText;

	private String advName;
	private String disAmt = ""; // 立返金额
	private String subsidyAmt; // 补贴信息
	private String advImageUrl2;
	private String advImageHref2;
	private String couponsRealAmt;
	private String couponsName;
	private String faceValue;
	private String couponsModus;
	private String validDate;
	private String useCond;
	private String merCustName;
	private String clickUrl;
	private String couponsId;

	private TextView returnPresentText;
	private TextView returnPresentDetailText;

	/**
	 * Numeric amounts that feed the total reduction; they stay 0.0 when the matching extra is
	 * missing, empty or "0", so absent parts add nothing.
	 */
	private double subsidyAmount = 0.0;
	private boolean hasSubsidy = false;
	private double returnAmount = 0.0;
	private boolean hasReturn = false;
	/**
	 * Per-image display options built in initViews and used for the promotion image.
	 */
	private DisplayImageOptions imageOptions;
	
	  //格式化数字的函数
	  public static String formatAmount(double number){
		  // Always two decimals and at least one integer digit, using DecimalFormat's default
		  // HALF_EVEN rounding: 3.5 gives "3.50", 0 gives "0.00", and 2.125 gives "2.12".
		  DecimalFormat df = new DecimalFormat("######0.00");
		  return df.format(number);
	  }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_barcodepayresult);
		// Extras must be read before initViews, because initViews decides visibility and text from
		// these fields.
		readIntentExtras();
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key, so the OK button is the only way out of this screen that this
		// class provides.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	private void readIntentExtras() {
		// Each extra is null when the caller did not put it; the checks in initViews handle null,
		// "" and "0" as absent.
		oppSide = getIntent().getStringExtra("oppSide");
		transAmt = getIntent().getStringExtra("transAmt");
		transStat = getIntent().getStringExtra("transStat");
		errorType = getIntent().getStringExtra("errorType");
		transStatDesc = getIntent().getStringExtra("transStatDesc");
		transDate = getIntent().getStringExtra("transDate");
		transSeqId = getIntent().getStringExtra("transSeqId");
		disAmt = getIntent().getStringExtra("disAmt");
		advName = getIntent().getStringExtra("advName");
		subsidyAmt = getIntent().getStringExtra("subsidyAmt");
		advImageUrl2 = getIntent().getStringExtra("advImageUrl2");
		advImageHref2 = getIntent().getStringExtra("advImageHref2");
		couponsRealAmt = getIntent().getStringExtra("couponsRealAmt");
		couponsName = getIntent().getStringExtra("couponsName");
		faceValue = getIntent().getStringExtra("faceValue");
		couponsModus = getIntent().getStringExtra("couponsModus");
		validDate = getIntent().getStringExtra("validDate");
		useCond = getIntent().getStringExtra("useCond");
		merCustName = getIntent().getStringExtra("merCustName");
		clickUrl = getIntent().getStringExtra("clickUrl");
		couponsId = getIntent().getStringExtra("couponsId");
	}

	private void initViews() {
		butieLayout = (LinearLayout) findViewById(R.id.ll_butie);
		reductionAmtLayout = (LinearLayout) findViewById(R.id.reductionAmtLinear);
		advImage = (ImageView) findViewById(R.id.iv_guanggao);
		butieText = (TextView) findViewById(R.id.tv_butie);
		subsidyText = (TextView) findViewById(R.id.subsidyAmt);
		returnAmtText = (TextView) findViewById(R.id.returnAmt);
		allAmtText = (TextView) findViewById(R.id.allAmt);
		ticketItemLayout = (LinearLayout) findViewById(R.id.swipcodewithinput_ticketslistitem_linear);
		ticketNameText = (TextView) findViewById(R.id.swipcodewithinput_ticketslistitem_ticketsname);
		ticketInstruText = (TextView) findViewById(R.id.swipcodewithinput_ticketslistitem_instru);
		ticketFirstLineRightLayout = (LinearLayout) findViewById(R.id.swipcodewithinput_ticketslistitem_firstlineright);
		amountText = (TextView) findViewById(R.id.swipcodewithinput_ticketslistitem_amountText);
		scaleTicketsLayout = (LinearLayout) findViewById(R.id.allticketslistitem_firstlinescaleticketsright);
		scaleIntText = (TextView) findViewById(R.id.allticketslistitem_scaleintText);
		scaleFloatText = (TextView) findViewById(R.id.allticketslistitem_scalefloatText);
		limitDateText = (TextView) findViewById(R.id.swipcodewithinput_ticketslistitem_limitdate);
		ticketContentText = (TextView) findViewById(R.id.swipcodewithinput_ticketslistitem_ticketcontent);
		ticketDotImage = (ImageView) findViewById(R.id.swipcodewithinput_ticketslistitem_dot2);
		ticketsAmtText = (TextView) findViewById(R.id.ticketsAmt);
		ticketItemLayout.setOnClickListener(this);
		advImage.setOnClickListener(this);
		resultIcon = (ImageView) findViewById(R.id.barcodepayresult_result_icon);
		resultStatusText = (TextView) findViewById(R.id.barcodepayresult_result_status);
		resultStatusAmountText = (TextView) findViewById(R.id.barcodepayresult_result_status_amount);
		payWayText = (TextView) findViewById(R.id.barcodepayresult_payway);
		okButton = (Button) findViewById(R.id.barcodepayresult_result_ok);
		resultStatusDescText = (TextView) findViewById(R.id.barcodepayresult_result_status_desc);
		resultStatusPhoneText = (TextView) findViewById(R.id.barcodepayresult_result_status_phone);
		// The value 30 is in pixels, as setCompoundDrawablePadding takes pixels.
		resultStatusPhoneText.setCompoundDrawablePadding(30);
		resultStatusPhoneText.setOnClickListener(this);
		returnPresentText = (TextView) findViewById(R.id.return_present_text);
		returnPresentDetailText = (TextView) findViewById(R.id.return_present_datail_text);
		okButton.setOnClickListener(this);
		returnPresentText.setOnClickListener(this);
		returnPresentDetailText.setOnClickListener(this);
		resultStatusDescText.setOnClickListener(this);
		payWayText.setText(oppSide);
		resultStatusAmountText.setText(transAmt);
		// A value of "0", "" or null counts as no cash-back. Any other value must parse as a
		// double, or Double.parseDouble throws NumberFormatException and onCreate fails.
		if (!"0".equals(disAmt) && !"".equals(disAmt) && disAmt!=null) {// 立返金额
			hasReturn = true;
			returnPresentDetailText.setVisibility(View.VISIBLE);
			returnPresentDetailText.setText("交易成功返现" + disAmt + "元，点击查看>>");
			returnAmtText.setText(disAmt);
			returnAmount = Double.parseDouble(disAmt);
		} else {
			hasReturn = false;
			returnPresentDetailText.setVisibility(View.GONE);
			returnAmtText.setText("--");
		}
		// Same rule as cash-back: any value except "0", "" or null is shown as is and parsed into
		// subsidyAmount.
		if (!"0".equals(subsidyAmt) && !"".equals(subsidyAmt) && subsidyAmt!=null) {// 补贴金额
			hasSubsidy = true;
			subsidyText.setText(subsidyAmt);
			subsidyAmount = Double.parseDouble(subsidyAmt);
		} else {
			subsidyText.setText("--");
			hasSubsidy = false;
		}
		// 如果无补贴、立反、无优惠券， 不显示减免金额布局
		if (hasSubsidy || hasReturn || (couponsId != null && couponsId.length() != 0)) {
			reductionAmtLayout.setVisibility(View.VISIBLE);
		} else {
			reductionAmtLayout.setVisibility(View.GONE);
		}

		// Unlike the others, the coupon amount is treated as absent only for the exact text
		// "0.00", "" or null. For example, coupons "5.00", subsidy "1.5" and cash-back "2" give a
		// total of 8.5, shown as "8.50".
		double couponsAmount = 0.0;
		if (couponsRealAmt == null || "0.00".equals(couponsRealAmt) || "".equals(couponsRealAmt)) {
			couponsAmount = 0.0;
			ticketsAmtText.setText("--");
		} else {
			ticketsAmtText.setText(couponsRealAmt);
			couponsAmount = Double.parseDouble(couponsRealAmt);
		}
		// 计算总减扣
		allAmtText.setText(formatAmount(couponsAmount + subsidyAmount + returnAmount) + "");
		//imageloader配置
		initImageLoader();
		// The banner drawable stands in while loading, for an empty URI and on failure; RGB_565
		// stores each pixel in two bytes, which saves memory because no alpha channel is kept.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bnner)
				.showImageForEmptyUri(R.drawable.bnner)
				.showImageOnFail(R.drawable.bnner)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
		
		// The image view is hidden unless the URL is non-null, non-empty and not "0"; the loader
		// fetches the image asynchronously into it.
		if (!"0".equals(advImageUrl2) && !"".equals(advImageUrl2) && advImageUrl2!=null) {
			advImage.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(advImageUrl2, advImage, imageOptions);
		} else {
			advImage.setVisibility(View.GONE);
		}
		// advName is shown wrapped in curly quotes, and its row is hidden under the same absent
		// rule.
		if (!"0".equals(advName) && !"".equals(advName) && advName!=null) {
			butieLayout.setVisibility(View.VISIBLE);
			butieText.setText("“" + advName + "”");
		} else {
			butieLayout.setVisibility(View.GONE);
		}

		// Only "S" counts as success, and the status text then keeps the layout's default. Any
		// other status, null included, shows the failure icon, the failure text and the
		// description.
		if ("S".equals(transStat)) {
			resultIcon.setBackgroundResource(R.drawable.creditcard_add_result_success);
		} else {
			resultIcon.setBackgroundResource(R.drawable.creditcard_add_result_failed);
			resultStatusText.setText("支付失败");
			resultStatusDescText.setText(transStatDesc);
			resultStatusDescText.setVisibility(View.VISIBLE);
			// Error type "C" makes the description tappable, so it opens the add-bank-card screen.
			// "F" reveals the phone row instead, and any other type leaves the description shown
			// but not clickable.
			if ("C".equals(errorType)) {
				resultStatusDescText.setEnabled(true);
			} else if ("F".equals(errorType)) {
				resultStatusPhoneText.setVisibility(View.VISIBLE);
				resultStatusDescText.setEnabled(false);
			} else {
				resultStatusDescText.setEnabled(false);
			}
		}
		couponsRealAmt = getIntent().getStringExtra("couponsRealAmt");
		couponsName = getIntent().getStringExtra("couponsName");
		faceValue = getIntent().getStringExtra("faceValue");
		couponsModus = getIntent().getStringExtra("couponsModus");
		validDate = getIntent().getStringExtra("validDate");
		useCond = getIntent().getStringExtra("useCond");
		merCustName = getIntent().getStringExtra("merCustName");
		clickUrl = getIntent().getStringExtra("clickUrl");
		couponsId = getIntent().getStringExtra("couponsId");
		// The coupon card appears only for a non-empty couponsId; otherwise the layout's default
		// visibility stands.
		if (couponsId != null && couponsId.length() > 0) {
			ticketItemLayout.setVisibility(View.VISIBLE);
			ticketNameText.setText(couponsName);
			ticketInstruText.setText(merCustName);
			limitDateText.setText(validDate);
			// Modus "01" shows faceValue in the amount block. "02" shows it as a scale split at
			// the dot, so "8.5" gives "8" and ".5". Any other modus leaves both blocks as the
			// layout defines them.
			if ("01".equals(couponsModus)) {
				ticketFirstLineRightLayout.setVisibility(View.VISIBLE);
				scaleTicketsLayout.setVisibility(View.GONE);
				amountText.setText(faceValue);
			} else if ("02".equals(couponsModus)) {
				ticketFirstLineRightLayout.setVisibility(View.GONE);
				scaleTicketsLayout.setVisibility(View.VISIBLE);
				if (faceValue != null && faceValue.contains(".")) {
					String[] tempStringArray = faceValue.toString().split("\\.");
					scaleIntText.setText(tempStringArray[0]);
					scaleFloatText.setText("." + tempStringArray[1]);
				} else {
					scaleIntText.setText(faceValue);
				}
			}
			// The usage condition and its dot icon are shown or hidden together.
			if (useCond != null && useCond.length() > 0) {
				ticketContentText.setText(useCond);
				ticketContentText.setVisibility(View.VISIBLE);
				ticketDotImage.setVisibility(View.VISIBLE);
			} else {
				ticketContentText.setVisibility(View.GONE);
				ticketDotImage.setVisibility(View.GONE);
			}
		}
	}
	
	//配置imageloader
	private void initImageLoader() {
		// The cache directory is created, when needed, inside the app's own cache location.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, cacheDirName);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		// Memory caching uses an LRU cache of 12 MiB, and disk caching uses a cache in cacheDir.
		// Three threads load images, and LIFO order means the most recently requested image is
		// loaded first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(options)
				.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(12 * 1024 * 1024))
				.memoryCacheSize(12 * 1024 * 1024)
				.diskCacheSize(32 * 1024 * 1024)
				.diskCacheFileCount(100)
				.diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(cacheDir))
				.threadPoolSize(3)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		// Configures the process-wide ImageLoader singleton; displayImage in initViews depends on
		// this running first.
		ImageLoader.getInstance().init(config);
	}

	// 请求立返明细
	private void queryDisDetail() {
		// Each row is a name/value pair for buildParams. The fourth row carries the check value
		// computed over the other three values.
		String[][] params = new String[4][2];
		params[0][0] = "merId";
		params[0][1] = ServerConfig.transEntryMerchantId;
		params[1][0] = "transDate";
		params[1][1] = transDate;
		params[2][0] = "transSeqId";
		params[2][1] = transSeqId;
		params[3][0] = "chkValue";
		// The signed string is the merchant id, transDate and transSeqId joined with no separator
		// and followed by the sign key; the server has to rebuild the same order to match the
		// check value.
		String toEncodeStr = params[0][1] + params[1][1] + params[2][1] + ServerConfig.signKey;
		params[3][1] = digest(toEncodeStr).toUpperCase();
		String body = buildParams(params);
		// Request id 122 tags the reply so onResponse can route it to handleDetailResult.
		sendRequest("queryMyDisDetail", ServerConfig.transEntryUrl, body, "post", null, 122, 20000);

	}

	@Override
	public void onResponse(HashMap response, int requestId) {
		super.onResponse(response, requestId);
		// Any progress dialog is dismissed for every reply before routing; ids other than 122 are
		// ignored.
		dismissProgressDialog();
		switch (requestId) {
		case 122:
			handleDetailResult(response);
			break;
		default:
			break;
		}

	}

	// 处理明细请求结果
	private void handleDetailResult(HashMap response) {
		// Reads the status from the reply map; any status other than "S" shows the reply's respMsg
		// as a toast.
		if ("S".equals(response.get("transStat"))) {
			Intent intent = new Intent(BarCodePayResultActivity.this, ReturnPresentDetailActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			JSONObject j;
			try {
				// The detail comes as a JSON string. If parsing or a key lookup fails, the stack
				// trace is printed and the detail screen still opens with whatever extras were
				// added before the failure.
				j = new JSONObject((String) response.get("myDisDetail"));
				intent.putExtra("disAmt", j.getString("disAmt"));
				intent.putExtra("bizType", j.getString("bizType"));
				intent.putExtra("bizTypeDesc", j.getString("bizTypeDesc"));
				intent.putExtra("transAmt", j.getString("transAmt"));
				intent.putExtra("orderId", j.getString("orderId"));
				intent.putExtra("transDesc", j.getString("transDesc"));
				intent.putExtra("transTime", j.getString("transTime"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			startActivity(intent);
		} else {
			showToast(this, (String) response.get("respMsg"), 0);
		}

	}

	@Override
	public void onClick(View v) {
		// A shared Intent that is used only by the branches which need no extra setup.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.barcodepayresult_result_ok:
			intent.setClass(BarCodePayResultActivity.this, MainActivity.class);
			// CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity instance and clears
			// the screens above it. finish also closes this screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			break;
		case R.id.barcodepayresult_result_status_desc:// 添加银行卡
			Intent intent_addBankCard = new Intent();
			intent_addBankCard.putExtra("isFromPayMoney", true);
			intent_addBankCard.setClass(BarCodePayResultActivity.this, AddBankCardActivity.class);
			// Opened for result with request code 13 and flagged as coming from a payment.
			startActivityForResult(intent_addBankCard, 13);
			break;
		case R.id.barcodepayresult_result_status_phone:// 拨打电话
			// Opens the dialer with the number filled in, which does not place the call itself.
			Intent phoneIntent = new Intent("android.intent.action.DIAL");
			phoneIntent.setData(Uri.parse("tel:4001234567"));
			startActivity(phoneIntent);
			break;
		case R.id.return_present_text:// 返现
			intent.setClass(BarCodePayResultActivity.this, ReturnPresentActivity.class);
			startActivity(intent);
			break;
		case R.id.return_present_datail_text:// 立返明细
			// Cash-back detail needs a server round trip first; navigation happens later in
			// handleDetailResult.
			queryDisDetail();
			break;
		case R.id.swipcodewithinput_ticketslistitem_linear:
			// Only URLs starting with "http" are opened, which covers "https" as well; otherwise
			// the tap does nothing.
			if (clickUrl != null && clickUrl.startsWith("http")) {
				Intent intent_clickUrl = new Intent();
				intent_clickUrl.setClass(this, WebviewActivity.class);
				intent_clickUrl.putExtra("url", clickUrl);
				startActivity(intent_clickUrl);
			}
			break;
		case R.id.iv_guanggao:
			// The image click opens the link only under the same absent rule used for the image
			// URL: not null, not empty and not "0".
			if (!"0".equals(advImageHref2) && !"".equals(advImageHref2) && advImageHref2!=null) {
				intent.setClass(BarCodePayResultActivity.this, WebviewActivity.class);
				intent.putExtra("url", advImageHref2);
				startActivity(intent);
			}
			break;
		default:
			break;
		}

	}

}
