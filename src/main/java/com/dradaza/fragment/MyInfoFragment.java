/*
 * Account screen of the logged-in user. Each onResume posts queryAccount with request tag 1,
 * signed by a digest of its values plus the sign key. onResponse then fills the balance, asset,
 * card-count, real-name and safety views, and caches the amounts so the eye icon can switch
 * between them and "****". That choice is stored in the "isShowMine" prefs. Row taps open other
 * activities; the invite row first sends queryInviteAward (tag 169), and its reply picks the next
 * page. Logout goes through a confirm dialog with event code 5, handled in onDialogCancel;
 * bindViews must run in onCreateView before any reply arrives, since the response and refresh code
 * write to the bound views.
 */
package com.dradaza.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaza.activity.AccountRestActivity;
import com.dradaza.activity.LoginActivity;
import com.dradaza.activity.MyCardActivity;
import com.dradaza.activity.MyCountSafeActivity;
import com.dradaza.activity.MyPropertyActivity;
import com.dradaza.activity.R;
import com.dradaza.activity.ReturnPresentActivity;
import com.dradaza.activity.ShowImgFromUrlActivity;
import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.financing.FinanceOpenActivity;
import com.dradaza.financing.MyTreasureActivity;
import com.dradaza.jinxiaobei.InviteFriendActivity_01;
import com.dradaza.jinxiaobei.JoinPaykeeActivity;
import com.dradaza.red_packets.MyRedpackets;
import com.dradaza.utils.AppManager;
import com.dradaza.utils.LogUtils;
import com.dradaza.utils.PrefsHelper;
import com.dradaza.utils.ScreenInfo;

import java.util.HashMap;

/**
 * 我
 */
public class MyInfoFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Shared instance, built on the first getInstance call and returned by every later call.
	 */
	private static MyInfoFragment instance;
	private Context context;
	private LinearLayout exitLayout;
	private TextView telephoneText, restText, gainText, countText,
			totalGainText, cardCountText, safeLevelText;
	private RelativeLayout restLayout;
	private LinearLayout balanceLayout, treasureLayout, cardLayout, safeLayout,
			propertyLayout, inviteLayout, redPacketLayout, discountingLayout,businessLayout;
	private TextView balanceText, treasureCountText, redPacketCountText, discountingCountText;
	private ImageView treasureRemind, cardRemind, safeRemind, propertyRemind,
			inviteRemind, eyeIcon;
	private TextView realNameText, exitText;
	public static MyInfoFragment getInstance() {
		if (instance == null) {
			instance = new MyInfoFragment();
		}
		return instance;
	}

	/**
	 * Set only when an invite reply carries isFin "Y" or "N"; any other value keeps the previous
	 * flag, which starts false.
	 */
	private boolean financeFlag = false;// 是否开通用户理财

	/**
	 * Sends six key/value pairs with request tag 169, so the reply reaches handleInviteResult. The
	 * check value is the digest of merId, usrMp, appPlatform, imageWidth and appVersion joined in
	 * that order, followed by the sign key, then upper-cased. appVersion is empty, so it adds
	 * nothing to the joined string.
	 */
	private void queryInviteAward() {
		// Loads the screen metrics first so that ScreenInfo.getInstance().width below holds the
		// current width.
		ScreenInfo.load(getActivity());
		String[][] params = new String[6][2];
		params[0][0] = "merId";
		params[0][1] = ServerConfig.transEntryMerchantId;
		params[1][0] = "usrMp";
		params[1][1] = UserSession.getInstance().getMobile();
		params[2][0] = "appPlatform";
		params[2][1] = "01";// 设备平台
		params[3][0] = "imageWidth";
		params[3][1] = ScreenInfo.getInstance().width + "";// 获取屏幕宽度
		params[4][0] = "appVersion";
		params[4][1] = "";// APP版本号
		params[5][0] = "chkValue";
		// The join order must match the order of the parameters; reordering either one changes the
		// check value.
		String chkValue_sha_ = params[0][1] + params[1][1] + params[2][1]
				+ params[3][1] + params[4][1] + ServerConfig.signKey;
		String chkValue = digest(chkValue_sha_);
		params[5][1] = chkValue.toUpperCase();
		// The dialog is closed in onResponse, which runs for this request's tag as well.
		showProgressDialog("加载中，请稍候", false);
		String json = buildParams(params);
		LogUtils.log(json);
		sendRequest("queryInviteAwardWithFinConsume", ServerConfig.transEntryUrl,
				json, "post", null, 169, 20000, getActivity());
	}

	/**
	 * Looks up every view once and registers this fragment as the click listener on the rows, the
	 * exit text and the eye icon; these are the ids that onClick switches on. The remind images
	 * and text views are only looked up, not wired.
	 */
	private void bindViews(View view) {
		telephoneText = (TextView) view
				.findViewById(R.id.myInfoTextViewTelphone);
		exitLayout = (LinearLayout) view.findViewById(R.id.myInfoExit);
		exitLayout.setOnClickListener(this);
		restText = (TextView) view.findViewById(R.id.myInfoTextViewSetRest);
		gainText = (TextView) view.findViewById(R.id.myInfoTextViewSetGain);
		countText = (TextView) view.findViewById(R.id.myInfoTextViewSetCount);
		totalGainText = (TextView) view
				.findViewById(R.id.myInfoTextViewSetTotalGain);

		restLayout = (RelativeLayout) view
				.findViewById(R.id.myInfoRelativeLayoutRest);
		restLayout.setOnClickListener(this);
		balanceLayout = (LinearLayout) view
				.findViewById(R.id.myInfoLinearLayoutBalance);
		balanceLayout.setOnClickListener(this);
		treasureLayout = (LinearLayout) view
				.findViewById(R.id.myInfoLinearLayoutMyTreasure);
		treasureLayout.setOnClickListener(this);
		cardLayout = (LinearLayout) view
				.findViewById(R.id.myInfoLinearLayoutMyCard);
		cardLayout.setOnClickListener(this);
		safeLayout = (LinearLayout) view
				.findViewById(R.id.myInfoLinearLayoutSafe);
		safeLayout.setOnClickListener(this);
		propertyLayout = (LinearLayout) view
				.findViewById(R.id.myInfoLinearLayoutMyProperty);
		propertyLayout.setOnClickListener(this);
		inviteLayout = (LinearLayout) view
				.findViewById(R.id.myInfoLinearLayoutInvite);
		inviteLayout.setOnClickListener(this);
		redPacketLayout = (LinearLayout) view
				.findViewById(R.id.myInfoLinearLayoutRedPacket);
		redPacketLayout.setOnClickListener(this);
		discountingLayout = (LinearLayout) view
				.findViewById(R.id.myInfoLinearLayoutDiscounting);
		discountingLayout.setOnClickListener(this);
		treasureRemind = (ImageView) view
				.findViewById(R.id.myInfoImageViewMyTreasureRemind);
		cardRemind = (ImageView) view
				.findViewById(R.id.myInfoImageViewMyCardRemind);
		safeRemind = (ImageView) view
				.findViewById(R.id.myInfoImageViewSafeRemind);
		propertyRemind = (ImageView) view
				.findViewById(R.id.myInfoImageViewMyPropertyRemind);
		inviteRemind = (ImageView) view
				.findViewById(R.id.myInfoImageViewInviteRemind);
		cardCountText = (TextView) view
				.findViewById(R.id.myInfoTextViewCardCount);
		realNameText = (TextView) view
				.findViewById(R.id.myInfoTextViewIsRealName);
		safeLevelText = (TextView) view
				.findViewById(R.id.myInfoTextViewSafeLevel);
		redPacketCountText = (TextView) view
				.findViewById(R.id.myInfoTextViewRedPacketCount);
		discountingCountText = (TextView) view
				.findViewById(R.id.myInfoTextViewDiscountingCount);
		balanceText = (TextView) view
				.findViewById(R.id.myInfoTextViewBalanceCount);
		treasureCountText = (TextView) view
				.findViewById(R.id.myInfoTextViewMyTreasureCount);
		exitText = (TextView) view.findViewById(R.id.mineTextViewExit);
		exitText.setOnClickListener(this);
		eyeIcon = (ImageView) view.findViewById(R.id.mineImageViewEye);
		eyeIcon.setOnClickListener(this);
		businessLayout = (LinearLayout) view.findViewById(R.id.myInfoLinearLayoutBusiness);
		businessLayout.setOnClickListener(this);
	}

	/**
	 * Prefs file "isShowMine", which holds the isShowInfo flag across launches.
	 */
	private PrefsHelper pre_;

	@SuppressLint("HandlerLeak")
	private Handler handler = new InviteHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept for building intents and showing toasts in click and response handlers; those only
		// fire after this has run.
		this.context = getActivity();
		pre_ = new PrefsHelper(context, "isShowMine");
		// Restores the last masking choice, defaulting to shown. The icon and amounts only reflect
		// it once refreshAmounts runs, after the first account reply or an eye tap.
		showInfo = pre_.getBoolean("isShowInfo", true);
		View view = inflater.inflate(R.layout.fragment_myinfo2, container,
				false);
		bindViews(view);
		String phone = UserSession.getInstance().getMobile();
		// Masks the middle digits by keeping characters 0–2 and 8–10, e.g. "12345678901" becomes
		// "123*****901"; this assumes at least 11 characters.
		if (phone != null && !"".equals(phone)) {
			telephoneText.setText(phone.substring(0, 3) + "*****"
					+ phone.substring(8, 11));
		}
		return view;
	}

	@Override
	public void onDialogCancel(int eventCode) {
		super.onDialogCancel(eventCode);
		switch (eventCode) {
		case 5:
			// 清除登录信息
			new PrefsHelper(getActivity(), "UserInfo")
					.putBoolean("isLoginIn", false);
			UserSession.getInstance().clear();
			AppManager.getInstance().clearActivities();
			Intent intent = new Intent(context, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			getActivity().finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onResponse(HashMap data, int requestTag) {
		super.onResponse(data, requestTag);
		dismissProgressDialog();
		LogUtils.log(data.toString());
		switch (requestTag) {
		case 1:
			if (data != null) {
				if ("S".equals(data.get("transStat"))) {
					// Marks the account as loaded, so later onResume calls refresh without showing
					// the loading dialog.
					UserSession.getInstance().setAccountLoaded(true);
					balance = (String) data.get("acctBal");
					// Underlines the whole balance string, from index 0 to its length.
					SpannableString ss = new SpannableString(balance);
					UnderlineSpan us = new UnderlineSpan();
					ss.setSpan(us, 0, balance.length(), 0);
					restText.setText(ss);
					balanceText.setText(balance);
					expProfit = (String) data.get("expProfit");
					sumFinAsset = (String) data.get("sumFinAsset");
					sumProfitAmt = (String) data.get("sumProfitAmt");
					finAsset = (String) data.get("finAsset");
					gfsAmt = (String) data.get("gfsAmt");
					totalRedAmt = (String) data.get("totalAmtRed");
					totalDisAmt = (String) data.get("totalAmtDis");
					// Reapplies the current masking, so if showInfo is false, the balance written
					// just above is replaced with "****".
					refreshAmounts(showInfo);
					cardCountText.setText((String) data.get("bindCardCount")
							+ "张");
					// Shows a high safety level only when the user is real-name verified and the
					// session reports a high level; an unverified user always gets the low label.
					if (UserSession.getInstance().isRealNameVerified()) {
						realNameText.setText("已实名认证");
						if (UserSession.getInstance().isSafeLevelHigh()) {
							safeLevelText.setText("安全等级高");
						} else {
							safeLevelText.setText("安全等级低");
						}
					} else {
						realNameText.setText("未实名");
						safeLevelText.setText("安全等级低");
					}
					// acctBal 余额
					// expProfit 预计收益(当前用户)
					// sumFinAsset 在投资产总额(当前用户)
					// sumProfitAmt 当前用户累计收益总额
					// bindCardCount 已绑定卡张数
					// finAsset 开放理财总额
					// gfsAmt 贵金属本金余额(元)
				} else {
					showToast(context, (String) data.get("respMsg"), 200);
				}
			}
			break;
		
		case 169:
			handleInviteResult(data);
			break;
		default:
			break;
		}
	}

	/**
	 * Only a transStat of "S" opens a page; otherwise respMsg is toasted. When isAgent is "N", the
	 * user goes to JoinPaykeeActivity. Any other isAgent value leads to InviteFriendActivity_01
	 * with an isFin boolean. The whole reply map is passed as the "data" extra either way.
	 */
	private void handleInviteResult(HashMap map) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (map.containsKey("transStat")
				&& "S".equals(map.get("transStat"))) {
			if ("N".equals(map.get("isAgent"))) {
				intent.setClass(context, JoinPaykeeActivity.class);
			} else {
				// 是否开通理财
				if (((String) map.get("isFin")).equals("Y")) {
					financeFlag = true;
				} else if (((String) map.get("isFin")).equals("N")) {
					financeFlag = false;
				}
				intent.putExtra("isFin", financeFlag);
				intent.setClass(context,
						InviteFriendActivity_01.class);
			}
			intent.putExtra("data", map);
			startActivity(intent);
		} else {
			showToast(getActivity(), (String) map.get("respMsg"),
					2000);
		}
	}

	@Override
	public void onDialogResult(int eventCode) {
		super.onDialogResult(eventCode);

	}

	@Override
	public void onResume() {
		// The loading dialog shows only until the first account reply succeeds; after that, the
		// refresh runs quietly.
		super.onResume();
		if (!UserSession.getInstance().isAccountLoaded()) {
			queryAccount(true);
		} else {
			queryAccount(false);
		}
	}

	/**
	 * Requests account data with tag 1. The check value is the upper-cased digest of merId +
	 * mobile + sign key, in that order.
	 */
	private void queryAccount(boolean needShowLoading) {
		String[][] params = new String[3][2];
		params[0][0] = "merId";
		params[0][1] = ServerConfig.transEntryMerchantId;
		params[1][0] = "usrMp";
		params[1][1] = UserSession.getInstance().getMobile();
		params[2][0] = "chkValue";
		String chkValue_sha = params[0][1] + params[1][1]
				+ ServerConfig.signKey;
		String chkValue = digest(chkValue_sha);
		params[2][1] = chkValue.toUpperCase();
		if (needShowLoading) {
			showProgressDialog("正在获取数据，请稍候", false);
		}
		String json = buildParams(params);
		sendRequest("queryAccount", ServerConfig.transEntryUrl,
				json, "post", null, 1, 20000, getActivity());

	}

	/**
	 * Default only; onCreateView overwrites it from prefs.
	 */
	private boolean showInfo = true;
	/**
	 * Values cached from the last successful account reply, so a later eye tap can show them
	 * again; they stay empty until that reply arrives.
	 */
	private String expProfit = "", sumFinAsset = "", sumProfitAmt = "",
			finAsset = "", gfsAmt = "", totalRedAmt = "", totalDisAmt = "";
	String balance = "";

	// 设置金额显示
	private void refreshAmounts(boolean showInfo) {
		if (showInfo) {
			eyeIcon.setImageResource(R.drawable.personal_eyeopen);
			countText.setText(sumFinAsset);
			totalGainText.setText(sumProfitAmt);
			balanceText.setText(balance);
			treasureCountText.setText(finAsset);
			redPacketCountText.setText(totalRedAmt);
			discountingCountText.setText(totalDisAmt);
		} else {
			eyeIcon.setImageResource(R.drawable.personal_eyeclose);
			countText.setText("****");
			totalGainText.setText("****");
			balanceText.setText("****");
			treasureCountText.setText("****");
			redPacketCountText.setText("****");
			discountingCountText.setText("****");
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.mineTextViewExit:
			showConfirmDialog(context,
					"确认退出当前账户？",
					"提示", 5, "确定", "取消", false);
			return;
		case R.id.mineImageViewEye:
			// Flips the flag, redraws at once, and saves it so the next onCreateView restores the
			// same state.
			showInfo = showInfo ? false : true;
			refreshAmounts(showInfo);
			pre_.putBoolean("isShowInfo", showInfo);
			return;
		case R.id.myInfoRelativeLayoutRest:
			intent.setClass(context, AccountRestActivity.class);
			break;
		case R.id.myInfoLinearLayoutMyTreasure:
			// The haveOpenFin flag in the "PUBLIC_PARAMS" prefs decides the page. Without it,
			// FinanceOpenActivity opens with pageType 4.
			if (new PrefsHelper(getActivity(), "PUBLIC_PARAMS")
					.getBoolean("haveOpenFin", false)) {
				intent.setClass(context, MyTreasureActivity.class);
			}else{
				intent.setClass(context, FinanceOpenActivity.class);
				intent.putExtra("pageType", 4);
			}
			break;
		case R.id.myInfoLinearLayoutMyCard:
			intent.setClass(context, MyCardActivity.class);
			break;
		case R.id.myInfoLinearLayoutSafe:
			intent.setClass(context, MyCountSafeActivity.class);
			break;
		case R.id.myInfoLinearLayoutMyProperty:
			intent.setClass(context, MyPropertyActivity.class);
			break;
		case R.id.myInfoLinearLayoutInvite:
			queryInviteAward();
			return;
		case R.id.myInfoExit:
			showConfirmDialog(context,
					"确认退出当前账户？",
					"提示", 5, "确定", "取消", false);
			return;
		case R.id.myInfoLinearLayoutBalance:// 账户余额
			intent.setClass(context, AccountRestActivity.class);
			break;
		case R.id.myInfoLinearLayoutRedPacket:// 红包
			intent.setClass(context, MyRedpackets.class);
			break;
		case R.id.myInfoLinearLayoutDiscounting:// 贴息券
			intent.setClass(context, ReturnPresentActivity.class);
			break;
		case R.id.myInfoLinearLayoutBusiness:// 商户合作
			// The image page receives the title and type "1" as extras.
			intent.putExtra("title", "商户合作");
			intent.putExtra("type", "1");
			intent.setClass(context, ShowImgFromUrlActivity.class);
			break;
		}
		startActivity(intent);
	}

	@Override
	protected void cleanUp() {
		super.cleanUp();
		dismissProgressDialog();
	}
};
