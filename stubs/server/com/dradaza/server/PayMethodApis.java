/*
 * Stand-in server APIs (see StubServer): the user's pay methods (the wallet and the bound cards), as
 * the pay screens and the pay-method selector read them, the card BIN table, and the account summary.
 * A bound card is a record in the user's list "cards": payId, cardId, bankId, bankName, cardType
 * (D debit / C credit), bankPhone, fin (Y: the financing account's card).
 */
package com.dradaza.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class PayMethodApis {
	private final ServerState state;

	PayMethodApis(ServerState state) {
		this.state = state;
	}

	void register(Map<String, StubServer.Api> apis) {
		apis.put("queryCardBin", this::queryCardBin);
		apis.put("queryBindCard", this::queryBindCard);
		apis.put("queryIsCardAndIdChkNoToken", this::queryIsCardAndIdChkNoToken);
		apis.put("queryForAcctCash", this::queryForAcctCash);
		apis.put("queryPayMethod", this::queryPayMethod);
		apis.put("queryNewBindCard", this::queryNewBindCard);
		apis.put("queryIsNeedReBindCard", this::queryIsNeedReBindCard);
		apis.put("queryAccount", this::queryAccount);
	}

	JSONObject queryCardBin(JSONObject request) throws Exception {
		JSONObject bank = state.bank(request.optString("cardId"));
		if (bank == null) {
			return ServerState.fail("暂不支持该银行卡");
		}
		return ServerState.ok().put("bankName", bank.getString("bankName")).put("bankId", bank.getString("bankId"))
				.put("cardType", bank.getString("cardType"));
	}

	/** A card as a pay method: payMethod "银行名储蓄卡(尾号4位)", credit cards "银行名信用卡(尾号)" */
	static JSONObject payMethod(JSONObject card) throws Exception {
		String cardId = card.getString("cardId");
		String last4 = cardId.substring(cardId.length() - 4);
		boolean credit = "C".equals(card.getString("cardType"));
		return new JSONObject().put("bankId", card.getString("bankId")).put("payId", card.getString("payId"))
				.put("payMethod", card.getString("bankName") + (credit ? "信用卡" : "储蓄卡") + "(" + last4 + ")")
				.put("bankName", card.getString("bankName")).put("cardId4", last4)
				.put("cardTypeDesc", credit ? "信用卡" : "储蓄卡");
	}

	/** The wallet as a pay method: its payMethod holds the balance after six characters */
	JSONObject wallet(JSONObject user) throws Exception {
		return new JSONObject().put("bankId", "").put("payId", ServerState.WALLET)
				.put("payMethod", "余额(可用￥" + ServerState.money(state.balance(user, "BASE")) + ")");
	}

	/** The user's cards of the type ("" all, D, C); module F: only the financing account's card */
	List<JSONObject> cards(JSONObject user, String cardType, String module) {
		List<JSONObject> cards = new ArrayList<JSONObject>();
		for (JSONObject card : state.list(user, "cards")) {
			if ((cardType.isEmpty() || cardType.equals(card.optString("cardType")))
					&& (!"F".equals(module) || "Y".equals(card.optString("fin")))) {
				cards.add(card);
			}
		}
		return cards;
	}

	JSONObject queryBindCard(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		JSONArray results = new JSONArray();
		if ("Y".equals(request.optString("isAcctBalPay"))) {
			results.put(wallet(user));
		}
		for (JSONObject card : cards(user, request.optString("cardType"), request.optString("module"))) {
			results.put(payMethod(card).put("acctBalPayFlag", "N").put("tbPayFlag", "N"));
		}
		return ServerState.ok().put("queryBindCardResults", results.toString())
				.put("acctBalPayFlag", request.optString("isAcctBalPay", "N")).put("tbPayFlag", "N");
	}

	/** Whether the user has a debit card (the pay-code entry needs one) */
	JSONObject queryIsCardAndIdChkNoToken(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		return ServerState.ok().put("haveCard", cards(user, "D", "").isEmpty() ? "N" : "Y")
				.put("haveIdChk", user.optString("haveIdChk"));
	}

	/** The available balance (BASE, or FIN for module F) and the default debit card */
	JSONObject queryForAcctCash(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		String account = "F".equals(request.optString("module")) ? "FIN" : "BASE";
		List<JSONObject> cards = cards(user, "D", request.optString("module"));
		JSONObject answer = ServerState.ok().put("avlBal", ServerState.money(state.balance(user, account)))
				.put("t0CashBal", ServerState.money(state.balance(user, account)))
				.put("haveCard", cards.isEmpty() ? "N" : "Y");
		if (!cards.isEmpty()) {
			answer.put("queryBindCardResult", payMethod(cards.get(0)).toString());
		}
		return answer;
	}

	/** Whether the trade type may be paid from the wallet (not recharges of the wallet itself) */
	private static boolean walletPays(String transType) {
		return !"06".equals(transType) && !"27".equals(transType);
	}

	/**
	 * The default pay method of a payment: the wallet when it holds the amount, else the first debit
	 * card; payFlag N when there is none
	 */
	JSONObject queryPayMethod(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		BigDecimal amount = new BigDecimal(request.optString("transAmt", "0"));
		String transType = request.optString("transType");
		JSONObject method = null;
		if (walletPays(transType) && !"F".equals(request.optString("module"))
				&& state.balance(user, "BASE").compareTo(amount) >= 0) {
			method = wallet(user).put("acctBalPayFlag", "Y");
		} else {
			List<JSONObject> cards = cards(user, "D", request.optString("module"));
			if (!cards.isEmpty()) {
				method = payMethod(cards.get(0)).put("acctBalPayFlag", "N");
			}
		}
		JSONObject answer = ServerState.ok().put("payFlag", method == null ? "N" : "Y");
		if (method != null) {
			answer.put("queryBindCardResult", method.put("tbPayFlag", "N").toString());
		}
		return answer;
	}

	/** The pay methods to choose from: the wallet (where it may pay) and the debit cards */
	JSONObject queryNewBindCard(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		JSONArray results = new JSONArray();
		if (walletPays(request.optString("transType")) && !"F".equals(request.optString("module"))) {
			results.put(wallet(user).put("cardTypeDesc", "").put("bankName", "").put("cardId4", ""));
		}
		for (JSONObject card : cards(user, "D", request.optString("module"))) {
			results.put(payMethod(card));
		}
		return ServerState.ok().put("queryBindCardResults", results.toString());
	}

	/**
	 * Whether paying with this card needs an SMS check (its bank's smsPay in the BIN table): then a
	 * code goes to the card's phone and the pay call must bring it back as authCode
	 */
	JSONObject queryIsNeedReBindCard(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		JSONObject card = state.card(user, request.optString("payId"));
		JSONObject bank = card == null ? null : state.bank(card.getString("cardId"));
		JSONObject answer = ServerState.ok().put("isNeedReBind", "N");
		if (bank != null && "Y".equals(bank.optString("smsPay"))) {
			state.sendSms(card.getString("bankPhone"));
			answer.put("isNeedReBind", "Y").put("bankPhone", card.getString("bankPhone"))
					.put("acctDate", ServerState.today()).put("sysSeqId", state.nextSeq())
					.put("gateId", bank.getString("bankId")).put("smsSeq", state.nextSeq());
		}
		return answer;
	}

	/** The user's account summary: balances, financing assets, red packets, rewards and cards */
	JSONObject queryAccount(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		return ServerState.ok().put("acctBal", ServerState.money(state.balance(user, "BASE")))
				.put("finAsset", ServerState.money(state.balance(user, "FIN")))
				.put("sumFinAsset", sum(user, "holdings", "amount")).put("sumProfitAmt", sum(user, "holdings", "profit"))
				.put("expProfit", sum(user, "holdings", "expProfit")).put("gfsAmt", sum(user, "gfOrders", "amount"))
				.put("totalAmtRed", sum(user, "reds", "amount")).put("totalAmtDis", sum(user, "discounts", "amount"))
				.put("bindCardCount", String.valueOf(state.list(user, "cards").size()));
	}

	/** The sum of a field over one of the user's lists */
	String sum(JSONObject user, String list, String field) {
		BigDecimal total = BigDecimal.ZERO;
		for (JSONObject row : state.list(user, list)) {
			total = total.add(new BigDecimal(row.optString(field, "0")));
		}
		return ServerState.money(total);
	}
}
