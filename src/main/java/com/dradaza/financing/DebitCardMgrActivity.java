/*
 * Lists the user's bound debit cards for viewing, with no selection. queryCards posts a signed
 * card query with module "F", and onResponse passes every reply to handleQueryResult. That method
 * refills the shared cards list in place and notifies the adapter built over it in initView. The
 * list is loaded once, in onCreate.
 */
package com.dradaza.financing;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dradaza.activity.BaseActivity;
import com.dradaza.activity.R;
import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DebitCardMgrActivity extends BaseActivity implements View.OnClickListener {
	private ListView cardListView;
	
	private List cards = new ArrayList();
	
	private DebitCardAdapter adapter;
	
	private ImageView backButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		queryCards();
	}
	
	private void initView() {
		this.setContentView(R.layout.activity_finance_debitcard_mgr);
		
		backButton = (ImageView) findViewById(R.id.back);
		cardListView = (ListView) findViewById(R.id.debitCardListView);
		
		backButton.setOnClickListener(this);
		
		// The adapter is created once over cards. Later results reach it only because
		// handleQueryResult clears and refills this same list and then calls notifyDataSetChanged.
		adapter = new DebitCardAdapter(this, cards);
		cardListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}
	
	// 查询理财绑卡关系
	private void queryCards() {
		String[][] param_data = new String[8][2];
		
		param_data[0][0] = "merId";
		param_data[0][1] = ServerConfig.transEntryMerchantId;
		
		param_data[1][0] = "usrMp";
		param_data[1][1] = UserSession.getInstance().getMobile();
		
		param_data[2][0] = "cardType";
		param_data[2][1] = "D";
		
		param_data[3][0] = "isAcctBalPay";
		param_data[3][1] = "N";
		
		param_data[4][0] = "isTbPay";
		param_data[4][1] = "N";
		
		param_data[5][0] = "transAmt";
		param_data[5][1] = "";
		
		param_data[6][0] = "module";
		param_data[6][1] = "F";
		
		param_data[7][0] = "chkValue";
		// Only merId, usrMp, cardType and isAcctBalPay are signed with the key; module "F" is sent
		// unsigned.
		param_data[7][1] = digest(param_data[0][1] + param_data[1][1] + param_data[2][1]
				+ param_data[3][1] + ServerConfig.signKey).toUpperCase();
		
		String param = buildParams(param_data);
		
		showProgressDialog("正在获取数据，请稍候", false);
		sendRequest("queryBindCard", ServerConfig.transEntryUrl, param, "post", null, QUERY_BIND_CARD_HTTPCMD, 20000);
	}
	
	static final int QUERY_BIND_CARD_HTTPCMD = 23;
	@Override
	public void onResponse(HashMap dict, int HttpCmd) {
		super.onResponse(dict, HttpCmd);
		responseMap = dict;
		dismissProgressDialog();
		LogUtils.log(dict.toString());
		
		// Every reply is handled as the card query, since that is the only request this screen
		// sends.
		handleQueryResult();
	}
	
	private void handleQueryResult() {
		// A reply without transStat or respMsg shows a generic network or system error.
		if (!responseMap.containsKey("transStat") || !responseMap.containsKey("respMsg")) {
			showAlertDialog(this, "网络或系统错误", "提示", 0, "确定");
		} else {
			if ("S".equals(responseMap.get("transStat"))) {
				cards.clear();
				
				try {
					// Each entry's two pay flags, bankId, payId and payMethod are copied into a
					// map, and an empty bankId becomes "wallet". A JSONException is only printed;
					// cards parsed before it stay in the list and the adapter is not notified.
					JSONArray array = new JSONArray((String)responseMap.get("queryBindCardResults"));
					for (int i = 0; i < array.length(); i ++) {
						JSONObject object = array.getJSONObject(i);
						
						Map card = new HashMap();
						card.put("acctBalPayFlag", object.getString("acctBalPayFlag"));
						card.put("tbPayFlag", object.getString("tbPayFlag"));
						if (object.getString("bankId") == null || object.getString("bankId").length() == 0) {
							card.put("bankId", "wallet");
						} else {
							card.put("bankId", object.getString("bankId"));
						}
						card.put("payId", object.getString("payId"));
						card.put("payMethod", object.getString("payMethod"));
						
						cards.add(card);
					}
					
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showAlertDialog(this, (String)responseMap.get("respMsg"), "提示", 0, "确定");
			}
		}
	}
}
