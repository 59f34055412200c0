/*
 * Lists wealth products fetched from the transaction server and sends taps to detail or purchase
 * screens. onCreate builds the views and sends the first query with a loading dialog. The response
 * arrives in onResponse, which ends any pull-to-refresh, stores the map in responseMap and calls
 * showProducts to rebuild the products list the adapter displays. onItemClick reads that same list
 * by position, so positions always refer to the most recently built list.
 */
package com.dradaza.activity;

import com.dradaza.common.ServerConfig;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaza.adapter.ItemClickCallback;
import com.dradaza.adapter.ProductAdapter;
import com.dradaza.bean.ProductInfo;
import com.dradaza.session.UserSession;
import com.dradaza.utils.AppManager;
import com.dradaza.utils.AmountFormatter;
import com.dradaza.view.OnRefreshListener;
import com.dradaza.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 理财产品列表 */
public class WalletFinacingListActivity extends BaseActivity  implements ItemClickCallback{

	private  RefreshListView  listView;
	
	private  ProductAdapter  adapter;
	
	/**
	 * Backing list handed to the adapter. It is cleared and refilled in place on each successful
	 * response, and the adapter sees the change after notifyDataSetChanged.
	 */
	private  List<ProductInfo> products = new ArrayList<ProductInfo>();
	
	private TextView noInfoText;
	
	private  ImageView  backButton;
	

	OnRefreshListener refreshListener=new ListRefreshHandler(this);
	/**
	 * 查询理财产品列表
	 * 
	 * @param iscancle 是否显示加载提示
	 */
	private void queryProducts(boolean iscancle) {
		// Three name/value pairs: merchant id, user mobile, and a checksum over both.
		String params[][] = new String[3][2];
		params[0][0] = "merId";
		params[0][1] = ServerConfig.transEntryMerchantId;
		params[1][0] = "usrMp";
		params[1][1] = UserSession.getInstance().getMobile();
		// 生成校验码
		params[2][0] = "chkValue";
		// The checksum input is the merchant id followed by the mobile number. The sign key is
		// appended, the result is digested, and the digest is upper-cased.
		String chkparmas = params[0][1] + params[1][1];
		params[2][1] = digest(chkparmas + ServerConfig.signKey).toUpperCase();
		String jsonData = buildParams(params);
		// With false no dialog is shown, though onResponse still calls dismissProgressDialog.
		if (iscancle) {
			showProgressDialog("正在努力加载，请稍候", false);
		}
		sendRequest("queryCfProduct", ServerConfig.transEntryUrl, jsonData, "post",
				null, 42,
				20000);

	}

	private void initViews() {
		
		listView=(RefreshListView) findViewById(R.id.walletfinacinglist_listview);
		adapter = new ProductAdapter(context, products, this);
		backButton=(ImageView) findViewById(R.id.walletfinacinglist_navback);
		listView.setAdapter(adapter);
		noInfoText=(TextView) findViewById(R.id.walletfinacinglist_listviewnoinfo);
		listView.setonRefreshListener(refreshListener);	
		backButton.setOnClickListener(new ListBackClickListener(this));
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 添加到Activity栈中管理
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_wallet_finacing_list);
		initViews();
		queryProducts(true);
	}
	

	/**
	 * 展示列表数据
	 */
	private void showProducts() {
		// Both keys must be present; otherwise the response is reported as a network or system
		// error.
		if (responseMap.containsKey("transStat") && responseMap.containsKey("respMsg")) {
			// 判断交易状态码
			if ("S".equals(responseMap.get("transStat"))) {
				// Old items are dropped before parsing. A parse error therefore leaves the list
				// empty or holding only the products read before the error.
				products.clear();
				try {
					JSONArray msg = new JSONArray((String) responseMap.get("productInfos"));
					// An empty array only shows a toast. The cleared list is then displayed empty,
					// and noInfoText's visibility is not changed here.
					if (msg.length() == 0) {
						showToast(context, "加载完毕", 2000);
					} else {
						noInfoText.setVisibility(View.GONE);
						for (int i = 0; i < msg.length(); i++) {
							JSONObject object = msg.getJSONObject(i);
							ProductInfo product = new ProductInfo();
							product.setProductName(object.optString("productName", ""));//项目名字
							product.setTime(object.optString("time", ""));//产品周期
							product.setShortName(object.optString("shortName",""));//简称
							// getString throws JSONException if either key is absent, which ends
							// the loop.
							int  percent=calcPercent(object.getString("viewSurplusAmt"), object.getString("profitAmt"));
							product.setProgress(percent);//进度
							product.setStat(object.optString("stat",""));//状态
							product.setTimeLimit(object.optString("timeLimit",""));//期限
							// profitAmt is divided by 10000 before formatting, so "50000" reaches
							// AmountFormatter as "5.0". A missing or empty value makes
							// Double.valueOf throw NumberFormatException, which is caught below.
							product.setProfitAmt(AmountFormatter.format(String.valueOf((Double.valueOf(object.optString("profitAmt","")))/10000)));//盈利金额
							product.setProductSeq(object.optString("productSeq",""));//产品预登记编号
							product.setTotalPlusAmtDesc(object.optString("totalPlusAmtDesc",""));
							product.setUsrProfitRate(object.optString("usrProfitRate",""));//收益率
							product.setProductSource(object.optString("productSource",""));//项目来源 01 普通项目， 02债权转让项目
							product.setExamSeq(object.optString("examSeq", ""));//债权转让的产品详情
							products.add(product);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
               // Runs even after a parse error, so the adapter shows whatever was added before it.
               adapter.notifyDataSetChanged();
			} else {
				showAlertDialog(context, (String) responseMap.get("respMsg"), "提示", 0, "确定");
			}

		} else {
			showAlertDialog(context, "网络或系统错误", "提示", 0, "确定");
		}
	}
	/**
	 * 计算百分比，实数转为百分数
	 * @param surplusAmout 剩余额度
	 * @param profitAmout 计划额度
	 * @return 进度百分比
	 */
	private  int  calcPercent(String surplusAmout,String profitAmout){
		int  percent=0;
		try {
		      double  a=  Double.parseDouble(surplusAmout);
		      double  b=  Double.parseDouble(profitAmout);
		      // Progress is the sold share of the planned amount, truncated. For example, surplus
		      // 2500 of 10000 gives 100*(10000-2500)/10000 = 75. A value that fails to parse
		      // leaves the result at 0.
		      percent=(int) (100*(b-a)/b);
			
		} catch (Exception e) {
		}
		
		return percent;
	}

	@Override
	public void onItemClick(int key, int position) {
		Intent  intent=new Intent();
		switch (key) {
		case R.id.wallet_finacing_listitem_Linear://进入详情
			//状态值
			intent.putExtra("name", products.get(position).getProductName()+" "+products.get(position).getShortName());
			intent.putExtra("state", products.get(position).getStat());
			intent.putExtra("productSeq", products.get(position).getProductSeq());
			intent.putExtra("unbuy", true);
			intent.setClass(this, MyTreasureDetailActivity.class);
			startActivity(intent);
			break;

		case R.id.wallet_finacinglistitem_Button://进入购买
			intent.putExtra("unbuy", true);
			intent.putExtra("proName", products.get(position).getProductName()+"  "+products.get(position).getShortName());
			intent.putExtra("usrProfitRate", products.get(position).getUsrProfitRate());
			intent.putExtra("days",products.get(position).getTimeLimit());
			intent.putExtra("productSeq", products.get(position).getProductSeq());
			intent.putExtra("examSeq", products.get(position).getExamSeq());
			// Only source "02" opens FinancingInfoActivity; null or any other value opens
			// WalletFinacingBuyActivity.
			if(products.get(position).getProductSource()!=null){
				if("02".equals(products.get(position).getProductSource())){
					//债权转让购买界面
					intent.setClass(this,FinancingInfoActivity.class);
				}else{
					intent.setClass(this,WalletFinacingBuyActivity.class);
				}
			}else {
				intent.setClass(this,WalletFinacingBuyActivity.class);
			}
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onResponse(HashMap map, int id) {
		super.onResponse(map, id);
		// Ends the pull-to-refresh state before the response is processed.
		listView.onRefreshComplete();
		this.responseMap = map;
		dismissProgressDialog();
		showProducts();
	}
	

	@Override
	protected void onRequestFailed() {
		super.onRequestFailed();
		// On failure the refresh indicator is stopped and the current list stays as it was.
		listView.onRefreshComplete();
	}
	
	
}
