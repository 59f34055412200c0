/*
 * Stand-in server APIs (see StubServer): pay by bar code (the user's pay code, consumed by a
 * merchant's till), scan a merchant's QR code to pay (subsidy, coupons, Alipay), the cashback
 * ("discounts") those payments earn, transfer between the user's cards, and mobile top-up.
 * Merchants (scanMerchants) and the carriers' top-up products (phoneCarriers) are in data.json.
 *
 * Calls that are not in the app:
 * - consumeScpCode (a merchant's till): merCode (the merchant's code), transCode (the user's pay
 *   code), transAmt, ordId -> transStat S with transDate, transSeqId; F with respMsg. The result is
 *   kept for the user's queryScpResult.
 * - transferPay (TransferPayEnsureActivity, after the pay calls' pattern): merId, ordId, usrMp,
 *   transAmt, outPayId, inPayId, transPwd, isNeedReBind, authCode, acctDate, sysSeqId, gateId,
 *   smsSeq, chkValue = H(7+K) -> S / T wrong trade password / F with respMsg; a type 03 log row.
 */
package com.dradaza.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ScanPayApis {
	private static final Pattern MIN_AMOUNT = Pattern.compile("满(\\d+)");

	private final ServerState state;
	private final PayMethodApis payMethods;
	private final Random random = new Random();

	ScanPayApis(ServerState state) {
		this.state = state;
		this.payMethods = new PayMethodApis(state);
	}

	void register(Map<String, StubServer.Api> apis) {
		apis.put("genScpTransCode", this::genScpTransCode);
		apis.put("updateScp", this::updateScp);
		apis.put("queryScpResult", this::queryScpResult);
		apis.put("consumeScpCode", this::consumeScpCode);
		apis.put("queryMyDisList", this::queryMyDisList);
		apis.put("queryMyDisDetail", this::queryMyDisDetail);
		apis.put("scanTrfQuery", this::scanTrfQuery);
		apis.put("subsidyCalc", this::subsidyCalc);
		apis.put("scanTrfTrans", this::scanTrfTrans);
		apis.put("aliPaySynRespThreeDes", this::aliPaySynRespThreeDes);
		apis.put("transferPay", this::transferPay);
		apis.put("queryPhoneRecharge", this::queryPhoneRecharge);
		apis.put("phoneRecharge", this::phoneRecharge);
	}

	/** The pay method of a payId (the wallet or a bound card), or null */
	private JSONObject payMethod(JSONObject user, String payId) throws Exception {
		if (ServerState.WALLET.equals(payId)) {
			return payMethods.wallet(user);
		}
		JSONObject card = state.card(user, payId);
		return card == null ? null : PayMethodApis.payMethod(card);
	}

	/** How a payment's pay method is shown on its result: "余额" or the card */
	private String oppSide(JSONObject user, String payId) throws Exception {
		return ServerState.WALLET.equals(payId) ? "余额" : payMethod(user, payId).getString("payMethod");
	}

	/**
	 * Issues a new pay code for the user (the old one is void), paid from the user's chosen pay
	 * method, else the first debit card, else the wallet
	 */
	JSONObject genScpTransCode(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		JSONObject method = payMethod(user, user.optString("scpPayId"));
		if (method == null) {
			List<JSONObject> cards = payMethods.cards(user, "D", "");
			method = cards.isEmpty() ? payMethods.wallet(user) : PayMethodApis.payMethod(cards.get(0));
		}
		String code = "28" + String.format("%08d", random.nextInt(100000000)) + state.nextSeq();
		user.put("scpCode", code).put("scpPayId", method.getString("payId")).remove("scpResult");
		return ServerState.ok().put("transCode", code).put("payId", method.getString("payId"))
				.put("bankId", method.getString("bankId")).put("payMethod", method.getString("payMethod"));
	}

	/** Changes the pay method of the user's pay code */
	JSONObject updateScp(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		if (payMethod(user, request.optString("payId")) == null) {
			return ServerState.fail("付款方式不存在");
		}
		user.put("scpPayId", request.optString("payId"));
		return ServerState.ok();
	}

	/** S with the result (scpResultLog) once a till has consumed the user's current code; else I */
	JSONObject queryScpResult(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		if (!user.has("scpResult")) {
			return ServerState.answer("I", "等待付款");
		}
		return ServerState.ok().put("scpResultLog", user.getString("scpResult"));
	}

	private JSONObject merchant(String transCode) throws Exception {
		JSONArray merchants = state.data.getJSONArray("scanMerchants");
		for (int i = 0; i < merchants.length(); i++) {
			if (merchants.getJSONObject(i).getString("transCode").equals(transCode)) {
				return merchants.getJSONObject(i);
			}
		}
		return null;
	}

	/** A merchant's till charges the amount to the owner of the pay code */
	JSONObject consumeScpCode(JSONObject request) throws Exception {
		JSONObject merchant = merchant(request.optString("merCode"));
		if (merchant == null) {
			return ServerState.fail("商户不存在");
		}
		JSONObject user = null;
		for (JSONObject each : state.users.values()) {
			if (each.optString("scpCode").equals(request.optString("transCode"))) {
				user = each;
			}
		}
		if (user == null) {
			return ServerState.fail("付款码无效");
		}
		user.remove("scpCode");
		String payId = user.getString("scpPayId");
		BigDecimal amount = new BigDecimal(request.optString("transAmt", "0"));
		JSONObject paid = state.pay(user, new JSONObject().put("transPwd", user.optString("transPwd"))
				.put("payId", payId).put("transAmt", request.optString("transAmt")).put("ordId", request.optString("ordId")),
				"19", "付款码支付-" + merchant.getString("custShowName"));
		JSONObject result = new JSONObject().put("oppSide", oppSide(user, payId))
				.put("tradeDesc", merchant.getString("custShowName")).put("transAmt", ServerState.money(amount))
				.put("transStat", paid.getString("transStat")).put("subsidyAmt", "0").put("couponsRealAmt", "0.00");
		if (!"S".equals(paid.getString("transStat"))) {
			user.put("scpResult", result.put("transStatDesc", paid.getString("respMsg"))
					.put("errorType", ServerState.WALLET.equals(payId) ? "C" : "F").toString());
			return paid;
		}
		JSONObject discount = cashback(user, merchant, amount, paid, "付款码支付");
		user.put("scpResult", result.put("transStatDesc", "交易成功").put("disAmt", discount.getString("disAmt"))
				.put("transDate", paid.getString("acctDate")).put("transSeqId", paid.getString("sysSeqId")).toString());
		return ServerState.ok().put("transDate", paid.getString("acctDate")).put("transSeqId", paid.getString("sysSeqId"));
	}

	/**
	 * The merchant's cashback on a payment: credited to the wallet and kept in the user's list
	 * "discounts" under the payment's transDate and transSeqId; disAmt "0" when there is none
	 */
	private JSONObject cashback(JSONObject user, JSONObject merchant, BigDecimal amount, JSONObject paid,
			String bizTypeDesc) throws Exception {
		String disAmt = disAmt(merchant, amount);
		if ("0".equals(disAmt)) {
			return new JSONObject().put("disAmt", "0");
		}
		BigDecimal cash = new BigDecimal(disAmt);
		state.move(user, "BASE", cash, "消费返现");
		JSONObject discount = new JSONObject().put("transDate", paid.getString("acctDate"))
				.put("transSeqId", paid.getString("sysSeqId")).put("amount", ServerState.money(cash))
				.put("disAmt", ServerState.money(cash)).put("disCountDesc", merchant.getString("custShowName") + "消费返现")
				.put("disTime", ServerState.today() + ServerState.now()).put("bizType", "19").put("bizTypeDesc", bizTypeDesc)
				.put("transAmt", ServerState.money(amount)).put("orderId", paid.getString("sysSeqId"))
				.put("transDesc", merchant.getString("custShowName") + "消费" + ServerState.money(amount) + "元")
				.put("transTime", ServerState.today() + ServerState.now());
		state.list(user, "discounts").add(0, discount);
		return discount;
	}

	/** The merchant's cashback on an amount: "0" when there is none */
	private static String disAmt(JSONObject merchant, BigDecimal amount) {
		String cash = ServerState.money(amount.multiply(new BigDecimal(merchant.optString("disRate", "0"))));
		return new BigDecimal(cash).signum() == 0 ? "0" : cash;
	}

	/** One page of the user's cashback and its total */
	JSONObject queryMyDisList(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		return ServerState.ok().put("totalAmtDis", payMethods.sum(user, "discounts", "amount")).put("resultList",
				ServerState.page(state.list(user, "discounts"), request.optString("pageNum"), 20).toString());
	}

	/** One cashback by its payment's transDate and transSeqId */
	JSONObject queryMyDisDetail(JSONObject request) throws Exception {
		for (JSONObject user : state.users.values()) {
			for (JSONObject discount : state.list(user, "discounts")) {
				if (discount.getString("transDate").equals(request.optString("transDate"))
						&& discount.getString("transSeqId").equals(request.optString("transSeqId"))) {
					return ServerState.ok().put("myDisDetail", discount.toString());
				}
			}
		}
		return ServerState.fail("返现记录不存在");
	}

	/** The merchant of a scanned code, with its advertised subsidy */
	JSONObject scanTrfQuery(JSONObject request) throws Exception {
		JSONObject merchant = merchant(request.optString("transCode"));
		if (merchant == null) {
			return ServerState.fail("无效的收款码");
		}
		JSONObject answer = ServerState.ok().put("custShowName", merchant.getString("custShowName"))
				.put("haveAdv", merchant.has("advName") ? "Y" : "N");
		for (String field : new String[] { "advName", "advDesc", "advImageUrl1", "advImageHref1" }) {
			answer.put(field, merchant.optString(field));
		}
		return answer;
	}

	/** The coupon's reduction of the amount (after the subsidy), or null when it cannot be used */
	private static BigDecimal reduction(JSONObject coupon, BigDecimal amount, BigDecimal rest) {
		Matcher min = MIN_AMOUNT.matcher(coupon.optString("useCond"));
		if (!"S".equals(coupon.optString("stat")) || min.find() && amount.compareTo(new BigDecimal(min.group(1))) < 0) {
			return null;
		}
		BigDecimal face = new BigDecimal(coupon.optString("faceValue"));
		if ("02".equals(coupon.optString("couponsModus"))) {
			return new BigDecimal(ServerState.money(rest.subtract(rest.multiply(face).divide(BigDecimal.TEN))));
		}
		return face.min(rest);
	}

	/** The merchant's subsidy of the amount */
	private static BigDecimal subsidy(JSONObject merchant, BigDecimal amount) {
		return amount.compareTo(new BigDecimal(merchant.optString("subsidyFrom", "0"))) >= 0
				? new BigDecimal(merchant.optString("subsidy", "0")).min(amount) : BigDecimal.ZERO;
	}

	/** The user's usable coupons for the amount, each with its subsidyAmt and realPayAmt */
	private List<JSONObject> usableCoupons(JSONObject user, JSONObject merchant, BigDecimal amount) throws Exception {
		BigDecimal subsidy = subsidy(merchant, amount);
		List<JSONObject> usable = new ArrayList<JSONObject>();
		for (JSONObject coupon : state.list(user, "coupons")) {
			BigDecimal reduction = reduction(coupon, amount, amount.subtract(subsidy));
			if (reduction != null) {
				usable.add(new JSONObject(coupon.toString()).put("subsidyAmt", ServerState.money(subsidy))
						.put("couponsRealAmt", ServerState.money(reduction)).put("clickUrl", "")
						.put("realPayAmt", ServerState.money(amount.subtract(subsidy).subtract(reduction))));
			}
		}
		return usable;
	}

	/** The subsidy and the amount to pay, without a coupon and with each usable one (the best by default) */
	JSONObject subsidyCalc(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		JSONObject merchant = merchant(request.optString("transCode"));
		if (user == null || merchant == null) {
			return ServerState.fail("无效的收款码");
		}
		BigDecimal amount = new BigDecimal(request.optString("transAmt", "0"));
		String subsidy = ServerState.money(subsidy(merchant, amount));
		String pay = ServerState.money(amount.subtract(subsidy(merchant, amount)));
		JSONObject answer = ServerState.ok().put("subsidyAmtNoCoupons", subsidy).put("realPayAmtNoCoupons", pay)
				.put("subsidyAmt", subsidy).put("realPayAmt", pay).put("defaultCouponsId", "");
		JSONArray coupons = new JSONArray();
		for (JSONObject coupon : usableCoupons(user, merchant, amount)) {
			coupons.put(coupon);
			if (new BigDecimal(coupon.getString("realPayAmt")).compareTo(new BigDecimal(answer.getString("realPayAmt"))) < 0) {
				answer.put("realPayAmt", coupon.getString("realPayAmt")).put("defaultCouponsId", coupon.getString("couponsId"));
			}
		}
		return answer.put("couponsList", coupons.toString());
	}

	/**
	 * Pays a scanned merchant the amount typed (totalAmt) less the subsidy and the coupon: from the
	 * wallet or a card (S), or through Alipay (A: an order waiting for aliPaySynRespThreeDes)
	 */
	JSONObject scanTrfTrans(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		JSONObject merchant = merchant(request.optString("transCode"));
		if (user == null || merchant == null) {
			return ServerState.fail("无效的收款码");
		}
		BigDecimal total = new BigDecimal(request.optString("totalAmt", "0"));
		BigDecimal subsidy = subsidy(merchant, total);
		BigDecimal pay = total.subtract(subsidy);
		JSONObject coupon = null;
		for (JSONObject usable : usableCoupons(user, merchant, total)) {
			if (usable.getString("couponsId").equals(request.optString("couponsId"))) {
				coupon = usable;
				pay = new BigDecimal(usable.getString("realPayAmt"));
			}
		}
		if (!request.optString("couponsId").isEmpty() && coupon == null) {
			return ServerState.fail("该卡券不可用");
		}
		if (pay.compareTo(new BigDecimal(request.optString("transAmt", "0"))) != 0) {
			return ServerState.fail("交易金额错误");
		}
		JSONObject order = new JSONObject().put("ordId", request.optString("ordId")).put("transCode", merchant.getString("transCode"))
				.put("totalAmt", ServerState.money(total)).put("couponsId", coupon == null ? "" : coupon.getString("couponsId"))
				.put("answer", ServerState.ok().put("custShowName", merchant.getString("custShowName"))
						.put("ordId", request.optString("ordId")).put("subsidyAmt", ServerState.money(subsidy))
						.put("couponsRealAmt", coupon == null ? "0.00" : coupon.getString("couponsRealAmt"))
						.put("advImageUrl2", merchant.optString("advImageUrl2")).put("advImageHref2", merchant.optString("advImageHref2")));
		if (request.optString("payId").startsWith("payType:A")) {
			JSONObject row = state.addLog(user, "19", "I", pay, new JSONObject().put("ordId", request.optString("ordId"))
					.put("payId", "ALIPAY").put("tradeDesc", "扫码支付-" + merchant.getString("custShowName")));
			String outTradeNo = "ALI" + row.getString("sysSeqId");
			state.list(user, "alipayOrders").add(order.put("outTradeNo", outTradeNo).put("oppSide", "支付宝")
					.put("acctDate", row.getString("acctDate")).put("sysSeqId", row.getString("sysSeqId")));
			return answer(order, "处理中", disAmt(merchant, total)).put("transStat", "A")
					.put("signContent", "out_trade_no=" + outTradeNo + "&total_amount=" + ServerState.money(pay)
							+ "&subject=" + merchant.getString("custShowName") + "|" + outTradeNo);
		}
		JSONObject paid = state.pay(user, new JSONObject(request.toString()).put("transAmt", ServerState.money(pay)), "19",
				"扫码支付-" + merchant.getString("custShowName"));
		if (!"S".equals(paid.getString("transStat"))) {
			return paid;
		}
		return completed(user, order.put("oppSide", oppSide(user, request.optString("payId")))
				.put("acctDate", paid.getString("acctDate")).put("sysSeqId", paid.getString("sysSeqId")));
	}

	/** A paid scan order: its coupon is used, the cashback credited; the answer of the payment */
	private JSONObject completed(JSONObject user, JSONObject order) throws Exception {
		for (JSONObject coupon : state.list(user, "coupons")) {
			if (coupon.getString("couponsId").equals(order.getString("couponsId"))) {
				coupon.put("stat", "O");
			}
		}
		JSONObject paid = new JSONObject().put("acctDate", order.getString("acctDate")).put("sysSeqId", order.getString("sysSeqId"));
		JSONObject discount = cashback(user, merchant(order.getString("transCode")), new BigDecimal(order.getString("totalAmt")),
				paid, "扫码支付");
		return answer(order, "支付成功", discount.getString("disAmt"));
	}

	/** The answer of a scan order: the merchant's part with the pay method, the time, the codes and the cashback */
	private static JSONObject answer(JSONObject order, String payStat, String disAmt) throws Exception {
		String today = order.getString("acctDate");
		return new JSONObject(order.getJSONObject("answer").toString()).put("payStat", payStat).put("oppSide", order.getString("oppSide"))
				.put("sysDateTime", today.substring(0, 4) + "-" + today.substring(4, 6) + "-" + today.substring(6) + " "
						+ ServerState.now().replaceAll("(..)(..)(..)", "$1:$2:$3"))
				.put("payConCode", order.getString("sysSeqId").substring(2)).put("disAmt", disAmt)
				.put("transDate", order.getString("acctDate")).put("transSeqId", order.getString("sysSeqId"));
	}

	/** Alipay's synchronous result of an order: code 9000 completes it, any other closes it */
	JSONObject aliPaySynRespThreeDes(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		JSONObject order = null;
		for (JSONObject each : user == null ? new ArrayList<JSONObject>() : state.list(user, "alipayOrders")) {
			if (each.getString("outTradeNo").equals(request.optString("outTradeNo"))) {
				order = each;
			}
		}
		if (order == null) {
			return ServerState.fail("订单不存在");
		}
		state.list(user, "alipayOrders").remove(order);
		JSONObject row = state.logRow(user, order.getString("acctDate"), order.getString("sysSeqId"));
		String stat = "9000".equals(request.optString("code")) ? "S" : "C";
		row.put("transStat", stat).put("transStatDesc", ServerState.STAT_DESC.getString(stat));
		if ("S".equals(stat)) {
			completed(user, order);
		}
		return ServerState.ok();
	}

	/** Transfers the amount from the wallet or a card (outPayId) to another of the user's cards (inPayId) */
	JSONObject transferPay(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		JSONObject in = state.card(user, request.optString("inPayId"));
		if (in == null || request.optString("inPayId").equals(request.optString("outPayId"))) {
			return ServerState.fail("请选择正确的收款银行卡");
		}
		return state.pay(user, new JSONObject(request.toString()).put("payId", request.optString("outPayId")), "03",
				"转账到" + PayMethodApis.payMethod(in).getString("payMethod"));
	}

	/** The carrier (with its products) of a phone number, by its first three digits; null if none */
	private JSONObject carrier(String phoneNum) throws Exception {
		JSONArray carriers = state.data.getJSONArray("phoneCarriers");
		for (int i = 0; i < carriers.length() && phoneNum.matches("1\\d{10}"); i++) {
			if (carriers.getJSONObject(i).getJSONArray("prefixes").toString().contains("\"" + phoneNum.substring(0, 3) + "\"")) {
				return carriers.getJSONObject(i);
			}
		}
		return null;
	}

	JSONObject queryPhoneRecharge(JSONObject request) throws Exception {
		JSONObject carrier = carrier(request.optString("phoneNum"));
		if (carrier == null) {
			return ServerState.fail("暂不支持此号码充值");
		}
		return ServerState.ok().put("carrName", carrier.getString("carrName")).put("provinName", carrier.getString("provinName"))
				.put("productInfos", carrier.getJSONArray("products").toString());
	}

	/** Pays a product of the number's carrier (type 05) */
	JSONObject phoneRecharge(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		JSONObject carrier = carrier(request.optString("phoneNum"));
		if (user == null || carrier == null) {
			return ServerState.fail("暂不支持此号码充值");
		}
		JSONArray products = carrier.getJSONArray("products");
		for (int i = 0; i < products.length(); i++) {
			JSONObject product = products.getJSONObject(i);
			if (product.getString("pdtId").equals(request.optString("pdtId"))) {
				JSONObject paid = state.pay(user, new JSONObject(request.toString()).put("transAmt", product.getString("amt")),
						"05", "手机充值" + request.getString("phoneNum") + "-" + product.getString("value") + "元");
				return "S".equals(paid.getString("transStat")) ? paid.put("respMsg", "充值成功") : paid;
			}
		}
		return ServerState.fail("充值面额不存在");
	}
}
