/*
 * Lists financing products and the user's asset totals. onCreate sets up the views and requests
 * the product list. onResponse stores the reply in responseMap, and showProducts parses
 * productInfos into ItemInfo objects in the products list, which the adapter shares and renders.
 * Row and button clicks come back through onItemAction, which opens the detail or buy page for
 * that product.
 */
package com.dradaza.financing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaza.activity.BaseActivity;
import com.dradaza.activity.R;
import com.dradaza.common.ServerConfig;
import com.dradaza.image.ItemInfo;
import com.dradaza.session.UserSession;
import com.dradaza.utils.AppManager;
import com.dradaza.utils.PrefsHelper;
import com.dradaza.view.OnRefreshListener;
import com.dradaza.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 理财产品列表页面
 */
public class WalletFinacingListActivity extends BaseActivity  implements OnItemActionListener{
	
	private ImageView backButton, eyeImage;
	private RefreshListView listView;
	private WalletFinacingListAdapter listAdapter;
	private TextView emptyText, accountText, countText, gainText;
	/**
	 * The same list object is handed to the adapter in initViews, so it is cleared and refilled in
	 * place rather than replaced.
	 */
	private List products = new ArrayList();
	
	OnRefreshListener refreshListener = new ListScrollListener(this); 
	
	//处理百分比
	private int calcYieldPercent(String viewSurplusAmt,String profitAmt){
		int  percent = 0;
		try{
			double d1 = Double.parseDouble(viewSurplusAmt);
			double d2 = Double.parseDouble(profitAmt);
			percent = (int)((d2 - d1)*100/d2);
		}catch(Exception ex){
			
		}
		return percent;
	}
	
	/**
	 * 加载产品
	 */
	void loadProducts(boolean showLoading) {

		String usrMp = UserSession.getInstance().getMobile();
		String chkvalue = ServerConfig.transEntryMerchantId
				+ usrMp + ServerConfig.signKey;
		// The check value is the digest of the merchant id, mobile and sign key joined in that
		// order, then upper-cased.
		chkvalue = digest(chkvalue).toUpperCase();
		String[][] params = new String[][] {
				{ "merId", ServerConfig.transEntryMerchantId },
				{ "usrMp", usrMp },
				{ "chkValue", chkvalue } };
		String url = buildParams(params);

		if (showLoading) {
			showProgressDialog("正在努力加载，请稍候", false);
		}
		sendRequest("queryCfProduct", ServerConfig.transEntryUrl, url, "post",
				null, 42, 20000);
	}

	/**
	 * 初始化组件
	 */
	private void initViews() {
		listView = (RefreshListView) findViewById(R.id.walletfinacinglist_listview);
		// The adapter gets this activity as its OnItemActionListener, so row clicks arrive in
		// onItemAction.
		listAdapter = new WalletFinacingListAdapter(context, products, WalletFinacingListActivity.this);
		backButton = (ImageView) findViewById(R.id.walletfinacinglist_navback);
		listView.setAdapter(listAdapter);
		emptyText = (TextView) findViewById(R.id.walletfinacinglist_listviewnoinfo);
		accountText = (TextView) findViewById(R.id.walletfinacinglist_account);
		eyeImage = (ImageView) findViewById(R.id.mineImageViewEye);
		countText = (TextView) findViewById(R.id.myInfoTextViewSetCount);
		gainText = (TextView) findViewById(R.id.myInfoTextViewSetTotalGain);

		listView.setonRefreshListener(refreshListener);
		accountText.setOnClickListener(new AccountOpenClickListener(WalletFinacingListActivity.this));
		backButton.setOnClickListener(new FinishClickListener(WalletFinacingListActivity.this));
		eyeImage.setOnClickListener(new FinanceShowToggleListener(WalletFinacingListActivity.this));
	}

	/**
	 * 显示产品
	 */
	private void showProducts() {
		// Both transStat and respMsg must be present; otherwise a generic error alert is shown and
		// the list is left unchanged.
		if (responseMap.containsKey("transStat") && responseMap.containsKey("respMsg")) {
			if ("S".equals(responseMap.get("transStat"))) {
				refreshAssetInfo();
				// The list is cleared only on a successful reply and before parsing, so a parse
				// error leaves it empty or partly filled.
				products.clear();
				
				try {
					JSONArray array = new JSONArray((String) responseMap.get("productInfos"));
					
					// An empty array shows a toast and leaves the list empty, and emptyText is not
					// touched in that case.
					if (array.length() == 0) {
						showToast(context, "加载完毕", 2000);
					} else {
						emptyText.setVisibility(View.GONE);
						
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = array.getJSONObject(i);
							ItemInfo itemInfo = new ItemInfo();
							itemInfo.setCaption(jsonObject.optString("productName", "")); //产品名称
							itemInfo.setUrl(jsonObject.optString("time", "")); //剩余时间
							itemInfo.setName(jsonObject.optString("shortName", "")); //名称
							// getString throws when either amount is missing, which ends the loop
							// in the catch below; rows added so far are kept.
							itemInfo.setIndex(calcYieldPercent(jsonObject.getString("viewSurplusAmt"), jsonObject.getString("profitAmt")));//百分比
							itemInfo.setCode(jsonObject.optString("stat", "")); //stat
							itemInfo.setNote(jsonObject.optString("timeLimit", "")); //期限
							double profitAmt = 0; //圆形进度条文字
							try {
								// A profitAmt that is missing or not a number stays 0. The label
								// is the amount divided by 10000 as a double string, so 50000
								// becomes 5.0.
								profitAmt = Double.valueOf(jsonObject.optString("profitAmt", ""));
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							itemInfo.setDetail(profitAmt / 10000 + "");
							itemInfo.setThumb(jsonObject.optString("productSeq", "")); //productSeq
							itemInfo.setTag(jsonObject.optString("totalPlusAmtDesc", "")); //totalPlusAmtDesc
							itemInfo.setLabel(jsonObject.optString("usrProfitRate", "")); //年化利率
							products.add(itemInfo);
						}						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// This runs even after a JSON error, so whatever was parsed is still shown.
				listAdapter.notifyDataSetChanged();
			} else {
				showAlertDialog(context, (String) responseMap.get("respMsg"), "提示", 0, "确定");
			}
		} else {
			showAlertDialog(context, "网络或系统错误", "提示", 0, "确定");
		}
	}


	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_wallet_finacing_list);
		initViews();
		loadProducts(true);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 13 re-checks the user state; other results just reach super.
		if (requestCode == 13) {
			checkUserState(true, true);
		}
	}
	
	/**
	 * Masks both totals with asterisks when the isFinanceShow preference is false. The preference
	 * defaults to true, so the totals show until it is set otherwise. showProducts calls this on a
	 * successful reply.
	 */
	protected void refreshAssetInfo() {
		PrefsHelper helper = new PrefsHelper(this, "PUBLIC_PARAMS");
		boolean isFinanceShow = helper.getBoolean("isFinanceShow", true);
		
		String countTextArg = (String) responseMap.get("sumFinAsset");
		String gainTextArg = (String) responseMap.get("sumProfitAmt");
		if (isFinanceShow) {
			eyeImage.setImageResource(R.drawable.icon_eyeopen);
			countText.setText(countTextArg);
			gainText.setText(gainTextArg);
		} else {
			eyeImage.setImageResource(R.drawable.icon_eyeclose);
			countText.setText("****");
			gainText.setText("****");
		}
	}
	
	@Override
	protected void onRequestFailed() {
		super.onRequestFailed();
		// Ends the pull-to-refresh state so the list is not left refreshing after a failed
		// request.
		listView.onRefreshComplete();
	}

	@Override
	public void onResponse(HashMap paramHashMap, int paramInt) {
		super.onResponse(paramHashMap, paramInt);
		listView.onRefreshComplete();
		// responseMap must be set before showProducts, which reads only that map; paramInt is not
		// checked, so every reply is handled as a product list.
		responseMap = paramHashMap;
		dismissProgressDialog();
		showProducts();
	}

	/**
	 * 两个按钮监听事件
	 * 两个点击事件参数一模一样，但是意义完全不同
	 */
	@Override
	public void onItemAction(int viewId, int position) {
		Intent intent = new Intent();
		// Both cases index products by the row position and pass unbuy true. The detail page gets
		// name, state and productSeq, while the buy page gets proName, the rate, days and
		// productSeq. Any other view id does nothing.
		switch (viewId) {
		case R.id.wallet_finacing_listitem_Linear://点击进入详情页面
			intent.putExtra("name", 
					((ItemInfo)products.get(position)).getCaption() + " " +
					((ItemInfo)products.get(position)).getName());
			intent.putExtra("state", ((ItemInfo)products.get(position)).getCode());
			intent.putExtra("productSeq", ((ItemInfo)products.get(position)).getThumb());
			
			intent.putExtra("unbuy", true);
			intent.setClass(WalletFinacingListActivity.this, MyTreasureDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.wallet_finacinglistitem_Button://点击进入购买页面，购买理财产品
			intent.putExtra("unbuy", true);
			intent.putExtra("proName", 
					((ItemInfo)products.get(position)).getCaption() + "  " + 
					((ItemInfo)products.get(position)).getName());
			intent.putExtra("usrProfitRate",  //年化利率
					((ItemInfo)products.get(position)).getLabel());  
			intent.putExtra("days", ((ItemInfo)products.get(position)).getNote());  //项目期限
			intent.putExtra("productSeq", ((ItemInfo)products.get(position)).getThumb());
			intent.setClass(WalletFinacingListActivity.this, WalletFinacingBuyActivity.class);
			startActivity(intent);
			break;
		}
	}
}
