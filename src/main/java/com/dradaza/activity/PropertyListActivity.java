/*
 * Lists the user's fee bills of one feeType page by page and pays a selected one; the feeType
 * comes from the intent, and "02" switches the title to parking. Every server call builds
 * name/value pairs and adds chkValue, an uppercase digest of chosen values plus
 * ServerConfig.signKey. Each request is posted to transEntryUrl with a numeric tag. onResponse
 * dispatches on that tag: 53 is a bill page, 15 the default pay card, 23 the bound-card list and
 * 54 a payment. Tapping an unpaid bill fetches the default card and opens the password dialog.
 * Choosing another card goes through queryBindCard and a list dialog.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaza.adapter.PropertyListAdapter;
import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.image.ProfileInfo;
import com.dradaza.utils.AppManager;
import com.dradaza.view.OnRefreshListener;
import com.dradaza.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropertyListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView navBack;
	private TextView titleText;
	private TextView emptyText;
	private String amount;
	private RefreshListView listView;
	private String feeType;
	private List bills = new ArrayList();
	PropertyListAdapter adapter;
	/**
	 * The next page to request. A full reload sets it to 1; handleBillPage clears the list on page
	 * 1 and advances it after each parsed page.
	 */
	int pageNum = 1;
	/**
	 * Read again in the tag 54 branch to fill the result intent, so it must still point at the
	 * paid bill when the payment reply arrives.
	 */
	private int selectedIndex;
	/**
	 * Holds a map with bankId, payId and payMethod for each bound card, then one entry with only a
	 * payMethod for adding a new card. onItemClick treats that last position separately.
	 */
	private List payMethods = new ArrayList();
	JSONArray bindCards;
	/**
	 * Bank id of the card shown in the password dialog; it is set to "wallet" when the server
	 * sends none.
	 */
	private String bankId = "";
	// 账单ID
	private String billId;
	protected int listPosition;

	void submitPayment(String transPwd, String payId) {
		// Anything but six characters is rejected before any dialog or network work.
		if (transPwd.length() != 6) {
			showToast(PropertyListActivity.this, "密码长度不正确", 0);
			return;
		}
		showProgressDialog("正在支付账单，请稍候", false);
		String[][] params = new String[9][2];
		params[0][0] = "merId";
		params[0][1] = ServerConfig.transEntryMerchantId;
		params[1][0] = "ordId";
		params[1][1] = generateOrderId();
		params[2][0] = "usrMp";
		params[2][1] = UserSession.getInstance().getMobile();
		params[3][0] = "billId";
		params[3][1] = billId;
		params[4][0] = "feeType";
		params[4][1] = feeType;
		params[5][0] = "transAmt";
		params[5][1] = amount;
		params[6][0] = "payId";
		params[6][1] = payId;
		params[7][0] = "transPwd";
		// Only an uppercase digest of the password joined with signKey goes into the request, and
		// that digest, not the raw password, also feeds chkValue.
		params[7][1] = digest(transPwd + ServerConfig.signKey)
				.toUpperCase();
		// chkValue joins the eight values in field order and then signKey; changing any field or
		// the order changes the digest.
		params[8][0] = "chkValue";
		params[8][1] = digest(params[0][1] + params[1][1] + params[2][1]
				+ params[3][1] + params[4][1] + params[5][1] + params[6][1]
				+ params[7][1] + ServerConfig.signKey).toUpperCase();
		String req = buildParams(params);
		// 请求中含有交易密码摘要，不写入日志
		AppManager.getInstance().log("req:feeBillPay");
		// The reply returns to onResponse under tag 54.
		sendRequest("feeBillPay", ServerConfig.transEntryUrl, req,
				"post", null, 54, 20000);

	}

	/**
	 * Requests page pageNum of bills for feeType with houseId sent empty. chkValue covers only
	 * merId, usrMp and pageNum. The reply arrives as tag 53; needDialog lets a pull-refresh reload
	 * run without the progress dialog.
	 */
	void queryBills(boolean needDialog) {
		String[][] params = new String[6][2];
		params[0][0] = "merId";
		params[0][1] = ServerConfig.transEntryMerchantId;
		params[1][0] = "usrMp";
		params[1][1] = UserSession.getInstance().getMobile();
		params[2][0] = "pageNum";
		params[2][1] = pageNum + "";
		params[3][0] = "houseId";
		params[3][1] = "";
		params[4][0] = "feeType";
		params[4][1] = feeType;
		params[5][0] = "chkValue";
		params[5][1] = digest(params[0][1] + params[1][1] + params[2][1]
				+ ServerConfig.signKey).toUpperCase();
		String req = buildParams(params);
		if (needDialog)
			showProgressDialog("正在努力加载，请稍候", false);
		sendRequest("queryFeeBillPage", ServerConfig.transEntryUrl, req,
				"post", null, 53, 20000);

	}

	private void initViews() {
		feeType = getIntent().getStringExtra("feeType");
		navBack = ((ImageView) findViewById(R.id.propertylist_navback));
		titleText = ((TextView) findViewById(R.id.propertylist_title));
		emptyText = ((TextView) findViewById(R.id.propertylist_listviewnoinfo));
		navBack.setOnClickListener(this);
		if ("02".equals(feeType)) {
			titleText.setText("缴停车费");
		}
		listView = ((RefreshListView) findViewById(R.id.propertylist_listview));
		adapter = new PropertyListAdapter(this, bills);
		listView.setonRefreshListener(refreshListener);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Asks for the account's default payment card. The tag 15 reply either opens the password
	 * dialog or prompts the user to add a card.
	 */
	private void queryAccountCash() {
		String[][] params = new String[3][2];
		params[0][0] = "merId";
		params[0][1] = ServerConfig.transEntryMerchantId;
		params[1][0] = "usrMp";
		params[1][1] = UserSession.getInstance().getMobile();
		params[2][0] = "chkValue";
		params[2][1] = digest(params[0][1] + params[1][1] + ServerConfig.signKey)
				.toUpperCase();
		String req = buildParams(params);
		showProgressDialog("正在发送请求，请稍候", false);
		sendRequest("queryForAcctCash", ServerConfig.transEntryUrl, req,
				"post", null, 15, 20000);
	}

	/**
	 * Lists bound debit cards with account-balance paying enabled, answered under tag 23.
	 */
	private void queryBindCard() {
		showProgressDialog("查询中，请稍候", false);
		String[][] params = new String[5][2];
		params[0][0] = "merId";
		params[0][1] = ServerConfig.transEntryMerchantId;
		params[1][0] = "usrMp";
		params[1][1] = UserSession.getInstance().getMobile();
		params[2][0] = "isAcctBalPay";
		params[2][1] = "Y";
		params[3][0] = "cardType";
		params[3][1] = "D";
		params[4][0] = "chkValue";
		// chkValue joins cardType before isAcctBalPay, the reverse of their order in params.
		params[4][1] = digest(params[0][1] + params[1][1] + params[3][1]
				+ params[2][1] + ServerConfig.signKey).toUpperCase();
		String req = buildParams(params);
		AppManager.getInstance().log("req:" + req);
		sendRequest("queryBindCard", ServerConfig.transEntryUrl, req,
				"post", null, 23, 20000);
	}

	@Override
	public void onResponse(HashMap result, int tag) {
		super.onResponse(result, tag);
		// The reply is stored in responseMap, which handleBillPage reads, and the progress dialog
		// is closed before dispatching by tag.
		this.responseMap = result;
		dismissProgressDialog();
		if (result != null && tag == 23) {
			// The list is rebuilt on every reply, so repeated card queries don't accumulate
			// entries.
			payMethods.clear();
			if ("S".equals(result.get("transStat"))) {

				try {
					bindCards = new JSONArray(
							((String) result.get("queryBindCardResults")));
					if (bindCards.length() != 0) {
						for (int i = 0; i < bindCards.length(); i++) {
							JSONObject json = bindCards
									.optJSONObject(i);
							HashMap map = new HashMap();
							String bankId = json.optString("bankId");
							String payId = json.optString("payId");
							String payMethod = json.optString("payMethod");
							// A card without a bankId is labelled "wallet", as in the tag 15
							// branch.
							if (bankId == null || bankId.length() == 0) {
								bankId = "wallet";
							}
							map.put("bankId", bankId);
							map.put("payId", payId);
							map.put("payMethod", payMethod);
							payMethods.add(map);
						}
						// Trailing entry without a payId; onItemClick takes the last position as
						// the add-card choice.
						HashMap map = new HashMap();
						map.put("payMethod", "添加新卡支付");
						payMethods.add(map);
						showListDialog("更换支付方式", payMethods, this, this);
					} else {
						// An empty card list and unparseable JSON both lead to the same add-card
						// prompt with dialog tag 12.
						showConfirmDialog(context, "该操作前必须先添加银行卡！",
								"提示", 12, "取消", "去添加", false);
					}
				} catch (JSONException e) {
					showConfirmDialog(context, "该操作前必须先添加银行卡！",
							"提示", 12, "取消", "去添加", false);
				}
			} else {
				showAlertDialog(this,
						(String) result.get("respMsg"),
						"提示", 0, "确定");
			}
		}
		if (result != null && tag == 54) {

			// On success, the selected bill's fields and isPaySuccess are passed to
			// PropertyPaymentActivity. onActivityResult reloads the list when that screen returns
			// result code 100.
			if ("S".equals(result.get("transStat"))) {

				Intent intent = new Intent();
				intent.putExtra("billId", ((ProfileInfo) bills.get(selectedIndex)).getBillId());
				intent.putExtra("houseAddr", ((ProfileInfo) bills.get(selectedIndex))
						.getHouseAddr());
				intent.putExtra("billAmt", ((ProfileInfo) bills.get(selectedIndex)).getBillAmt());
				intent.putExtra("comAddr", ((ProfileInfo) bills.get(selectedIndex)).getComAddr());
				intent.putExtra("billScope", ((ProfileInfo) bills.get(selectedIndex)).getBillScope());
				intent.putExtra("feeType", ((ProfileInfo) bills.get(selectedIndex)).getFeeType());
				intent.putExtra("ownerName", ((ProfileInfo) bills.get(selectedIndex))
						.getOwnerName());
				intent.putExtra("merName", ((ProfileInfo) bills.get(selectedIndex)).getMerName());
				intent.putExtra("feeTypeDesc", ((ProfileInfo) bills.get(selectedIndex))
						.getFeeTypeDesc());
				intent.putExtra("billStat", ((ProfileInfo) bills.get(selectedIndex)).getBillStat());
				intent.putExtra("merAddr", ((ProfileInfo) bills.get(selectedIndex))
						.getMerAddr());
				intent.putExtra("comName", ((ProfileInfo) bills.get(selectedIndex)).getComName());
				intent.putExtra("houseAddr", ((ProfileInfo) bills.get(selectedIndex))
						.getHouseAddr());
				intent.putExtra("isPaySuccess", true);
				intent.setClass(this, PropertyPaymentActivity.class);
				startActivityForResult(intent, 100);
			} else if ("T".equals(result.get("transStat"))) {
				showConfirmDialog(context,
						(String) result.get("respMsg"),
						"提示", 11, "确定", "忘记密码", false);
			} else {

				showAlertDialog(PropertyListActivity.this,
						(String) result.get("respMsg"),
						"提示", 0, "确定");
			}
		}
		// Page replies go to handleBillPage, which works from the stored responseMap.
		if (tag == 53) {
			handleBillPage();
		}
		if (result != null && tag == 15) {
			// Only a successful reply with haveCard equal to Y reaches the password dialog. Every
			// other outcome, including bad JSON, shows the add-card prompt.
			if ("S".equals(result.get("transStat"))
					&& result.containsKey("haveCard")
					&& "Y".equals(result.get("haveCard"))) {
				try {
					JSONObject json = new JSONObject((String) result
							.get("queryBindCardResult"));
					String payId = json.optString("payId");
					String payMethod = json.optString("payMethod");
					if (json.optString("bankId") != null
							&& json.optString("bankId").length() != 0)
						bankId = json.optString("bankId");
					else {
						bankId = "wallet";
					}
					// The default card's payId is handed to the dialog's watcher, and its bankId
					// selects the card shown.
					showPayPasswordDialog(bankId, "请输入支付密码",
							"￥" + amount, payMethod, this,
							new PropertyListExactQueryWatcher(
									this, payId));
				} catch (JSONException e) {
					showConfirmDialog(context, "该操作前必须先添加银行卡！",
							"提示", 12, "取消", "去添加", false);
				}
			} else {
				showConfirmDialog(context, "该操作前必须先添加银行卡！",
						"提示", 12, "取消", "去添加", false);
			}
		}

	}

	/**
	 * Stops the pull-refresh indicator first. A reply missing transStat or respMsg is then
	 * reported as a network or system error, and the list stays unchanged.
	 */
	private void handleBillPage() {
		listView.onRefreshComplete();
		if (!responseMap.containsKey("transStat") || !responseMap.containsKey("respMsg")) {
			showAlertDialog(context, "网络或系统错误", "提示", 0, "确定");

			return;
		}

		if ("S".equals(responseMap.get("transStat"))) {
			if (pageNum == 1) {
				bills.clear();
			}
			try {
				JSONArray jarray = new JSONArray((String) responseMap
						.get("queryFeeBillPageResults"));
				// Advances as soon as the array parses, even when it is empty. For example, after
				// pages 1 and 2 it is 3; if page 3 comes back empty, the toast shows and pageNum
				// becomes 4. Missing fields in each row become empty strings.
				pageNum++;
				if (jarray.length() == 0) {
					showToast(context, "加载完毕", 2000);
				} else {
					emptyText.setVisibility(View.GONE);
					for (int i = 0; i < jarray.length(); i++) {
						JSONObject json = jarray.getJSONObject(i);
						ProfileInfo info = new ProfileInfo();
						info.setHouseAddr(json.optString(
								"houseAddr", ""));
						info.setBillAmt(json.optString("billAmt",
								""));
						info.setMerAddr(json.optString(
								"merAddr", ""));
						info.setBillScope(json.optString(
								"billScope", ""));
						info.setOwnerName(json.optString(
								"ownerName", ""));
						info.setMerName(json.optString(
								"merName", ""));
						info.setFeeTypeDesc(json.optString(
								"feeTypeDesc", ""));
						info.setBillStat(json.optString(
								"billStat", ""));
						info.setFeeType(json.optString("feeType",
								""));
						info.setComAddr(json.optString(
								"comAddr", ""));
						info.setBillId(json.optString("billId",
								""));
						info.setComName(json.optString(
								"comName", ""));
						bills.add(info);
					}
				}
			} catch (JSONException e) {
				// A malformed array leaves bills as they were, apart from the page-1 clear, and
				// the adapter is still notified below.
				e.printStackTrace();
			}
			adapter.notifyDataSetChanged();

		} else {
			showAlertDialog(context,
					(String) responseMap.get("respMsg"),
					"提示", 0, "确定");
		}

	}

	private OnRefreshListener refreshListener = new PropertyListScrollListener(
			this);

	@Override
	protected void onRequestFailed() {
		super.onRequestFailed();
		listView.onRefreshComplete(); // 刷新完成后需要调用该方法
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode: a result of 100 from any started screen resets
		// to page 1 and reloads with the progress dialog.
		switch (resultCode) {
		case 100:
			pageNum = 1;
			queryBills(true);

			break;

		default:
			break;
		}
	}

	@Override
	public void onDialogResult(int tag) {
		super.onDialogResult(tag);
		// Tag 666 belongs to the confirm dialog shown when no trade password exists; confirming
		// opens SetTradePassWordActivity.
		if (tag == 666) {
			Intent i = new Intent(context, SetTradePassWordActivity.class);
			startActivityForResult(i, 666);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.propertylist_navback:
			finish();
			break;
		case R.id.paypassworddialog_exchange:
			// The change-card link closes the password dialog and starts the bound-card query that
			// fills the list dialog.
			dismissDialog();
			queryBindCard();
			// 继续执行 default 分支
		default:
			dismissDialog();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_property_list);
		initViews();
		queryBills(true);

	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// One handler serves both the bill list and the payment-method list dialog, told apart by
		// the parent's id.
		if (parent.getId() == R.id.propertylist_listview) {
			AppManager.getInstance().log(
					"sssssssssssssssssssssssssssssssssssss");
			// The tapped position minus one indexes bills; the bill's amount and id are kept for
			// the payment request.
			selectedIndex = position - 1;
			amount = ((ProfileInfo) bills.get(selectedIndex)).getBillAmt();
			billId = ((ProfileInfo) bills.get(selectedIndex)).getBillId();
			if ("I".equals(((ProfileInfo) bills.get(selectedIndex)).getBillStat())
					|| "P".equals(((ProfileInfo) bills.get(selectedIndex)).getBillStat())) {
				if (!checkUserState(true, true))
					queryAccountCash();
			}
		} else {
			dismissDialog();
			// Every position but the last is a bound card, and its bankId, payMethod and payId
			// open a new password dialog. The last row is add-card, which first requires a trade
			// password.
			if (position != payMethods.size() - 1) {
				String payId;
				String payMethod;
				payId = (String) ((HashMap) payMethods.get(position))
						.get("payId");
				payMethod = (String) ((HashMap) payMethods.get(position))
						.get("payMethod");
				bankId = (String) ((HashMap) payMethods.get(position))
						.get("bankId");
				showPayPasswordDialog(bankId, "请输入支付密码", "￥" + amount, payMethod, this,
						new PropertyListQueryWatcher(this, payId));
			} else {
				if (!UserSession.getInstance().hasTradePassword()) {
					showConfirmDialog(context, "该操作前必须先设置交易密码！",
							"提示", 666, "取消", "去设置", false);
				} else {
					Intent intent = new Intent();
					intent.setClass(this, AddBankCardActivity.class);
					startActivity(intent);
				}
			}

		}
	}
}
