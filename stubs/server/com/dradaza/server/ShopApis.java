/*
 * Stand-in server APIs (see StubServer): the shop and the property and parking fees.
 * Goods, goods types, regions with their zones, houses and fee bills are the catalogues "goods",
 * "goodsTypes", "regions", "houses" (by the owner's mobile ownerMp) and "feeBills" of data.json.
 * A user's delivery addresses are the list "addresses". An order is the type-14 log row of its
 * payment, with the goods and delivery fields; stock and sales count the orders of all users.
 * A paid fee bill is a row of the payer's list "feePays" (billId, houseId, feeType, community,
 * budNo, resNo and the fields of the butler's queryFeePayLog), and the log row of type 10
 * (property) or 11 (parking).
 */
package com.dradaza.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class ShopApis {
	private final ServerState state;

	ShopApis(ServerState state) {
		this.state = state;
	}

	void register(Map<String, StubServer.Api> apis) {
		apis.put("queryGoodsTypeList", this::queryGoodsTypeList);
		apis.put("queryGoodsList", this::queryGoodsList);
		apis.put("queryGoodsDetail", this::queryGoodsDetail);
		apis.put("queryUsrAddr", this::queryUsrAddr);
		apis.put("addUsrAddr", this::addUsrAddr);
		apis.put("modifyUsrAddr", this::modifyUsrAddr);
		apis.put("deleteUsrAddr", this::deleteUsrAddr);
		apis.put("queryRegionList", this::queryRegionList);
		apis.put("queryZoneList", this::queryZoneList);
		apis.put("goodsPay", this::goodsPay);
		apis.put("confimResvGoods", this::confimResvGoods);
		apis.put("applyRefGoods", this::applyRefGoods);
		apis.put("queryOwnerHouse", this::queryOwnerHouse);
		apis.put("queryFeeBillPage", this::queryFeeBillPage);
		apis.put("feeBillPay", this::feeBillPay);
	}

	private static List<JSONObject> list(JSONArray array) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	private List<JSONObject> catalogue(String name) throws Exception {
		return list(state.data.getJSONArray(name));
	}

	/** The first row whose field has the value, or null */
	private static JSONObject find(List<JSONObject> rows, String field, String value) {
		for (JSONObject row : rows) {
			if (row.optString(field).equals(value)) {
				return row;
			}
		}
		return null;
	}

	/** A copy of the fields (as strings, "" when absent) */
	private static JSONObject pick(JSONObject from, String... fields) throws Exception {
		JSONObject to = new JSONObject();
		for (String field : fields) {
			to.put(field, from.optString(field));
		}
		return to;
	}

	JSONObject queryGoodsTypeList(JSONObject request) throws Exception {
		return ServerState.ok().put("QueryGoodsTypeListResults", state.data.getJSONArray("goodsTypes").toString());
	}

	/** The orders (type-14 log rows) of these users, of one goods (null: all goods) */
	private List<JSONObject> orders(Collection<JSONObject> users, String goodsSeq) {
		List<JSONObject> orders = new ArrayList<JSONObject>();
		for (JSONObject user : users) {
			for (JSONObject row : state.list(user, "log")) {
				if ("14".equals(row.optString("transType")) && (goodsSeq == null || goodsSeq.equals(row.optString("goodsSeq")))) {
					orders.add(row);
				}
			}
		}
		return orders;
	}

	private static int count(List<JSONObject> orders) {
		int count = 0;
		for (JSONObject order : orders) {
			count += Integer.parseInt(order.optString("buyCount", "0"));
		}
		return count;
	}

	/**
	 * A goods as the user (null: nobody logged in) sees it: stock and sales after the orders of all
	 * users, the user's remaining purchase limit ("" none), and whether the user is new (no orders yet)
	 */
	private JSONObject goods(JSONObject user, JSONObject item) throws Exception {
		String goodsSeq = item.getString("goodsSeq");
		Collection<JSONObject> mine = user == null ? Collections.<JSONObject>emptyList() : Collections.singletonList(user);
		int sold = count(orders(state.users.values(), goodsSeq));
		String limit = item.optString("buyLimit");
		return new JSONObject(item.toString())
				.put("stockNum", String.valueOf(Integer.parseInt(item.getString("stockNum")) - sold))
				.put("saleNum", String.valueOf(Integer.parseInt(item.getString("saleNum")) + sold))
				.put("isNewFlag", orders(mine, null).isEmpty() ? "Y" : "N")
				.put("residualBuyNum", limit.isEmpty() ? "" : String.valueOf(Math.max(0,
						Integer.parseInt(limit) - count(orders(mine, goodsSeq)))));
	}

	/** One page of the goods of a type ("" all) */
	JSONObject queryGoodsList(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject item : catalogue("goods")) {
			if (request.optString("goodsType").isEmpty() || request.optString("goodsType").equals(item.getString("goodsType"))) {
				rows.add(pick(goods(user, item), "goodsSeq", "imageAddr", "goodsName", "currentPrice", "originalPrice",
						"stockNum", "usrNewFlag"));
			}
		}
		return ServerState.ok().put("queryGoodsListResults", ServerState.page(rows, request.optString("pageNum"), 20).toString());
	}

	JSONObject queryGoodsDetail(JSONObject request) throws Exception {
		JSONObject item = find(catalogue("goods"), "goodsSeq", request.optString("goodsSeq"));
		if (item == null) {
			return ServerState.fail("商品不存在");
		}
		return ServerState.ok().put("queryGoodsDetailResult", pick(goods(state.user(request.optString("usrMp")), item),
				"goodsSeq", "imageAddr", "goodsName", "currentPrice", "originalPrice", "saleNum", "goodsDetails",
				"distributionMess", "stockNum", "usrNewFlag", "isNewFlag", "residualBuyNum").toString());
	}

	/** The user's addresses of the sequence ("" all), the default one first */
	JSONObject queryUsrAddr(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		String usrAddrSeq = request.optString("usrAddrSeq");
		JSONArray addresses = new JSONArray();
		for (String isDefault : new String[] { "Y", "N" }) {
			for (JSONObject address : state.list(user, "addresses")) {
				if (isDefault.equals(address.getString("isDefaultAddr"))
						&& (usrAddrSeq.isEmpty() || usrAddrSeq.equals(address.getString("usrAddrSeq")))) {
					addresses.put(address);
				}
			}
		}
		return ServerState.ok().put("usrAddrInfoList", addresses.toString());
	}

	/** Sets the region and zone (ids and names) of the address; false when the zone is not one of the region */
	private boolean place(JSONObject address, String regionId, String zoneId) throws Exception {
		JSONObject region = find(catalogue("regions"), "regionId", regionId);
		JSONObject zone = region == null ? null : find(list(region.getJSONArray("zones")), "zoneId", zoneId);
		if (zone == null) {
			return false;
		}
		address.put("regionId", regionId).put("regionDesc", region.getString("regionDesc")).put("usrProv", regionId)
				.put("zoneId", zoneId).put("zoneDesc", zone.getString("zoneDesc")).put("usrArea", zoneId);
		return true;
	}

	private static void makeDefault(List<JSONObject> addresses, JSONObject address) throws Exception {
		for (JSONObject each : addresses) {
			each.put("isDefaultAddr", each == address ? "Y" : "N");
		}
	}

	JSONObject addUsrAddr(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		JSONObject address = new JSONObject().put("usrAddrSeq", state.nextSeq()).put("isDefaultAddr", "N");
		if (!place(address, request.optString("regionId"), request.optString("zoneId"))) {
			return ServerState.fail("请选择所在城市和小区");
		}
		for (String field : new String[] { "usrAddr", "receiverName", "receiverMp" }) {
			if (request.optString(field).isEmpty()) {
				return ServerState.fail("请填写收货人、手机号码和详细地址");
			}
			address.put(field, request.optString(field));
		}
		List<JSONObject> addresses = state.list(user, "addresses");
		addresses.add(address);
		if ("Y".equals(request.optString("isDefaultAddr")) || addresses.size() == 1) {
			makeDefault(addresses, address);
		}
		return ServerState.ok();
	}

	/** Changes the fields given (empty: unchanged); isDefaultAddr Y makes it the default address */
	JSONObject modifyUsrAddr(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		JSONObject address = user == null ? null : find(state.list(user, "addresses"), "usrAddrSeq", request.optString("usrAddrSeq"));
		if (address == null) {
			return ServerState.fail("收货地址不存在");
		}
		if (!request.optString("regionId").isEmpty()
				&& !place(address, request.optString("regionId"), request.optString("zoneId"))) {
			return ServerState.fail("请选择所在城市和小区");
		}
		for (String field : new String[] { "usrAddr", "receiverName", "receiverMp" }) {
			if (!request.optString(field).isEmpty()) {
				address.put(field, request.optString(field));
			}
		}
		if ("Y".equals(request.optString("isDefaultAddr"))) {
			makeDefault(state.list(user, "addresses"), address);
		}
		return ServerState.answer("S", "修改成功");
	}

	/** Deletes the address; when it was the default one, the first left becomes the default */
	JSONObject deleteUsrAddr(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		JSONObject address = user == null ? null : find(state.list(user, "addresses"), "usrAddrSeq", request.optString("usrAddrSeq"));
		if (address == null) {
			return ServerState.fail("收货地址不存在");
		}
		List<JSONObject> addresses = state.list(user, "addresses");
		addresses.remove(address);
		if ("Y".equals(address.getString("isDefaultAddr")) && !addresses.isEmpty()) {
			makeDefault(addresses, addresses.get(0));
		}
		return ServerState.ok();
	}

	JSONObject queryRegionList(JSONObject request) throws Exception {
		JSONArray regions = new JSONArray();
		for (JSONObject region : catalogue("regions")) {
			regions.put(pick(region, "regionId", "regionDesc"));
		}
		return ServerState.ok().put("regionList", regions.toString());
	}

	JSONObject queryZoneList(JSONObject request) throws Exception {
		JSONObject region = find(catalogue("regions"), "regionId", request.optString("regionId"));
		if (region == null) {
			return ServerState.fail("请选择所在城市");
		}
		return ServerState.ok().put("zoneList", region.getJSONArray("zones").toString());
	}

	/** The delivery date: tomorrow for an order before 20:00, else the day after */
	private static String deliveryDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, calendar.get(Calendar.HOUR_OF_DAY) < 20 ? 1 : 2);
		return new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
	}

	/**
	 * Buys goods for delivery to one of the user's addresses: checks stock, purchase limit, the
	 * new-user flag and the amount, pays (type 14) and adds the order's fields to the log row
	 */
	JSONObject goodsPay(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		JSONObject item = find(catalogue("goods"), "goodsSeq", request.optString("goodsSeq"));
		if (user == null || item == null) {
			return ServerState.fail("商品不存在");
		}
		JSONObject goods = goods(user, item);
		int buyCount = request.optInt("buyCount");
		if (buyCount <= 0) {
			return ServerState.fail("请输入购买数量");
		}
		if (buyCount > Integer.parseInt(goods.getString("stockNum"))) {
			return ServerState.fail("购买数量不能超过库存数量");
		}
		if (!goods.getString("residualBuyNum").isEmpty() && buyCount > Integer.parseInt(goods.getString("residualBuyNum"))) {
			return ServerState.fail("本商品限购" + goods.getString("buyLimit") + "件");
		}
		if ("Y".equals(goods.getString("usrNewFlag")) && !"Y".equals(goods.getString("isNewFlag"))) {
			return ServerState.fail("您不是新人，不能购买此商品");
		}
		if (find(state.list(user, "addresses"), "usrAddrSeq", request.optString("usrAddrSeq")) == null) {
			return ServerState.fail("请选择收货地址");
		}
		BigDecimal amount = new BigDecimal(goods.getString("currentPrice")).multiply(new BigDecimal(buyCount));
		if (amount.compareTo(new BigDecimal(request.optString("transAmt", "0"))) != 0) {
			return ServerState.fail("交易金额错误");
		}
		JSONObject answer = state.pay(user, request, "14", goods.getString("goodsName"));
		if ("S".equals(answer.getString("transStat"))) {
			JSONObject row = state.logRow(user, answer.getString("acctDate"), answer.getString("sysSeqId"));
			row.put("goodsSeq", goods.getString("goodsSeq")).put("goodsName", goods.getString("goodsName"))
					.put("buyCount", String.valueOf(buyCount)).put("saleMerName", goods.getString("saleMerName"))
					.put("oppSide", goods.getString("saleMerName")).put("usrAddrSeq", request.optString("usrAddrSeq"))
					.put("deliveryMethod", "送货上门").put("resvDate", deliveryDate())
					.put("resvTime", "02".equals(request.optString("resvTime")) ? "15:00-19:00" : "11:00-15:00")
					.put("goodsAcctDate", row.getString("acctDate")).put("goodsSysSeqId", row.getString("sysSeqId"))
					.put("taskAcctDate", row.getString("acctDate")).put("taskSysSeqId", state.nextSeq())
					.put("confimFlag", "Y");
		}
		return answer;
	}

	/** The user's order of goodsAcctDate and goodsSysSeqId, or null */
	private JSONObject order(JSONObject request) {
		JSONObject user = state.user(request.optString("usrMp"));
		JSONObject row = user == null ? null
				: state.logRow(user, request.optString("goodsAcctDate"), request.optString("goodsSysSeqId"));
		return row == null || !"14".equals(row.optString("transType")) ? null : row;
	}

	/** Confirms the receipt of a paid order (its delivery task): the order is complete */
	JSONObject confimResvGoods(JSONObject request) throws Exception {
		JSONObject order = order(request);
		if (order == null || !order.optString("taskSysSeqId").equals(request.optString("taskSysSeqId"))) {
			return ServerState.fail("订单不存在");
		}
		if (!"Y".equals(order.optString("confimFlag"))) {
			return ServerState.fail("该订单不能确认收货");
		}
		order.put("confimFlag", "N").put("completeDt", ServerState.today() + ServerState.now()).put("transStatDesc", "已收货");
		return ServerState.ok();
	}

	/** Applies for the refund of a paid order not yet received: refunding (A), with the refund's order id */
	JSONObject applyRefGoods(JSONObject request) throws Exception {
		JSONObject order = order(request);
		if (order == null) {
			return ServerState.fail("订单不存在");
		}
		if (order.has("completeDt")) {
			return ServerState.fail("订单已确认收货，不能申请退款");
		}
		if (!"S".equals(order.getString("transStat"))) {
			return ServerState.fail("该订单不能申请退款");
		}
		order.put("transStat", "A").put("transStatDesc", "退款中").put("refOrdId", state.nextSeq())
				.put("checkReson", request.optString("checkReson")).put("confimFlag", "N");
		return ServerState.ok();
	}

	/** The houses whose owner has this mobile */
	private List<JSONObject> houses(String mobile) throws Exception {
		List<JSONObject> houses = new ArrayList<JSONObject>();
		for (JSONObject house : catalogue("houses")) {
			if (house.getString("ownerMp").equals(mobile)) {
				houses.add(house);
			}
		}
		return houses;
	}

	JSONObject queryOwnerHouse(JSONObject request) throws Exception {
		JSONArray houses = new JSONArray();
		for (JSONObject house : houses(request.optString("usrMp"))) {
			houses.put(pick(house, "comAddr", "comName", "houseAddr", "houseId"));
		}
		return ServerState.ok().put("queryOwnerHouseResults", houses.toString());
	}

	/** The user's bills of a house ("" all) and fee type ("" all), paid (S) once paid, with their house */
	private List<JSONObject> bills(String mobile, String houseId, String feeType) throws Exception {
		List<JSONObject> bills = new ArrayList<JSONObject>();
		for (JSONObject house : houses(mobile)) {
			for (JSONObject item : catalogue("feeBills")) {
				if (item.getString("houseId").equals(house.getString("houseId"))
						&& (houseId.isEmpty() || houseId.equals(item.getString("houseId")))
						&& (feeType.isEmpty() || feeType.equals(item.getString("feeType")))) {
					bills.add(pick(item, "billId", "billAmt", "billScope", "feeType", "feeTypeDesc", "merName", "merAddr")
							.put("billStat", state.feePay(item.getString("billId")) == null ? item.getString("billStat") : "S")
							.put("billAmtDesc", item.getString("billAmt") + "元").put("ownerName", house.getString("ownerName"))
							.put("houseAddr", house.getString("houseAddr")).put("comAddr", house.getString("comAddr"))
							.put("comName", house.getString("comName")));
				}
			}
		}
		return bills;
	}

	/** One page of the user's bills of a house (houseId) or of a fee type (feeType 01 property, 02 parking) */
	JSONObject queryFeeBillPage(JSONObject request) throws Exception {
		List<JSONObject> bills = bills(request.optString("usrMp"), request.optString("houseId"), request.optString("feeType"));
		return ServerState.ok().put("queryFeeBillPageResults", ServerState.page(bills, request.optString("pageNum"), 20).toString());
	}

	/** Pays one of the user's open bills (type 10 property, 11 parking) and records it as paid */
	JSONObject feeBillPay(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		JSONObject item = find(catalogue("feeBills"), "billId", request.optString("billId"));
		JSONObject house = item == null ? null : find(houses(request.optString("usrMp")), "houseId", item.getString("houseId"));
		if (user == null || house == null) {
			return ServerState.fail("账单不存在");
		}
		JSONObject bill = find(bills(user.getString("usrMp"), house.getString("houseId"), ""), "billId", item.getString("billId"));
		if ("S".equals(bill.getString("billStat")) || "O".equals(bill.getString("billStat"))) {
			return ServerState.fail("该账单已缴费");
		}
		if ("C".equals(bill.getString("billStat"))) {
			return ServerState.fail("该账单已关闭");
		}
		if (new BigDecimal(bill.getString("billAmt")).compareTo(new BigDecimal(request.optString("transAmt", "0"))) != 0) {
			return ServerState.fail("交易金额错误");
		}
		String desc = bill.getString("feeTypeDesc") + bill.getString("billScope");
		JSONObject answer = state.pay(user, request, "02".equals(bill.getString("feeType")) ? "11" : "10", desc);
		if ("S".equals(answer.getString("transStat"))) {
			JSONObject row = state.logRow(user, answer.getString("acctDate"), answer.getString("sysSeqId"));
			row.put("billId", bill.getString("billId")).put("feeType", bill.getString("feeType"));
			state.list(user, "feePays").add(pick(house, "houseId", "community", "budNo", "resNo", "ownerName")
					.put("billId", bill.getString("billId")).put("feeBillSeq", bill.getString("billId"))
					.put("feeType", bill.getString("feeType")).put("transDate", row.getString("acctDate"))
					.put("transTime", row.getString("sysTime")).put("transDesc", desc).put("transAmt", row.getString("transAmt"))
					.put("ownerPhone", house.getString("ownerMp")).put("payName", user.optString("usrName"))
					.put("payUsrMp", user.getString("usrMp")).put("communityDesc", house.getString("comName"))
					.put("usrAddr", house.getString("houseAddr")).put("oppside", bill.getString("merName"))
					.put("ordId", request.optString("ordId")).put("remark", bill.getString("billScope")).put("billStat", "S"));
		}
		return answer;
	}
}
