/*
 * Stand-in server APIs (see StubServer): binding a credit card in two steps (an SMS code to the
 * card's bank phone, then the bind with that code) and repaying it. A credit card is a record of the
 * user's list "cards" with cardType C (see PayMethodApis); a repayment is paid like any payment
 * (ServerState.pay) and is a type-04 row of the bills.
 */
package com.dradaza.server;

import org.json.JSONObject;

import java.util.Map;

class CreditCardApis {
	private final ServerState state;

	CreditCardApis(ServerState state) {
		this.state = state;
	}

	void register(Map<String, StubServer.Api> apis) {
		apis.put("checkCardIsBind", this::checkCardIsBind);
		apis.put("bindCard", this::bindCard);
		apis.put("creditCardPay", this::creditCardPay);
	}

	/** Step 1: a credit card of a known bank, not yet bound, gets an SMS code to its bank phone */
	JSONObject checkCardIsBind(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		String cardId = request.optString("cardId");
		JSONObject bank = state.bank(cardId);
		if (bank == null || !"C".equals(bank.getString("cardType"))) {
			return ServerState.fail("请输入信用卡卡号");
		}
		for (JSONObject card : state.list(user, "cards")) {
			if (card.getString("cardId").equals(cardId)) {
				return ServerState.fail("该信用卡已绑定");
			}
		}
		state.sendSms(request.optString("bankPhone"));
		JSONObject session = new JSONObject().put("cardId", cardId).put("bankPhone", request.optString("bankPhone"))
				.put("acctDate", ServerState.today()).put("sysSeqId", state.nextSeq())
				.put("gateId", bank.getString("bankId")).put("smsSeq", state.nextSeq());
		state.list(user, "creditBinds").add(session);
		return ServerState.ok().put("acctDate", session.getString("acctDate"))
				.put("sysSeqId", session.getString("sysSeqId")).put("gateId", session.getString("gateId"))
				.put("smsSeq", session.getString("smsSeq"));
	}

	/** Step 2: binds the card of the session when the SMS code matches */
	JSONObject bindCard(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		JSONObject session = null;
		for (JSONObject one : state.list(user, "creditBinds")) {
			if (one.getString("sysSeqId").equals(request.optString("sysSeqId"))
					&& one.getString("cardId").equals(request.optString("cardId"))) {
				session = one;
			}
		}
		if (session == null) {
			return ServerState.fail("绑卡信息已失效，请重新绑卡");
		}
		if (!state.checkSms(session.getString("bankPhone"), request.optString("authCode"))) {
			return ServerState.fail("短信验证码错误");
		}
		state.list(user, "creditBinds").remove(session);
		JSONObject bank = state.bank(session.getString("cardId"));
		state.list(user, "cards").add(new JSONObject().put("payId", "P" + state.nextSeq())
				.put("cardId", session.getString("cardId")).put("bankId", bank.getString("bankId"))
				.put("bankName", bank.getString("bankName")).put("cardType", "C")
				.put("bankPhone", session.getString("bankPhone")).put("fin", "N"));
		return ServerState.answer("S", "绑卡成功");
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
