/*
 * Stand-in server APIs (see StubServer): binding a bank card in two steps (an SMS code to the card's
 * bank phone, then the bind with that code), unbinding, choosing the financing account's card, and
 * paying a pending bill again. Bound cards go in the user's list "cards" (see PayMethodApis).
 */
package com.dradaza.server;

import org.json.JSONObject;

import java.util.Map;

class CardApis {
	private final ServerState state;

	CardApis(ServerState state) {
		this.state = state;
	}

	void register(Map<String, StubServer.Api> apis) {
		apis.put("checkCardIsBindNoToken", this::checkCardIsBindNoToken);
		apis.put("bindCardNoToken", this::bindCardNoToken);
		apis.put("deleteBindCard", this::deleteBindCard);
		apis.put("bindFinCard", this::bindFinCard);
		apis.put("repeatTrans", this::repeatTrans);
	}

	/** Why the card may not be bound: unknown BIN or already bound; null if it may */
	private String refusal(JSONObject user, String cardId) throws Exception {
		if (state.bank(cardId) == null) {
			return "暂不支持该银行卡";
		}
		for (JSONObject card : state.list(user, "cards")) {
			if (card.getString("cardId").equals(cardId)) {
				return "该银行卡已绑定";
			}
		}
		return null;
	}

	/** Step 1: sends the SMS code to the card's bank phone and opens a binding session */
	JSONObject checkCardIsBindNoToken(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		String cardId = request.optString("cardId");
		String refusal = refusal(user, cardId);
		if (refusal != null) {
			return ServerState.fail(refusal);
		}
		state.sendSms(request.optString("bankPhone"));
		JSONObject session = new JSONObject().put("cardId", cardId).put("bankPhone", request.optString("bankPhone"))
				.put("acctDate", ServerState.today()).put("sysSeqId", state.nextSeq())
				.put("gateId", state.bank(cardId).getString("bankId")).put("smsSeq", state.nextSeq());
		state.list(user, "cardBinds").add(session);
		return ServerState.ok().put("acctDate", session.getString("acctDate"))
				.put("sysSeqId", session.getString("sysSeqId")).put("gateId", session.getString("gateId"))
				.put("smsSeq", session.getString("smsSeq"));
	}

	/**
	 * Step 2: binds the card of the session when the code matches (B: wrong code, try again); the
	 * card holder's name and id make the real name of a user who had none
	 */
	JSONObject bindCardNoToken(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		JSONObject session = null;
		for (JSONObject one : state.list(user, "cardBinds")) {
			if (one.getString("sysSeqId").equals(request.optString("sysSeqId"))
					&& one.getString("cardId").equals(request.optString("cardId"))) {
				session = one;
			}
		}
		if (session == null) {
			return ServerState.fail("绑卡信息已失效，请重新绑卡");
		}
		if (!state.checkSms(session.getString("bankPhone"), request.optString("authCode"))) {
			return ServerState.answer("B", "短信验证码错误");
		}
		state.list(user, "cardBinds").remove(session);
		String refusal = refusal(user, session.getString("cardId"));
		if (refusal != null) {
			return ServerState.fail(refusal);
		}
		JSONObject bank = state.bank(session.getString("cardId"));
		state.list(user, "cards").add(new JSONObject().put("payId", "P" + state.nextSeq())
				.put("cardId", session.getString("cardId")).put("bankId", bank.getString("bankId"))
				.put("bankName", bank.getString("bankName")).put("cardType", bank.getString("cardType"))
				.put("bankPhone", session.getString("bankPhone")).put("fin", "N"));
		if (!"Y".equals(user.optString("haveIdChk")) && request.has("certId")) {
			user.put("usrName", request.optString("usrName")).put("certId", request.optString("certId"))
					.put("haveIdChk", "Y");
		}
		return ServerState.answer("S", "绑卡成功");
	}

	JSONObject deleteBindCard(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		JSONObject card = user == null ? null : state.card(user, request.optString("payId"));
		if (card == null) {
			return ServerState.fail("银行卡不存在");
		}
		state.list(user, "cards").remove(card);
		return ServerState.ok();
	}

	/** Makes the debit card the financing account's card (fin Y), the only one */
	JSONObject bindFinCard(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		JSONObject card = user == null ? null : state.card(user, request.optString("payId"));
		if (card == null || !"D".equals(card.optString("cardType"))) {
			return ServerState.fail("请选择一张借记卡");
		}
		for (JSONObject one : state.list(user, "cards")) {
			one.put("fin", one == card ? "Y" : "N");
		}
		return ServerState.ok();
	}

	/** Pays the pending (I) bill of ordId again, without an SMS code (the app sends none): the row becomes S */
	JSONObject repeatTrans(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		JSONObject row = null;
		for (JSONObject one : state.list(user, "log")) {
			if (one.optString("ordId").equals(request.optString("ordId")) && "I".equals(one.optString("transStat"))) {
				row = one;
			}
		}
		if (row == null) {
			return ServerState.fail("订单不存在或已支付");
		}
		JSONObject answer = state.pay(user, new JSONObject(request.toString()).put("transAmt", row.getString("transAmt")),
				row.getString("transType"), row.optString("tradeDesc"), false);
		if ("S".equals(answer.getString("transStat"))) {
			state.list(user, "log").remove(0); // pay's own row: the pending one is the bill
			row.put("transStat", "S").put("transStatDesc", ServerState.STAT_DESC.getString("S"))
					.put("payId", request.optString("payId"));
		}
		return answer;
	}
}
