/*
 * Shows the detail screen for one crowdfunding product and lets the user open related web pages or
 * go on to invest. onCreate reads the product keys from the launching intent, binds the views, and
 * sends one signed detail request. onResponse then hands a successful reply to showDetail, which
 * parses the JSON, fills every text, and picks one of three layouts by the returned status. In the
 * two open statuses a countdown loop starts: run() moves the shared days/hours/minutes/seconds
 * fields back one second through tick(), redraws them, and reposts itself every second until
 * onDestroy removes it.
 */
package com.dradaza.activity;

import com.dradaza.common.ServerConfig;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.dradaza.image.ImageLoader;
import com.dradaza.session.UserSession;
import com.dradaza.utils.AppManager;
import com.dradaza.utils.AmountFormatter;

/**
 * Acts as its own Runnable so that one handler callback drives the countdown and onDestroy can
 * remove it by passing this.
 */
public class CrowdFundingDetailActivity extends BaseActivity
		implements View.OnClickListener, Runnable
{	
	private TextView restAmountText, 
	/** 金额 **/
	amountText,
	/** 天数限制 **/
	limitDaysText,
	/** 期限 **/
	limitText,

	daysText, hoursText, minutesText, secondsText;
	/**
	 * 离开始或离结束
	 */
	private TextView statusText;
	
	private LinearLayout goOnLayout;
	/**
	 * 已结束
	 */
	private TextView finishedText;
	
	private Button investButton;
	
	/**
	 * Holds the reply map only after its transStat was "S"; showDetail reads the JSON string from
	 * it under the queryGfProductDetailResult key.
	 */
	private HashMap responseData;
	
	protected boolean countdownRunning = false;
	
	/**
	 * Countdown parts, filled from the "time" reply field in days:hours:minutes:seconds order and
	 * decremented in place by tick().
	 */
	protected long days;
	protected long hours;
	protected long minutes;
	protected long seconds;
	
	/**
	 * Replaced by the reply's "stat" value; "S" and "I" start the countdown, and any other value
	 * is shown as finished.
	 */
	protected String status="S";
	/**
	 * 进度条
	 */
	private ProgressBar progressBar;
	/**
	 * 返回按钮
	 */
	private ImageView backImage;
	/**
	 * tab显示
	 */
	private TextView detailTab, circleTab;
	/**
	 * tab背景
	 */
	private ImageView detailTabImage, circleTabImage;
	/**
	 * 产品详细布局
	 */
	private LinearLayout detailLayout, circleLayout;
	/**
	 * 顶部的标题
	 */
	private TextView topTitleText;
	
	/**
	 * 融资利率
	 */
	private TextView profitRateText;
	/**
	 * 预期收益
	 */
	private TextView rateText;
	/**
	 * 产品介绍
	 */
	private TextView explainText;
	
	private TextView perAmountText, leastText, scaleText,
	timeText,
	projectTimeText,
	paixiWayText;
	
	private TextView way2Text;
	/**
	 * 提示框
	 */
	private RelativeLayout alertLayout, explainLayout, instructionLayout;
	
	ImageView detailImage;
	
	ImageView topImage;
	
	private View detailView, circleView;
	/**
	 * 认购开始
	 */
	private TextView subStartDateText, 
	subEndDateText, startDateText, endDateText, expireDateText
	, subStartDateText2, subEndDateText2, startDateText2;
	
	private Intent launchIntent;
	
	/**
	 * Created with the activity on its thread, so the callbacks run() posts come back to that
	 * thread and may touch views.
	 */
	Handler handler = new Handler();
	
	/**
	 * productName and shortName keep their intent values for the invest screen, because showDetail
	 * reads the reply into local variables with the same names. batch, startDate, riskType and
	 * riskTypeDesc are replaced from the reply.
	 */
	private String productSeq = "", imagePath="", productName="", shortName="", batch=""
			, startDate="", riskType="", riskTypeDesc="";
	
	/**
	 * Must run after setContentView, since every lookup needs the inflated layout; the title set
	 * here uses intent values until the reply arrives.
	 */
	private void initViews()
	{
		backImage = (ImageView)findViewById(R.id.crowdfundingImageViewBack);
		backImage.setOnClickListener(this);
		topTitleText = (TextView)findViewById(R.id.crowdfundingTextViewTop);
		
		// Adds the batch suffix only for a non-empty batch, so a missing extra shows just the
		// short name.
		if(batch != null && !"".equals(batch))
		{
			topTitleText.setText(shortName + " 第" + batch + "期");
		}
		else
		{
			topTitleText.setText(shortName);
		}
		
		progressBar = (ProgressBar)findViewById(R.id.myTreasureProgress);
		
		topImage = (ImageView)findViewById(R.id.crowdfundingImageViewTop);
		
		detailImage = (ImageView)findViewById(R.id.crowdfundingImageViewDetail);
		
		profitRateText = (TextView)findViewById(R.id.crowdfundingItemTextViewNum3);
		limitDaysText = (TextView)findViewById(R.id.crowdfundingItemTextViewDays);
		
		limitText = (TextView)findViewById(R.id.crowdfundingItemTextViewLimits);
		goOnLayout = (LinearLayout)findViewById(R.id.linearLayoutGoOn);
		finishedText = (TextView)findViewById(R.id.textViewFinished);
		statusText = (TextView)findViewById(R.id.textViewIsStart);
		daysText = (TextView)findViewById(R.id.textViewDays);
		hoursText = (TextView)findViewById(R.id.textViewHours);
		minutesText = (TextView)findViewById(R.id.textViewMinutes);
		secondsText = (TextView)findViewById(R.id.textViewSeconds);
		
		detailTab = (TextView)findViewById(R.id.crowdfundingTextViewDetail);
		detailTab.setOnClickListener(this);
		circleTab = (TextView)findViewById(R.id.crowdfundingTextViewCircle);
		circleTab.setOnClickListener(this);
		detailTabImage = (ImageView)findViewById(R.id.crowdfundingDetailImageViewDetail);
		circleTabImage = (ImageView)findViewById(R.id.crowdfundingDetailImageViewCircle);
		detailLayout = (LinearLayout)findViewById(R.id.crowdfundingDetailLinearLayoutDetail);
		circleLayout = (LinearLayout)findViewById(R.id.crowdfundingLinearLayoutCircle);
		way2Text = (TextView)findViewById(R.id.crowdfundingDetailTextViewWay2);
		restAmountText = (TextView) findViewById(R.id.crowdfundingDetailTextViewRestAmt);
		amountText = (TextView)findViewById(R.id.crowdfundingDetailTextViewAmt);
		perAmountText = (TextView)findViewById(R.id.crowdfundingDetailTextViewPerAmt);
		leastText = (TextView)findViewById(R.id.crowdfundingDetailTextViewLeast);
		scaleText = (TextView)findViewById(R.id.crowdfundingDetailTextViewScale);
		timeText = (TextView)findViewById(R.id.crowdfundingDetailTextViewTime);
		projectTimeText = (TextView)findViewById(R.id.crowdfundingDetailTextViewProjectTime);
		paixiWayText = (TextView)findViewById(R.id.crowdfundingDetailTextViewPaixiWay);
		rateText = (TextView)findViewById(R.id.crowdfundingDetailTextViewRate);
		explainText = (TextView)findViewById(R.id.crowdfundingDetailTextViewExplain);
		
		subStartDateText = (TextView)findViewById(R.id.text1);
		subEndDateText = (TextView)findViewById(R.id.text2);
		startDateText = (TextView)findViewById(R.id.text3);
		endDateText = (TextView)findViewById(R.id.text4);
		expireDateText = (TextView)findViewById(R.id.text5);
		
		subStartDateText2 = (TextView)findViewById(R.id.text6);
		subEndDateText2 = (TextView)findViewById(R.id.text7);
		startDateText2 = (TextView)findViewById(R.id.text8);
		
		circleView = findViewById(R.id.viewCircle);
		detailView = findViewById(R.id.viewDetail);
		
		alertLayout = (RelativeLayout)findViewById(R.id.crowdfundingRelativeLayoutAlert);
		alertLayout.setOnClickListener(this);
		explainLayout = (RelativeLayout)findViewById(R.id.crowdfundingRelativeLayoutExplain);
		explainLayout.setOnClickListener(this);
		instructionLayout = (RelativeLayout)findViewById(R.id.crowdfundingRelativeLayoutInstruction);
		instructionLayout.setOnClickListener(this);
		
		investButton = (Button)findViewById(R.id.crowdfundingButton);
		investButton.setOnClickListener(this);
	}
	
	/**
	 * Builds five name/value pairs, signs the first four, and posts them to the transaction entry
	 * URL; the reply comes back through onResponse or onRequestFailed.
	 */
	private void requestDetail()
	{
		int[] date = super.getScreenSize();
		
		// Pads the first value from getScreenSize to four digits, e.g. 72 gives "0072" and 480
		// gives "0480"; values of 1000 or more pass unchanged.
		String dateStr = "";
		
		// pad to four digits
		if(date[0] < 1000 && date[0]>=100)
		{
			dateStr = "0" + date[0];
		}
		else if(date[0]<100)
		{
			dateStr = "00" + date[0];
		}
		else
		{
			dateStr = "" + date[0];
		}
		
		String paramsNames[][] = new String[5][2];
		paramsNames[0][0] = "merId";
		paramsNames[0][1] = ServerConfig.transEntryMerchantId;
		
		paramsNames[1][0] = "usrMp";
		paramsNames[1][1] = UserSession.getInstance().getMobile();
		
		paramsNames[2][0] = "productSeq";
		paramsNames[2][1] = productSeq;
		
		paramsNames[3][0] = "pictureName";
		// The picture name joins productSeq, the literal "002" and the padded value, with no
		// separators.
		paramsNames[3][1] = productSeq + "002" + dateStr;
		
		paramsNames[4][0] = "chkValue";
		// The check value covers the four values in the same order they are sent, followed by the
		// sign key, so changing any value or its order changes the digest.
		String chkStr = paramsNames[0][1] + paramsNames[1][1] + paramsNames[2][1]  
				 + paramsNames[3][1] + ServerConfig.signKey;
		String chkValue = super.digest(chkStr);
		chkValue = chkValue.toUpperCase();
		paramsNames[4][1] = chkValue;
		
		String params = buildParams(paramsNames);
		
		// Non-cancelable dialog, dismissed in both onResponse and onRequestFailed.
		super.showProgressDialog("正在获取信息，请稍候", false);
		
		super.sendRequest("queryGfProductDetail", ServerConfig.transEntryUrl, params, "post", null, 57, 20000);
	}
	
	/**
	 * Reads every field with optString, so a missing key gives an empty string instead of an
	 * exception. Only a malformed JSON string reaches the catch, and then the screen keeps
	 * whatever was already drawn.
	 */
	private void showDetail()
	{
		try
		{
			JSONObject json = new JSONObject((String)responseData.get("queryGfProductDetailResult"));
			
			// These locals shadow the fields of the same names, so the fields keep the values the
			// screen was launched with.
			String productName = json.optString("productName");
			
			String shortName = json.optString("shortName");
			
			batch = json.optString("batch");
			
			String productSeq = json.optString("productSeq");
			
			String totalAmt = json.optString("profitAmt");
			
			// Writing the field here also decides which branch below runs.
			status = json.optString("stat");
			
			String time = json.optString("time");
			
			String timeSecond = json.optString("timeSecond");
			
			String timeLimit = json.optString("timeLimit");
			
			String usrProfitRate = json.optString("usrProfitRate");
			
			String viewSurplusAmt = json.optString("viewSurplusAmt");
			
			String imagePath = json.optString("imagePath");
			
			String closePeriod = json.optString("closePeriod");
			
			String productType = json.optString("productType");
			
			String productObject = json.optString("productObject");
			
			String unitAmt = json.optString("unitAmt");
			
			String subStartDate = json.optString("subStartDate");
			
			String subEndDate = json.optString("subEndDate");
			
			startDate = json.optString("startDate");
			
			String endDate = json.optString("endDate");
			
			String quitWay = json.optString("quitWay");
			
			String profitDate = json.optString("profitDate");
			
			String currencyWay = json.optString("currencyWay");
			
			String productDesc = json.optString("productDesc");
			
			String transTitle = json.optString("transTitle");
			
			String profitSendDate = json.optString("profitSendDate");
			
			String returnWay = json.optString("returnWay");
			
			String expireTitle = json.optString("expireTitle2");
			
			String expireProfitSendDate = json.optString("expireProfitSendDate");
			
			String expireLastDate = json.optString("expireLastDate");
			
			riskType = json.optString("riskType");
			
			riskTypeDesc = json.optString("riskTypeDesc");
			
			String minShares = json.optString("minShares");
			
			/**
			 * 项目介绍图片地址
			 */
			String neImagePath = json.optString("neImagePath");
			
			/**
			 * 产品描述地址
			 */
			String prodDescPath = json.optString("prodDescPath");
			
			String timeLimitDay = json.optString("timeLimitDay");
			
			String neStartDate = json.optString("neStartDate");
			
			String neEndDate = json.optString("neEndDate");
			
			String floatProfitRate = json.optString("floatProfitRate");
			
			String profitRate = json.optString("profitRate");
			
			String neProfitWay = json.optString("neProfitWay");
			
			/** 融资利率 **/
			String type1 = profitRate + "%";
			// Spans only the last character, so the percent sign is drawn at half size next to the
			// number.
			SpannableString ss = new SpannableString(type1);
			ss.setSpan(new RelativeSizeSpan(0.5f), ss.length() - 1, ss.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			profitRateText.setText(ss);
			
			/** 预期收益 **/
			rateText.setText(AmountFormatter.formatRate(profitRate, floatProfitRate));
			
			/** 融资利率 **/
			profitRateText.setText(AmountFormatter.formatRate(profitRate, floatProfitRate));
			
			// Loads both pictures through callbacks that take this activity and the path.
			ImageLoader imageLoader = new ImageLoader();
			imageLoader.load(neImagePath, new TopImageCallback(this, neImagePath));
			
			imageLoader.load(prodDescPath, new DetailImageCallback(this, prodDescPath));
			
			subStartDateText.setText(formatDate(subStartDate));
			subStartDateText2.setText(formatDate(subStartDate));
			subEndDateText.setText(formatDate(subEndDate));
			subEndDateText2.setText(formatDate(subEndDate));
			startDateText.setText(formatDate(startDate));
			startDateText2.setText(formatDate(startDate));
			endDateText.setText(formatDate(endDate));
			
			// The expiry text comes from expireLastDate, not endDate.
			expireDateText.setText(formatDate(expireLastDate));
			
			// A time value without colons gives one part, and the length checks below then leave
			// the countdown fields unchanged.
			String timeStrs[] = time.split(":");
			
			// Open for investment: the countdown is to the end, and the invest button and tab
			// markers show.
			if("S".equals(status))
			{
				try
				{
					float totalAmtFloat = Float.parseFloat(totalAmt);
					float viewSurplusAmtFloat = Float.parseFloat(viewSurplusAmt);
					
					if(timeStrs.length >= 4)
					{
						days = Long.parseLong(timeStrs[0]);
						hours = Long.parseLong(timeStrs[1]);
						minutes = Long.parseLong(timeStrs[2]);
						seconds = Long.parseLong(timeStrs[3]);
					}
					
					
					// Percentage already raised; e.g. total 1000000 and surplus 250000 give
					// (750000*100)/1000000 = 75.
					progressBar.setProgress((int)((totalAmtFloat - viewSurplusAmtFloat)*100/totalAmtFloat));
				}
				catch(NumberFormatException e)
				{
					e.printStackTrace();
				}
					// Runs after the catch, so a bad amount or time still switches the layout and
					// starts the countdown with the fields as they stood, which are zero on a
					// first reply.
					goOnLayout.setVisibility(android.view.View.VISIBLE);
					finishedText.setVisibility(android.view.View.GONE);
					statusText.setText("离结束还有：");
					// Calling run() directly draws the first tick at once and queues the next one
					// a second later.
					this.run();
					investButton.setVisibility(View.VISIBLE);
					
					circleView.setVisibility(View.VISIBLE);
					detailView.setVisibility(View.VISIBLE);
			}
			else
			if("I".equals(status))
			{
				try
				{
					if(timeStrs.length >= 4)
					{
						days = Long.parseLong(timeStrs[0]);
						hours = Long.parseLong(timeStrs[1]);
						minutes = Long.parseLong(timeStrs[2]);
						seconds = Long.parseLong(timeStrs[3]);
					}
				}
				catch(NumberFormatException e)
				{
					e.printStackTrace();
				}
				
				progressBar.setProgress(0);
				statusText.setText("离开始还有：");
				goOnLayout.setVisibility(android.view.View.VISIBLE);
				finishedText.setVisibility(android.view.View.GONE);
				this.run();
				investButton.setVisibility(View.GONE);
				
				circleView.setVisibility(View.GONE);
				detailView.setVisibility(View.GONE);
			}
			else
			{
				goOnLayout.setVisibility(android.view.View.GONE);
				finishedText.setVisibility(android.view.View.VISIBLE);
				finishedText.setText("已结束");
				// Only the local copy changes, so the remaining-amount text below shows 0.00
				// formatted in ten-thousands.
				viewSurplusAmt = "0.00";
				progressBar.setProgress(100);
				investButton.setVisibility(View.GONE);
				
				circleView.setVisibility(View.GONE);
				detailView.setVisibility(View.GONE);
			}
			
			// Rebuilt here from the reply's shortName and batch, replacing the title set from the
			// intent.
			if(batch != null && !"".equals(batch))
			{
				topTitleText.setText(shortName + " 第" + batch + "期");
			}
			else
			{
				topTitleText.setText(shortName);
			}
			
			// Amounts arrive in yuan and are shown in units of ten thousand through toTenThousand.
			restAmountText.setText("剩余可投" + toTenThousand(viewSurplusAmt) + "万");
			amountText.setText("/总额" + toTenThousand(totalAmt) + "万");
			
			// The prefix is the "less than or equal" sign, and the span shrinks only the trailing
			// day character.
			String typeString = "\u2264" + timeLimitDay + "天";
			SpannableString ss1 = new SpannableString(typeString);  
			ss1.setSpan(new RelativeSizeSpan(0.5f), ss1.length() - 1, ss1.length(),
	                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);  
			limitDaysText.setText(ss1);
			// optString never returns null, so only an empty closePeriod falls back to the plain
			// label.
			if(closePeriod != null && closePeriod.length() > 0)
			{
				limitText.setText("期限(" + closePeriod + "天之后可转让)");
			}
			else
			{
				limitText.setText("期限");
			}
				
			
			timeText.setText(formatDate(subStartDate) + "-" + formatDate(subEndDate));
			leastText.setText(minShares + "份");
			scaleText.setText(toTenThousand(totalAmt) + "万");
			perAmountText.setText(AmountFormatter.formatAmount(unitAmt) + "元");
			explainText.setText(productDesc);
			paixiWayText.setText(neProfitWay);
			
			way2Text.setText(expireTitle);
			
			projectTimeText.setText(neStartDate + "-" + neEndDate);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the raw numbers without zero padding, e.g. 5 seconds shows as "5".
	 */
	private void showCountdown()
	{
		daysText.setText(days + "");
		hoursText.setText(hours + "");
		minutesText.setText(minutes + "");
		secondsText.setText(seconds + "");
	}

	/**
	 * Every reply closes the progress dialog first; a null map does nothing more.
	 */
	@Override
	public void onResponse(final HashMap data, int taskId)
	{
		super.onResponse(data, taskId);
		
		dismissProgressDialog();
			
		if(data != null)
		{
			Object result = data.get("transStat");
			
			// Only a transStat of "S" stores the data and renders; any other value shows the
			// server's respMsg in a toast.
			if("S".equals(result))
			{
				responseData = data;
				showDetail();
			}
			else
			{
				String message = (String)data.get("respMsg");
				showToast(this, message, 0);
			}
		}
	}
	
	/**
	 * Only closes the progress dialog; the screen stays as built by initViews.
	 */
	@Override
	protected void onRequestFailed()
	{
		super.onRequestFailed();
		
		dismissProgressDialog();
	}
	
	/**
	 * 金额换算成万元，保留两位小数
	 */
	private String toTenThousand(String amount)
	{
		try
		{
			// Dividing by a power of ten always gives an exact result, e.g. "1500000" becomes
			// "150" before formatting. An empty or non-numeric string throws NumberFormatException
			// and is returned as it came in.
			return AmountFormatter.formatAmount(new BigDecimal(amount).divide(new BigDecimal(10000)).toPlainString());
		}
		catch(NumberFormatException e)
		{
			e.printStackTrace();
			return amount;
		}
	}
	
	/**
	 * Turns a compact digit string into a Chinese date with as much time as it holds: 8 characters
	 * give year年month月day日, 10 add the hour, 12 add :minute, 14 add :second. Extra characters past
	 * 14 are ignored.
	 */
	public String formatDate(String dateStr)
	{
		String year, month, day, hour, minute, second;
		
		// A non-null string shorter than 8 characters is returned unchanged, and null becomes an
		// empty string.
		if(dateStr != null && dateStr.length() >= 8)
		{
			year = (String)dateStr.subSequence(0, 4);
			month = dateStr.substring(4, 6);
			day = dateStr.substring(6, 8);
			if(dateStr.length() >= 10)	
			{
				hour = dateStr.substring(8, 10);
				if(dateStr.length() >= 12)
				{
					minute = dateStr.substring(10, 12);
					if(dateStr.length() >= 14)
					{
						second = dateStr.substring(12, 14);
						dateStr = year + "年" + month + "月" + day + "日" + hour + ":" + minute + ":" + second;
					}
					else
					{
						dateStr = year + "年" + month + "月" + day + "日" + hour + ":" + minute;
					}
				}
				else
				{
					dateStr = year + "年" + month + "月" + day + "日" + hour;
				}
			}
			else
			{
				dateStr = year + "年" + month + "月" + day + "日";
			}	
		}
		else if(dateStr == null)
		{
			dateStr = "";
		}
		return dateStr;
	}
	
	/**
	 * Moves the countdown back one second, borrowing like a clock: from 1 day 0:0:0 the seconds
	 * drop to -1 and wrap to 59, which wraps minutes to 59 and hours to 23 and takes one day,
	 * giving 0 days 23:59:59. Once all four are zero it changes nothing.
	 */
	protected void tick()
	{
		if(seconds > 0 || minutes > 0 || hours > 0 || days > 0)
		{
			seconds--;
			if(seconds < 0)
			{
				minutes --;
				seconds = 59;
				if(minutes < 0)
				{
					minutes = 59;
					hours--;
					if(hours < 0)
					{
						hours = 23;
						days--;
					}
				}
			}
		}
	}
	
	/**
	 * Handles the back image, both tabs, the three info rows and the invest button; any other id
	 * does nothing.
	 */
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.crowdfundingImageViewBack:
				CrowdFundingDetailActivity.this.finish();
				break;
				
			// The two tabs set opposite colors and visibilities, so exactly one content layout
			// shows after either click.
			case R.id.crowdfundingTextViewDetail:
				detailTabImage.setBackgroundColor(getResources().getColor(R.color.bt_color));
				circleTabImage.setBackgroundColor(Color.parseColor("#ffffff"));
				circleTab.setTextColor(Color.parseColor("#b8b8b8"));
				detailTab.setTextColor(getResources().getColor(R.color.bt_color));
				detailLayout.setVisibility(LinearLayout.VISIBLE);  //产品详情栏下的内容为可见
				circleLayout.setVisibility(LinearLayout.GONE);
				break;
				
			case R.id.crowdfundingTextViewCircle:
				detailTabImage.setBackgroundColor(Color.parseColor("#ffffff"));
				circleTabImage.setBackgroundColor(getResources().getColor(R.color.bt_color));
				circleTab.setTextColor(getResources().getColor(R.color.bt_color));
				detailTab.setTextColor(Color.parseColor("#b8b8b8"));
				detailLayout.setVisibility(LinearLayout.GONE);
				circleLayout.setVisibility(LinearLayout.VISIBLE);
				break;
				
			case R.id.crowdfundingRelativeLayoutAlert:
				Intent intent = new Intent();
				String riskUrl;
				// Each info row opens WebviewActivity with a URL made of the web base URL,
				// productSeq and a fixed page suffix.
				riskUrl = ServerConfig.WEB_BASE_URL + productSeq + "/riskTip";
				AppManager.getInstance().log(">>>>>>>>>>>>>>>>>>>>>riskTip:" + riskUrl);
				intent.putExtra("url", riskUrl);
				intent.setClass(this, WebviewActivity.class);
				startActivity(intent);
				break;
				
			case R.id.crowdfundingRelativeLayoutExplain:
				intent = new Intent();
				intent.putExtra("url", ServerConfig.WEB_BASE_URL + productSeq + "/projectQuit");
				intent.setClass(this, WebviewActivity.class);
				startActivity(intent);
				break;
				
			case R.id.crowdfundingRelativeLayoutInstruction:
				intent = new Intent();
				intent.putExtra("url", ServerConfig.WEB_BASE_URL + productSeq + "/productDesc");
				intent.setClass(this, WebviewActivity.class);
				startActivity(intent);
				break;
				
			// Passes productSeq, productName and shortName as launched, with batch, riskType,
			// startDate and riskTypeDesc as last read from the reply.
			case R.id.crowdfundingButton:
				intent = new Intent(this, InvestmentInformationActivity.class);
				intent.putExtra("productSeq", productSeq);
				intent.putExtra("productName", productName);
				intent.putExtra("shortName", shortName);
				intent.putExtra("batch", batch);
				intent.putExtra("riskType", riskType);
				intent.putExtra("startDate", startDate);
				intent.putExtra("riskTypeDesc", riskTypeDesc);
				startActivity(intent);
				break;
		}
	}
	
	/**
	 * The intent extras must be read before initViews and requestDetail, since both use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crowdfunding_detail_2);
		
		launchIntent = getIntent();
		productSeq = launchIntent.getStringExtra("productSeq");
		imagePath = launchIntent.getStringExtra("imagePath");
		productName = launchIntent.getStringExtra("productName");
		shortName = launchIntent.getStringExtra("shortName");
		batch = launchIntent.getStringExtra("batch");
		
		initViews();
		requestDetail();
	}
	
	/**
	 * Removing the pending callback stops the countdown loop, which otherwise keeps reposting
	 * itself.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		handler.removeCallbacks(this);
	}

	/**
	 * Each pass ticks, redraws, and schedules the next pass one second later, so the loop runs
	 * until its callback is removed.
	 */
	@Override
	public void run()
	{
		countdownRunning = true;
		tick();
		showCountdown();
		handler.postDelayed(this, 1000);
	}

}
