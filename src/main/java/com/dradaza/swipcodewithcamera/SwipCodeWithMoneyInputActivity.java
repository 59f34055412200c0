/*
 * Collects an amount for a scanned payment code, asks the server what subsidy and coupon apply,
 * and then starts the payment screen. onCreate binds the views and reads the scanned code, and
 * queryScanTrf then asks the server about that code; onResponse sends each reply to a handler by
 * its request code. Replies and later user choices from the coupon picker all write into the
 * shared fields subsidyAmount, transAmount, usedCouponsId and useTickets, which submitPayment
 * finally packs into a Bundle. While calcPending is true, a tap on the coupon or confirm buttons,
 * the page growing taller, or a failed request starts a new subsidy calculation first.
 */
package com.dradaza.swipcodewithcamera;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaza.activity.BaseActivity;
import com.dradaza.activity.R;
import com.dradaza.activity.WebviewActivity;
import com.dradaza.common.ServerConfig;
import com.dradaza.image.ImageLoader;
import com.dradaza.service.PaykeePayActivity;
import com.dradaza.session.UserSession;
import com.dradaza.tickets.TicketSelectAactivity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码后输入金额界面
 */
public class SwipCodeWithMoneyInputActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout contentLinear;
    private LinearLayout adLayout;
    private TextView advNameText;
    private TextView subsidyAmountText;
    private TextView advDescView;
    private TextView payAmountText;
    private RelativeLayout adImageLayout;
    private ImageView adImage;
    /**
     * Starts empty, and the ad image click handler treats empty as "no link", so a reply without
     * an ad keeps the image inert.
     */
    private String adHref = "";
    
    /** 卡券兑换顶部布局 */
    private RelativeLayout ticketsExchangeTopLayout;
	/** 实际支付金额布局 */
	private LinearLayout actualPayLayout;
    /** 卡券兑换列表布局 */
	private LinearLayout ticketsExchangeLinear;
    /** 整个页面布局 */
    private LinearLayout allViewLayout;
    /** 卡券兑换文字 */
    private TextView ticketsExchangeArrow;
    /** 卡券列表的item布局 */
    private LinearLayout ticketsItemLayout;
    /** 卡券的背景 */
    private LinearLayout ticketsItemBg;
    /** 卡券名称 */
    private TextView ticketsNameText;
    /** 卡券说明 */
    private TextView ticketsInstruText;
    /** 卡券金额单位 */
    private TextView amountLogoText;
    /** 卡券金额 */
    private TextView ticketAmountText;
    /** 有效期第一个小圆点 */
    private ImageView dotImageOne;
    /** 有效期限 */
    private TextView limitDateText;
    /** 有效期与扣除规则分界小圆点 */
    private ImageView dotImageTwo;
    /** 扣除规则 */
    private TextView ticketContentText;
    /** 券的金额第1行右边 */
    private LinearLayout firstLineRightLayout;
    /** 券的折扣右边 */
    private LinearLayout scaleTicketsRightLayout;
    /** 折扣卡券整数 */
    private TextView scaleIntText;
    /** 折扣卡券余数*/
    private TextView scaleFloatText;
    
    private ImageView backImage;
    private TextView nameText;
    EditText amountInput;
    Button okButton;
    private String unusedText = "";
    private List unusedList = new ArrayList();
    // 补贴金额
    private String subsidyAmount = "0.00";
    // 实际支付金额
    private String transAmount;
    /**
     * Read from the "code_result" Intent extra in bindViews and sent with every request, so both
     * server calls depend on bindViews having run first.
     */
    private String transCode;
    // 用户输入的金额
    private String formattedAmount;
    /**
     * Holds the parsed input only for the positive-amount check in submitPayment; formattedAmount
     * is the string form sent onward.
     */
    private BigDecimal amountValue;
    private String payInfo;

    /**
     * bindViews must run before queryScanTrf, because it is bindViews that stores transCode, which
     * the query sends and signs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swipcodewithmoneyinput);
        bindViews();
        queryScanTrf();
    }

    /**
     * Besides looking up views, it attaches every listener and reads transCode, so the layout must
     * define all of these ids or the casts and setter calls fail here.
     */
    private void bindViews() {
        contentLinear = (LinearLayout) this.findViewById(R.id.swipcodewithmoneyinput_contentLinear);
        backImage = (ImageView) this.findViewById(R.id.swipcodewithmoneyinput_Back);
        nameText = (TextView) this.findViewById(R.id.swipcodewithmoneyinput_name);
        amountInput = (EditText) this.findViewById(R.id.swipcodewithmoneyinput_amountinput);
        okButton = (Button) this.findViewById(R.id.swipcodewithmoneyinput_okbt);
        adLayout = (LinearLayout) this.findViewById(R.id.swipcodewithsubtract_contentLinear);
        advNameText = (TextView) this.findViewById(R.id.swipcodewithinput_subtractinput);
        subsidyAmountText = (TextView) this.findViewById(R.id.swipcodewithinput_subtractinputunit);
        advDescView = (TextView) this.findViewById(R.id.swipcodewithinput_subtractdesc);
        payAmountText = (TextView) this.findViewById(R.id.swipcodewithinput_subtractamt);
        adImageLayout = (RelativeLayout) this.findViewById(R.id.swipcodewithsubtract_imageRelative);
        adImage = (ImageView) this.findViewById(R.id.swipcodewithsubtract_image);
        
    	/** 卡券兑换列表布局 */
        ticketsExchangeLinear = (LinearLayout)findViewById(R.id.swipcodewithinput_ticketsexchange_linear);
        /** 整个页面布局 */
        allViewLayout = (LinearLayout)findViewById(R.id.swipcodewithmoneyinput_allviewLinear);
        /** 实际支付金额布局 */
        actualPayLayout =  (LinearLayout) findViewById(R.id.swipcodewithinput_actualpayamountLinear);
        /** 卡券兑换顶部布局 */
        ticketsExchangeTopLayout = (RelativeLayout) findViewById(R.id.swipcodewithinput_ticketsexchange_topclickRel);
        /** 卡券兑换文字 */
        ticketsExchangeArrow = (TextView) findViewById(R.id.swipcodewithinput_ticketsexchangearrow);
        /** 卡券列表的item布局 */
        ticketsItemLayout = (LinearLayout) findViewById(R.id.swipcodewithinput_ticketslistitem_linear);
        /** 卡券的背景 */
        ticketsItemBg = (LinearLayout) findViewById(R.id.swipcodewithinput_ticketslistitem_bg);
        /** 卡券名称 */
        ticketsNameText = (TextView) findViewById(R.id.swipcodewithinput_ticketslistitem_ticketsname);
        /** 卡券说明 */
        ticketsInstruText = (TextView) findViewById(R.id.swipcodewithinput_ticketslistitem_instru);
        /** 卡券金额单位 */
        amountLogoText = (TextView) findViewById(R.id.swipcodewithinput_ticketslistitem_amountlogoText);
        /** 卡券金额 */
        ticketAmountText = (TextView) findViewById(R.id.swipcodewithinput_ticketslistitem_amountText);
        /** 有效期第一个小圆点 */
        dotImageOne = (ImageView) findViewById(R.id.swipcodewithinput_ticketslistitem_dot1);
        /** 有效期限 */
        limitDateText = (TextView) findViewById(R.id.swipcodewithinput_ticketslistitem_limitdate);
        /** 有效期与扣除规则分界小圆点 */
        dotImageTwo = (ImageView) findViewById(R.id.swipcodewithinput_ticketslistitem_dot2);
        /** 扣除规则 */
        ticketContentText = (TextView) findViewById(R.id.swipcodewithinput_ticketslistitem_ticketcontent);
        /** 券的金额第1行右边 */
        firstLineRightLayout = (LinearLayout) findViewById(R.id.swipcodewithinput_ticketslistitem_firstlineright);
        /** 券的折扣右边 */
        scaleTicketsRightLayout = (LinearLayout) findViewById(R.id.allticketslistitem_firstlinescaleticketsright);
        /** 折扣卡券整数 */
        scaleIntText = (TextView)findViewById(R.id.allticketslistitem_scaleintText);
        /** 折扣卡券余数*/
        scaleFloatText = (TextView)findViewById(R.id.allticketslistitem_scalefloatText); 

        
        // The coupon item, coupon header, ad image, back arrow and confirm button all go through
        // the single onClick switch on the view id.
        ticketsItemLayout.setOnClickListener(this);
        ticketsExchangeTopLayout.setOnClickListener(this);
        adImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // The touch, text, key and focus listeners get this Activity, which lets them reach its
        // package-visible members such as amountInput and calcPending.
        contentLinear.setOnTouchListener(new LayoutTouchListener(SwipCodeWithMoneyInputActivity.this));
        addOnLayoutChangeListener(allViewLayout);
        amountInput.addTextChangedListener(new AmountTextWatcher(SwipCodeWithMoneyInputActivity.this));
        amountInput.setOnKeyListener(new AmountKeyListener(SwipCodeWithMoneyInputActivity.this));

        
        Intent intent = getIntent();
        transCode = intent.getStringExtra("code_result");
        
        // Registered after transCode is read, so focus events that use the activity can already
        // see the scanned code.
        amountInput.setOnFocusChangeListener(new AmountFocusListener(SwipCodeWithMoneyInputActivity.this));
    }

	/**
	 * Starts true and is changed only by results from the coupon picker: result 100 sets it true
	 * and result 101 sets it false.
	 */
	private boolean useTickets = true;

    /**
     * 查询付款码信息
     */
    private void queryScanTrf() {
        // The first element of getScreenSize() goes to the server as pictureSize, and it is not
        // part of the checksum.
        int pictureSize = getScreenSize()[0];
        String[][] data = new String[5][2];
        data[0][0] = "merId";
        data[0][1] = ServerConfig.transEntryMerchantId;
        data[1][0] = "usrMp";
        data[1][1] = UserSession.getInstance().getMobile();
        data[2][0] = "transCode";
        data[2][1] = transCode;
        data[3][0] = "pictureSize";
        data[3][1] = pictureSize + "";
        data[4][0] = "chkValue";// 校验码
        // The checksum joins merchant id, mobile and transCode with signKey in that order and
        // upper-cases the digest, so changing a value or the order changes chkValue.
        data[4][1] = digest(data[0][1] + data[1][1] + data[2][1] + ServerConfig.signKey).toUpperCase();
        String dataStr = buildParams(data);
        showProgressDialog("正在获取数据，请稍候", false);
        // Request code 125 is what onResponse uses to send this reply to handleQueryResult, with a
        // 20 000 ms timeout.
        sendRequest("scanTrfQuery", ServerConfig.transEntryUrl, dataStr, "post", null, 125, 20*1000);
    }

    /**
     * The reply is stored in responseMap before the switch because both handlers read their fields
     * from that shared map and not from a parameter.
     */
    @Override
    public void onResponse(HashMap map, int responseCode) {
        super.onResponse(map, responseCode);
        responseMap = map;
        dismissProgressDialog();
        switch (responseCode) {
        // 付款码信息查询
        case 125:
            handleQueryResult();
            break;
        // 付款码补贴计算
        case 134:
            handleSubsidyResult();
            break;
        default:
            break;
        }
    }

    /**
     * A missing transStat is treated as an unreadable reply and only shows an alert; any value
     * other than "S" is a refusal from the server.
     */
    private void handleQueryResult() {
        if (responseMap.containsKey("transStat")) {
            if ("S".equals(responseMap.get("transStat"))) {
                nameText.setText((CharSequence) responseMap.get("custShowName"));
                contentLinear.setVisibility(View.VISIBLE);
                // The ad block and the actual-pay row appear only when haveAdv is exactly "Y", and
                // adHref is updated only in that branch, so otherwise it stays empty.
                if ("Y".equals(responseMap.get("haveAdv"))) {
                    adLayout.setVisibility(View.VISIBLE);
                    //实际支付金额
			        actualPayLayout.setVisibility(View.VISIBLE);
                    advNameText.setText((CharSequence) responseMap.get("advName"));
                    advDescView.setText((CharSequence) responseMap.get("advDesc"));
                    adImageLayout.setVisibility(View.VISIBLE);
					loadAdImage((String) responseMap.get("advImageUrl1"),adImage);
					adHref = (String) responseMap.get("advImageHref1");
                }
            } else {
                Intent intent = new Intent();
                intent.setClass(SwipCodeWithMoneyInputActivity.this, SwipeCodeErrorActivity.class);
                intent.putExtra("respMsg", (String) responseMap.get("respMsg"));
                startActivity(intent);
                finish();
            }
        } else {// 返回码无法识别
            showAlertDialog(context, "网络或系统错误", "提示", 0, "确定");
        }
    }
    
    /** 所选卡券的金额*/
    private double ticketFaceValue;
    // 卡券跳转链接
    private String ticketClickUrl;
    /** 卡券列表*/
	private ArrayList couponsList = new ArrayList();
    // 所选卡券的id
    private String usedCouponsId = "";
    // 默认卡券id
	private String defaultCouponsId = "";
    // 不使用卡券时的补贴金额
    private String subsidyAmountNoCoupons;
    // 不使用卡券时的实付金额
    private String realPayAmountNoCoupons;
	
    /**
     * On success it takes both the amounts with the coupon and the amounts without it, so a later
     * "no coupon" choice can be shown without another request.
     */
    private void handleSubsidyResult() {
        if ("S".equals(responseMap.get("transStat"))) {
            subsidyAmount = (String) responseMap.get("subsidyAmt");
            transAmount = (String) responseMap.get("realPayAmt");
            subsidyAmountNoCoupons = (String) responseMap.get("subsidyAmtNoCoupons");
            realPayAmountNoCoupons = (String) responseMap.get("realPayAmtNoCoupons");
            // Clearing the coupon id first means the amounts shown next carry no old choice until
            // the default coupon from this reply is applied.
            usedCouponsId = null;
            showAmounts(subsidyAmount, transAmount);
			
            // The list is rebuilt on each calculation, and any field missing from a JSON entry is
            // stored as "", so later map lookups find a string rather than null.
            couponsList.clear();
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray((String) responseMap.get("couponsList"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Map map = new HashMap();
                    map.put("subsidyAmt", jsonObject.optString("subsidyAmt", ""));
                    map.put("realPayAmt", jsonObject.optString("realPayAmt", ""));
                    map.put("couponsId", jsonObject.optString("couponsId", ""));
                    map.put("couponsName", jsonObject.optString("couponsName", ""));
                    map.put("faceValue", jsonObject.optString("faceValue", ""));
                    map.put("validDate", jsonObject.optString("validDate", ""));
                    map.put("useCond", jsonObject.optString("useCond", ""));
                    map.put("merCustName", jsonObject.optString("merCustName", ""));
                    map.put("couponsModus", jsonObject.optString("couponsModus", ""));
                    map.put("clickUrl", jsonObject.optString("clickUrl", ""));
                    couponsList.add(map);
                }
            } catch (JSONException e) {
                // A parse failure stops filling the list, keeping the entries read so far, and the
                // coupon section is still shown below.
                e.printStackTrace();
            }
            
            ticketsExchangeLinear.setVisibility(View.VISIBLE);
            // The server's default coupon becomes the one in use, and refreshTicketsState then
            // shows it or shows the "no coupon available" text.
            defaultCouponsId = (String) responseMap.get("defaultCouponsId");
            usedCouponsId = defaultCouponsId;
            refreshTicketsState();
            // If the user had earlier picked "no coupon", that choice outlives the new
            // calculation, and the no-coupon amounts replace the ones shown above.
            if (!useTickets) {
                showAmounts(subsidyAmountNoCoupons, realPayAmountNoCoupons);
            }
        } else {
            // On failure the subsidy drops to zero and the pay amount becomes the user's own
            // formatted amount, so confirming would pay the full sum.
            showAmounts("0.00", formattedAmount);
            showToast(this, (String) responseMap.get("respMsg"), 200);
        }

    }

	/**
	 * Both arguments are stored in the fields that submitPayment sends, so what is shown and what
	 * is paid always come from the same call.
	 */
	private void showAmounts(String submoney, String transmoney) {
		subsidyAmount=submoney;
		transAmount=transmoney;
		// Null, "" and "0.00" are all shown as "-- 元" and stored as "0.00"; for example "12.50"
		// shows "12.50 元", while null fails the last test and falls to the else branch.
		if (!"0.00".equals(subsidyAmount)&&!"".equals(subsidyAmount)&&subsidyAmount!=null) {
			subsidyAmountText.setText(subsidyAmount+" 元");
		} else {
			subsidyAmount="0.00";
			subsidyAmountText.setText("-- 元");
		}
		
		// A null or empty pay amount is stored and shown as "0.00"; any other string is shown
		// unchanged, without formatting.
		if (transAmount!=null&&!"".equals(transAmount)) {
			payAmountText.setText(transAmount);
		} else {
			transAmount="0.00";
			payAmountText.setText(transAmount);
		}
		
	}

    /**
     * Branches on resultCode rather than requestCode, so any activity that finishes with code 100
     * or 101 changes the coupon state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
        // 使用卡券
        case 100:
            // With no "defaultCouponsId" extra, result 100 changes nothing, and the current coupon
            // and amounts stay.
            if (data.getStringExtra("defaultCouponsId") != null) {
                usedCouponsId = data.getStringExtra("defaultCouponsId");
                useTickets = true;
                refreshTicketsState();
				showAmounts(data.getStringExtra("subsidyAmt"), data.getStringExtra("realPayAmt"));
            }
            
            break;
        // 不使用卡券
        case 101:
			// The no-coupon amounts come from the last subsidy reply; before any reply they are
			// null, and showAmounts then shows "-- 元" and "0.00".
			useTickets = false;
            refreshTicketsState();
            showAmounts(subsidyAmountNoCoupons, realPayAmountNoCoupons);
            break;
        default:
            break;
        }

    }
    
    /**
     * Only updates the coupon row; the amounts are set by whoever calls it, through showAmounts.
     */
    private void refreshTicketsState() {
        if (useTickets) {
            // An empty or null coupon id while coupons are in use means the server offered none,
            // so the item row is hidden.
            if (usedCouponsId != null && usedCouponsId.length() != 0) {
                ticketsExchangeArrow.setText("更换卡券");
                applyCoupon(usedCouponsId);
                    actualPayLayout.setVisibility(View.VISIBLE);
                    ticketsItemLayout.setVisibility(View.VISIBLE);
            } else {
                ticketsExchangeArrow.setText("暂无可用的卡券");
                ticketsItemLayout.setVisibility(View.GONE);
            }

        } else {
            ticketsExchangeArrow.setText("暂不使用卡券");
            ticketsItemLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Finds the entry whose couponsId matches and fills the one coupon row from it; ticketClickUrl
     * is cleared first, so an id that matches nothing leaves no link to open.
     */
    private void applyCoupon(String usedCouponsId) {
        /** 按卡券面额大小10,100分别应用红绿蓝颜色 */
        ticketClickUrl = null;
        // The loop does not stop at the first match, so if ids repeat, the last matching entry's
        // values are the ones shown.
        for (int i = 0; i < couponsList.size(); i++) {
            if (usedCouponsId.equals(((Map) couponsList.get(i)).get("couponsId"))) {
                ticketFaceValue = Double.valueOf((String) ((Map) couponsList.get(i)).get("faceValue"));
                
                // 卡券跳转链接
                ticketClickUrl = (String) ((Map) couponsList.get(i)).get("clickUrl");
                // couponsModus "01" shows the face value as an amount, "02" shows it split into
                // whole and fractional parts, and any other value changes only the shared text
                // fields below.
                if("01".equals(((Map) couponsList.get(i)).get("couponsModus")))
                {
                	// Bands are checked from the top down: a face value of 25 fails the 100 test
                	// and takes the coupon_g and dot_g branch, and 5 takes the coupon_b branch.
                	if (Double.valueOf((String) ((Map) couponsList.get(i)).get("faceValue")) >= 100.0) {
    					// 卡券背景,100以上红色
    					ticketsItemBg.setBackgroundResource(R.drawable.coupon_r);
    					// 卡券名称颜色
    					ticketsNameText.setTextColor(Color.parseColor("#333333"));
    					// 金额logo颜色
    					amountLogoText.setTextColor(Color.parseColor("#ff7274"));
    					// 卡券金额颜色
    					ticketAmountText.setTextColor(Color.parseColor("#ff7274"));
    					// 使用期限颜色
    					limitDateText.setTextColor(Color.parseColor("#949494"));
    					// 备注信息颜色
    					ticketContentText.setTextColor(Color.parseColor("#949494"));
    					// 圆点图片
    					dotImageOne.setImageResource(R.drawable.dot_r);
    					dotImageTwo.setImageResource(R.drawable.dot_r);
    				}else if (Double.valueOf((String) ((Map) couponsList.get(i)).get("faceValue")) >= 10.0) {
    					ticketsItemBg.setBackgroundResource(R.drawable.coupon_g);
    					ticketsNameText.setTextColor(Color.parseColor("#333333"));
    					amountLogoText.setTextColor(Color.parseColor("#24ce88"));
    					ticketAmountText.setTextColor(Color.parseColor("#24ce88"));
    					limitDateText.setTextColor(Color.parseColor("#949494"));
    					ticketContentText.setTextColor(Color.parseColor("#949494"));
    					dotImageOne.setImageResource(R.drawable.dot_g);
    					dotImageTwo.setImageResource(R.drawable.dot_g);
    				} else if (Double.valueOf((String) ((Map) couponsList.get(i)).get("faceValue")) >= 0) {
    					ticketsItemBg.setBackgroundResource(R.drawable.coupon_b);
    					ticketsNameText.setTextColor(Color.parseColor("#333333"));
    					amountLogoText.setTextColor(Color.parseColor("#1fb3ff"));
    					ticketAmountText.setTextColor(Color.parseColor("#1fb3ff"));
    					limitDateText.setTextColor(Color.parseColor("#949494"));
    					ticketContentText.setTextColor(Color.parseColor("#949494"));
    					dotImageOne.setImageResource(R.drawable.dot_b);
    					dotImageTwo.setImageResource(R.drawable.dot_b);
    				}
                	//券的金额第1行右边降额券显示
                	firstLineRightLayout.setVisibility(View.VISIBLE);
                	//券的折扣折让券隐藏
                	scaleTicketsRightLayout.setVisibility(View.GONE);
                	// The raw face value string is shown, not the parsed double, so "10.00"
                	// appears as "10.00".
                	ticketAmountText.setText((CharSequence)((Map) couponsList.get(i)).get("faceValue"));
                }
                else if("02".equals(((Map) couponsList.get(i)).get("couponsModus")))
                {
                	//券的金额第1行右边折扣券显示
                	scaleTicketsRightLayout.setVisibility(View.VISIBLE);
                	firstLineRightLayout.setVisibility(View.GONE);
                	ticketsItemBg.setBackgroundResource(R.drawable.coupon_p);
                	// 卡券名称颜色
                	ticketsNameText.setTextColor(Color.parseColor("#333333"));
                	// 使用期限颜色
                	limitDateText.setTextColor(Color.parseColor("#949494"));
                	// 备注信息颜色
                	ticketContentText.setTextColor(Color.parseColor("#949494"));
					dotImageOne.setImageResource(R.drawable.dot_p);
					dotImageTwo.setImageResource(R.drawable.dot_p);
                	//折扣分为整数和小数部分显示
                	if ( ((Map) couponsList.get(i)).get("faceValue") != null && ((String) ((Map) couponsList.get(i)).get("faceValue")).contains(".")) {
						String[]faceValue=((String) ((Map) couponsList.get(i)).get("faceValue")).toString().split("\\.");
						scaleIntText.setText(faceValue[0]);
						scaleFloatText.setText("."+faceValue[1]);
					}else {
						scaleIntText.setText((CharSequence)((Map) couponsList.get(i)).get("faceValue"));
						scaleFloatText.setText("");
					}
                }
                ticketsInstruText.setText(((CharSequence)((Map) couponsList.get(i)).get("merCustName")));
                // 卡券名称
                ticketsNameText.setText(((CharSequence)((Map) couponsList.get(i)).get("couponsName")));
                // 使用有效期
                limitDateText.setText((CharSequence)((Map) couponsList.get(i)).get("validDate"));
                // 备注信息
                if ( ((Map) couponsList.get(i)).get("useCond") != null && ((String) ((Map) couponsList.get(i)).get("useCond")).length()>0) {
                	ticketContentText.setText(((CharSequence)((Map) couponsList.get(i)).get("useCond")));
                	ticketContentText.setVisibility(View.VISIBLE);
                	dotImageTwo.setVisibility(View.VISIBLE);
				}else {
					ticketContentText.setVisibility(View.GONE);
					dotImageTwo.setVisibility(View.GONE);
				}
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every view id not listed here, including unrelated views that share this listener, only
        // hides the soft keyboard.
        switch (v.getId()) {
           case R.id.swipcodewithinput_ticketslistitem_linear:
               // Only a link beginning with "http" opens the web view; a null or other link makes
               // the tap do nothing.
               if (ticketClickUrl != null && ticketClickUrl.startsWith("http")) {
                   Intent intent3 = new Intent();
                   intent3.setClass(this, WebviewActivity.class);
                   intent3.putExtra("url", ticketClickUrl);
                   this.startActivity(intent3);
               }
               break;
           case R.id.swipcodewithmoneyinput_Back:
            finish();
            break;
           case R.id.swipcodewithinput_ticketsexchange_topclickRel:
            // While calcPending is true the tap only starts a new calculation, so the picker never
            // opens with coupons computed for an older amount.
            if (calcPending) {
                requestSubsidyCalc();
            } else {
                Intent intent = new Intent();
                intent.setClass(this, TicketSelectAactivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("ticketslist", couponsList);
                intent.putExtras(bundle);
                // The whole parsed list goes to the picker as a Serializable, and its answer comes
                // back through onActivityResult.
                startActivityForResult(intent, 100);
            }
            break;
        case R.id.swipcodewithmoneyinput_okbt:
            // The same guard as the coupon header: a tap after the amount changes recalculates
            // first, and the user must tap again to pay.
            if (calcPending) {
                requestSubsidyCalc();
            } else {
                submitPayment();
            }
            break;
        case R.id.swipcodewithsubtract_image:
            // adHref is filled only from an ad reply, so this stays inert until the server sends a
            // link.
            if (!"".equals(adHref)) {
                Intent intent = new Intent();
                intent.setClass(this, WebviewActivity.class);
                intent.putExtra("url", adHref);
                startActivity(intent);
            }
            break;
      case R.id.yiledcalculatordialog_img:
            hideSoftKeyboard();
            break;
        default:
            hideSoftKeyboard();
            break;
        }
    }
    
	// 金额已修改，需要重新计算补贴
	boolean calcPending = false;

    /**
     * 请求补贴计算
     */
    public void requestSubsidyCalc() {
        // The flag is cleared before any check, so even an empty or invalid amount stops the next
        // taps and layout changes from recalculating.
        calcPending = false;
        String transAmt = amountInput.getText().toString();
        // An empty field resets the display to "-- 元" and "0" without sending a request, and the
        // stored subsidy and pay fields keep their old values.
        if (transAmt == null || "".equals(transAmt)) {
            subsidyAmountText.setText("-- 元");
            payAmountText.setText("0");
            return;
        }
        try {
            // The input is normalised to two decimals, for example "12.5" becomes "12.50"; text
            // BigDecimal cannot parse, such as "abc", takes the catch branch and no request is
            // sent.
            formattedAmount = new DecimalFormat("#####0.00").format(new BigDecimal(transAmt)) + "";
        } catch (NumberFormatException e) {
            subsidyAmountText.setText("-- 元");
            payAmountText.setText("0");
            return;
        }
        String[][] paramArr = new String[6][2];
        paramArr[0][0] = "merId";
        paramArr[0][1] = ServerConfig.transEntryMerchantId;
        paramArr[1][0] = "usrMp";
        paramArr[1][1] = UserSession.getInstance().getMobile();
        paramArr[2][0] = "transCode";
        paramArr[2][1] = transCode;
        paramArr[3][0] = "transAmt";
        paramArr[3][1] = formattedAmount;
        // The flag is always "Y", so each calculation asks for the coupon figures that
        // handleSubsidyResult reads.
        paramArr[4][0] = "havaCouponsRate";
        paramArr[4][1] = "Y";
        paramArr[5][0] = "chkValue";
        // The checksum adds the formatted amount after transCode, so the server checks the same
        // "12.50" string that is sent as transAmt.
        paramArr[5][1] = digest(paramArr[0][1] + paramArr[1][1] + paramArr[2][1] + paramArr[3][1]
                + ServerConfig.signKey).toUpperCase();
        String data = buildParams(paramArr);
        showProgressDialog("正在获取数据，请稍候", false);
        // Request code 134 sends the reply to handleSubsidyResult.
        sendRequest("subsidyCalc", ServerConfig.transEntryUrl, data, "post", null, 134, 20*1000);
    }

    /**
     * 校验输入金额并跳转支付页面
     */
    private void submitPayment() {
        // The input is parsed again here rather than reusing the last calculation, so the
        // forwarded myAmt always matches the field's current text.
        try {
            DecimalFormat df = new DecimalFormat("#####0.00");
            amountValue = new BigDecimal(amountInput.getText().toString());
            // Zero and negative amounts only show a toast; text that cannot be parsed throws and
            // lands in the catch branch with the format toast.
            if (amountValue.compareTo(BigDecimal.ZERO) > 0) {
                formattedAmount = df.format(amountValue);
                payInfo = getPayInfo();
                // With no subsidy from the server the payment goes out with "0.00" subsidy.
                if (subsidyAmount == null || subsidyAmount.length() == 0) {
                    subsidyAmount = "0.00";
                }
                // With no pay amount from the server, the user's own amount is paid in full; for
                // example an input of "30" sends transAmt "30.00".
                if (transAmount == null || transAmount.length() == 0) {
                    transAmount = formattedAmount;
                }
				Intent intent2 = new Intent(this, PaykeePayActivity.class);
                Bundle bundle2 = new Bundle();
                // The payment screen receives the coupon choice and the three amounts;
                // usedCouponsId may be null or empty when no coupon is applied.
                bundle2.putString("transType", "23");
                bundle2.putBoolean("isusedtickets", useTickets);
                bundle2.putString("usedCouponsId", usedCouponsId);
                bundle2.putString("transCode", transCode);
                bundle2.putString("subsidyAmt", subsidyAmount);
                bundle2.putString("myAmt", formattedAmount);
                bundle2.putString("transAmt", transAmount);
                intent2.putExtra("bundle", bundle2);
                startActivity(intent2);
            } else {
                showToast(this, "请输入大于0的金额", 3000);
            }
        } catch (Exception e) {
			showToast(this, "金额格式错误", 3000);
        }
    }
    
    /**
     * A new loader is made for each call, and AdImageCallback gets the activity and the target
     * view it is to update.
     */
    private void loadAdImage(String imgUrl, ImageView img){
		ImageLoader imgLoader = new ImageLoader();
		imgLoader.load(imgUrl, new AdImageCallback(SwipCodeWithMoneyInputActivity.this, img));
	}

    /**
     * 付款说明：收款方和金额
     */
    private String getPayInfo() {
        // For example, a payee named in nameText and an amount of "12.50" give "向…付款12.50元" with
        // the name in place of the dots.
        return "向" + nameText.getText() + "付款" + formattedAmount + "元";
    }

    /**
     * 软键盘收起（页面布局变高）时按新金额计算补贴
     */
    private void addOnLayoutChangeListener(LinearLayout layout) {
        // Registered on the whole-page layout so it sees height changes of the full screen, not
        // only of the amount field.
        layout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // oldBottom of 0 marks the first layout pass and is skipped; after that, only a
                // taller layout with a pending change triggers a calculation.
                if (oldBottom != 0 && bottom > oldBottom && calcPending) {
                    requestSubsidyCalc();
                }
            }
        });
    }

    /**
     * A failed request of either kind retries the subsidy calculation only if calcPending is true
     * again when the failure arrives, since requestSubsidyCalc clears it before sending.
     */
    @Override
    protected void onRequestFailed() {
        super.onRequestFailed();
        if(calcPending)
        {	
        	requestSubsidyCalc();
        }
    }

}
