/*
 * Lists the user's bound bank cards. queryBindCards posts a signed queryBindCard request (code
 * 23), onResponse keeps an S reply, and loadCards turns its queryBindCardResults JSON into
 * BankCard entries in cards for MyCardAdapter. The query is sent from onCreate and again from
 * every onResume, so it runs twice on first start. Tapping a card opens its limits page, while a
 * position past the cards leads to adding a card once a trade password exists.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dradaza.common.ServerConfig;
import com.dradaza.model.BankCard;
import com.dradaza.session.UserSession;
import com.dradaza.utils.AppManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCardActivity extends BaseActivity implements View.OnClickListener , AdapterView.OnItemClickListener{
	
	private ListView cardListView;
	private MyCardAdapter cardAdapter;
	private ImageView backButton;
	List cards;
	private Map response;
	
	JSONArray bindCards = null;
	
	private void queryBindCards(){
		String[][] reqArrary = new String[5][2];
		reqArrary[0][0] = "merId";
		reqArrary[0][1] = ServerConfig.transEntryMerchantId;
		reqArrary[1][0] = "usrMp";
		reqArrary[1][1] = UserSession.getInstance().getMobile();
	    reqArrary[2][0] = "isAcctBalPay"; 
        reqArrary[2][1] = "N"; 
		reqArrary[3][0] = "cardType";//银行卡种类
		// An empty cardType is sent and is part of the check value.
		reqArrary[3][1] = "";
		reqArrary[4][0] = "chkValue";
		// The digest joins merId, usrMp, cardType and then isAcctBalPay, an order different from
		// the field order, followed by the sign key.
		reqArrary[4][1] = digest(reqArrary[0][1]+reqArrary[1][1]+reqArrary[3][1]+reqArrary[2][1]+ServerConfig.signKey).toUpperCase();
		String data = buildParams(reqArrary);
		AppManager.getInstance().log("req:"+data);
		sendRequest("queryBindCard", ServerConfig.transEntryUrl, data, "post", null,23,20*1000);
	}
	/**
	 * Clears cards and rebuilds it from the stored reply. Results that are missing or cannot be
	 * parsed become an empty array, so the list shows no cards. Each card gets payMethod as its
	 * name, the session user name, an empty third value, payId and bankId.
	 */
	private void loadCards(){
		cards.clear();
		try {
			bindCards = new JSONArray((String)response.get("queryBindCardResults"));
		} catch (Exception e) {
			e.printStackTrace();
			bindCards = new JSONArray();
		}
		for(int i=0;i<bindCards.length();i++){
			JSONObject one = bindCards.optJSONObject(i);
			String bankId = one.optString("bankId");
			String payId = one.optString("payId");//银行卡号
			String bankCAM = one.optString("payMethod");//银行卡名
			BankCard bankCard = new BankCard(bankCAM,UserSession.getInstance().getUserName(), "", payId, bankId);
			cards.add(bankCard);
		}
		cardAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onResponse(HashMap map, int reqCode) {
		super.onResponse(map, reqCode);
		// Null replies and other codes are ignored. A non-S reply shows respMsg and leaves the
		// current list as it is.
		if(map!=null){
			switch (reqCode) {
			case 23://查询已绑定的卡
				if("S".equals(map.get("transStat"))){
					response = map;
					loadCards();
				}else{
					showAlertDialog(this,(String)map.get("respMsg"),"提示",0,"确定");
				}
				break;
			default:
				break;
			}
		}
	}
	@Override
	public void onDialogResult(int result) {
		super.onDialogResult(result);
		// Code 666 comes from the trade-password dialog in onItemClick.
		if(result==666){
			startActivityForResult(new Intent(context,SetTradePassWordActivity.class),666);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myCardImageViewBack://返回
			finish();
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycard);
		cards = new ArrayList();
		backButton = (ImageView) findViewById(R.id.myCardImageViewBack);
		cardListView = (ListView) findViewById(R.id.myCardListView);
		queryBindCards();
		backButton.setOnClickListener(this);
		cardAdapter = new MyCardAdapter(this);
		cardListView.setAdapter(cardAdapter);
		cardListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView arg0, View arg1, int position, long id) {
				// Positions below cards.size() are existing cards, and their bankId, name, user
				// name and payId go to LimitsExplainActivity. Any other position needs a trade
				// password first, showing dialog 666 otherwise, and then opens
				// AddBankCardActivity.
				if(position<cards.size()){
				Intent intent = new Intent(this,LimitsExplainActivity.class);
				intent.putExtra("bankId", ((BankCard)cards.get(position)).getBankId());
				intent.putExtra("bankName", ((BankCard)cards.get(position)).getName());
				intent.putExtra("userName", ((BankCard)cards.get(position)).getUserName());
				intent.putExtra("payId", ((BankCard)cards.get(position)).getPayId());
				
				this.startActivity(intent);
				}else{
					if(!UserSession.getInstance().hasTradePassword()){
						showConfirmDialog(context,"该操作前必须先设置交易密码！","提示",666,"取消","去设置",false);
						return;
					}
					this.startActivity(new Intent(this,AddBankCardActivity.class));
				}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the list each time the screen comes back, for example after
		// AddBankCardActivity closes.
		queryBindCards();
	}
}
