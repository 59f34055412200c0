/*
 * Drives the home tab: it inflates the layout, binds its tiles and buttons to one click switch,
 * and shows an auto-scrolling ad carousel built from ad JSON cached in the "adv_data" preferences.
 * On start it posts a signed ad-picture request. onResponse routes replies by task type, and the
 * ad reply (62) always chains into a second signed request. That second reply falls through to
 * handleHomeResponse, which fills the assets, badges, marquee, pop-ups and up to two financing
 * product cards. productList, hasOpenFin and the asset strings are written by that home reply and
 * read later by the click handlers and card updaters. The pay tile runs its own chain through
 * checkCardAndId, onRequestResult and the confirm-dialog ids handled in onDialogResult and
 * onDialogCancel, and initViews must run before initBanner, which needs the pager and dot
 * container and creates the prefs that refreshAssetVisibility writes to.
 */
package com.dradaza.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dradaza.activity.AccountRestActivity;
import com.dradaza.activity.AddBankCardActivity;
import com.dradaza.activity.BarCodePayActivity;
import com.dradaza.activity.BillActivity;
import com.dradaza.activity.CommodityDetailsActivity;
import com.dradaza.activity.CommodityListActivity;
import com.dradaza.activity.FinacingActivity;
import com.dradaza.activity.MainActivity;
import com.dradaza.activity.MessageActivity;
import com.dradaza.activity.MobileRechargeActivity2;
import com.dradaza.activity.NeighborhoodAssistActivity;
import com.dradaza.activity.PropertyListActivity;
import com.dradaza.activity.R;
import com.dradaza.activity.RealNameActivity;
import com.dradaza.activity.SetTradePassWordActivity;
import com.dradaza.activity.TransferPayActivity;
import com.dradaza.activity.WebviewActivity;
import com.dradaza.common.ServerConfig;
import com.dradaza.credit_card.CreditCardRepayment;
import com.dradaza.session.UserSession;
import com.dradaza.financing.FinanceOpenActivity;
import com.dradaza.financing.MyTreasureDetailActivity;
import com.dradaza.financing.WalletFinacingBuyActivity;
import com.dradaza.financing.WalletFinacingListActivity;
import com.dradaza.image.StringPair;
import com.dradaza.jinxiaobei.InviteFriendActivity_01;
import com.dradaza.jinxiaobei.JoinPaykeeActivity;
import com.dradaza.red_packets.MyRedpackets;
import com.dradaza.red_packets.RedpacketsList;
import com.dradaza.request.PaymentClient;
import com.dradaza.request.ServiceCommand;
import com.dradaza.swipcodewithcamera.SwipCodeWithCameraActivity;
import com.dradaza.tickets.AllTicketsListActivity;
import com.dradaza.utils.AppManager;
import com.dradaza.utils.JsonUtils;
import com.dradaza.utils.LogUtils;
import com.dradaza.utils.MoneyUtils;
import com.dradaza.utils.PrefsHelper;
import com.dradaza.utils.ScreenInfo;
import com.dradaza.utils.ScreenSizeMap;
import com.dradaza.view.BaseDialog;
import com.dradaza.view.GiftCampaignDialog;
import com.dradaza.view.RoundProgressBarWidthNumber;
import com.dradaza.view.TimerTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Static shared instance handed out by getInstance; being static, it outlives any single
     * activity.
     */
    private static HomeFragment instance = null;

    /**
     * Creates the fragment lazily on the first call and returns that same object on each later
     * call.
     */
    public static HomeFragment getInstance() {
	if (instance == null) {
	    instance = new HomeFragment();
	}
	return instance;
    }

    Context context;

    ViewPager bannerPager;

    private LinearLayout dotContainer;

    /**
     * Version tag of the cached ad set, read from the "adv_info" preference in refreshBanner;
     * handleAdsResponse compares the server's imageVersion with it and rebuilds the banner only
     * when they differ.
     */
    private String imageVersion;

    private PrefsHelper prefs;

    /**
     * Indicator dots, one added alongside each banner page; handleAdsResponse clears this list
     * before it calls refreshBanner.
     */
    List bannerDots;

    /**
     * Page views for the ViewPager; refreshBanner clears and refills it with one view per banner
     * ad, or a single placeholder.
     */
    List bannerViews = new ArrayList<ImageView>();

    private BannerPagerAdapter bannerAdapter;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    /**
     * Index of the current banner page, reset to 0 when a new ad set replaces the old one.
     */
    int bannerIndex = 0;
    private DisplayImageOptions displayOptions;
    /**
     * Each entry is a StringPair whose first value is the banner image URL and whose second is the
     * click-through URL, in the same order as the pages; placeholder pages get an empty pair.
     */
    List adInfos = new ArrayList(); // 广告信息

    /**
     * Pop-up ads (adsType "12"), rebuilt on each successful parse in refreshBanner; being static,
     * it is readable as HomeFragment.bannerAds from other code.
     */
    public static List bannerAds = new ArrayList();

    /**
     * Runs the auto-scroll task; a new one is created each time the view is built and is shut down
     * in onDestroyView.
     */
    private ScheduledExecutorService scheduler;

    private TextView totalAssetsText; // 总资产

    private TextView totalIncomeText; // 总收益

    private LinearLayout accountInfoLayout;
    private ImageView messageImage; // 消息
    private ImageView freshHomeImage; // 同城生鲜
    private ImageView consumptionImage; // 到家消费
    private ImageView friendsImage; // 邀请好友
    private ImageView communityImage; // 社区亿家
    private ImageView eyeImage; // 隐藏数据
    private LinearLayout financingLayout; // 零钱理财
    private LinearLayout mobileRechargeLayout; // 手机充值
    private LinearLayout violationLayout; // 违章
    private LinearLayout creditCardLayout; // 信用卡
    private LinearLayout redPacketLayout; // 红包
    private LinearLayout accountLayout; // 账单
    private RelativeLayout payLayout; // 付款布局
    private RelativeLayout scanLayout; // 扫码布局
    private RelativeLayout ticketLayout; // 券
    private ImageView redPacketImage; // 红包图像
    private boolean hasRedPackets = false; // 是否有红包
    private boolean hasGiftPacks; // 是否有礼包
    /**
     * Starts true and is cleared at the end of the first showRedPacketDialog call, so the
     * automatic red-packet dialog appears at most once per fragment instance.
     */
    private boolean redPacketShown = true; // 没显示弹窗前就自动弹出红包
    private ImageView goodsPic1, goodsPic2, goodsPic3; // 三个商品

    // 滚动消息
    private RelativeLayout marqueeLayout; // 跑马灯视图
    private ImageView marqueeCloseImage; // 消息关闭图标
    private TextView marqueeText; // 跑马灯文字

    // 消息图标
    private RelativeLayout messageBadgeLayout; // 消息布局
    private ImageView messageBadgeIcon; // 消息标记
    private TextView messageCountText; // 消息数量

    /**
     * Set from haveOpenFin in the home reply; product-card and buy clicks use it to choose between
     * the product pages and FinanceOpenActivity.
     */
    private boolean hasOpenFin;
    private String messageCount = ""; // 未阅读条数
    private boolean marqueeClosed = false; // 滚动条是否关闭

    private String budManagerFlag;
    private boolean isFinanced = false; // 是否投资过
    // 优惠券
    private RelativeLayout ticketBadgeLayout;
    private ImageView ticketBadgeIcon;
    private TextView ticketCountText;
    /**
     * Parsed products from the last home reply, one map of display strings per product; indexes 0
     * and 1 back the two product cards and their click handlers.
     */
    private List<HashMap> productList = new ArrayList<HashMap>();
    private List productCache = new ArrayList();

    /**
     * Whether the asset and income figures are shown or masked; loaded from the "isShowAsset"
     * preference in initBanner (default true) and toggled by the eye icon.
     */
    private boolean showAsset;

    private String totalFinAsset = ""; // 总资产
    private String totalProfitAmt = ""; // 总收益

    // ----------产品
    private RoundProgressBarWidthNumber progressBar1;
    private LinearLayout productLayout1, productLayout2;
    private RoundProgressBarWidthNumber progressBar2;
    private Button buyButton1, buyButton2;
    private LinearLayout balanceTimeLayout1;
    private LinearLayout balanceTimeLayout2;
    private TextView timeDescText1, timeDescText2;
    private TextView productNameText1, productNameText2; // 投资产品名称
    private TextView timeLimitText1, timeLimitText2; // 投资期限
    private TextView yieldText1, yieldText2; // 年化收益率
    private TimerTextView countdown1, countdown2;  // 定时器

    HomeMessageHandler eventReceiver;

    GiftCampaignDialog popupDialog;

    /**
     * Sub-path under the app's own cache directory, used for the image loader's disk cache.
     */
    public static String cacheDirName = "imageloader/Cache";

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	context = getActivity();
	View mainView = inflater.inflate(R.layout.fragment_home, container, false);
	// initViews must run first: initBanner reads bannerPager and dotContainer, which are only
	// looked up there.
	initViews(mainView);
	initBanner();
	return mainView;
    }

    @Override
    public void onStart() {
	super.onStart();
	// Each start refetches ads; the ad reply then triggers requestFinIndex, so the home data also
	// reloads on every start.
	requestAdsPicture();
    }

    /**
     * @Description 对话框事件回调
     */
    @Override
    public void onDialogCancel(int type) {
	super.onDialogCancel(type);
	// 11111 is the bind-card prompt raised in onRequestResult; cancelling it still opens bar-code
	// pay, as does cancelling dialog 666.
	if (type == 11111) {
	    startActivity(new Intent(context, BarCodePayActivity.class));
	}

	if (666 == type) {
	    startActivity(new Intent(context, BarCodePayActivity.class));
	}

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// 666 pairs with the startActivityForResult call in onDialogResult. When the trade-password
	// screen returns 666, the card check runs if a password now exists; otherwise bar-code pay
	// opens directly.
	if (requestCode == 666 && resultCode == 666) {
	    if (UserSession.getInstance().hasTradePassword())
		checkCardAndId();
	    else
		startActivity(new Intent(context, BarCodePayActivity.class));

	}
    }

    @Override
    public void onRequestResult(ServiceCommand command, Object result) {
	super.onRequestResult(command, result);
	switch (command) {
	case QUERYISCARDANDIDCHKNOTOKEN:
	    Map map = (Map) JsonUtils.fromJson(result.toString(), Map.class);
	    // Only a successful reply with haveCard "Y" goes straight to bar-code pay. A successful
	    // reply without a card raises the 11111 bind-card dialog, and any other reply shows its
	    // respMsg.
	    if (map.containsKey("transStat") && "S".equals(map.get("transStat"))) {
		if (map.get("haveCard").equals("Y")) {
		    startActivity(new Intent(context, BarCodePayActivity.class));
		} else {
		    showConfirmDialog(context, "操作之前请完成绑卡", "提示", 11111, "取消", "确定", false);
		}
	    } else {
		showToast(context, map.get("respMsg").toString(), 200);
	    }
	    break;
	default:
	    break;
	}
    }

    /**
     * @Description 请求广告图片
     */
    private void requestAdsPicture() {
	// The screen width in pixels is sent so the server can size images; ScreenSizeMap stores it as
	// an Integer under "screenWidth".
	Map m = ScreenSizeMap.getScreenSize(context);
	String[][] postParams = new String[5][2];
	postParams[0][0] = "merId";
	postParams[0][1] = ServerConfig.transEntryMerchantId;
	postParams[1][0] = "appPlatform";
	// 01：安卓版
	postParams[1][1] = "01";
	postParams[2][0] = "imageWidth";
	postParams[2][1] = ((Integer) m.get("screenWidth")).toString();
	postParams[3][0] = "appVersion";
	// 当前app的版本号
	postParams[3][1] = getAppVersion();
	postParams[4][0] = "chkValue";
	// 校验值只包含前三个参数
	String chkValue = "";
	// The signature covers merId, appPlatform and imageWidth followed by the sign key; appVersion
	// is sent but not signed. With values M, 01 and 1080, the digest input is M011080 plus the
	// key, and the upper-cased digest becomes chkValue.
	for (int i = 0; i < 3; i++) {
	    chkValue += postParams[i][1];
	}
	chkValue += ServerConfig.signKey;
	postParams[4][1] = digest(chkValue).toUpperCase();
	String content = buildParams(postParams);
	// The progress dialog opened here is closed by onResponse, which dismisses it before handling
	// any reply.
	showProgressDialog("正在获取数据，请稍候", false);
	// Task type 62 routes the reply to handleAdsResponse in onResponse.
	sendRequest("queryNewAdsPicture", ServerConfig.transEntryUrl, content, "post", null, 62, 20000, context);
    }

    /**
     * @Description 邀请好友
     */
    private void requestInviteAward() {
	ScreenInfo.load(getActivity());
	// Six fields are sent. Every value, including the empty appVersion, is joined in order with
	// the sign key and digested to form chkValue.
	String postParams[][] = new String[6][2];
	postParams[0][0] = "merId";
	postParams[0][1] = ServerConfig.transEntryMerchantId;
	postParams[1][0] = "usrMp";
	postParams[1][1] = UserSession.getInstance().getMobile();
	// 安卓：01
	postParams[2][0] = "appPlatform";
	postParams[2][1] = "01";
	postParams[3][0] = "imageWidth";
	postParams[3][1] = ScreenInfo.getInstance().width + "";
	postParams[4][0] = "appVersion";
	postParams[4][1] = "";
	postParams[5][0] = "chkValue";
	String chkValue = postParams[0][1] + postParams[1][1] + postParams[2][1] + postParams[3][1]
		+ postParams[4][1] + ServerConfig.signKey;
	postParams[5][1] = digest(chkValue).toUpperCase();
	chkValue = postParams[0][1] + postParams[1][1] + postParams[2][1] + postParams[3][1] + postParams[4][1]
		+ ServerConfig.signKey;
	postParams[5][1] = digest(chkValue).toUpperCase();

	showProgressDialog("加载中，请稍候", false);
	String content = buildParams(postParams);
	LogUtils.log(content);
	// Task type 169 sends the reply to handleInviteResponse, which chooses between the invite
	// screen and the join screen.
	sendRequest("queryInviteAwardWithFinConsume", ServerConfig.transEntryUrl, content, "post", null, 169, 20000,
		getActivity());
    }

    /**
     * @Description 发送请求
     */
    private void requestFinIndex() {
	int[] screenSize = getScreenSize();
	String dir = "";
	// Pads the pixel width with leading zeros: 720 becomes 0720, 80 becomes 0080 and 1080 is used
	// as is; widths below 10 get only two zeros, so 5 becomes 005.
	if (screenSize[0] < 1000 && screenSize[0] >= 100) {
	    dir = "0" + screenSize[0];
	} else if (screenSize[0] < 100) {
	    dir = "00" + screenSize[0];
	} else {
	    dir = "" + screenSize[0];
	}
	String postParams[][] = new String[4][2];
	postParams[0][0] = "merId";
	postParams[0][1] = ServerConfig.transEntryMerchantId;
	postParams[1][0] = "usrMp";
	postParams[1][1] = UserSession.getInstance().getMobile();
	postParams[2][0] = "gfPictureName";
	// On a 720-pixel-wide screen the picture name is 0010720.
	postParams[2][1] = "001" + dir;
	postParams[3][0] = "chkValue";
	// Signed like the other requests: merId, mobile and picture name are joined in order with the
	// sign key, digested and upper-cased.
	String chkValue = postParams[0][1] + postParams[1][1] + postParams[2][1] + ServerConfig.signKey;
	postParams[3][1] = digest(chkValue).toUpperCase();
	String content = buildParams(postParams);
	// Task type 48 matches none of the explicit branches in onResponse, so its reply is handled by
	// handleHomeResponse.
	sendRequest("queryRfIndex", ServerConfig.transEntryUrl, content, "post", null, 48, 20000, context);
    }

    private void initBanner() {
	// This prefs object, bound to "adv_data", holds both the cached ad JSON and the
	// asset-visibility flag; refreshAssetVisibility writes to it, so it must exist before the home
	// reply arrives.
	prefs = new PrefsHelper(context, "adv_data");
	showAsset = prefs.getBoolean("isShowAsset", true);
	initImageLoader();
	bannerDots = new ArrayList();
	imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	// The same bnner drawable stands in while loading, for an empty URL and on failure. RGB_565
	// uses 2 bytes per pixel instead of 4, and EXACTLY scales each bitmap down to the target view
	// size.
	displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bnner).showImageForEmptyUri(R.drawable.bnner).showImageOnFail(R.drawable.bnner).cacheInMemory(true)
		.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).build();
	bannerAdapter = new BannerPagerAdapter(this);
	bannerPager.setAdapter(bannerAdapter);
	bannerPager.setOnPageChangeListener(new BannerPageListener(this));
	// Builds pages from whatever ad JSON is already cached, before any network reply, so the
	// carousel has content at once.
	refreshBanner();
	startBannerTimer();
    }

    /**
     * @Description 检查是否绑定银行卡
     */
    private void checkCardAndId() {
	Map m = new HashMap();
	m.put("usrMp", UserSession.getInstance().getMobile());
	m.put("transType", "19");
	// Asks whether the user has a bound card and a verified ID. The result returns through
	// serviceCallback to onRequestResult under QUERYISCARDANDIDCHKNOTOKEN.
	PaymentClient.getInstance().sendCommand("queryIsCardAndIdChkNoToken", m, serviceCallback,
		ServiceCommand.QUERYISCARDANDIDCHKNOTOKEN);
    }

    /**
     * @Description 初始化图片加载器
     */
    private void initImageLoader() {
	// The disk cache lives in the app-specific cache folder named by cacheDirName.
	File cacheDir = com.nostra13.universalimageloader.utils.StorageUtils.getOwnCacheDirectory(context, cacheDirName);
	// 使用DisplayImageOptions.Builder()创建DisplayImageOptions
	DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

	// 使用ImageLoaderConfiguration.Builder创建配置，应用于ImageLoader
	com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context).defaultDisplayImageOptions(options).memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(12 * 1024 * 1024))
	    .memoryCacheSize(12 * 1024 * 1024).diskCacheSize(32 * 1024 * 1024).diskCacheFileCount(100)
	    .diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(cacheDir)).threadPoolSize(3).tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO).build();
	// Initializes the library's global singleton, which initBanner then fetches into imageLoader.
	// The configuration uses a 12 MB LRU memory cache, three loader threads and LIFO order, so the
	// most recently requested images load first.
	com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
	// 全局初始化此配置
    }

    /**
     * @Description 刷新广告
     */
    private void refreshBanner() {
	// Starts from an empty dot row and empty page and ad lists. Each branch below that adds an ad
	// entry also adds one page view and one dot for it.
	dotContainer.removeAllViews();
	adInfos.clear();
	bannerViews.clear();
	// With no cached ad JSON, one placeholder page, one dot and an empty ad pair are shown.
	if (prefs.getString("adv_info") == null || prefs.getString("adv_info").length() == 0) {
	    ImageView iv = new ImageView(context);
	    iv.setBackgroundResource(R.drawable.bnner);
	    bannerViews.add(iv);

	    iv = new ImageView(context);
	    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
		    ViewGroup.LayoutParams.WRAP_CONTENT);
	    lp.leftMargin = 10;
	    lp.rightMargin = 10;
	    dotContainer.addView(iv, lp);
	    bannerDots.add(iv);
	    StringPair pair = new StringPair();
	    adInfos.add(pair);

	    bannerAdapter.notifyDataSetChanged();
	} else {
	    try {
		JSONObject param = new JSONObject(prefs.getString("adv_info"));
		// Remembered so that handleAdsResponse can skip rebuilding when the server reports the
		// same version.
		imageVersion = param.optString("imageVersion", null);
		JSONArray adsPictureInfoList = new JSONArray(param.optString("adsPictureInfoList", ""));

		// If the cached list parses but is empty, neither branch runs and no page is added.
		if (adsPictureInfoList != null && adsPictureInfoList.length() > 0) {
		    JSONArray adsPictureInfo = new JSONArray(param.optString("adsPictureInfoList", ""));
		    if (adsPictureInfo != null && adsPictureInfo.length() > 0) {
			for (int a = 0; a < adsPictureInfo.length(); a++) {

			    JSONObject params = adsPictureInfo.getJSONObject(a);

			    // 如果 adsType=01："首页滚动广告"
			    if (params.opt("adsType").equals("01")) {

				JSONArray sourceInfo = new JSONArray(params.opt("pictureInfoList").toString());
				if (sourceInfo.length() > 0) {
				    for (int b = 0; b < sourceInfo.length(); b++) {
					JSONObject param1 = sourceInfo.getJSONObject(b);
					StringPair pair = new StringPair();
					pair.setFirst(param1.optString("imageUrl"));
					pair.setSecond(param1.optString("chickImageUrl"));
					adInfos.add(pair);
				    }
				}
			    }
			}

			// A second pass over the same array collects the adsType "12" pop-up pictures into the
			// static bannerAds.
			bannerAds.clear();
			for (int a = 0; a < adsPictureInfo.length(); a++) {
			    JSONObject params = adsPictureInfo.getJSONObject(a);
			    // 如果 adsType 12:弹出广告
			    if (params.opt("adsType").equals("12")) {

				JSONArray sourceInfo = new JSONArray(params.opt("pictureInfoList").toString());
				if (sourceInfo.length() > 0) {
				    for (int b = 0; b < sourceInfo.length(); b++) {
					JSONObject param1 = sourceInfo.getJSONObject(b);
					StringPair pair = new StringPair();
					pair.setFirst(param1.optString("imageUrl"));
					pair.setSecond(param1.optString("chickImageUrl"));
					bannerAds.add(pair);
				    }
				}
			    }
			}

			// Each banner ad gets one center-cropped page, loaded asynchronously by the image
			// loader, and one dot with 10-pixel side margins.
			for (int i = 0; i < adInfos.size(); i++) {
			    ImageView iv = new ImageView(context);
			    LogUtils.log(((StringPair) adInfos.get(i)).getFirst() +"22222");
			    imageLoader.displayImage(((StringPair) adInfos.get(i)).getFirst(), iv, displayOptions);
			    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			    bannerViews.add(iv);

			    iv = new ImageView(context);
			    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			    lp.leftMargin = 10;
			    lp.rightMargin = 10;
			    dotContainer.addView(iv, lp);
			    bannerDots.add(iv);

			}
			// Tells the pager adapter that the page list changed.
			bannerAdapter.notifyDataSetChanged();

		    } else {

			ImageView iv = new ImageView(context);
			iv.setImageResource(R.drawable.bnner);
			bannerViews.add(iv);

			iv = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = 10;
			lp.rightMargin = 10;
			dotContainer.addView(iv, lp);
			bannerDots.add(iv);
			StringPair pair = new StringPair();
			adInfos.add(pair);

			bannerAdapter.notifyDataSetChanged();

		    }

		}

	    } catch (Exception e) {
		// Any parse or JSON error appends a single placeholder page, one dot and an empty ad pair.
		ImageView iv = new ImageView(context);
		iv.setImageResource(R.drawable.bnner);
		bannerViews.add(iv);

		iv = new ImageView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 10;
		lp.rightMargin = 10;
		dotContainer.addView(iv, lp);
		bannerDots.add(iv);
		StringPair pair = new StringPair();
		adInfos.add(pair);

		bannerAdapter.notifyDataSetChanged();

	    }

	}
    }

    /**
     * @Description 轮播
     */
    private void startBannerTimer() {
	scheduler = Executors.newSingleThreadScheduledExecutor();
	// The first scroll fires 5 seconds after start and then every 5 seconds, on the executor's own
	// thread rather than the UI thread.
	scheduler.scheduleAtFixedRate(new BannerScrollTask(this), 5, 5, TimeUnit.SECONDS);
    }

    /**
     * Returns the sold share as a whole percent: with 300 remaining of 1000 total, (1000 - 300) *
     * 100 / 1000 = 70. Unparseable input leaves the result at 0, and the cast truncates, so 66.7
     * becomes 66.
     */
    private int calcPercent(String restAmt, String totalAmt) {
	int ret = 0;
	try {
	    double rest = Double.parseDouble(restAmt);
	    double total = Double.parseDouble(totalAmt);
	    ret = (int) ((total - rest) * 100.0 / total);
	} catch (Exception e) {
	}

	return ret;
    }

    private void initViews(View convertView) {
	mobileRechargeLayout = (LinearLayout) convertView.findViewById(R.id.fragment_home_mobilerechargeLinear);
	violationLayout = (LinearLayout) convertView.findViewById(R.id.home_weizhang);
	creditCardLayout = (LinearLayout) convertView.findViewById(R.id.fragment_home_creditcardLinear);
	redPacketLayout = (LinearLayout) convertView.findViewById(R.id.home_redpacket);
	freshHomeImage = (ImageView) convertView.findViewById(R.id.home_fresh_home);
	consumptionImage = (ImageView) convertView.findViewById(R.id.home_consumption);
	friendsImage = (ImageView) convertView.findViewById(R.id.home_friends);
	messageImage = (ImageView) convertView.findViewById(R.id.fragment_home_message);
	accountLayout = (LinearLayout) convertView.findViewById(R.id.fragment_home_accountLinear);

	payLayout = (RelativeLayout) convertView.findViewById(R.id.wallet_accountinfoLinear_fukuan);
	scanLayout = (RelativeLayout) convertView.findViewById(R.id.wallet_accountinfoLinear_saoma);
	ticketLayout = (RelativeLayout) convertView.findViewById(R.id.wallet_accountinfoLinear_ticket);

	messageImage.setOnClickListener(this);
	accountLayout.setOnClickListener(this);
	ticketLayout.setOnClickListener(this);
	freshHomeImage.setOnClickListener(this);
	consumptionImage.setOnClickListener(this);
	friendsImage.setOnClickListener(this);
	mobileRechargeLayout.setOnClickListener(this);
	violationLayout.setOnClickListener(this);
	creditCardLayout.setOnClickListener(this);
	redPacketLayout.setOnClickListener(this);

	payLayout.setOnClickListener(this);
	scanLayout.setOnClickListener(this);

	totalAssetsText = (TextView) convertView.findViewById(R.id.wallete_totalassets);
	totalIncomeText = (TextView) convertView.findViewById(R.id.wallet_totalIncome);
	accountInfoLayout = (LinearLayout) convertView.findViewById(R.id.wallet_accountinfoLinear);
	dotContainer = (LinearLayout) convertView.findViewById(R.id.jinducircelLinear);
	bannerPager = (ViewPager) convertView.findViewById(R.id.vp);

	accountInfoLayout.setOnClickListener(this);

	redPacketImage = (ImageView) convertView.findViewById(R.id.redpacketImageViewMain);

	redPacketImage.setOnClickListener(this);

	// 三个商品
	goodsPic1 = (ImageView) convertView.findViewById(R.id.goods_pic1);
	goodsPic2 = (ImageView) convertView.findViewById(R.id.goods_pic2);
	goodsPic3 = (ImageView) convertView.findViewById(R.id.goods_pic3);
	goodsPic1.setOnClickListener(this);
	goodsPic2.setOnClickListener(this);
	goodsPic3.setOnClickListener(this);

	communityImage = (ImageView) convertView.findViewById(R.id.home_community_services);
	communityImage.setOnClickListener(this);
	// Stays disabled until a successful home reply re-enables it in handleHomeResponse.
	communityImage.setEnabled(false);
	// 跑马灯
	marqueeCloseImage = (ImageView) convertView.findViewById(R.id.homeImageViewClose);
	marqueeCloseImage.setOnClickListener(this);
	marqueeText = (TextView) convertView.findViewById(R.id.testMarqueeTextView);

	// 消息图标
	messageBadgeLayout = (RelativeLayout) convertView.findViewById(R.id.homeRelativieLayoutMessage);
	messageBadgeIcon = (ImageView) convertView.findViewById(R.id.homeTextViewMessageIcon);
	messageCountText = (TextView) convertView.findViewById(R.id.homeTextViewMessageNum);

	marqueeLayout = (RelativeLayout) convertView.findViewById(R.id.homeRelativeLayoutMarquee);
	marqueeLayout.setOnClickListener(this);

	// 第一支产品
	progressBar1 = (RoundProgressBarWidthNumber) convertView.findViewById(R.id.wallet_finacinglistitem_progress);
	productLayout1 = (LinearLayout) convertView.findViewById(R.id.wallet_finacing_listitem_Linear);
	buyButton1 = (Button) convertView.findViewById(R.id.wallet_finacinglistitem_Button);
	balanceTimeLayout1 = (LinearLayout) convertView.findViewById(R.id.wallet_finacinglistitem_balancetimeLinear);
	timeDescText1 = (TextView) convertView.findViewById(R.id.wallet_finacinglistitem_timetDesc);
	productNameText1 = (TextView) convertView.findViewById(R.id.wallet_finacinglistitem_proname);
	timeLimitText1 = (TextView) convertView.findViewById(R.id.wallet_finacinglistitem_timelimit);
	yieldText1 = (TextView) convertView.findViewById(R.id.wallet_finacinglistitem_yield);
	countdown1 = (TimerTextView) convertView.findViewById(R.id.wallet_finacinglistitem_descrip);
	financingLayout = (LinearLayout) convertView.findViewById(R.id.home_fragment_financing);//整个理财
	buyButton1.setOnClickListener(this);
	productLayout1.setOnClickListener(this);
	eyeImage = (ImageView) convertView.findViewById(R.id.homeImageViewEye);
	eyeImage.setOnClickListener(this);
	// The cards start at zero progress until updateFirstProduct or updateSecondProduct fills them.
	progressBar1.setText("0");
	progressBar1.setProgress(0);
	// 优惠券
	ticketBadgeLayout = (RelativeLayout) convertView.findViewById(R.id.homeRelativieLayoutTicket);
	ticketBadgeIcon = (ImageView) convertView.findViewById(R.id.homeTextViewTicketIcon);
	ticketCountText = (TextView) convertView.findViewById(R.id.homeTextViewTicketNum);

	// 第二支产品
	productLayout2 = (LinearLayout) convertView.findViewById(R.id.wallet_finacing_listitem_Linear02);
	progressBar2 = (RoundProgressBarWidthNumber) convertView.findViewById(R.id.wallet_finacinglistitem_progress02);
	buyButton2 = (Button) convertView.findViewById(R.id.wallet_finacinglistitem_Button02);
	balanceTimeLayout2 = (LinearLayout) convertView.findViewById(R.id.wallet_finacinglistitem_balancetimeLinear02);
	timeDescText2 = (TextView) convertView.findViewById(R.id.wallet_finacinglistitem_timetDesc02);
	productNameText2 = (TextView) convertView.findViewById(R.id.wallet_finacinglistitem_proname02);
	timeLimitText2 = (TextView) convertView.findViewById(R.id.wallet_finacinglistitem_timelimit02);
	yieldText2 = (TextView) convertView.findViewById(R.id.wallet_finacinglistitem_yield02);
	countdown2 = (TimerTextView) convertView.findViewById(R.id.wallet_finacinglistitem_descrip02);
	buyButton2.setOnClickListener(this);
	productLayout2.setOnClickListener(this);
	progressBar2.setText("0");
	progressBar2.setProgress(0);
    }

    /**
     * @Description 邻里助手
     */
    private void handleAuthType(final HashMap params) {
	// Only a successful reply is acted on; memberInfo is a JSON string whose authType picks the
	// outcome.
	if (params.containsKey("transStat") && "S".equals(params.get("transStat"))) {
	    try {
		String memberInfo = (String) params.get("memberInfo");
		JSONObject member = new JSONObject(memberInfo);
		String authType = member.optString("authType", "");
		LogUtils.log("authType:" + authType);
		// "01" shows the timed notice dialog, "02" and "03" both open the neighborhood assistant,
		// and any other value does nothing; malformed JSON is only logged.
		if ("01".equals(authType)) {
		    showExpectDialog();
		} else if ("02".equals(authType)) {
		    startActivity(new Intent(context, NeighborhoodAssistActivity.class));
		} else if ("03".equals(authType)) {
		    startActivity(new Intent(context, NeighborhoodAssistActivity.class));
		}
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	}
    }

    /**
     * @Description 是否需要实名认证
     * @param realname
     *            是否需要实名认证 true 需要 false 不需要
     * @param tradepwd
     *            是否需要设置交易密码 true 需要 false 不需要
     */

    private boolean checkRequirements(boolean realname, boolean tradepwd) {
	// Returns true when a dialog was shown and the caller must stop. Real-name verification is
	// checked before the trade password, so at most one dialog appears; ids 13 and 14 are answered
	// in onDialogResult.
	if (realname && !UserSession.getInstance().isRealNameVerified()) {
	    showConfirmDialog(context, "该操作前必须先实名认证！", "提示", 13, "取消", "去实名", false);
	    return true;
	} else if (tradepwd && !UserSession.getInstance().hasTradePassword()) {
	    showConfirmDialog(context, "该操作前必须先设置交易密码！", "提示", 14, "取消", "去设置", false);
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * @Description 处理广告图片回调
     */
    private void handleAdsResponse(final HashMap params) {
	if (params.containsKey("transStat") && "S".equals(params.get("transStat"))) {
	    AppManager.getInstance().log("nativeAdvVersion:" + imageVersion + ";" + ((String) params.get("imageVersion")));
	    // Rebuilds only when the server sends an imageVersion that differs from the cached one; a
	    // null or equal server version keeps the current banner.
	    if (params.get("imageVersion") != null && !((String) params.get("imageVersion")).equals(imageVersion)) {
		try {
		    JSONArray adsPictureInfo = new JSONArray((String) params.get("adsPictureInfoList"));
		    if (adsPictureInfo.length() > 0) {
			adInfos.clear();
			// The whole reply map is saved as the new "adv_info" JSON, so refreshBanner parses it
			// the same way it parses a cached copy on the next launch.
			prefs.putString("adv_info", new JSONObject(params).toString());

			bannerViews.clear();
			// Needed because refreshBanner removes the dot views from the container but only
			// appends to this list.
			bannerDots.clear();
			refreshBanner();
			// A new ad set restarts the carousel at its first page.
			bannerIndex = 0 ;
			
			bannerAdapter.notifyDataSetChanged();

		    }
		} catch (Exception e) {
		}
	    }
	}
	// Runs whatever the ad reply said, even on failure or a parse exception, so the home data
	// request always follows the ad request.
	requestFinIndex();
    }

    /**
     * @Description 处理首页请求回调
     */
    private void handleHomeResponse(final HashMap params) {
	LogUtils.log("首页：" + params.toString());
	// A reply that lacks either transStat or respMsg is treated as a network or system error.
	if (params.containsKey("transStat") && params.containsKey("respMsg")) {
	    if ("S".equals(params.get("transStat"))) {
		
		// Missing totals become empty strings, which refreshAssetVisibility shows as blank when
		// the figures are visible.
		totalFinAsset = params.containsKey("sumFinAsset") ? (String) params.get("sumFinAsset") : "";
		totalProfitAmt = params.containsKey("sumProfitAmt") ? (String) params.get("sumProfitAmt") : "";
		
		refreshAssetVisibility(showAsset);
		// This local prefs, bound to "PUBLIC_PARAMS", shadows the "adv_data" field; haveOpenFin
		// and the serialized UserSession are stored here.
		PrefsHelper prefs = new PrefsHelper(getActivity(), "PUBLIC_PARAMS");
		hasOpenFin = "Y".equals(params.get("haveOpenFin"));
		prefs.putBoolean("haveOpenFin", hasOpenFin);
		LogUtils.log((String) params.get("haveOpenFin") + "/" + hasOpenFin);
		String haveRed = (String) params.get("haveRed");
		UserSession.getInstance().setUserName((String) params.get("usrName"));
		UserSession.getInstance().setRealNameVerified("Y".equals(params.get("havaIdChk")));
		String haveGiftPacksStr = (String) params.get("haveGiftpacks");
		// The flags are true only for an exact "Y"; null, empty or any other value counts as
		// false.
		hasGiftPacks = (haveGiftPacksStr != null && haveGiftPacksStr.length() != 0) ? ("Y".equals(haveGiftPacksStr)) : false;
		hasRedPackets = (haveRed != null && haveRed.length() != 0) ? ("Y".equals(haveRed)) : false;

		prefs.putString("UserInfo", JsonUtils.toJson(UserSession.getInstance()));

		// Reads the flags just set, so it must come after them.
		showPopupOrRedPacket();
		budManagerFlag = (String) params.get("isBudManagerFlag");
		// Re-enables the community tile that initViews disabled.
		communityImage.setEnabled(true);
		updateMessages(params);
		updateCoupons(params);

		if (params != null) {
		    // Products are rebuilt from scratch on every successful reply.
		    productList.clear();
		    productCache.clear();
		    try {
			JSONArray productInfos = new JSONArray((String) params.get("productInfos"));
			if (productInfos.length() > 0) {
			    for (int i = 0; i < productInfos.length(); i++) {
				JSONObject jo = productInfos.getJSONObject(i);
				HashMap ht = new HashMap();
				String productName = jo.optString("productName", "");
				String shortName = jo.optString("shortName", "");
				ht.put("productName", productName + "  " + shortName);
				String profit = jo.optString("profitAmt", "");
				// profitAmt is divided by 10000 for display, so "500000" is formatted from 50.0. A
				// missing or non-numeric value throws, and the catch then hides the whole
				// financing section.
				ht.put("profitAmt", MoneyUtils.formatPlain(Double.valueOf(profit) / 10000));
				// Progress uses the raw totals: a viewSurplusAmt of 300000 out of a profitAmt of
				// 500000 gives 40. getString throws if either key is absent, which also hides the
				// section.
				ht.put("progress", calcPercent(jo.getString("viewSurplusAmt"), jo.getString("profitAmt")) + "");

				ht.put("timeLimit", jo.optString("timeLimit", ""));
				ht.put("usrProfitRate", jo.optString("usrProfitRate", ""));
				String time = jo.optString("time", "");
				ht.put("time", time);
				String stat = jo.optString("stat", "");
				ht.put("stat", stat);
				ht.put("productSeq", jo.optString("productSeq", ""));
				ht.put("productSource", jo.optString("productSource", ""));
				ht.put("examSeq", jo.optString("examSeq", ""));
				productList.add(ht);
			    }
			    // Cards are drawn only when at least one product parsed; an empty array hides the
			    // section.
			    showProducts();
			} else {
			    financingLayout.setVisibility(View.GONE);
			}
		    } catch (Exception e) {
			financingLayout.setVisibility(View.GONE);
			e.printStackTrace();
		    }
		}
	    } else {
		showToast(context, (String) params.get("respMsg"), 200);
	    }
	} else {
	    showToast(context, "网络或系统错误", 200);
	}

    }

    /**
     * @Description 处理邀请请求回调
     */
    private void handleInviteResponse(final HashMap params) {
	Intent intent = new Intent();
	// CLEAR_TOP is set before the target class is chosen and applies to both destinations.
	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	if (params.containsKey("transStat") && "S".equals(params.get("transStat"))) {
	    if (params.containsKey("transStat") && "S".equals(params.get("transStat"))) {
		// Non-agents ("N") go to the join screen; everyone else goes to the invite screen with an
		// isFin flag.
		if ("N".equals(params.get("isAgent"))) {
		    intent.setClass(context, JoinPaykeeActivity.class);
		} else {
		    // Only "Y" and "N" change isFinanced; any other value keeps the result of an earlier
		    // reply, and a missing isFin throws.
		    if (((String) params.get("isFin")).equals("Y")) {
			isFinanced = true;
		    } else if (((String) params.get("isFin")).equals("N")) {
			isFinanced = false;
		    }
		    intent.putExtra("isFin", isFinanced);
		    intent.setClass(context, InviteFriendActivity_01.class);
		}
		// The full reply map is passed on as a Serializable extra, so the next screen can read its
		// fields.
		intent.putExtra("data", params);
		startActivity(intent);
	    } else {
		showToast(getActivity(), (String) params.get("respMsg"), 2000);
	    }
	} else {
	    showToast(getActivity(), (String) params.get("respMsg"), 2000);
	}

    }

    /**
     * @Description 显示或隐藏资产金额
     */
    private void refreshAssetVisibility(boolean visible) {
	// Masked figures show as four asterisks, and the eye icon mirrors the state.
	if (visible) {
	    eyeImage.setImageResource(R.drawable.icon_eyeopen);
	    totalAssetsText.setText(totalFinAsset);
	    totalIncomeText.setText(totalProfitAmt);
	} else {
	    eyeImage.setImageResource(R.drawable.icon_eyeclose);
	    totalAssetsText.setText("****");
	    totalIncomeText.setText("****");
	}
	// The choice is saved to "adv_data" so that initBanner restores it the next time the view is
	// created.
	prefs.putBoolean("isShowAsset", visible);
    }

    private void updateMessages(HashMap params) {
	// messCount may be null or empty, which hides the badge below.
	messageCount = (String) params.get("messCount");
	StringBuilder jsonParam = new StringBuilder();
	JSONArray messCenterList;
	try {
	    messCenterList = new JSONArray((String) params.get("messCenterList"));
	    // An empty list hides the marquee. A non-empty one shows it unless the user closed it with
	    // the close icon earlier in this fragment's life.
	    if (messCenterList != null && messCenterList.length() == 0) {
		marqueeLayout.setVisibility(View.GONE);
	    } else {
		if (!marqueeClosed)
		    marqueeLayout.setVisibility(View.VISIBLE);
	    }
	    // Titles are joined with seven spaces between them and none after the last, so A and B
	    // give "A       B".
	    for (int i = 0; i < messCenterList.length(); i++) {
		JSONObject item = messCenterList.optJSONObject(i);
		if (i != messCenterList.length() - 1)
		    jsonParam.append(item.optString("messTitle") + "       ");
		else
		    jsonParam.append(item.optString("messTitle"));
	    }
	} catch (JSONException e) {
	    e.printStackTrace();
	}

	// If the list failed to parse, only the prefix is shown.
	marqueeText.setText("重要通知： " + jsonParam.toString());
	if (messageCount != null && messageCount.length() > 0) {

	    messageCountText.setText(messageCount);

	    // For 100 and over the badge shows 99+ with the long dot, for 10 to 99 the count with the
	    // long dot, for 1 to 9 the count with the small dot, and for 0 or less it is hidden. For
	    // 150, the text set to 150 above is replaced here.
	    int count = Integer.parseInt(messageCount);
	    if (count >= 10) {
		messageBadgeLayout.setVisibility(View.VISIBLE);
		messageBadgeIcon.setImageResource(R.drawable.home_messagedot_long);
		if (count >= 100) {
		    messageCountText.setText("99+");
		}
	    } else if (count < 10 && count > 0) {
		messageBadgeLayout.setVisibility(View.VISIBLE);
		messageBadgeIcon.setImageResource(R.drawable.home_messagedot);
	    } else {
		messageBadgeLayout.setVisibility(View.GONE);
	    }

	} else {
	    messageBadgeLayout.setVisibility(View.GONE);
	}

    }

    private void updateCoupons(HashMap params) {
	String couponsCnt = (String) params.get("couponsCnt");
	// Same badge rules as updateMessages, except that the text is set inside each visible branch;
	// 0 or less hides the badge and leaves its old text.
	if (couponsCnt != null && couponsCnt.length() > 0) {
	    int counts = Integer.parseInt(couponsCnt);
	    if (counts >= 10) {
		ticketBadgeLayout.setVisibility(View.VISIBLE);
		ticketBadgeIcon.setImageResource(R.drawable.home_messagedot_long);
		if (counts >= 100) {
		    ticketCountText.setText("99+");
		}else {
		    ticketCountText.setText(couponsCnt);
		}
	    } else if (counts < 10 && counts > 0) {
		ticketCountText.setText(couponsCnt);
		ticketBadgeLayout.setVisibility(View.VISIBLE);
		ticketBadgeIcon.setImageResource(R.drawable.home_messagedot);
	    } else {
		ticketBadgeLayout.setVisibility(View.GONE);
	    }
	} else {
	    ticketBadgeLayout.setVisibility(View.GONE);
	}
    }
    /**
     * @Description 显示红包或者活动
     */
    private void showPopupOrRedPacket() {
	// The gift dialog appears only while the first tab of MainActivity is selected, and the host
	// activity is cast to MainActivity. Otherwise the red-packet path runs.
	if (hasGiftPacks && ((MainActivity) getActivity()).selectedTab == 0) {
	    popupDialog = GiftCampaignDialog.getInstance((Context) getActivity());
	    popupDialog.setCloseListener(new HomeExpectDialogClickListener(this));
	    popupDialog.loadGiftList(getActivity());
	} else {
	    showRedPacketDialog();
	}
    }

    /**
     * 红包弹框
     */
    BaseDialog redPacketDialog;

    final void showRedPacketDialog() {
	// The full-screen dialog shows only while red packets exist and no automatic dialog has been
	// shown yet.
	if (hasRedPackets && redPacketShown) {
	    redPacketDialog = new BaseDialog(context);
	    redPacketDialog.setTitleVisible(false);
	    View convertView = View.inflate(context, R.layout.redpacket_main_item, null);

	    ImageView imageViewClose = (ImageView) convertView.findViewById(R.id.redPacketImageViewClose);
	    ImageView imageViewPacket = (ImageView) convertView.findViewById(R.id.redPacketImageViewPacket);
	    imageViewClose.setOnClickListener(this);
	    imageViewPacket.setOnClickListener(this);
	    // Content and dialog are sized to ScreenInfo's stored width and height. The close and
	    // packet images send their clicks to onClick, which dismisses this dialog.
	    redPacketDialog.addContentView(convertView,
		    new FrameLayout.LayoutParams(ScreenInfo.getInstance().width, ScreenInfo.getInstance().height));
	    redPacketDialog.setCancelable(true);
	    redPacketDialog.setSize(ScreenInfo.getInstance().width, ScreenInfo.getInstance().height);
	    redPacketDialog.show();
	}

	// The floating red-packet icon follows hasRedPackets on every call, independent of the
	// one-time dialog.
	if (hasRedPackets) {
	    redPacketImage.setVisibility(View.VISIBLE);
	} else {
	    redPacketImage.setVisibility(View.GONE);
	}
	// Cleared unconditionally, so later calls on this instance never show the dialog again.
	redPacketShown = false;
    }

    private void updateFirstProduct() {
	// stat "S" is purchasable, with a countdown to the sale's end. "I" is not yet open, with a
	// countdown to the start and the button disabled. "C" and any other value show sold out, with
	// the countdown row hidden.
	if ("S".equals(productList.get(0).get("stat"))) {
	    buyButton1.setText("立即抢购");
	    buyButton1.setBackgroundResource(R.drawable.investmentsure_button);
	    countdown1.setState("S");
	    balanceTimeLayout1.setVisibility(View.VISIBLE);
	    buyButton1.setClickable(true);
	    timeDescText1.setText("距离购买结束还有:");
	} else if ("I".equals(productList.get(0).get("stat"))) {
	    timeDescText1.setText("距离购买开始还有:");
	    buyButton1.setText("即将开始");
	    buyButton1.setBackgroundResource(R.drawable.finance_list_button_disabled);
	    countdown1.setState("I");
	    balanceTimeLayout1.setVisibility(View.VISIBLE);
	    buyButton1.setClickable(false);
	} else if ("C".equals(productList.get(0).get("stat"))) {
	    buyButton1.setText("已被抢光");
	    buyButton1.setBackgroundResource(R.drawable.finance_list_button_disabled);
	    balanceTimeLayout1.setVisibility(View.GONE);
	    buyButton1.setClickable(false);
	} else {
	    buyButton1.setText("已被抢光");
	    buyButton1.setBackgroundResource(R.drawable.finance_list_button_disabled);
	    balanceTimeLayout1.setVisibility(View.GONE);
	    buyButton1.setClickable(false);
	}
	// The countdown is set and started only when it is not already running, so repeated home
	// replies do not restart it.
	if (!countdown1.isRunning()) {
	    String time = (String) (productList.get(0)).get("time");
	    if (time != null && time.length() > 0) {
		// time holds colon-separated fields passed in order to setTimes, so "1:2:3:4" yields 1, 2,
		// 3 and 4. With fewer than four fields the times are not set, but run is still called.
		String[] timer = time.split(":");
		if (timer.length >= 4) {
		    countdown1.setTimes(Long.valueOf(timer[0]), Long.valueOf(timer[1]), Long.valueOf(timer[2]),
			    Long.valueOf(timer[3]));
		}
		countdown1.run();
	    }

	}
	// progress was stored as a string by handleHomeResponse and is parsed back here; the ring's
	// label shows the formatted amount.
	progressBar1.setProgress(Integer.parseInt((String) productList.get(0).get("progress")));
	progressBar1.setText((String) productList.get(0).get("profitAmt"));

	productNameText1.setText((CharSequence) productList.get(0).get("productName"));
	timeLimitText1.setText((CharSequence) productList.get(0).get("timeLimit"));
	yieldText1.setText((CharSequence) productList.get(0).get("usrProfitRate"));
    }

    private void updateSecondProduct() {
	// Same rules as updateFirstProduct, applied to the second product and its views; it is called
	// only when productList holds at least two entries.
	if ("S".equals(productList.get(1).get("stat"))) {
	    buyButton2.setText("立即抢购");
	    buyButton2.setBackgroundResource(R.drawable.investmentsure_button);
	    countdown2.setState("S");
	    balanceTimeLayout2.setVisibility(View.VISIBLE);
	    buyButton2.setClickable(true);
	    timeDescText2.setText("距离购买结束还有:");
	} else if ("I".equals(productList.get(1).get("stat"))) {
	    timeDescText2.setText("距离购买开始还有:");
	    buyButton2.setText("即将开始");
	    buyButton2.setBackgroundResource(R.drawable.finance_list_button_disabled);
	    countdown2.setState("I");
	    balanceTimeLayout2.setVisibility(View.VISIBLE);
	    buyButton2.setClickable(false);
	} else if ("C".equals(productList.get(1).get("stat"))) {
	    buyButton2.setText("已被抢光");
	    buyButton2.setBackgroundResource(R.drawable.finance_list_button_disabled);
	    balanceTimeLayout2.setVisibility(View.GONE);
	    buyButton2.setClickable(false);
	} else {
	    buyButton2.setText("已被抢光");
	    buyButton2.setBackgroundResource(R.drawable.finance_list_button_disabled);
	    balanceTimeLayout2.setVisibility(View.GONE);
	    buyButton2.setClickable(false);
	}
	
	if (!countdown2.isRunning()) {
	    String time = (String) (productList.get(1)).get("time");
	    if (time != null && time.length() > 0) {
		String[] timer = time.split(":");
		if (timer.length >= 4) {
		    countdown2.setTimes(Long.valueOf(timer[0]), Long.valueOf(timer[1]), Long.valueOf(timer[2]),
			    Long.valueOf(timer[3]));
		}
		countdown2.run();
	    }
	}
	progressBar2.setProgress(Integer.parseInt((String) productList.get(1).get("progress")));
	progressBar2.setText((String) productList.get(1).get("profitAmt"));
	productNameText2.setText((CharSequence) productList.get(1).get("productName"));
	timeLimitText2.setText((CharSequence) productList.get(1).get("timeLimit"));
	yieldText2.setText((CharSequence) productList.get(1).get("usrProfitRate"));
    }

    private void showProducts() {
	financingLayout.setVisibility(View.VISIBLE);
	// The second card is shown only when there are two or more products; products past the second
	// are not displayed.
	if (productList.size() > 1) {
	    productLayout2.setVisibility(View.VISIBLE);
	    updateFirstProduct();
	    updateSecondProduct();
	} else {
	    productLayout2.setVisibility(View.GONE);
	    updateFirstProduct();
	}
    }

    public int[] getScreenSize() {
	DisplayMetrics dm = new DisplayMetrics();
	Activity a = getActivity();
	// Fills the metrics from the hosting activity's default display, so the fragment must be
	// attached; returns {width, height} in pixels.
	a.getWindowManager().getDefaultDisplay().getMetrics(dm);
	int h = dm.heightPixels;
	int w = dm.widthPixels;

	return new int[] { w, h };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	context = getActivity();
	eventReceiver = new HomeMessageHandler(this, this);
    }

    @Override
    public void onDestroyView() {
	// Stops auto-scroll along with the view; onCreateView starts a fresh scheduler if the view is
	// rebuilt.
	if (scheduler != null) {
	    scheduler.shutdownNow();
	}
	super.onDestroyView();
    }

    protected void showExpectDialog() {
	Dialog ad = new AlertDialog.Builder(context).create();
	ad.show();
	ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	ad.getWindow().setContentView(R.layout.dialog_expect);
	Timer t = new Timer();
	// HomeExpectDialogTask receives the dialog and the timer and runs once, 2000 ms later, on the
	// Timer's own background thread.
	t.schedule(new HomeExpectDialogTask(this, ad, t), 2000);
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.fragment_home_accountLinear:
	    Intent intent = new Intent();
	    intent.setClass(context, BillActivity.class);
	    startActivity(intent);
	    break;
	case R.id.fragment_home_message:
	    Intent intent1 = new Intent();
	    intent1.setClass(context, MessageActivity.class);
	    startActivity(intent1);
	    break;
	case R.id.homeImageViewEye:
	    // Flips the asset visibility; refreshAssetVisibility both redraws the figures and saves
	    // the choice.
	    showAsset = !showAsset;
	    refreshAssetVisibility(showAsset);
	    break;
	case R.id.wallet_accountinfoLinear:
	    // 跳转到账户流水页面
	    Intent iAccountRest = new Intent();
	    iAccountRest.setClass(context, AccountRestActivity.class);
	    startActivity(iAccountRest);
	    break;
	case R.id.wallet_accountinfoLinear_fukuan:
	    // Paying starts with the card check, whose answer arrives in onRequestResult.
	    checkCardAndId();
	    break;
	case R.id.wallet_accountinfoLinear_saoma:
	    Intent iScanCode = new Intent();
	    iScanCode.setClass(context, SwipCodeWithCameraActivity.class);
	    startActivity(iScanCode);
	    break;
	case R.id.wallet_accountinfoLinear_ticket:
	    Intent iTickets = new Intent();
	    iTickets.setClass(context, AllTicketsListActivity.class);
	    startActivity(iTickets);
	    break;
	case R.id.fragment_home_mobilerechargeLinear:
	    // 充话费
	    Intent i404 = new Intent(context, MobileRechargeActivity2.class);
	    startActivity(i404);
	    break;
	case R.id.fragment_home_creditcardLinear:
	    Intent iCreditCard = new Intent();
	    iCreditCard.setClass(context, CreditCardRepayment.class);
	    startActivity(iCreditCard);
	    break;
	case R.id.home_weizhang:

	    // 需要判断是否已实名认证和是否有设置交易密码
	    if (checkRequirements(true, true))
		return;

	    // If encoding fails or the user name is null, usrName stays null and the URL carries the
	    // text "null".
	    String usrName = null;
	    try {
		usrName = java.net.URLEncoder.encode(UserSession.getInstance().getUserName(), "utf-8");
	    } catch (Exception e1) {
		e1.printStackTrace();
	    }
	    // The query string is appended directly to violationUrl, and tocardpay is passed to the
	    // web view screen as true.
	    String url = ServerConfig.violationUrl + "merId=" + ServerConfig.transEntryMerchantId + "&usrMp="
		    + UserSession.getInstance().getMobile() + "&usrName=" + usrName + "&certId="
		    + UserSession.getInstance().getIdCardNo();
	    Intent wvi = new Intent();
	    wvi.setClass(context, WebviewActivity.class);
	    wvi.putExtra("url", url);
	    wvi.putExtra("tocardpay", true);
	    startActivity(wvi);
	    break;
	case R.id.home_redpacket:
	    Intent iMyRedPackets = new Intent();
	    iMyRedPackets.setClass(context, MyRedpackets.class);
	    startActivity(iMyRedPackets);
	    break;
	case R.id.home_friends:
	    requestInviteAward();
	    break;
	case R.id.home_consumption:
	    startActivity(new Intent(context, NeighborhoodAssistActivity.class));
	    break;
	case R.id.home_community_services:
	    Intent amatel = new Intent();
	    amatel.setClass(context, FinacingActivity.class);
	    startActivity(amatel);
	    break;
	case R.id.home_fresh_home:
	    Intent typei = new Intent();
	    typei.putExtra("isFreshFruitType", true);
	    typei.setClass(context, CommodityListActivity.class);
	    startActivity(typei);
	    break;
	// Each of the three goods tiles opens the detail page for a fixed sequence taken from
	// ServerConfig, flagged as a fresh-fruit item.
	case R.id.goods_pic1:
	    Intent i1 = new Intent(context, CommodityDetailsActivity.class);
	    // 商品编号
	    i1.putExtra("goodsSeq", ServerConfig.accountIdA);
	    i1.putExtra("isFreshFruitType", true);
	    startActivity(i1);
	    break;
	case R.id.goods_pic2:
	    Intent i2 = new Intent(context, CommodityDetailsActivity.class);
	    // 商品编号
	    i2.putExtra("goodsSeq", ServerConfig.accountIdB);
	    i2.putExtra("isFreshFruitType", true);
	    startActivity(i2);
	    break;
	case R.id.goods_pic3:
	    Intent i3 = new Intent(context, CommodityDetailsActivity.class);
	    // 商品编号
	    i3.putExtra("goodsSeq", ServerConfig.accountIdC);
	    i3.putExtra("isFreshFruitType", true);
	    startActivity(i3);
	    break;
	case R.id.redpacketImageViewMain:
	    startActivity(new Intent(context, RedpacketsList.class));
	    break;
	case R.id.homeRelativeLayoutMarquee:
	    startActivity(new Intent(context, MessageActivity.class));
	    break;
	case R.id.homeImageViewClose:
	    marqueeClosed = true;
	    marqueeLayout.setVisibility(View.GONE);
	    break;
	case R.id.wallet_finacing_listitem_Linear:
	    // Card taps open the product detail when a finance account exists, and otherwise the
	    // account-opening screen with pageType 1; buy taps use pageType 2. Both read productList,
	    // so they depend on a home reply having filled it.
	    if (hasOpenFin) { // 已经开户
		Intent i = new Intent();
		i.putExtra("name", (String) productList.get(0).get("productName"));
		i.putExtra("state", (String) productList.get(0).get("stat"));// 购买状态
		i.putExtra("productSeq", (String) productList.get(0).get("productSeq")); // 产品编号
		i.putExtra("unbuy", true);
		i.setClass(context, MyTreasureDetailActivity.class);
		startActivity(i);
	    } else {// 未开户
		Intent i = new Intent(context, FinanceOpenActivity.class);
		i.putExtra("name", (String) productList.get(0).get("productName"));
		i.putExtra("state", (String) productList.get(0).get("stat"));// 购买状态
		i.putExtra("productSeq", (String) productList.get(0).get("productSeq")); // 产品编号
		i.putExtra("unbuy", true);
		i.putExtra("pageType", 1);
		startActivity(i);
	    }
	    break;
	case R.id.wallet_finacinglistitem_Button:
	    if (hasOpenFin) { // 已经开户
		Intent iBuy = new Intent();
		iBuy.putExtra("unbuy", true);
		iBuy.putExtra("proName", (String) productList.get(0).get("productName"));// 产品名称
		iBuy.putExtra("usrProfitRate", (String) productList.get(0).get("usrProfitRate"));// 年化收益率
		iBuy.putExtra("days", (String) productList.get(0).get("timeLimit")); // 投资期限
		iBuy.putExtra("productSeq", (String) productList.get(0).get("productSeq")); // 产品编号
		iBuy.setClass(context, WalletFinacingBuyActivity.class);
		startActivity(iBuy);

	    } else {// 未开户
		Intent i = new Intent(context, FinanceOpenActivity.class);
		i.putExtra("unbuy", true);
		i.putExtra("proName", (String) productList.get(0).get("productName"));// 产品名称
		i.putExtra("usrProfitRate", (String) productList.get(0).get("usrProfitRate"));// 年化收益率
		i.putExtra("days", (String) productList.get(0).get("timeLimit")); // 投资期限
		i.putExtra("productSeq", (String) productList.get(0).get("productSeq")); // 产品编号
		i.putExtra("pageType", 2);
		startActivity(i);
	    }
	    break;

	// 第二个产品
	case R.id.wallet_finacing_listitem_Linear02:
	    // The second card mirrors the first, using productList index 1.
	    if (hasOpenFin) { // 已经开户
		Intent i = new Intent();
		i.putExtra("name", (String) productList.get(1).get("productName"));
		i.putExtra("state", (String) productList.get(1).get("stat"));// 购买状态
		i.putExtra("productSeq", (String) productList.get(1).get("productSeq")); // 产品编号
		i.putExtra("unbuy", true);
		i.setClass(context, MyTreasureDetailActivity.class);
		startActivity(i);
	    } else {// 未开户
		Intent i = new Intent(context, FinanceOpenActivity.class);
		i.putExtra("name", (String) productList.get(1).get("productName"));
		i.putExtra("state", (String) productList.get(1).get("stat"));// 购买状态
		i.putExtra("productSeq", (String) productList.get(1).get("productSeq")); // 产品编号
		i.putExtra("unbuy", true);
		i.putExtra("pageType", 1);
		startActivity(i);
	    }

	    break;
	case R.id.wallet_finacinglistitem_Button02:
	    if (hasOpenFin) { // 已经开户
		Intent iBuy = new Intent();
		iBuy.putExtra("unbuy", true);
		iBuy.putExtra("proName", (String) productList.get(1).get("productName"));// 产品名称
		iBuy.putExtra("usrProfitRate", (String) productList.get(1).get("usrProfitRate"));// 年化收益率
		iBuy.putExtra("days", (String) productList.get(1).get("timeLimit")); // 投资期限
		iBuy.putExtra("productSeq", (String) productList.get(1).get("productSeq")); // 产品编号
		iBuy.setClass(context, WalletFinacingBuyActivity.class);
		startActivity(iBuy);

	    } else {// 未开户
		Intent i = new Intent(context, FinanceOpenActivity.class);
		i.putExtra("unbuy", true);
		i.putExtra("proName", (String) productList.get(1).get("productName"));// 产品名称
		i.putExtra("usrProfitRate", (String) productList.get(1).get("usrProfitRate"));// 年化收益率
		i.putExtra("days", (String) productList.get(1).get("timeLimit")); // 投资期限
		i.putExtra("productSeq", (String) productList.get(1).get("productSeq")); // 产品编号
		i.putExtra("pageType", 2);
		startActivity(i);
	    }
	    break;
	case R.id.redPacketImageViewClose:
	    // Both red-packet dialog buttons come here because showRedPacketDialog registered this
	    // fragment as their listener.
	    redPacketDialog.dismiss();
	    break;
	case R.id.redPacketImageViewPacket:
	    startActivity(new Intent(context, RedpacketsList.class));
	    redPacketDialog.dismiss();
	    break;
	default:
	    break;
	}
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	Intent i = new Intent();
	// Grid positions map to services; position 6 and any position above 7 do nothing. Positions 1
	// and 2 open the same property list with feeType 01 or 02.
	switch (position) {
	case 0:
	    startActivity(new Intent(context, MobileRechargeActivity2.class));
	    break;
	case 1:
	    // 物业费
	    i.putExtra("feeType", "01");
	    i.setClass(context, PropertyListActivity.class);
	    startActivity(i);
	    break;
	case 2:
	    i.putExtra("feeType", "02");
	    i.setClass(context, PropertyListActivity.class);
	    startActivity(i);
	    break;
	case 3: // 零钱理财
	    i.setClass(context, WalletFinacingListActivity.class);
	    startActivity(i);
	    break;
	case 4: // 转账
	    i.setClass(context, TransferPayActivity.class);
	    startActivity(i);
	    break;
	case 5: // 消费分期
	    i.setClass(context, CommodityListActivity.class);
	    startActivity(i);
	    break;
	case 7: // 信用卡还款
	    i.setClass(context, CreditCardRepayment.class);
	    startActivity(i);
	    break;
	default:
	    break;
	}
    }

    @Override
    public void onDialogResult(int what) {
	switch (what) {
	// Confirm ids 13 and 14 come from checkRequirements and 11111 from the bind-card prompt in
	// onRequestResult. 666 starts the trade-password screen for a result handled in
	// onActivityResult.
	case 13:
	    startActivity(new Intent(context, RealNameActivity.class));
	    break;
	case 14:
	    startActivity(new Intent(context, SetTradePassWordActivity.class));
	    break;
	case 11111:
	    Intent i = new Intent(context, AddBankCardActivity.class);
	    i.putExtra("isFromPayMoney", true);
	    startActivity(i);
	    break;
	case 666:
	    startActivityForResult(new Intent(context, SetTradePassWordActivity.class), 666);
	    break;
	default:
	    break;
	}
    }

    @Override
    public void onResponse(final HashMap params, int taskType) {
	// Every reply first closes the progress dialog. Type 62 is the ad reply, 169 the invite reply
	// and 133 the member-auth reply; everything else, including 48 from requestFinIndex, is
	// treated as home data.
	dismissProgressDialog();
	if (taskType == 62) { // 更新广告图片
	    LogUtils.log(params.toString() +"1111111111");
	    handleAdsResponse(params);
	} else if (taskType == 133) {
	    handleAuthType(params);
	} else if (taskType == 169) {
	    handleInviteResponse(params);
	} else {
	    // 处理首页返回的数据
	    handleHomeResponse(params);
	}
    }

    @Override
    protected void onHide() {
	// Hiding the tab also closes any pending progress dialog, so it cannot stay over another tab.
	super.onHide();
	dismissProgressDialog();
    }
}
