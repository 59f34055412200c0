/*
 * Stand-in server APIs (see StubServer): the financing account (open, balance), the financing
 * products of data.json's "finProducts" (browse, buy, holdings), the crowd funding of "gfProducts"
 * and the risk questionnaires of "exams". A purchase is a record in the buyer's list "holdings"
 * (financing: productSeq, amount, profit, expProfit, ...) or "gfOrders" (crowd funding: productSeq,
 * shares, amount, ...); what remains of a product is its catalogue remainder less every purchase.
 */
package com.dradaza.server;

import com.dradaza.common.ServerConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class FinApis {
	private final ServerState state;

	FinApis(ServerState state) {
		this.state = state;
	}

	void register(Map<String, StubServer.Api> apis) {
		apis.put("openFin", this::openFin);
		apis.put("queryAccountFin", this::queryAccountFin);
		apis.put("queryCfProduct", this::queryCfProduct);
		apis.put("queryCfProductDetail", this::queryCfProductDetail);
		apis.put("queryMyFinProduct", this::queryMyFinProduct);
		apis.put("queryCfProBuyRecode", this::queryCfProBuyRecode);
		apis.put("finPay", this::finPay);
		apis.put("queryMyFinProductPage", this::queryMyFinProductPage);
		apis.put("queryGfProductList", this::queryGfProductList);
		apis.put("queryGfProductDetail", this::queryGfProductDetail);
		apis.put("queryGfPreBuyProduct", this::queryGfPreBuyProduct);
		apis.put("crowdFundingPay", this::crowdFundingPay);
		apis.put("queryMyGfProductList", this::queryMyGfProductList);
		apis.put("queryMyGfProductDetail", this::queryMyGfProductDetail);
		apis.put("queryExamInfo", this::queryExamInfo);
		apis.put("addExamLog", this::addExamLog);
	}

	/** The catalogue entry of the product, or null */
	private JSONObject product(String catalogue, String productSeq) throws Exception {
		JSONArray products = state.data.getJSONArray(catalogue);
		for (int i = 0; i < products.length(); i++) {
			if (products.getJSONObject(i).getString("productSeq").equals(productSeq)) {
				return products.getJSONObject(i);
			}
		}
		return null;
	}

	/** The purchases of the product in every user's list (of one user when user is not null), newest first */
	private List<JSONObject> purchases(JSONObject user, String list, String productSeq) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject each : state.users.values()) {
			if (user == null || user == each) {
				for (JSONObject row : state.list(each, list)) {
					if (row.optString("productSeq").equals(productSeq)) {
						rows.add(row);
					}
				}
			}
		}
		rows.sort((a, b) -> b.optString("time").compareTo(a.optString("time")));
		return rows;
	}

	private static BigDecimal sum(List<JSONObject> rows, String field) {
		BigDecimal total = BigDecimal.ZERO;
		for (JSONObject row : rows) {
			total = total.add(new BigDecimal(row.optString(field, "0")));
		}
		return total;
	}

	/** A buyer as others see him: masked mobile, or anonymous */
	private static String buyer(JSONObject row) {
		String mobile = row.optString("usrMp");
		return "Y".equals(row.optString("isAnonymous")) ? "匿名用户"
				: mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
	}

	/** The pay method's text of a payment, as the pay screens show it */
	private String payWay(JSONObject user, String payId) throws Exception {
		JSONObject card = state.card(user, payId);
		return card == null ? "余额" : PayMethodApis.payMethod(card).getString("payMethod");
	}

	/** A financing product as the app reads it: what remains, the sold amount and buyers, C when sold out */
	private JSONObject finProduct(JSONObject product) throws Exception {
		List<JSONObject> holdings = purchases(null, "holdings", product.getString("productSeq"));
		BigDecimal remaining = new BigDecimal(product.getString("viewSurplusAmt")).subtract(sum(holdings, "amount"));
		JSONObject view = new JSONObject(product.toString()).put("viewSurplusAmt", ServerState.money(remaining))
				.put("viewSurplusAmtDesc", ServerState.money(remaining) + "元")
				.put("totalPlusAmtDesc", ServerState.money(new BigDecimal(product.getString("profitAmt")).subtract(remaining)) + "元")
				.put("numberPeople", String.valueOf(product.getInt("numberPeople") + holdings.size()))
				.put("dynamicProtocolUrl", ServerConfig.serverBase + "/pages/finProtocol.html");
		return remaining.signum() > 0 ? view : view.put("stat", "C");
	}

	/** A crowd-funding product as the app reads it: the shares that remain and their amount, C when none */
	private JSONObject gfProduct(JSONObject product) throws Exception {
		int shares = product.getInt("viewShares") - sum(purchases(null, "gfOrders", product.getString("productSeq")), "shares").intValue();
		BigDecimal unit = new BigDecimal(product.getString("unitAmt"));
		JSONObject view = new JSONObject(product.toString()).put("viewShares", String.valueOf(shares))
				.put("viewSurplusAmt", ServerState.money(unit.multiply(new BigDecimal(shares))))
				.put("profitAmt", ServerState.money(unit.multiply(new BigDecimal(product.getString("shares")))));
		return shares > 0 ? view : view.put("stat", "C");
	}

	JSONObject openFin(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		if (!"Y".equals(user.optString("haveIdChk"))) {
			return ServerState.fail("请先进行实名认证");
		}
		user.put("haveOpenFin", "Y");
		return ServerState.ok();
	}

	JSONObject queryAccountFin(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		String balance = ServerState.money(state.balance(user, "FIN"));
		return ServerState.ok().put("acctBal", balance).put("avlBal", balance);
	}

	/** The products, and the user's financing assets and profit */
	JSONObject queryCfProduct(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		JSONArray products = new JSONArray();
		JSONArray catalogue = state.data.getJSONArray("finProducts");
		for (int i = 0; i < catalogue.length(); i++) {
			products.put(finProduct(catalogue.getJSONObject(i)));
		}
		List<JSONObject> holdings = state.list(user, "holdings");
		return ServerState.ok().put("productInfos", products.toString())
				.put("sumFinAsset", ServerState.money(sum(holdings, "amount")))
				.put("sumProfitAmt", ServerState.money(sum(holdings, "profit")));
	}

	JSONObject queryCfProductDetail(JSONObject request) throws Exception {
		JSONObject product = product("finProducts", request.optString("productSeq"));
		if (product == null) {
			return ServerState.fail("产品不存在");
		}
		return ServerState.ok().put("productDetail", finProduct(product).toString());
	}

	/** The product and the user's purchases of it */
	JSONObject queryMyFinProduct(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		JSONObject product = product("finProducts", request.optString("productSeq"));
		if (user == null || product == null) {
			return ServerState.fail("产品不存在");
		}
		JSONArray logs = new JSONArray();
		for (JSONObject holding : purchases(user, "holdings", product.getString("productSeq"))) {
			logs.put(new JSONObject().put("amt", holding.getString("amount")).put("custProfit", holding.getString("profit"))
					.put("payWay", holding.getString("payWay")).put("transStat", "投资成功")
					.put("ordId", holding.getString("ordId")).put("acctDate", holding.getString("acctDate"))
					.put("collectWay", holding.getString("payWay")).put("arriveDate", product.getString("arrivalDate"))
					.put("mimnAmt", product.getString("mimnAmt")));
		}
		return ServerState.ok().put("productDetail", finProduct(product).toString()).put("productTransLogList", logs.toString());
	}

	/** The product's amounts for the buy screen and everyone's purchases of it */
	JSONObject queryCfProBuyRecode(JSONObject request) throws Exception {
		JSONObject product = product("finProducts", request.optString("productSeq"));
		if (product == null) {
			return ServerState.fail("产品不存在");
		}
		JSONObject view = finProduct(product);
		JSONArray logs = new JSONArray();
		for (JSONObject holding : purchases(null, "holdings", product.getString("productSeq"))) {
			String date = holding.getString("acctDate");
			logs.put(new JSONObject().put("purchaseDesc", buyer(holding) + " 购买" + holding.getString("amount") + "元")
					.put("dateTime", date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6)));
		}
		return ServerState.ok().put("mimnAmt", view.getString("mimnAmt")).put("mimnAmtDesc", view.getString("mimnAmtDesc"))
				.put("addAmt", view.getString("addAmt")).put("addAmtDesc", view.getString("addAmtDesc"))
				.put("viewSurplusAmt", view.getString("viewSurplusAmt")).put("viewSurplusAmtDesc", view.getString("viewSurplusAmtDesc"))
				.put("calDateDescFin", view.getString("calDateDescFin")).put("dynamicProtocolUrl", view.getString("dynamicProtocolUrl"))
				.put("orderLogs", logs.toString());
	}

	/**
	 * Buys a product on sale with an opened financing account: at least the minimum (or all that
	 * remains), at most what remains, in steps of addAmt; paid (type 02) and kept as a holding
	 */
	JSONObject finPay(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		if (!"Y".equals(user.optString("haveOpenFin"))) {
			return ServerState.fail("请先开通理财账户");
		}
		JSONObject product = product("finProducts", request.optString("productSeq"));
		if (product == null) {
			return ServerState.fail("产品不存在");
		}
		JSONObject view = finProduct(product);
		BigDecimal amount = new BigDecimal(request.optString("transAmt", "0"));
		BigDecimal remaining = new BigDecimal(view.getString("viewSurplusAmt"));
		BigDecimal minimum = new BigDecimal(view.getString("mimnAmt"));
		if ("I".equals(view.getString("stat"))) {
			return ServerState.fail("产品尚未开始销售");
		}
		if (!"S".equals(view.getString("stat"))) {
			return ServerState.fail("产品已售罄");
		}
		if (amount.compareTo(remaining) > 0) {
			return ServerState.fail("购买金额超过剩余可投金额");
		}
		if (amount.compareTo(remaining) != 0 && (amount.compareTo(minimum) < 0
				|| amount.remainder(new BigDecimal(view.getString("addAmt"))).signum() != 0)) {
			return ServerState.fail("购买金额须不低于" + view.getString("mimnAmtDesc") + "，且按" + view.getString("addAmtDesc"));
		}
		String name = product.getString("productName") + " " + product.getString("shortName");
		JSONObject answer = state.pay(user, request, "02", name);
		if ("S".equals(answer.getString("transStat"))) {
			BigDecimal profit = amount.multiply(new BigDecimal(product.getString("usrProfitRate")))
					.multiply(new BigDecimal(product.getString("timeLimit"))).divide(new BigDecimal(36500), 2, BigDecimal.ROUND_DOWN);
			state.list(user, "holdings").add(new JSONObject().put("productSeq", product.getString("productSeq"))
					.put("amount", ServerState.money(amount)).put("profit", "0.00").put("expProfit", ServerState.money(profit))
					.put("ordId", request.optString("ordId")).put("acctDate", answer.getString("acctDate"))
					.put("sysSeqId", answer.getString("sysSeqId")).put("time", answer.getString("acctDate") + ServerState.now()
							+ answer.getString("sysSeqId")).put("payWay", payWay(user, request.optString("payId")))
					.put("usrMp", user.getString("usrMp")).put("isAnonymous", request.optString("isAnonymous")));
			answer.put("startDate", product.getString("startDate")).put("arriveDate", product.getString("arrivalDate"));
		}
		return answer;
	}

	/** The user's holdings by product: amount and profit so far, and each product held */
	JSONObject queryMyFinProductPage(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		Map<String, JSONObject> held = new LinkedHashMap<String, JSONObject>();
		for (JSONObject holding : state.list(user, "holdings")) {
			String productSeq = holding.getString("productSeq");
			if (!held.containsKey(productSeq)) {
				JSONObject product = finProduct(product("finProducts", productSeq));
				List<JSONObject> rows = purchases(user, "holdings", productSeq);
				held.put(productSeq, new JSONObject().put("productSeq", productSeq)
						.put("productName", product.getString("productName")).put("shortName", product.getString("shortName"))
						.put("productAmt", ServerState.money(sum(rows, "amount")))
						.put("prodCurrenProfit", ServerState.money(sum(rows, "profit"))).put("endDate", product.getString("endDate"))
						.put("productStat", "持有中").put("dynamicProtocolUrl", product.getString("dynamicProtocolUrl")));
			}
		}
		List<JSONObject> holdings = state.list(user, "holdings");
		return ServerState.ok().put("currenAmt", ServerState.money(sum(holdings, "amount")))
				.put("currenProfit", ServerState.money(sum(holdings, "profit"))).put("historyProfit", "0.00")
				.put("holdingProdInfoList", new JSONArray(held.values()).toString()).put("holdedProdInfoList", "[]");
	}

	JSONObject queryGfProductList(JSONObject request) throws Exception {
		JSONArray products = new JSONArray();
		JSONArray catalogue = state.data.getJSONArray("gfProducts");
		for (int i = 0; i < catalogue.length(); i++) {
			products.put(gfProduct(catalogue.getJSONObject(i)));
		}
		return ServerState.ok().put("queryGfProductListResults", products.toString());
	}

	JSONObject queryGfProductDetail(JSONObject request) throws Exception {
		JSONObject product = product("gfProducts", request.optString("productSeq"));
		if (product == null) {
			return ServerState.fail("产品不存在");
		}
		return ServerState.ok().put("queryGfProductDetailResult", gfProduct(product).toString());
	}

	/** The shares of the product for the buy screen and everyone's purchases of it */
	JSONObject queryGfPreBuyProduct(JSONObject request) throws Exception {
		JSONObject product = product("gfProducts", request.optString("productSeq"));
		if (product == null) {
			return ServerState.fail("产品不存在");
		}
		JSONArray records = new JSONArray();
		for (JSONObject order : purchases(null, "gfOrders", product.getString("productSeq"))) {
			records.put(new JSONObject().put("isAnonymous", order.getString("isAnonymous")).put("phoneNo", buyer(order))
					.put("purchaseAmt", order.getString("amount")).put("purchaseDate", order.getString("acctDate"))
					.put("purchaseTime", order.getString("ordTime").substring(8)));
		}
		return ServerState.ok().put("unitAmt", product.getString("unitAmt")).put("addShares", product.getString("addShares"))
				.put("mimnShares", product.getString("minShares")).put("shares", gfProduct(product).getString("viewShares"))
				.put("queryGfProBuyRecodeResults", records.toString());
	}

	/**
	 * Buys shares of a crowd-funding product on sale: at least the minimum (or all that remain), at
	 * most what remains, paid at the unit amount (type 02) and kept as an order
	 */
	JSONObject crowdFundingPay(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		JSONObject product = product("gfProducts", request.optString("productSeq"));
		if (user == null || product == null) {
			return ServerState.fail("产品不存在");
		}
		JSONObject view = gfProduct(product);
		int shares = Integer.parseInt(request.optString("shares", "0"));
		int remaining = view.getInt("viewShares");
		if (!"S".equals(view.getString("stat"))) {
			return ServerState.fail("产品不在认购期");
		}
		if (shares > remaining) {
			return ServerState.fail("购买份数超过剩余可投份数");
		}
		if (shares != remaining && (shares < product.getInt("minShares")
				|| (shares - product.getInt("minShares")) % product.getInt("addShares") != 0)) {
			return ServerState.fail("购买份数错误");
		}
		BigDecimal amount = new BigDecimal(product.getString("unitAmt")).multiply(new BigDecimal(shares));
		if (amount.compareTo(new BigDecimal(request.optString("transAmt", "0"))) != 0) {
			return ServerState.fail("交易金额错误");
		}
		JSONObject answer = state.pay(user, request, "02", product.getString("productName") + " " + product.getString("shortName"));
		if ("S".equals(answer.getString("transStat"))) {
			String time = answer.getString("acctDate") + ServerState.now();
			state.list(user, "gfOrders").add(new JSONObject().put("productSeq", product.getString("productSeq"))
					.put("shares", String.valueOf(shares)).put("amount", ServerState.money(amount))
					.put("ordId", request.optString("ordId")).put("ordTime", time).put("time", time + answer.getString("sysSeqId"))
					.put("acctDate", answer.getString("acctDate")).put("payWay", payWay(user, request.optString("payId")))
					.put("usrMp", user.getString("usrMp")).put("isAnonymous", request.optString("isAnonymous")));
			answer.put("startDate", product.getString("startDate"));
		}
		return answer;
	}

	/** The user's crowd-funding holdings by product */
	JSONObject queryMyGfProductList(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		Map<String, JSONObject> held = new LinkedHashMap<String, JSONObject>();
		for (JSONObject order : state.list(user, "gfOrders")) {
			String productSeq = order.getString("productSeq");
			if (!held.containsKey(productSeq)) {
				JSONObject product = product("gfProducts", productSeq);
				List<JSONObject> rows = purchases(user, "gfOrders", productSeq);
				held.put(productSeq, new JSONObject().put("productSeq", productSeq).put("batch", product.getString("batch"))
						.put("productName", product.getString("productName")).put("shortName", product.getString("shortName"))
						.put("productAmt", ServerState.money(sum(rows, "amount"))).put("productShare", sum(rows, "shares").toPlainString())
						.put("prodCurrenProfit", "0.00").put("prodProfit", "0.00").put("prodCurrenDate", ServerState.today())
						.put("statDesc", "持有中"));
			}
		}
		return ServerState.ok().put("currenAmt", ServerState.money(sum(state.list(user, "gfOrders"), "amount")))
				.put("historyProfit", "0.00").put("queryGfHoldingProdResults", new JSONArray(held.values()).toString())
				.put("queryGfHoldedProdResults", "[]");
	}

	/** The user's orders of the product */
	JSONObject queryMyGfProductDetail(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		JSONArray orders = new JSONArray();
		for (JSONObject order : purchases(user, "gfOrders", request.optString("productSeq"))) {
			orders.put(new JSONObject().put("ordId", order.getString("ordId")).put("ordTime", order.getString("ordTime"))
					.put("payWay", order.getString("payWay")).put("productAmt", order.getString("amount"))
					.put("productShare", order.getString("shares")).put("transStatDesc", "投资成功"));
		}
		return ServerState.ok().put("queryMyGfOrderInfoResults", orders.toString());
	}

	/** The questionnaire, the grade the product asks for, and the user's last score and grade */
	JSONObject queryExamInfo(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		JSONObject exam = state.data.getJSONObject("exams").optJSONObject(request.optString("examSeq"));
		if (user == null || exam == null) {
			return ServerState.fail("测评试卷不存在");
		}
		return ServerState.ok().put("lastScore", user.optString("examScore")).put("lastGrade", user.optString("examGrade"))
				.put("examGrade", exam.getString("examGrade")).put("examTotalScore", exam.getString("examTotalScore"))
				.put("examList", exam.getJSONArray("examList").toString()).put("gradeList", exam.getJSONArray("gradeList").toString());
	}

	/** Keeps the user's score and grade when the score can be had from the questionnaire and the grade is its grade */
	JSONObject addExamLog(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		JSONObject exam = state.data.getJSONObject("exams").optJSONObject(request.optString("examSeq"));
		if (user == null || exam == null) {
			return ServerState.fail("测评试卷不存在");
		}
		int score = Integer.parseInt(request.optString("examScore", "-1"));
		int lowest = 0;
		int highest = 0;
		JSONArray questions = exam.getJSONArray("examList");
		for (int i = 0; i < questions.length(); i++) {
			JSONArray options = questions.getJSONObject(i).getJSONArray("questionInfoList");
			int low = Integer.MAX_VALUE;
			int high = 0;
			for (int k = 0; k < options.length(); k++) {
				low = Math.min(low, options.getJSONObject(k).getInt("questionScore"));
				high = Math.max(high, options.getJSONObject(k).getInt("questionScore"));
			}
			lowest += low;
			highest += high;
		}
		String grade = "";
		JSONArray grades = exam.getJSONArray("gradeList");
		for (int i = 0; i < grades.length(); i++) {
			if (score >= grades.getJSONObject(i).getInt("gradeScore")) {
				grade = grades.getJSONObject(i).getString("gradeDesc");
			}
		}
		if (score < lowest || score > highest || !grade.equals(request.optString("examGrade"))) {
			return ServerState.fail("测评结果有误，请重新测评");
		}
		user.put("examScore", String.valueOf(score)).put("examGrade", grade);
		return ServerState.ok();
	}
}
