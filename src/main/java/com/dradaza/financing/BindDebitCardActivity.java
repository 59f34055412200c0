/*
 * Lets the user pick one of their bound debit cards as the dedicated financing card. queryBindCard
 * posts a signed query, and handleQueryResult turns the reply into card maps shown through
 * BindCardAdapter. Tapping a card row calls selectCard, which records its payId and payMethod and
 * enables the bind button. The bind button shows a confirm dialog, and its result reaches
 * bindFinCard through onDialogCancel; a successful bind closes the screen. The row after the last
 * card opens the add-card screen, and the list is queried again when that screen returns and on
 * every resume.
 */
package com.dradaza.financing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.dradaza.activity.AddBankCardActivity;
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

public class BindDebitCardActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private ListView cardListView;
	
	private List cards = new ArrayList();
	
	private BindCardAdapter adapter;
	/**
	 * Index of the chosen card in cards, or -1 before any pick; it is copied into each card map
	 * whenever the list is rebuilt.
	 */
	private int selectedIndex = -1;
	
	private ImageView backButton;
	private Button bindCardButton;
	
	private String payId;
	private String payMethod;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		queryBindCard();
	}
	
	private void initView() {
		this.setContentView(R.layout.activity_finance_bind_card);
		
		backButton = (ImageView) findViewById(R.id.back);
		cardListView = (ListView) findViewById(R.id.cardListView);
		bindCardButton = (Button) findViewById(R.id.btn_bindCard);
		
		backButton.setOnClickListener(this);
		bindCardButton.setOnClickListener(this);
		
		cardListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A position equal to cards.size() is one past the last card: with three cards, position 3
		// opens the add-card screen and positions 0 to 2 select a card.
		if (position == cards.size()) {
			// 跳到添加银行卡页面
			Intent intent = new Intent(BindDebitCardActivity.this, AddBankCardActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			intent.putExtra("booleanIsOnlyForJieJiKa", true);
			// onActivityResult matches request code 12 and queries the card list again once the
			// add-card screen returns.
			startActivityForResult(intent, 12);
		} else {
			selectedIndex = position;
			selectCard(selectedIndex);
		}
	}
	
	private void selectCard(int index) {
		bindCardButton.setBackgroundResource(R.drawable.investmentsure_button);
		bindCardButton.setEnabled(true);
		
		// payId and payMethod are kept in fields because the click handler and bindFinCard read
		// them later, after this tap has been handled.
		payId = (String) ((Map)(cards.get(index))).get("payId");
		payMethod = (String) ((Map)(cards.get(index))).get("payMethod");
		// Every card map gets the same chosen index, and the adapter is then told the data changed
		// so the rows redraw.
		for (int i = 0; i < cards.size(); i ++) {
			((Map)(cards.get(i))).put("selectedIndex", index);
		}
		
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// 返回
			finish();
			break;
			
		case R.id.btn_bindCard:
			// 快捷支付绑定理财卡
			String str = "";
			// Cuts payMethod at its first '(' and drops the final character, so "ABC Bank(1234)"
			// becomes "ABC Bank 尾号1234". The value is expected to be a name followed by a
			// parenthesised suffix.
			str = payMethod.substring(0, payMethod.indexOf("(")) + " 尾号" + payMethod.substring(payMethod.indexOf("(") + 1, payMethod.length() - 1);
			// The 1 passed here is the same value that onDialogCancel tests before it calls
			// bindFinCard.
			showConfirmDialog(this, str + "\n" + "您是否选择该卡进行理财专用卡？", "提示消息", 1, "确定", "取消", true);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// This also runs right after onCreate, so the query is sent from both places on first
		// display. Returning from any other screen refreshes the list as well.
		queryBindCard();
	}
	
	// 查询理财绑卡关系
	private void queryBindCard() {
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
		param_data[6][1] = "";
		
		param_data[7][0] = "chkValue";
		// The check value covers only merId, usrMp, cardType and isAcctBalPay, with the signing
		// key appended, then digested and upper-cased. isTbPay, transAmt and module are sent but
		// not signed.
		param_data[7][1] = digest(param_data[0][1] + param_data[1][1] + param_data[2][1]
				+ param_data[3][1] + ServerConfig.signKey).toUpperCase();
		
		String param = buildParams(param_data);
		
		sendRequest("queryBindCard", ServerConfig.transEntryUrl, param, "post", null, QUERY_BIND_CARD_HTTPCMD, 20000);
	}
	
	// 绑定理财卡
	private void bindFinCard() {
		String[][] param_data = new String[4][2];
		
		param_data[0][0] = "merId";
		param_data[0][1] = ServerConfig.transEntryMerchantId;
		
		param_data[1][0] = "usrMp";
		param_data[1][1] = UserSession.getInstance().getMobile();
		
		param_data[2][0] = "payId";
		param_data[2][1] = payId;
		
		param_data[3][0] = "chkValue";
		// Signs merId, usrMp and the selected payId, in that order, with the signing key appended.
		param_data[3][1] = digest(param_data[0][1] + param_data[1][1] + param_data[2][1]
		                                                                   		+ ServerConfig.signKey).toUpperCase();
		
		String param = buildParams(param_data);
		showProgressDialog("正在获取数据，请稍候", false);
		sendRequest("bindFinCard", ServerConfig.transEntryUrl, param, "post", null, BIND_FIN_CARD_HTTPCMD, 20000);
	}
	
	static final int QUERY_BIND_CARD_HTTPCMD = 23;
	static final int BIND_FIN_CARD_HTTPCMD = 172;
	@Override
	public void onResponse(HashMap dict, int HttpCmd) {
		super.onResponse(dict, HttpCmd);
		// Both handle methods read responseMap, so it must be set before the switch.
		responseMap = dict;
		dismissProgressDialog();
		LogUtils.log(dict.toString());
		
		switch (HttpCmd) {
		case BIND_FIN_CARD_HTTPCMD:
			handleBindResult();
			break;
			
		case QUERY_BIND_CARD_HTTPCMD:
			handleQueryResult();
			break;

		default:
			break;
		}
	}
	
	private void handleBindResult() {
		if ("S".equals(responseMap.get("transStat"))) {
			// 处理绑卡成功的情况
			finish();
		} else {
			// 提示交易失败
			showAlertDialog(this, (String)responseMap.get("respMsg"), "提示", 0, "确定");
		}
	}
	
	private void handleQueryResult() {
		// A reply that lacks transStat or respMsg is treated as a network or system error.
		if (!responseMap.containsKey("transStat") || !responseMap.containsKey("respMsg")) {
			showAlertDialog(this, "网络或系统错误", "提示", 0, "确定");
		} else {
			if ("S".equals(responseMap.get("transStat"))) {
				cards.clear();
				
				try {
					// queryBindCardResults arrives as a JSON array string. A JSONException from
					// any entry is only printed: cards parsed before it stay in the list, and no
					// new adapter is set.
					JSONArray array = new JSONArray((String)responseMap.get("queryBindCardResults"));
					for (int i = 0; i < array.length(); i ++) {
						JSONObject object = array.getJSONObject(i);
						
						Map card = new HashMap();
						card.put("acctBalPayFlag", object.getString("acctBalPayFlag"));
						card.put("tbPayFlag", object.getString("tbPayFlag"));
						// An empty bankId is stored as "wallet".
						if (object.getString("bankId") == null || object.getString("bankId").length() == 0) {
							card.put("bankId", "wallet");
						} else {
							card.put("bankId", object.getString("bankId"));
						}
						card.put("payId", object.getString("payId"));
						card.put("payMethod", object.getString("payMethod"));
						
						card.put("selectedIndex", selectedIndex);
						
						cards.add(card);
					}
					
					adapter = new BindCardAdapter(this, cards);
					
					cardListView.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showAlertDialog(this, (String)responseMap.get("respMsg"), "提示", 0, "确定");
			}
		}
	}

	@Override
	public void onDialogCancel(int buttonIndex) {
		super.onDialogCancel(buttonIndex);
        // Only buttonIndex 1 sends the bind request.
        if (buttonIndex == 1) {
        	bindFinCard();
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 12) {
			queryBindCard();
		}
	}
}
