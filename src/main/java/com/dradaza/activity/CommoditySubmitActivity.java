/*
 * Builds an order confirmation screen for one product whose price, stock, purchase limit and
 * new-user flags arrive as intent extras. It then collects a delivery address, a delivery slot and
 * a quantity before payment. onCreate fills the views and at once requests the user's address
 * list. onResponse stores each reply in responseMap and routes request code 62 to the address
 * handler and 71 to the payment handler. The submit button stays disabled until an address is
 * loaded. On submit the inputs are checked, the total is computed and handed to PayMethodSelector,
 * and submitOrder sends the signed goodsPay request built from payParams, totalAmount, usrAddrSeq
 * and resvTimeCode.
 */
package com.dradaza.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.service.PayMethodSelector;
import com.dradaza.utils.LogUtils;
import com.dradaza.utils.MoneyUtils;
import com.dradaza.widget.WheelChangedListener;
import com.dradaza.widget.WheelView;
import com.dradaza.widget.adapter.ListWheelAdapter;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommoditySubmitActivity extends com.dradaza.activity.BaseActivity
		implements OnClickListener, WheelChangedListener
{
	private ImageView backView;

	private String goodsSeq; // 商品编号
	private String imageAddr; // 图片地址
	private String goodsName; // 名称
	private String currentPrice; // 现价
	private String originalPrice; // 原价
	private String stockNumText; // 库存数
	/**
	 * Numeric form of stockNumText, parsed in initViews; it caps the add button, picks the button
	 * icons and bounds isCountInStock.
	 */
	private int stockNum;
	private String saleNum; // 销量
	private String residualBuyNum; // 剩余可购数量
	private String isNewFlag;
	private String usrNewFlag;

	private TextView goodsNameView;
	private TextView currentPriceView;
	TextView allPriceView;
	private TextView mobileView;
	private Button submitButton;
	private RelativeLayout locationLayout;
	/**
	 * Parsed from the currentPrice extra; every displayed and submitted total is unitPrice times
	 * the quantity.
	 */
	double unitPrice;

	private TextView receiverNameView;
	private TextView receiverPhoneView;
	private TextView addressView;
	private TextView residualBuyNumView;

	private RelativeLayout arriveTimeLayout;
	private TextView arriveTimeView;
	private String selectedArriveTime = "";
	/**
	 * Filled in onClick just before the dialog opens, as the arrive date plus each entry of
	 * timeRanges; being static, the array is shared by every instance of this screen and is
	 * overwritten on each open.
	 */
	private static final String[] arriveTimeChoices = new String[2];
	private static final String[] timeRanges = { "11：00-15：00", "15：00-19：00" };
	private com.dradaza.widget.WheelView arriveTimeWheel;
	/**
	 * Set only by the dialog's confirm button; submit refuses to go on while it is false.
	 */
	private boolean timeSelected;

	/**
	 * False until handleAddressResponse finds at least one address; it drives both the submit
	 * button background and whether the button is clickable.
	 */
	private boolean hasAddress = false;

	/**
	 * Empty on the first query; afterwards it holds the sequence returned by the address list
	 * screen or by the first address in the reply, and it is sent with the order.
	 */
	private String usrAddrSeq = "";

	private String merchantId;// 商户号，生鲜是生鲜商户号，其他是公共商户号
	/*
	 * 是否是生鲜商品，决定使用生鲜商户号还是公共商户号
	 */
	private boolean isFreshFruitType;
	private String totalAmount; // 商品总金额
	public Map payParams;
	/**
	 * Delivery slot code sent as resvTime: 01 for the first wheel entry and 02 for the second, so
	 * it starts on the first slot.
	 */
	private String resvTimeCode = "01";
	/**
	 * Kept in step with the add and subtract buttons; on submit it is reset from the text box, so
	 * a typed value wins.
	 */
	int buyCount = 1;
	private EditText countEdit;
	private Button addButton;
	private Button subButton;

	String formatAmount(double amount)
	{
		// 金额数转成字符
		NumberFormat numberFormat = NumberFormat.getInstance();
		// With grouping off, 1234.5 prints as 1234.5 with no separator; the default instance also
		// keeps at most three fraction digits, so 9.9 times 3, which is 29.700000000000003 as a
		// double, prints as 29.7.
		numberFormat.setGroupingUsed(false);
		return numberFormat.format(amount);
	}

	/*
	 * 根据购买数量更新加减按钮的背景
	 */
	void updateAddSubState(String num)
	{
		try
		{
			int numInt = Integer.parseInt(num);
			// Example with stockNum 5: "5" switches the add icon to its capped look, "1" changes
			// only the subtract icon to its lowest look, and "3" gives both buttons their active
			// look; text that does not parse changes nothing because the exception is swallowed.
			if (stockNum <= numInt)
			{
				addButton.setBackgroundResource(R.drawable.icon_3_normal);
			}
			else
			{
				if (numInt <= 1)
				{
					subButton.setBackgroundResource(R.drawable.icon_1_normal);
				}
				else
				{
					addButton.setBackgroundResource(R.drawable.commodity_submit_add);
					subButton.setBackgroundResource(R.drawable.icon_1_highled);
				}
			}
		}
		catch (Exception ex)
		{
		}
	}

	private boolean isCountInStock(String num)
	{
		boolean inStock = false;
		try
		{
			// Returns false only when the text does not parse as an int or is above stockNum.
			int numInt = Integer.parseInt(num);
			if (numInt <= stockNum)
			{
				inStock = true;
			}
		}
		catch (Exception ex)
		{
		}
		return inStock;
	}

	/*
	 * 初始化视图
	 */
	private void initViews()
	{

		this.setContentView(R.layout.activity_commodity_submit);
		Intent intent = getIntent();
		// 是否是生鲜
		isFreshFruitType = intent.getBooleanExtra("isFreshFruitType", false);
		// 生鲜是生鲜商户号，其他是公共商户号
		if (isFreshFruitType)
		{
			// Only submitOrder uses merchantId; the address query always sends the shared merchant
			// number.
			merchantId = ServerConfig.freshMerchantId;
		}
		else
		{
			merchantId = ServerConfig.transEntryMerchantId;
		}

		backView = (ImageView) findViewById(R.id.back);

		addButton = (Button) findViewById(R.id.commodity_submit_add);
		subButton = (Button) findViewById(R.id.commodity_submit_sub);
		countEdit = (EditText) findViewById(R.id.commodity_submit_goodCount);

		submitButton = (Button) findViewById(R.id.commodity_submit);

		// hasAddress is still false here because the address query starts only after initViews
		// returns, so the button starts disabled and handleAddressResponse enables it later.
		if (hasAddress)
		{
			this.submitButton.setBackgroundDrawable(
					this.getResources().getDrawable(R.drawable.dialog_btcolor_cornor));
		}else
		{
			this.submitButton.setBackgroundDrawable(
					this.getResources().getDrawable(R.drawable.dialog_btcolor_enable_cornor));
		}
		this.submitButton.setClickable(hasAddress);
		goodsNameView = (TextView) findViewById(R.id.goodSubmit_name);
		currentPriceView = (TextView) findViewById(R.id.goodSubmit_currentPrice);
		allPriceView = (TextView) findViewById(R.id.goodSubmit_allPrice);
		mobileView = (TextView) findViewById(R.id.goodSubmit_mobile);

		receiverNameView = (TextView) findViewById(R.id.commodityName);
		receiverPhoneView = (TextView) findViewById(R.id.commodityTelphone);
		addressView = (TextView) findViewById(R.id.commodityAddress);
		residualBuyNumView = (TextView) findViewById(R.id.residualBuyNumTextView);

		arriveTimeView = (TextView) findViewById(R.id.goodSubmit_arriveTime);
		arriveTimeLayout = (RelativeLayout) findViewById(R.id.goodSubmit_arriveTimeRel);
		arriveTimeLayout.setOnClickListener(this);

		locationLayout = (RelativeLayout) findViewById(R.id.locationRelativeLayout);
		locationLayout.setOnClickListener(this);

		countEdit.addTextChangedListener(new QuantityTextWatcher(this));
		backView.setOnClickListener(this);
		addButton.setOnClickListener(this);
		subButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		goodsSeq = intent.getStringExtra("goodsSeq");
		imageAddr = intent.getStringExtra("imageAddr");
		goodsName = intent.getStringExtra("goodsName");
		currentPrice = intent.getStringExtra("currentPrice");
		originalPrice = intent.getStringExtra("originalPrice");
		stockNumText = intent.getStringExtra("stockNum");
		saleNum = intent.getStringExtra("saleNum");
		residualBuyNum = intent.getStringExtra("residualBuyNum");
		isNewFlag = intent.getStringExtra("isNewFlag");
		usrNewFlag = intent.getStringExtra("usrNewFlag");
		// Both extras must be numeric strings; a missing or malformed price or stock value throws
		// here and is not caught.
		unitPrice = Double.parseDouble(currentPrice);
		stockNum = Integer.parseInt(stockNumText);

		goodsNameView.setText(goodsName);
		currentPriceView.setText("￥" + currentPrice);
		allPriceView.setText("￥" + currentPrice);

		// An absent or empty limit hides the label, and submit then skips the limit check.
		if (residualBuyNum != null && residualBuyNum.length() > 0)
		{
			residualBuyNumView.setText("本商品限购" + residualBuyNum + "件");
		}
		else
		{
			residualBuyNumView.setVisibility(View.GONE);
		}

		// For 13812345678 this shows 138*****678, keeping indices 0 to 2 and 8 to 10; a number
		// shorter than 11 characters leaves the view's text as it is.
		if ((UserSession.getInstance().getMobile() != null)
				&& !"".equals(UserSession.getInstance().getMobile()) && UserSession.getInstance().getMobile().length() >= 11)
		{
			// 手机号中间五位用*号隐藏显示
			mobileView.setText(UserSession.getInstance().getMobile().substring(0, 3) + "*****"
					+ UserSession.getInstance().getMobile().substring(8, 11));
		}

	}

	/*
	 * 获取到货日期
	 */
	private String getArriveDate()
	{
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date();
		Calendar calendar = new GregorianCalendar();

		try
		{
			Date afterDate = sdf.parse("20:00:00");
			// Both times are parsed from time-only text, so they fall on the same day and their
			// difference compares only the clock time: at 19:30:00 it is positive and delivery is
			// tomorrow, while at exactly 20:00:00 it is zero and delivery is the day after
			// tomorrow.
			Date beforeDate = sdf.parse(sdf.format(curDate) + "");
			calendar.setTime(curDate);
			long dateTime = afterDate.getTime() - beforeDate.getTime();
			// 如果在晚上8：00之前的订单,第二天到货;
			if (dateTime > 0)
			{
				calendar.add(Calendar.DATE, 1);
			}
			else
			{
				// 如果在晚上8点之后,则后天到货
				calendar.add(Calendar.DATE, 2);
			}
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		// Only the yyyy-MM-dd date is returned; the caller appends the slot text.
		String time = dateFormat.format(calendar.getTime());
		return time;
	}

	/*
	 * 查询用户已有地址
	 */
	private void requestAddressList()
	{
		String[][] allParams = new String[4][2];
		allParams[0][0] = "merId";
		allParams[0][1] = ServerConfig.transEntryMerchantId;
		allParams[1][0] = "usrMp";
		allParams[1][1] = UserSession.getInstance().getMobile();
		allParams[2][0] = "usrAddrSeq";
		allParams[2][1] = usrAddrSeq;
		// The check value is the digest of merId, usrMp and usrAddrSeq in that order with signKey
		// appended, upper-cased; reordering the values changes it.
		String chkValueOriginal = allParams[0][1] + allParams[1][1] + allParams[2][1] + ServerConfig.signKey;
		allParams[3][0] = "chkValue";
		allParams[3][1] = digest(chkValueOriginal).toUpperCase();

		String str = buildParams(allParams);
		showProgressDialog("正在获取数据，请稍候", false);
		// Request code 62 is what onResponse uses to route the reply to handleAddressResponse.
		sendRequest("queryUsrAddr", ServerConfig.transEntryUrl, str, "post",
				null, 62, 20000);
	}

	/*
	 * 处理地址查询结果，显示第一条地址：
	 * 1、区域、地址
	 * 2、联系人
	 * 3、电话
	 * 4、地址流水号
	 */
	private void handleAddressResponse()
	{
		if (responseMap != null)
		{
			String transState = (String) responseMap.get("transStat");
			if ("S".equals(transState))
			{
				try
				{
					JSONArray response = new JSONArray((String) responseMap.get("usrAddrInfoList"));
					// Only the first entry of usrAddrInfoList is shown and its usrAddrSeq kept; an
					// empty list clears the three fields and disables submit.
					if (response != null && response.length() > 0)
					{
						hasAddress = true;
						JSONObject info = response.getJSONObject(0);
						String regionDesc = info.optString("regionDesc");
						String zoneDesc = info.optString("zoneDesc");
						String usrAddr = info.optString("usrAddr");
						String receiverName = info.optString("receiverName");
						String receiverMp = info.optString("receiverMp");
						usrAddrSeq = info.optString("usrAddrSeq");
						receiverNameView.setText(receiverName);
						receiverPhoneView.setText(receiverMp);
						addressView.setText(regionDesc + " " + zoneDesc + " " + usrAddr);
					}
					else
					{
						hasAddress = false;
						receiverNameView.setText("");
						receiverPhoneView.setText("");
						addressView.setText("");
					}

					if (hasAddress)
					{
						this.submitButton.setBackgroundDrawable(
								this.getResources().getDrawable(R.drawable.dialog_btcolor_cornor));
					} else
					{
						this.submitButton.setBackgroundDrawable(
								this.getResources().getDrawable(R.drawable.dialog_btcolor_enable_cornor));
					}
					this.submitButton.setClickable(hasAddress);
				}
				catch (JSONException e)
				{
					// A malformed list leaves hasAddress and the button as they were before this
					// reply.
					e.printStackTrace();
				}
			}
			else
			{
				// Any state other than S clears hasAddress, shows the server message and leaves
				// submit disabled.
				hasAddress = false;
				showToast(this, (String) responseMap.get("respMsg"), 0);

				if (hasAddress)
				{
					this.submitButton.setBackgroundDrawable(
							this.getResources().getDrawable(R.drawable.dialog_btcolor_cornor));
				} else
				{
					this.submitButton.setBackgroundDrawable(
							this.getResources().getDrawable(R.drawable.dialog_btcolor_enable_cornor));
				}
				this.submitButton.setClickable(hasAddress);
			}
		}
		else
		{
			showToast(this, "系统或网络异常", 0);
		}
	}

	/*
	 * 支付返回后处理,
	 * 1、显示支付状态
	 * 2、跳转至显示购买结果
	 */
	private void handlePayResponse()
	{
		// S or P opens the result screen and closes this one; T shows a confirm dialog with a
		// forgot-password button under dialog code 11; any other state shows an alert, as does a
		// reply missing either key.
		if (responseMap.containsKey("transStat") && responseMap.containsKey("respMsg"))
		{
			String transState = (String) responseMap.get("transStat");
			if ("S".equals(transState) || "P".equals(transState))
			{
				Intent resultIntent = new Intent();
				resultIntent.setClass(this, CommodityPurchaseresultsActivity.class);
				// CLEAR_TOP closes activities above an existing result screen instead of stacking
				// another copy, and finish() removes this form from the back stack.
				resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				resultIntent.putExtra("transStat", (String) responseMap.get("transStat"));
				resultIntent.putExtra("isFreshFruitType", isFreshFruitType);
				startActivity(resultIntent);
				finish();
			}
			else if ("T".equals(transState))
			{
				showConfirmDialog(context, (String) responseMap.get("respMsg"), "提示", 11, "确定", "忘记密码", false);
			}
			else
			{
				showAlertDialog(context, (String) responseMap.get("respMsg"), "提示", 0, "确定");
			}
		}
		else
		{
			showAlertDialog(context, "网络或系统错误", "提示", 0, "确定");
		}
	}

	private void showArriveTimeDialog()
	{
		View dialogView = View.inflate(this, R.layout.court_address_add_dialog_item, null);
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		// The custom layout is set on the window after show(), and clearing FLAG_ALT_FOCUSABLE_IM
		// lets the dialog window take input-method focus.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setContentView(dialogView);
		dialog.setCancelable(true);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		lp.gravity = Gravity.BOTTOM; // 显示在底部
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		dialogWindow.setAttributes(lp);
		LinearLayout pickerDialog = (LinearLayout) dialogView
				.findViewById(R.id.wheelViewCourtLinear);
		// The shared layout has three wheel groups; only the group holding wheelViewCourt is
		// shown.
		pickerDialog.setVisibility(View.VISIBLE);
		LinearLayout pickercity = (LinearLayout) dialogView
				.findViewById(R.id.wheelViewDateLinear);
		pickercity.setVisibility(View.GONE);
		LinearLayout pickersuburb = (LinearLayout) dialogView
				.findViewById(R.id.wheelViewTimeLinear);
		pickersuburb.setVisibility(View.GONE);

		arriveTimeWheel = (com.dradaza.widget.WheelView) dialogView
				.findViewById(R.id.wheelViewCourt);
		arriveTimeWheel.addChangingListener(this);
		arriveTimeWheel.setVisibleItems(7);
		// arriveTimeChoices must already be filled, which onClick does before calling this method.
		arriveTimeWheel.setViewAdapter(new ListWheelAdapter(
				CommoditySubmitActivity.this, Arrays.asList(arriveTimeChoices)));

		TextView textViewSure = (TextView) dialogView.findViewById(R.id.textViewSure);
		TextView textViewCancle = (TextView) dialogView.findViewById(R.id.textViewCancle);
		textViewSure.setOnClickListener(this);
		textViewCancle.setOnClickListener(this);
	}

	private void updateArriveTimeSelection()
	{
		// The wheel position picks both the displayed text and resvTimeCode: position 0 gives 01
		// and position 1 gives 02.
		int index = arriveTimeWheel.getCurrentItem();
		selectedArriveTime = Arrays.asList(arriveTimeChoices).get(index);
		switch (index)
		{
		case 0:
			resvTimeCode = "01";
			break;
		case 1:
			resvTimeCode = "02";
			break;
		}
	}

	@Override
	public void onWheelChanged(com.dradaza.widget.WheelView wheel, int oldValue, int newValue)
	{
		switch (wheel.getId())
		{
		// Each scroll only refreshes the pending selection; the label changes when the confirm
		// button is pressed.
		case R.id.wheelViewCourt:
			updateArriveTimeSelection();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponse(HashMap params, int transCode)
	{
		super.onResponse(params, transCode);
		LogUtils.log(params.toString());
		// responseMap must be set before the handlers run, since both read the reply from it
		// rather than from params.
		responseMap = params;
		dismissProgressDialog();
		switch (transCode)
		{
		case 62:
			handleAddressResponse();
			break;
		case 71:
			handlePayResponse();
			break;
		default:
			break;
		}
	}

	/*
	 * 商品支付
	 */
	protected void submitOrder()
	{
		String[][] allParams = new String[19][2];
		allParams[0][0] = "merId";
		allParams[0][1] = merchantId;
		allParams[1][0] = "ordId";
		allParams[1][1] = generateOrderId();
		allParams[2][0] = "usrMp";
		allParams[2][1] = UserSession.getInstance().getMobile();
		allParams[3][0] = "goodsSeq";
		allParams[3][1] = goodsSeq;
		allParams[4][0] = "buyCount";
		allParams[4][1] = buyCount + "";
		allParams[5][0] = "transAmt";
		// totalAmount is set by the submit branch of onClick before the payment selector starts.
		allParams[5][1] = totalAmount + "";
		allParams[6][0] = "payId";
		allParams[6][1] = (String) payParams.get("payId");
		allParams[7][0] = "transPwd";
		// The payment password is sent only as the upper-cased digest of itself with signKey
		// appended.
		allParams[7][1] = digest(((String) payParams.get("transPwd")) + ServerConfig.signKey).toUpperCase();
		allParams[8][0] = "usrAddrSeq";
		allParams[8][1] = usrAddrSeq;
		allParams[9][0] = "usrMerId";
		allParams[9][1] = ServerConfig.transEntryMerchantId;
		allParams[10][0] = "isNeedReBind";
		allParams[10][1] = (String) payParams.get("isNeedReBind");
		allParams[11][0] = "authCode";
		allParams[11][1] = (String) payParams.get("authCode");
		allParams[12][0] = "acctDate";
		allParams[12][1] = (String) payParams.get("acctDate");
		allParams[13][0] = "sysSeqId";
		allParams[13][1] = (String) payParams.get("sysSeqId");
		allParams[14][0] = "gateId";
		allParams[14][1] = (String) payParams.get("gateId");
		allParams[15][0] = "smsSeq";
		allParams[15][1] = (String) payParams.get("smsSeq");
		allParams[16][0] = "deliveryMethod";
		allParams[16][1] = "01";
		allParams[17][0] = "resvTime";
		allParams[17][1] = resvTimeCode;
		
		// The check value covers the first ten values, indices 0 to 9, plus signKey; the entries
		// from isNeedReBind to resvTime do not enter it.
		String chkValueOriginal = allParams[0][1] + allParams[1][1] + allParams[2][1]
				+ allParams[3][1] + allParams[4][1] + allParams[5][1] + allParams[6][1]
				+ allParams[7][1] + allParams[8][1] + allParams[9][1] + ServerConfig.signKey;
		allParams[18][0] = "chkValue";
		allParams[18][1] = digest(chkValueOriginal).toUpperCase();

		String str = buildParams(allParams);

		showProgressDialog("正在支付，请稍候", true);
		// Request code 71 routes the reply to handlePayResponse.
		sendRequest("goodsPay", ServerConfig.transEntryUrl, str, "post",
				null, 71, 20000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1 matches the address list launch; the list is queried again even when no data
		// comes back, keeping the previous usrAddrSeq.
		if (requestCode == 1)
		{
			if (data != null)
			{
				usrAddrSeq = data.getStringExtra("usrAddrSeq");
			}
			requestAddressList();
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.textViewSure:
			// Confirming copies the pending slot into the label and marks a slot as chosen; cancel
			// leaves both unchanged.
			timeSelected = true;
			dialog.dismiss();
			arriveTimeView.setText(selectedArriveTime);
			break;
		case R.id.yiledcalculatordialog_img:
			dismissDialog();
			break;
		case R.id.textViewCancle:
			dismissDialog();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.commodity_submit_add:
			// Example with stockNum 3 and buyCount 3: the count becomes 4, exceeds stock and is
			// stepped back to 3 with no view changes.
			buyCount++;

			if (stockNum < buyCount)
			{
				buyCount--;
			}
			else
			{
				countEdit.setText("" + buyCount);
				updateAddSubState(buyCount+"");
				String allPrice = formatAmount(unitPrice * buyCount);
				allPriceView.setText("￥" + MoneyUtils.truncateToCents(allPrice + ""));
			}

			break;
		case R.id.commodity_submit_sub:
			// The count never drops below 1, and the text and total are refreshed even when it was
			// already 1.
			buyCount--;
			if (buyCount <= 1)
			{
				buyCount = 1;
			}
			countEdit.setText("" + buyCount);
			updateAddSubState(buyCount + "");
			String allPrice = formatAmount(unitPrice * buyCount);
			allPriceView.setText("￥" + MoneyUtils.truncateToCents(allPrice + ""));

			break;
		case R.id.goodSubmit_arriveTimeRel:
			// The slot labels are rebuilt from the current clock each time, then the wheel's
			// current item is recorded so a slot is pending even if the user never scrolls.
			String arriveDate = getArriveDate();
			arriveTimeChoices[0] = arriveDate + "   " + timeRanges[0];
			arriveTimeChoices[1] = arriveDate + "   " + timeRanges[1];

			showArriveTimeDialog();
			updateArriveTimeSelection();
			break;
		case R.id.commodity_submit:// 提交支付
			String buyCountStr = countEdit.getText().toString();
			// Checks run in order: non-empty text without a leading zero, a chosen slot, the
			// new-user rule, the purchase limit, then stock; each failure shows a toast and stops.
			if (buyCountStr == null || buyCountStr.length() == 0 || buyCountStr.startsWith("0"))
			{
				showToast(context, "请输入购买数量", 2000);
			}
			else
			{
				if (!timeSelected)
				{
					showToast(context, "请选择收货时间", 2000);
				}
				else
				{
					if ("Y".equals(usrNewFlag) && !"Y".equals(isNewFlag))
					{
						showToast(context, "您不是新人，不能购买此商品", 2000);
						return;
					}
					if (residualBuyNum != null && residualBuyNum.length() > 0)
					{
						// Example: with a limit of 2, a typed 3 is refused here before stock is
						// checked.
						int value = Integer.parseInt(buyCountStr);
						int value1 = Integer.parseInt(residualBuyNum);
						if (value > value1)
						{
							showToast(context, "本商品限购" + residualBuyNum + "件", 2000);
							return;
						}
					}

					if (!isCountInStock(buyCountStr))
					{
						showToast(context, "购买数量不能超过库存数量", 2000);
						return;
					}

					// The typed text replaces buyCount and fixes totalAmount; 3 items at 9.9 give
					// 29.7 before truncateToCents.
					buyCount = Integer.parseInt(buyCountStr);
					totalAmount = formatAmount(unitPrice * buyCount);
					totalAmount = MoneyUtils.truncateToCents(totalAmount + "");
					// The payment selector starts only when checkUserState(true, true) returns
					// false, receiving totalAmount and a SubmitResultCallback bound to this
					// screen.
					if (!checkUserState(true, true))
					{
						// 调用支付方式选择器
						PayMethodSelector.getInstance().start(this,
								"14", totalAmount,
								new SubmitResultCallback(this), false);
					}
				}
			}
			break;
		case R.id.locationRelativeLayout:
			Intent intent = new Intent(CommoditySubmitActivity.this, CommodityAddressListActivity.class);
			// Request code 1 is matched in onActivityResult to reload the addresses.
			startActivityForResult(intent, 1);
			break;
		default:
			dismissDialog();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The views must exist before the address query, since its reply writes into them and into
		// the submit button.
		this.initViews();
		requestAddressList();
	}

}
