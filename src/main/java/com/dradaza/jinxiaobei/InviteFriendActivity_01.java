/*
 * Shows referral statistics from a HashMap passed as the "data" extra. refreshAmounts formats its
 * amount strings and either shows them or masks them with "****", following a stored "isShow"
 * preference. Two tabs switch between the consume set and the purchase set and update bizType
 * ("01" or "02"). That value is forwarded to the monthly and total reward screens. The "isFin"
 * extra decides whether the tab bar and the total-reward row are shown.
 */
package com.dradaza.jinxiaobei;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradaza.activity.BaseActivity;
import com.dradaza.activity.R;
import com.dradaza.utils.MoneyUtils;
import com.dradaza.utils.PrefsHelper;

import java.util.HashMap;

/**
 * 推荐统计头页面
 */
public class InviteFriendActivity_01 extends BaseActivity implements
		OnClickListener {

	private RelativeLayout licaiLayout;// 理财统计
	private LinearLayout line2Layout;
	private LinearLayout inviteLayout;
	private LinearLayout monthRewardLayout;
	private LinearLayout totalRewardLayout;
	ImageView adImage;
	ImageView loadingImage;
	/**
	 * Required: initViews and refreshAmounts read keys from it without a null check, so the "data"
	 * extra must be present.
	 */
	private HashMap intentData;

	private ImageView backImage;// 返回按钮
	private LinearLayout contentLayout;
	private TextView peopleText;// 本月金额
	private TextView othersAmountText;// 其他金额
	private Button okButton;// 继续推荐好友
	private TextView amountText;// 总金额
	private ImageView eyeButton;// 眼睛显示
	private TextView rewardText;// 累计金额(大)

	/**
	 * Cached copy of the stored preference, set only by refreshAmounts. The tab methods read this
	 * cache instead of the preference.
	 */
	private boolean amountsVisible;// 控制金额显示
	private boolean isFinished;// 控制理财统计的显示和隐藏
	/**
	 * True while the consume tab is active. The tab methods change the visuals only when this flag
	 * actually changes.
	 */
	private boolean consumeSelected = true;// 默认显示消费
	private TextView consumeText;// 消费(文字大)
	private TextView financialTab;// 理财文字栏
	private View consumeTabLine;// 消费下面的线
	private View financialTabLine;// 理财下面的线
	private TextView addText, consumeLabel;
	private TextView cashBackText;// 点击返现奖励

	/**
	 * These six fields hold formatted amounts, so switching tabs can redisplay them without
	 * parsing the map again.
	 */
	private String consumeTotalAmt = "";// 累计消费
	private String purchaseTotalAmt = "";// 累计购买
	private String consumeMonthAmt = "";// 本月消费
	private String purchaseMonthAmt = "";// 本月购买
	private String purchaseSuccAmt = "";// 累计购买成功金额
	private String consumeSuccAmt = "";// 累计消费成功金额

	// bizType
	private String bizType = "01";// 默认01，即消费

	/**
	 * Reads the extras, binds views and listeners, then picks the banner source and sets
	 * visibility from isFinished.
	 */
	private void initViews() {

		isFinished = this.getIntent().getBooleanExtra("isFin", false);
		if ((getIntent() != null)
				&& (getIntent().getSerializableExtra("data") != null)) {
			intentData = (HashMap) this.getIntent().getSerializableExtra(
					"data");
		}
		backImage = (ImageView) findViewById(R.id.invitefriend01_Back);
		contentLayout = (LinearLayout) findViewById(R.id.ivitefriend_01_contentlin);
		peopleText = (TextView) findViewById(R.id.ivitefriend_01_people);
		othersAmountText = (TextView) findViewById(R.id.ivitefriend_01_othersamount);
		okButton = (Button) findViewById(R.id.invitefriend01_okbt);
		amountText = (TextView) findViewById(R.id.invitefriend01_amount);
		amountText.setOnClickListener(this);
		eyeButton = (ImageView) findViewById(R.id.btn_eye);
		rewardText = (TextView) findViewById(R.id.ivitefriend_01_goumaijiangli);
		adImage = (ImageView) findViewById(R.id.imageview_ad);
		loadingImage = (ImageView) findViewById(R.id.imageview_loading);
		backImage.setOnClickListener(this);
		okButton.setOnClickListener(this);
		eyeButton.setOnClickListener(this);

		// Must come after the six views it writes are found, and before the tab views are bound,
		// which it does not touch.
		refreshAmounts();

		inviteLayout = (LinearLayout) findViewById(R.id.myInfoMyInvite);
		inviteLayout.setOnClickListener(this);

		// 添加理财与消费选项卡
		RelativeLayout consumeRl = (RelativeLayout) findViewById(R.id.rl_consume);
		consumeRl.setOnClickListener(this);
		consumeText = (TextView) findViewById(R.id.tv_consume);
		financialTab = (TextView) findViewById(R.id.tv_financial);
		consumeTabLine = (View) findViewById(R.id.view_consume);
		financialTabLine = (View) findViewById(R.id.view_financiale);
		addText = (TextView) findViewById(R.id.tv_jialli);
		consumeLabel = (TextView) findViewById(R.id.tv_xiaofei);
		cashBackText = (TextView) findViewById(R.id.tv_fanxianjiangli);
		cashBackText.setOnClickListener(this);

		RelativeLayout financialRl = (RelativeLayout) findViewById(R.id.rl_financial);
		financialRl.setOnClickListener(this);

		monthRewardLayout = (LinearLayout) findViewById(R.id.invitefriend01_benyuejiangli);
		monthRewardLayout.setOnClickListener(this);

		totalRewardLayout = (LinearLayout) findViewById(R.id.invitefriend01_leijijiangli);
		totalRewardLayout.setOnClickListener(this);

		// A non-empty "imageUrl" is loaded through ImageLoader with a listener. Otherwise the
		// loading image is hidden and a bundled picture is shown.
		if (!TextUtils.isEmpty((CharSequence) intentData.get("imageUrl"))) {

			ImageLoader.getInstance().loadImage(
					(String) intentData.get("imageUrl"),
					new InviteFriendImageListener(this));

		} else {

			loadingImage.setVisibility(View.GONE);
			adImage.setVisibility(View.VISIBLE);
			adImage.setBackgroundResource(R.drawable.friend_invitation_pic);

		}

		// 显示理财与消费
		licaiLayout = (RelativeLayout) findViewById(R.id.rl_ishavelicai_tabeshow);
		line2Layout = (LinearLayout) findViewById(R.id.ll_line2);
		// When isFinished is false, the tab bar, the second line and the total-reward row are
		// removed from the layout with GONE.
		if (this.isFinished) {
			licaiLayout.setVisibility(View.VISIBLE);
			line2Layout.setVisibility(View.VISIBLE);
			// 显示累计奖励
			totalRewardLayout.setVisibility(View.VISIBLE);

		} else {
			licaiLayout.setVisibility(View.GONE);
			line2Layout.setVisibility(View.GONE);
			totalRewardLayout.setVisibility(View.GONE);

		}
	}

	/**
	 * Re-reads the preference and re-parses every amount on each call, so it serves both the first
	 * render and each eye toggle.
	 */
	private void refreshAmounts() {
		// The preference is read from the "isShowFriend" store under "isShow", and defaults to
		// visible.
		PrefsHelper prefs = new PrefsHelper(this, "isShowFriend");
		amountsVisible = prefs.getBoolean("isShow", true);

		contentLayout.setVisibility(View.VISIBLE);
		// Each amount key must hold a numeric string, because Double.valueOf throws on null or
		// non-numeric input.
		String totalAmount = MoneyUtils.formatMoney(Double
				.valueOf((String) intentData.get("totalAmt")).doubleValue());

		String successNum = (String) intentData.get("inviteNum");
		String num = (String) intentData.get("inviteConsumeNum");
		String numberText = successNum + "/" + num;
		consumeTotalAmt = MoneyUtils.formatMoney(Double.valueOf(
				(String) intentData.get("consumeTotalAmt")).doubleValue());
		purchaseTotalAmt = MoneyUtils.formatMoney(Double.valueOf(
				(String) intentData.get("purchaseTotalAmt")).doubleValue());
		consumeMonthAmt = MoneyUtils.formatMoney(Double.valueOf(
				(String) intentData.get("consumeMonthAmt")).doubleValue());
		purchaseMonthAmt = MoneyUtils.formatMoney(Double.valueOf(
				(String) intentData.get("purchaseMonthAmt")).doubleValue());
		purchaseSuccAmt = MoneyUtils.formatMoney(Double.valueOf(
				(String) intentData.get("purchaseSuccAmt")).doubleValue());
		consumeSuccAmt = MoneyUtils.formatMoney(Double.valueOf(
				(String) intentData.get("consumeSuccAmt")).doubleValue());

		// The grand total in amountText is shown or masked together with the tab-specific amounts.
		if (amountsVisible) {

			eyeButton.setBackgroundResource(R.drawable.icon_eyeopen);
			amountText.setText(totalAmount);
			// 按当前选项卡显示金额
			if (consumeSelected) {
				// The three tab-specific views follow the active tab, so a re-render keeps the
				// current tab's figures.
				rewardText.setText(consumeTotalAmt);
				peopleText.setText(consumeMonthAmt);
				othersAmountText.setText(consumeSuccAmt);
			} else {
				rewardText.setText(purchaseTotalAmt);
				peopleText.setText(purchaseMonthAmt);
				othersAmountText.setText(purchaseSuccAmt);
			}

		} else {

			// Masking covers all four amount views. The eye icon also reflects the state.
			eyeButton.setBackgroundResource(R.drawable.icon_eyeclose);
			amountText.setText("****");
			peopleText.setText("****");
			othersAmountText.setText("****");
			rewardText.setText("****");

		}

	}

	/**
	 * 显示消费选项卡
	 */
	public void showConsumeTab() {

		// bizType is set even when this tab is already active, so it always matches the last tab
		// tapped.
		bizType = "01";

		// Skips all view updates when the consume tab is already selected.
		if (!consumeSelected) {

			consumeSelected = true;
			consumeText.setTextColor(this.getResources().getColor(
					R.color.nav_color_bg));
			consumeTabLine.setBackgroundResource(R.color.nav_color_bg);
			financialTab.setTextColor(this.getResources().getColor(
					R.color.walletfinacingitem_text_color));
			financialTabLine.setBackgroundResource(R.color.nav_color_text);
			consumeLabel.setText("累计消费(元)");

			// amountText is not touched here, because the grand total does not depend on the tab.
			if (amountsVisible) {

				eyeButton.setBackgroundResource(R.drawable.icon_eyeopen);
				rewardText.setText(consumeTotalAmt);
				peopleText.setText(consumeMonthAmt);
				othersAmountText.setText(consumeSuccAmt);

			} else {

				eyeButton.setBackgroundResource(R.drawable.icon_eyeclose);
				peopleText.setText("****");
				othersAmountText.setText("****");
				rewardText.setText("****");

			}
		}

	}

	/**
	 * 显示理财选项卡
	 */
	public void showFinancialTab() {

		// Mirrors showConsumeTab, but uses the purchase amounts and the "02" business type.
		bizType = "02";

		if (consumeSelected) {

			consumeSelected = false;
			consumeText.setTextColor(this.getResources().getColor(
					R.color.walletfinacingitem_text_color));
			consumeTabLine.setBackgroundResource(R.color.nav_color_text);
			financialTab.setTextColor(this.getResources().getColor(
					R.color.nav_color_bg));
			financialTabLine.setBackgroundResource(R.color.nav_color_bg);
			consumeLabel.setText("累计购买(元)");

			// Uses the cached visibility flag, so masking stays consistent without reading the
			// preference again.
			if (amountsVisible) {

				eyeButton.setBackgroundResource(R.drawable.icon_eyeopen);
				rewardText.setText(purchaseTotalAmt);
				peopleText.setText(purchaseMonthAmt);
				othersAmountText.setText(purchaseSuccAmt);

			} else {

				eyeButton.setBackgroundResource(R.drawable.icon_eyeclose);
				peopleText.setText("****");
				othersAmountText.setText("****");
				rewardText.setText("****");

			}
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.invitefriend01_Back:// 返回按钮
			finish();
			break;
		case R.id.myInfoMyInvite:// 我的邀请
			Intent intent = new Intent(InviteFriendActivity_01.this,
					MyInviteActivity.class);
			intent.putExtra("title", "我的邀请");
			startActivity(intent);
			break;
		// The total amount and the total-reward row both open the same screen with the current
		// bizType.
		case R.id.invitefriend01_amount:// 总金额
			Intent intentTotal = new Intent();
			intentTotal.putExtra("bizType", bizType);
			intentTotal.setClass(InviteFriendActivity_01.this,
					RewardForTotalActivity.class);
			startActivity(intentTotal);
			break;
		case R.id.btn_eye:// 显示额度
			// Stores the opposite of the cached flag. refreshAmounts then reads it back, which
			// keeps the preference and amountsVisible in step.
			PrefsHelper prefs = new PrefsHelper(this, "isShowFriend");
			if (amountsVisible) {
				prefs.putBoolean("isShow", false);
			} else {
				prefs.putBoolean("isShow", true);
			}
			refreshAmounts();
			break;
		case R.id.rl_financial:// 理财选项卡
			showFinancialTab();
			break;
		case R.id.rl_consume:// 消费选项卡
			showConsumeTab();
			break;

		case R.id.invitefriend01_leijijiangli:// 累计奖励
			Intent intentForTotalActivity = new Intent();
			intentForTotalActivity.putExtra("bizType", bizType);
			intentForTotalActivity.setClass(InviteFriendActivity_01.this,
					RewardForTotalActivity.class);
			startActivity(intentForTotalActivity);
			break;

		// The monthly reward screen gets the active tab's bizType, so it shows consume or purchase
		// rewards.
		case R.id.invitefriend01_benyuejiangli:// 本月奖励
			Intent intent03 = new Intent();
			intent03.putExtra("bizType", bizType);
			intent03.setClass(InviteFriendActivity_01.this,
					RewardForMonthActivity.class);
			startActivity(intent03);
			break;

		// "01" selects the fixed rule text in CashRewardBackRuleActivity.
		case R.id.tv_fanxianjiangli:// 返现奖励

			Intent i = new Intent(InviteFriendActivity_01.this,
					CashRewardBackRuleActivity.class);
			i.putExtra("title", "01");
			startActivity(i);

			break;
		// Opens the QR-code invite screen.
		case R.id.invitefriend01_okbt:// 去邀请
			Intent inviteIntent = new Intent(InviteFriendActivity_01.this,
					InviteFriendsActivity.class);
			startActivity(inviteIntent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitefriend_01);
		initViews();
	}

}
