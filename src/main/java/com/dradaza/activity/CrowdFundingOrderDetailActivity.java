/*
 * Shows one crowd-funding product's order list for the logged-in user. onCreate reads the product
 * extras from the launching Intent, inflates the layout and binds an adapter to the orders list,
 * then sends a signed query. onResponse parses the returned order JSON into maps, appends them to
 * that same list and refreshes the adapter. The back image closes the screen, and the date view
 * opens the product detail screen with the same product extras.
 */
package com.dradaza.activity;

import com.dradaza.common.ServerConfig;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dradaza.adapter.CrowdFundingOrderAdapter;
import com.dradaza.session.UserSession;
import com.dradaza.utils.DateUtils;
import com.dradaza.utils.LogUtils;

/**
 * 	Filename:CrowdFundingOrderDetailActivity.java  		   
 * 	Description:我的众筹投资列表-众筹订单详情  		   
 */
public class CrowdFundingOrderDetailActivity extends BaseActivity implements OnClickListener
{
	private String productSeq;// 产品代码
	/**
	 * These values are held only so they can be forwarded, together with productSeq, when the date
	 * view opens the product detail screen.
	 */
	private String imagePath, productName, shortName,batch;
	private ImageView backImage;
	private ListView orderListView;
	private CrowdFundingOrderAdapter orderAdapter;
	private boolean showRecord;// 是否显示“众筹记录”
	/**
	 * This is the list handed to the adapter in initViews, and onResponse appends to this same
	 * instance. Reassigning it would leave the adapter showing the old list.
	 */
	private List orders = new ArrayList();
	private TextView dateView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Extras are read before the query is built, because queryProductDetail signs and sends
		// productSeq.
		this.loadIntentExtras();
		this.initViews();
		this.queryProductDetail();//查询众筹详情
	}
	
	/**
	 * loadIntentExtras(获得传值)
	 */
	private void loadIntentExtras()
	{
		Intent intent = getIntent();
		this.productSeq = intent.getStringExtra("productSeq");
		this.imagePath = intent.getStringExtra("imagePath");
		this.productName = intent.getStringExtra("productName");
		this.shortName = intent.getStringExtra("shortName");
		this.batch = intent.getStringExtra("batch");
		this.showRecord = intent.getBooleanExtra("isShowRecord", false);
	}
	
	/**
	 * initViews(初始化控件)
	 */
	private void initViews()
	{
		this.setContentView(R.layout.activity_crowdfunding_order_detail);
		this.backImage = (ImageView) this.findViewById(R.id.crowdfundingImageViewBack);
		this.dateView = (TextView) this.findViewById(R.id.toCrowdFundingOrderDetail);
		this.orderListView = (ListView) this.findViewById(R.id.listView);
		
		this.backImage.setOnClickListener(this);
		this.dateView.setOnClickListener(this);
		this.orderAdapter = new CrowdFundingOrderAdapter(this, this.orders);
		this.orderListView.setAdapter(this.orderAdapter);

	}
	
	/**
	 * queryProductDetail(查询主产品详情)
	 */
	private void queryProductDetail()
	{
		 // The first screen-size value is padded by its range: 640 becomes "0640", 75 becomes
		 // "0075", 5 becomes "005", and 1080 stays "1080".
		 int[] count = getScreenSize();
		 String count1 = "";
		 if (count[0]<1000&&count[0]>=100)
		 {
			 count1 =  "0"+count[0];
		 }else if (count[0]<100)
		 {
			 count1 =  "00"+count[0];
		 }else
		 {
			 count1 = count[0]+"";
		 }
		// The request has five name/value pairs. chkValue is the upper-cased digest of merId,
		// usrMp, productSeq and pictureName concatenated in that order with ServerConfig.signKey
		// appended, so changing any value or that order changes the signature.
		String[][] params = new String[5][2];
		params[0][0] = "merId";
		params[0][1] = ServerConfig.transEntryMerchantId;
		params[1][0] = "usrMp";
		params[1][1] = UserSession.getInstance().getMobile();
		params[2][0] = "productSeq";
		params[2][1] = this.productSeq;
		params[3][0] = "pictureName";
		// The picture name is productSeq followed by the literal "000" and then "phonex".
		params[3][1] = productSeq+"000"+"phonex";
		params[4][0] = "chkValue";
		String toChainStr = params[0][1] + params[1][1]+ params[2][1]+ params[3][1] + ServerConfig.signKey;
		params[4][1] = digest(toChainStr).toUpperCase();
		String paramsEncode = this.buildParams(params);
		showProgressDialog("正在获取信息，请稍候", false);
		// The progress dialog shown above is dismissed at the start of onResponse.
		this.sendRequest("queryMyGfProductDetail", ServerConfig.transEntryUrl, paramsEncode, "post", null, 0X3b, 20000);
	}

	@Override
	public void onResponse(HashMap result, int stepId)
	{
		super.onResponse(result, stepId);
		dismissProgressDialog();
		LogUtils.log(result.toString());
		// Only a transStat of "S" is handled; any other status leaves the list unchanged and shows
		// no message.
		if(result != null && "S".equals(result.get("transStat")))
		{
				// When results are present, each array element becomes one row map; when the field
				// is missing or empty, the server's respMsg is shown as a toast instead.
				if(result.get("queryMyGfOrderInfoResults") != null && ((String) result.get("queryMyGfOrderInfoResults")).length()>0)
				{
					try
					{
						JSONArray jsonArray =new JSONArray((String) result.get("queryMyGfOrderInfoResults"));
					
						for (int i = 0; i < jsonArray.length(); i++)
						{
							Map orderMap = new HashMap();
							JSONObject jObject = jsonArray.getJSONObject(i);
							String ordId = jObject.optString("ordId");
							String ordTime = jObject.optString("ordTime");
							String payWay = jObject.optString("payWay");
							String productAmt = jObject.optString("productAmt");
							String productShare = jObject.optString("productShare");
							String transStatDesc = jObject.optString("transStatDesc");
							
							orderMap.put("ordId", ordId);
							// ordTime arrives as yyyyMMddHHmmss and is stored re-formatted as
							// yyyy-MM-dd HH:mm:ss for display.
							orderMap.put("ordTime", DateUtils.formatDate(DateUtils.parseDate(ordTime, "yyyyMMddHHmmss"), "yyyy-MM-dd HH:mm:ss"));
							orderMap.put("payWay", payWay);
							orderMap.put("productAmt", productAmt);
							orderMap.put("productShare", productShare);
							orderMap.put("transStatDesc", transStatDesc);
							// Rows are appended, so a second successful response adds to the
							// existing rows rather than replacing them.
							orders.add(orderMap);
						}
						// The adapter is refreshed once, after the loop. A JSONException part-way
						// through skips this call, leaving the rows already parsed in the list but
						// not yet shown.
						orderAdapter.notifyDataSetChanged();
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}else
				{
					showToast(this, (String) result.get("respMsg"),0);
				}
		}
	
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.crowdfundingImageViewBack:
				this.finish();
				break;
			// Opens the product detail screen for the same product, always with isShowRecord set
			// to false.
			case R.id.toCrowdFundingOrderDetail:
				Intent intent = new Intent(CrowdFundingOrderDetailActivity.this, CrowdFundingDetailActivity.class);
				intent.putExtra("productSeq", this.productSeq);
				intent.putExtra("imagePath", this.imagePath);
				intent.putExtra("productName", this.productName);
				intent.putExtra("shortName", this.shortName);
				intent.putExtra("isShowRecord", false);
				this.startActivity(intent);
				break;
		}
	}	
}
