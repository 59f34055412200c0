/*
 * Stand-in server APIs (see StubServer): binding a credit card in the two steps of a debit card
 * (CardApis) and repaying it. A credit card is a record of the
 * user's list "cards" with cardType C (see PayMethodApis); a repayment is paid like any payment
 * (ServerState.pay) and is a type-04 row of the bills.
 */
package com.dradaza.server;

import org.json.JSONObject;

import java.util.Map;

class CreditCardApis {
	private final ServerState state;
	private final CardApis cards;

	CreditCardApis(ServerState state) {
		this.state = state;
		cards = new CardApis(state);
	}

	void register(Map<String, StubServer.Api> apis) {
		apis.put("checkCardIsBind", this::checkCardIsBind);
		apis.put("bindCard", this::bindCard);
		apis.put("creditCardPay", this::creditCardPay);
	}

	/** Step 1: a credit card of a known bank, not yet bound, gets an SMS code to its bank phone */
	JSONObject checkCardIsBind(JSONObject request) throws Exception {
		JSONObject bank = state.bank(request.optString("cardId"));
		if (bank == null || !"C".equals(bank.getString("cardType"))) {
			return ServerState.fail("请输入信用卡卡号");
		}
		return cards.checkCardIsBindNoToken(request);
	}

	/** Step 2: binds the card of the session when the SMS code matches */
	JSONObject bindCard(JSONObject request) throws Exception {
		JSONObject answer = cards.bindCardNoToken(request);
		return "B".equals(answer.getString("transStat")) ? ServerState.fail(answer.getString("respMsg")) : answer;
	}

	/** Repays the credit card (ccPayId) from the wallet or a debit card (payId) */
	JSONObject creditCardPay(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		JSONObject card = user == null ? null : state.card(user, request.optString("ccPayId"));
		if (card == null || !"C".equals(card.getString("cardType"))) {
			return ServerState.fail("信用卡不存在");
		}
		String cardId = card.getString("cardId");
		JSONObject answer = state.pay(user, request, "04",
				card.getString("bankName") + "信用卡还款(" + cardId.substring(cardId.length() - 4) + ")");
		if (!"S".equals(answer.getString("transStat"))) {
			return answer;
		}
		JSONObject row = state.logRow(user, answer.getString("acctDate"), answer.getString("sysSeqId"))
				.put("creditBankId", card.getString("bankId")).put("ccPayId", card.getString("payId"));
		return answer.put("applyTime", row.getString("acctDateDesc") + " " + row.getString("sysTime"))
				.put("arriveTime", "下一个工作日");
	}
}
