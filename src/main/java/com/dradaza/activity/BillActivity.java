/*
 * Loads the signed-in user's transaction log one page at a time and shows it in a pull-to-refresh
 * list. loadBills builds a signed request. The reply comes back through onResponse, which advances
 * pageNo and hands the stored map to parseEntries. parseEntries splits the entries into the
 * pending and completed lists and tells the adapter to redraw. The click handlers, scroll
 * callbacks and response callbacks all share typeFilter, pageNo, tabState, needLoading and
 * pageLoading. A category click or a tab click sets these fields before loading, so that later
 * scroll paging, pull-to-refresh and onResume repeat the same filter.
 */
package com.dradaza.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradaza.common.ServerConfig;
import com.dradaza.model.BillEntry;
import com.dradaza.session.UserSession;
import com.dradaza.utils.AppManager;
import com.dradaza.view.OnRefreshListener;
import com.dradaza.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易流水
 */
public class BillActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {

	/* 外观布局 */
	private RefreshListView billListView;
	/**
	 * Panel that holds the category views; the top filter view toggles it and resetTabStyle hides
	 * it.
	 */
	private LinearLayout actionLayout;

	/* 页签 */
	private LinearLayout filterTopLayout;
	private ImageView filterTopArrow;
	private LinearLayout allLayout;
	private ImageView allArrow;
	private LinearLayout onTabLayout;
	private ImageView onTabArrow;

	/* 分类布局 */
	private LinearLayout barcodePayLayout;
	private LinearLayout allBillsLayout;
	private LinearLayout financingLayout;
	private LinearLayout rechargeLayout;
	private LinearLayout transferLayout;
	private LinearLayout propertyLayout;
	private LinearLayout parkLayout;
	private LinearLayout chargeLayout;
	private LinearLayout withdrawalsLayout;
	private LinearLayout crowdfundingLayout;
	private LinearLayout goodsLayout;
	private LinearLayout creditCardLayout;
	private LinearLayout barcodeReceptLayout;
	private LinearLayout violationLayout;
	private LinearLayout insuranceLayout;
	private LinearLayout finChargeLayout;
	private LinearLayout finWithdrawalsLayout;
	
	/* 交易流水 */
	private BillAdapter listAdapter;
	/**
	 * Entries whose transStat is "I" go here and all others go to completedBills; both lists are
	 * cleared only when a first page is parsed.
	 */
	List<BillEntry> pendingBills;
	List<BillEntry> completedBills;
	/**
	 * Overwritten on every parse with the last array and the last entry read from it.
	 */
	JSONArray entryLogs;
	JSONObject currentEntry;
	/**
	 * Last successful response map, stored by onResponse just before parseEntries reads its
	 * transEntryLogs value.
	 */
	private Map response;

	// 列表中最后一个可见项的位置
	protected int lastVisibleIndex;

	// 分类筛选标识
	private int typeFilter = 0;
	// 当前页码
	private int pageNo = 1;
	// 是否需要加载进度框
	private boolean needLoading = true;
	// 下一页请求是否进行中
	private boolean pageLoading = false;

	private ImageView backImageView;

	int tabState = 0;// 页签 0、1，分类筛选 2

	/**
	 * @param transType
	 *            交易类型，空串表示全部
	 * @param transStat
	 *            交易状态
	 * @param pageNum
	 *            页码
	 */
	private void loadBills(String transType, String transStat, String pageNum) {

		if (needLoading) {
			showProgressDialog("加载中，请稍候", true);// 加载进度框
		}
		// Each row is a name and value pair passed to buildParams; rows 0 to 4 carry the query and
		// row 5 carries the check value computed from them.
		String[][] transEntryParams = new String[6][2];
		transEntryParams[0][0] = "merId";
		transEntryParams[0][1] = ServerConfig.transEntryMerchantId;
		transEntryParams[1][0] = "usrMp";
		transEntryParams[1][1] = UserSession.getInstance().getMobile();
		transEntryParams[2][0] = "pageNum";
		transEntryParams[2][1] = pageNum;
		transEntryParams[3][0] = "transType";
		transEntryParams[3][1] = transType;
		transEntryParams[4][0] = "transStat";
		transEntryParams[4][1] = transStat;

		// 校验值：merId + usrMp + pageNum + 签名密钥 的摘要，转大写
		transEntryParams[5][0] = "chkValue";
		// transType and transStat are left out of the digest input, so only the merchant id,
		// mobile and page number feed the check value.
		transEntryParams[5][1] = digest(transEntryParams[0][1]
				+ transEntryParams[1][1] + transEntryParams[2][1]
				+ ServerConfig.signKey).toUpperCase();
		String reqString = buildParams(transEntryParams);
		AppManager.getInstance().log("req:" + reqString);
		// 31 is the request id that onResponse matches; the result arrives later through
		// onResponse or onRequestFailed.
		sendRequest("queryTransLogPage", ServerConfig.transEntryUrl, reqString, "post",
				null, 31, 20000);

	}

	private void parseEntries() {

		// onResponse increments pageNo before calling this, so a reply to page 1 arrives here with
		// pageNo 2; clearing then makes a refresh or a new filter replace the lists instead of
		// appending to them.
		if (pageNo == 2) {
			completedBills.clear();
			pendingBills.clear();
		}

		try {
			entryLogs = new JSONArray((String) response.get("transEntryLogs"));
			// An empty page still advances pageNo and notifies the adapter; the toast is the only
			// sign that no further entries came back.
			if (entryLogs.length() == 0) {
				showToast(context, "加载完毕！", 0);
			}
			for (int i = 0; i < entryLogs.length(); i++) {

				currentEntry = entryLogs.getJSONObject(i);
				// optString returns an empty string for a missing key, so entries lacking fields
				// still become BillEntry objects.
				String tradeDesc = currentEntry.optString("tradeDesc");
				String acctDateDesc = currentEntry.optString("acctDateDesc");
				String acctDate = currentEntry.optString("acctDate");
				String transStatDesc = currentEntry.optString("transStatDesc");
				String transAmtDesc = currentEntry.optString("transAmtDesc");
				String transAmt = currentEntry.optString("transAmt");
				String ordId = currentEntry.optString("ordId");
				String sysSeqId = currentEntry.optString("sysSeqId");
				String transType = currentEntry.optString("transType");
				String transStat = currentEntry.optString("transStat");
				String creditBankId = currentEntry.optString("creditBankId");
				BillEntry item = new BillEntry(tradeDesc, acctDateDesc,
						transStatDesc, transAmtDesc, ordId, sysSeqId,
						transType, acctDate, transStat, transAmt);
				item.setCreditBankId(creditBankId);
				if ("I".equals(transStat)) {
					pendingBills.add(item);
				} else
					completedBills.add(item);
			}
		} catch (JSONException e) {
			// If the JSON is malformed, entries parsed before the error stay in the lists and the
			// adapter is still notified below.
			e.printStackTrace();
		}
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_account_book);

		// Views must be bound before bindClickListeners runs, because it dereferences every one of
		// them.
		bindViews();

		pendingBills = new ArrayList<BillEntry>();
		completedBills = new ArrayList<BillEntry>();

		// The adapter is created inside bindClickListeners, after both lists exist.
		bindClickListeners();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every return to the screen reloads page 1 with the current typeFilter; needLoading keeps
		// whatever value was last set, so a dialog appears only if the last action was a click.
		pageNo = 1;
		requestByCategory();
	}

	private void bindClickListeners() {
		filterTopLayout.setOnClickListener(this);
		onTabLayout.setOnClickListener(this);
		allLayout.setOnClickListener(this);

		// The adapter and the item click listener both receive this activity.
		listAdapter = new BillAdapter(this);
		billListView.setAdapter(listAdapter);
		billListView.setonRefreshListener(this);
		billListView.setOnItemClickListener(new BillItemClickListener(this));
		allBillsLayout.setOnClickListener(this);
		financingLayout.setOnClickListener(this);
		rechargeLayout.setOnClickListener(this);
		transferLayout.setOnClickListener(this);
		crowdfundingLayout.setOnClickListener(this);
		parkLayout.setOnClickListener(this);
		propertyLayout.setOnClickListener(this);
		chargeLayout.setOnClickListener(this);
		withdrawalsLayout.setOnClickListener(this);
		goodsLayout.setOnClickListener(this);
		creditCardLayout.setOnClickListener(this);
		barcodePayLayout.setOnClickListener(this);
		barcodeReceptLayout.setOnClickListener(this);
		violationLayout.setOnClickListener(this);
		backImageView.setOnClickListener(this);
		insuranceLayout.setOnClickListener(this);
		finChargeLayout.setOnClickListener(this);
		finWithdrawalsLayout.setOnClickListener(this);
	}

	private void bindViews() {
		backImageView = (ImageView) findViewById(R.id.accountRestDetailImageViewBack);
		filterTopLayout = (LinearLayout) findViewById(R.id.accountBookLinearLayoutTop);
		filterTopArrow = (ImageView) findViewById(R.id.accountBookImageViewTop);
		allLayout = (LinearLayout) findViewById(R.id.accountBookLinearLayoutAll);
		allArrow = (ImageView) findViewById(R.id.accountBookImageViewAll);
		onTabLayout = (LinearLayout) findViewById(R.id.accountBookLinearLayoutOn);
		onTabArrow = (ImageView) findViewById(R.id.accountBookImageViewOn);
		billListView = (RefreshListView) findViewById(R.id.accountBookListView);
		actionLayout = (LinearLayout) findViewById(R.id.accountBookLinearLayoutAction);
		// 顶部分类
		barcodePayLayout = (LinearLayout) findViewById(R.id.accountBookLinearLayoutBarcodepay);
		allBillsLayout = (LinearLayout) findViewById(R.id.accountBookLinearLayoutAlll);
		financingLayout = (LinearLayout) findViewById(R.id.accountBookLinearLayoutFinacing);
		rechargeLayout = (LinearLayout) findViewById(R.id.accountBookLinearLayoutRecharge);
		transferLayout = (LinearLayout) findViewById(R.id.accountBookLinearLayoutTransfer);
		propertyLayout = (LinearLayout) findViewById(R.id.accountBookLinearLayoutProperty);
		parkLayout = (LinearLayout) findViewById(R.id.accountBookLinearLayoutPark);
		chargeLayout = (LinearLayout) findViewById(R.id.accountBookLinearLayoutCharge);
		withdrawalsLayout = (LinearLayout) findViewById(R.id.accountBookLinearLayoutWthdrawals);
		crowdfundingLayout = (LinearLayout) findViewById(R.id.accountBookLinearLayoutCrowdfunding);
		goodsLayout = (LinearLayout) findViewById(R.id.accountBookLinearLayoutGoods);
		creditCardLayout = (LinearLayout) findViewById(R.id.accountBookLinearLayoutCreditCard);
		barcodeReceptLayout = (LinearLayout) findViewById(R.id.accountBookLinearLayoutBarcoderecept);
		violationLayout = (LinearLayout) findViewById(R.id.accountBookLinearLayoutweizhang);
		insuranceLayout = (LinearLayout) findViewById(R.id.accountBookLinearLayoutInsurance);
		finChargeLayout = (LinearLayout) findViewById(R.id.accountBookLinearLayoutFinCharge);
		finWithdrawalsLayout = (LinearLayout) findViewById(R.id.accountBookLinearLayoutFinWthdrawals);
	}

	/**
	 * Used after a category is chosen: it collapses the category panel and greys both tab
	 * indicators, because neither tab is active in state 2.
	 */
	private void resetTabStyle() {
		filterTopArrow.setBackgroundResource(R.drawable.iconaccountoff);
		actionLayout.setVisibility(View.GONE);
		allArrow.setBackgroundColor(getResources().getColor(
				R.color.line_color));
		onTabArrow.setBackgroundColor(getResources().getColor(
				R.color.line_color));
	}

	/**
	 * Maps typeFilter to the two-digit type code used by the click handlers, for example 5 to
	 * "05", and 0 to the empty string for all types. Values without a case, such as 13, send no
	 * request. onResume, onRefresh and scroll paging all go through here.
	 */
	private void requestByCategory() {
		switch (typeFilter) {
		case 0:
			loadBills("", "", pageNo + "");
			break;
		case 1:
			loadBills("01", "", pageNo + "");
			break;
		case 2:
			loadBills("02", "", pageNo + "");
			break;
		case 3:
			loadBills("03", "", pageNo + "");
			break;
		case 4:
			loadBills("04", "", pageNo + "");
			break;
		case 5:
			loadBills("05", "", pageNo + "");
			break;
		case 6:
			loadBills("06", "", pageNo + "");
			break;
		case 7:
			loadBills("07", "", pageNo + "");
			break;
		case 8:
			loadBills("08", "", pageNo + "");
			break;
		case 9:
			loadBills("09", "", pageNo + "");
			break;
		case 10:
			loadBills("10", "", pageNo + "");
			break;
		case 11:
			loadBills("11", "", pageNo + "");
			break;
		case 12:
			loadBills("12", "", pageNo + "");
			break;
		case 14:
			loadBills("14", "", pageNo + "");
			break;
		case 17:
			loadBills("17", "", pageNo + "");
			break;
		case 19:
			loadBills("19", "", pageNo + "");
			break;
		case 24:
			loadBills("24", "", pageNo + "");
			break;
		case 26:
			loadBills("26", "", pageNo + "");
			break;
		case 27:
			loadBills("27", "", pageNo + "");
			break;
		case 28:
			loadBills("28", "", pageNo + "");
			break;

		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState, int state) {
		// The trigger position is the adapter count plus one; with 17 items, first visible 10 and
		// 8 visible, lastVisibleIndex is 18 and matches.
		int itemsLastIndex = listAdapter.getCount();
		int lastIndex = itemsLastIndex + 1;

		// 滑到列表末尾时加载下一页
		if (scrollState == 1
				&& lastVisibleIndex == lastIndex && tabState != 1 && !pageLoading) {

			pageLoading = true;
			// Pages loaded by scrolling load without the progress dialog.
			needLoading = false;
			requestByCategory();
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int state) {
		// One past the last visible position, compared against the adapter count in
		// onScrollStateChanged.
		lastVisibleIndex = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onResponse(HashMap response, int requestId) {

		// Every reply, successful or not, ends the dialog, the paging guard and the refresh
		// header.
		super.onResponse(response, requestId);

		dismissProgressDialog();
		pageLoading = false;
		billListView.onRefreshComplete();

		// An unsuccessful reply leaves pageNo unchanged, so the next scroll or refresh requests
		// the same page again.
		if (null != response && 31 == requestId
				&& "S".equals(response.get("transStat"))) {
			pageNo++;
			this.response = response;
			parseEntries();
		}
	}

	@Override
	public void onRefresh(int id) {
		// Pull-to-refresh restarts at page 1 without a dialog; its reply arrives with pageNo 2, so
		// parseEntries clears the old entries.
		pageNo = 1;
		needLoading = false;
		requestByCategory();
	}

	@Override
	protected void onRequestFailed() {
		// Clears the same loading states as onResponse, so scroll paging and pull-to-refresh can
		// run again after a failed request.
		super.onRequestFailed();

		dismissProgressDialog();
		pageLoading = false;
		billListView.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.accountRestDetailImageViewBack:
			finish();
			break;
		case R.id.accountBookLinearLayoutTop:

			// The top filter view toggles the category panel and swaps the arrow icon to match.
			if (actionLayout.getVisibility() == View.VISIBLE) {
				actionLayout.setVisibility(View.GONE);
				filterTopArrow.setBackgroundResource(R.drawable.iconaccountoff);
			} else {
				actionLayout.setVisibility(View.VISIBLE);
				filterTopArrow.setBackgroundResource(R.drawable.iconaccounton);
			}
			break;
		case R.id.accountBookLinearLayoutAll:

			typeFilter = 0;
			pageNo = 1;

			needLoading = true;

			// Coming from a category (state 2), the list holds filtered data, so page 1 is
			// reloaded unfiltered. From either tab, typeFilter was already 0, so only a redraw is
			// needed.
			if (tabState == 2) {
				tabState = 0;
				loadBills("", "", 1 + "");
			} else {
				tabState = 0;
				listAdapter.notifyDataSetChanged();
			}
			onTabArrow.setBackgroundColor(getResources().getColor(
					R.color.line_color));
			allArrow.setBackgroundColor(getResources().getColor(
					R.color.bt_color));
			break;
		case R.id.accountBookLinearLayoutOn:

			typeFilter = 0;
			pageNo = 1;

			needLoading = true;

			// Same as the other tab, but it sets tabState 1, which also stops scroll paging.
			if (tabState == 2) {
				tabState = 1;
				loadBills("", "", 1 + "");
			} else {
				tabState = 1;
				listAdapter.notifyDataSetChanged();
			}

			onTabArrow.setBackgroundColor(getResources().getColor(
					R.color.bt_color));
			allArrow.setBackgroundColor(getResources().getColor(
					R.color.line_color));

			break;

		case R.id.accountBookLinearLayoutAlll:

			typeFilter = 0;
			pageNo = 1;
			// Choosing all types from the panel counts as category state 2, so the tab indicators
			// are reset rather than highlighted.
			tabState = 2;

			needLoading = true;

			loadBills("", "", 1 + "");
			resetTabStyle();
			break;

		// Each category case stores the same number in typeFilter as the code it sends, for
		// example 10 and "10". This lets requestByCategory reload later pages and refreshes with
		// that code.
		case R.id.accountBookLinearLayoutProperty:
			needLoading = true;
			typeFilter = 10;
			tabState = 2;
			pageNo = 1;
			loadBills("10", "", 1 + "");
			resetTabStyle();
			break;
		case R.id.accountBookLinearLayoutPark:
			needLoading = true;
			typeFilter = 11;
			tabState = 2;
			pageNo = 1;
			loadBills("11", "", 1 + "");
			resetTabStyle();
			break;

		// Single-digit filters are sent zero-padded: typeFilter 5 becomes "05", matching case 5 in
		// requestByCategory.
		case R.id.accountBookLinearLayoutCharge:
			needLoading = true;
			typeFilter = 5;
			tabState = 2;
			pageNo = 1;
			loadBills("05", "", 1 + "");
			resetTabStyle();
			break;
		case R.id.accountBookLinearLayoutRecharge:

			needLoading = true;
			typeFilter = 6;
			tabState = 2;
			pageNo = 1;
			loadBills("06", "", 1 + "");
			resetTabStyle();
			break;

		case R.id.accountBookLinearLayoutFinCharge:

			needLoading = true;
			typeFilter = 27;
			tabState = 2;
			pageNo = 1;
			loadBills("27", "", 1 + "");
			resetTabStyle();
			break;

		case R.id.accountBookLinearLayoutTransfer:

			needLoading = true;
			typeFilter = 3;
			tabState = 2;
			pageNo = 1;
			loadBills("03", "", 1 + "");
			resetTabStyle();
			break;
		case R.id.accountBookLinearLayoutCrowdfunding:
			needLoading = true;
			typeFilter = 12;
			tabState = 2;
			pageNo = 1;
			loadBills("12", "", 1 + "");
			resetTabStyle();
			break;
		case R.id.accountBookLinearLayoutWthdrawals:
			needLoading = true;
			typeFilter = 7;
			tabState = 2;
			pageNo = 1;
			loadBills("07", "", 1 + "");
			resetTabStyle();
			break;

		// Uses code 28, which requestByCategory also handles, so scroll paging continues under
		// this filter.
		case R.id.accountBookLinearLayoutFinWthdrawals:
			needLoading = true;
			typeFilter = 28;
			tabState = 2;
			pageNo = 1;
			loadBills("28", "", 1 + "");
			resetTabStyle();
			break;

		case R.id.accountBookLinearLayoutGoods:
			needLoading = true;
			typeFilter = 14;
			tabState = 2;
			pageNo = 1;
			loadBills("14", "", 1 + "");
			resetTabStyle();
			break;
		case R.id.accountBookLinearLayoutCreditCard:
			needLoading = true;
			typeFilter = 4;
			tabState = 2;
			pageNo = 1;
			loadBills("04", "", 1 + "");
			resetTabStyle();
			break;
		case R.id.accountBookLinearLayoutBarcodepay:
			needLoading = true;
			typeFilter = 19;
			tabState = 2;
			pageNo = 1;
			loadBills("19", "", 1 + "");
			resetTabStyle();
			break;
		case R.id.accountBookLinearLayoutBarcoderecept:
			needLoading = true;
			typeFilter = 24;
			tabState = 2;
			pageNo = 1;
			loadBills("24", "", 1 + "");
			resetTabStyle();
			break;
		case R.id.accountBookLinearLayoutweizhang:
			needLoading = true;
			typeFilter = 26;
			tabState = 2;
			pageNo = 1;
			loadBills("26", "", 1 + "");
			resetTabStyle();
			break;

		case R.id.accountBookLinearLayoutInsurance:
			needLoading = true;
			typeFilter = 17;
			tabState = 2;
			pageNo = 1;
			loadBills("17", "", 1 + "");
			resetTabStyle();
			break;
		// typeFilter 2 is sent as "02".
		case R.id.accountBookLinearLayoutFinacing:
			needLoading = true;
			typeFilter = 2;
			tabState = 2;
			pageNo = 1;
			loadBills("02", "", 1 + "");
			resetTabStyle();
			break;

		default:
			break;
		}
	}

}
