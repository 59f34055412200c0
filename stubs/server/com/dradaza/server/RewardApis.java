/*
 * Stand-in server APIs (see StubServer): invitations and their rewards, and red packets.
 * An invitee is a user whose field "inviter" holds the inviting user's mobile (set when the
 * registration carries it: the invite QR leads to the sign-up page with the inviter's mobile). The
 * rewards are computed from the invitees' bills (failed ones aside): consumption (bizType 01: every row but
 * financing and the own-account moves) earns calcMode %, financing purchases (02: transType 02) earn
 * finRate % (inviteRule of data.json). Red-packet batches are in data.json (redBatches); a grab is a
 * row of the user's list "reds" (batchId, amount, openNum, acctDate, sysSeqId, ..., messageContent)
 * and its amount goes to the balance.
 */
package com.dradaza.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class RewardApis {
	private final ServerState state;
	private final Random random = new Random();

	RewardApis(ServerState state) {
		this.state = state;
	}

	void register(Map<String, StubServer.Api> apis) {
		apis.put("queryInviteAwardWithFinConsume", this::queryInviteAwardWithFinConsume);
		apis.put("joinAgentWithFinConsume", this::joinAgentWithFinConsume);
		apis.put("queryInviteListWithFinConsume", this::queryInviteListWithFinConsume);
		apis.put("queryTotalAmtPage", this::queryTotalAmtPage);
		apis.put("queryMothAmtPage", this::queryMothAmtPage);
		apis.put("queryRedList", this::queryRedList);
		apis.put("getRed", this::getRed);
		apis.put("queryRedDetail", this::queryRedDetail);
		apis.put("redMessage", this::redMessage);
		apis.put("queryReceiveRedDetail", this::queryReceiveRedDetail);
		apis.put("queryMyRedList", this::queryMyRedList);
	}

	/** The users registered with this user as inviter, newest first */
	List<JSONObject> invitees(JSONObject user) {
		List<JSONObject> invitees = new ArrayList<JSONObject>();
		for (JSONObject other : state.users.values()) {
			if (user.optString("usrMp").equals(other.optString("inviter"))) {
				invitees.add(0, other);
			}
		}
		return invitees;
	}

	/** Whether the bills' row is a trade of the business type (failed and closed ones are none) */
	private static boolean counts(String bizType, JSONObject row) {
		String transType = row.optString("transType");
		if ("F".equals(row.optString("transStat")) || "C".equals(row.optString("transStat"))) {
			return false;
		}
		return "02".equals(bizType) ? "02".equals(transType)
				: !Arrays.asList("02", "06", "07", "27", "28").contains(transType);
	}

	/**
	 * The invitees' trades of the business type ("" both), newest first: usrName, usrMp, transDate,
	 * transTime, amount, transStat, bizType and the reward (awardAmt, 0 unless paid)
	 */
	List<JSONObject> trades(JSONObject user, String bizType) throws Exception {
		JSONObject rule = state.data.getJSONObject("inviteRule");
		List<JSONObject> trades = new ArrayList<JSONObject>();
		for (JSONObject invitee : invitees(user)) {
			for (JSONObject row : state.list(invitee, "log")) {
				for (String type : new String[] { "01", "02" }) {
					if ((bizType.isEmpty() || bizType.equals(type)) && counts(type, row)) {
						BigDecimal amount = new BigDecimal(row.getString("transAmt"));
						BigDecimal rate = new BigDecimal(rule.getString("01".equals(type) ? "calcMode" : "finRate"));
						trades.add(new JSONObject().put("usrName", invitee.optString("usrName"))
								.put("usrMp", invitee.getString("usrMp")).put("transDate", row.getString("acctDate"))
								.put("transTime", row.getString("sysTime")).put("amount", row.getString("transAmt"))
								.put("transStat", row.getString("transStat")).put("bizType", type)
								.put("awardAmt", ServerState.money("S".equals(row.getString("transStat"))
										? amount.multiply(rate).movePointLeft(2) : BigDecimal.ZERO)));
					}
				}
			}
		}
		trades.sort((a, b) -> (b.optString("transDate") + b.optString("transTime"))
				.compareTo(a.optString("transDate") + a.optString("transTime")));
		return trades;
	}

	/** The sum of a field over the trades, of those paid (S) only or of all */
	private static String sum(List<JSONObject> trades, String field, boolean paidOnly, String month) {
		BigDecimal total = BigDecimal.ZERO;
		for (JSONObject trade : trades) {
			if ((!paidOnly || "S".equals(trade.optString("transStat"))) && trade.optString("transDate").startsWith(month)) {
				total = total.add(new BigDecimal(trade.optString(field)));
			}
		}
		return ServerState.money(total);
	}

	private static int buyers(List<JSONObject> invitees, List<JSONObject> trades) {
		int buyers = 0;
		for (JSONObject invitee : invitees) {
			for (JSONObject trade : trades) {
				if (trade.optString("usrMp").equals(invitee.optString("usrMp"))) {
					buyers++;
					break;
				}
			}
		}
		return buyers;
	}

	/** The invite page's figures: agent and financing flags, invitees and their trades and rewards */
	JSONObject queryInviteAwardWithFinConsume(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		List<JSONObject> consumes = trades(user, "01");
		List<JSONObject> purchases = trades(user, "02");
		List<JSONObject> all = trades(user, "");
		String month = ServerState.today().substring(0, 6);
		return ServerState.ok().put("isAgent", user.optString("isAgent", "N"))
				.put("isFin", user.optString("haveOpenFin", "N")).put("totalAmt", sum(all, "awardAmt", true, ""))
				.put("inviteNum", String.valueOf(invitees(user).size()))
				.put("inviteConsumeNum", String.valueOf(buyers(invitees(user), consumes)))
				.put("consumeTotalAmt", sum(consumes, "amount", false, ""))
				.put("purchaseTotalAmt", sum(purchases, "amount", false, ""))
				.put("consumeMonthAmt", sum(consumes, "amount", false, month))
				.put("purchaseMonthAmt", sum(purchases, "amount", false, month))
				.put("consumeSuccAmt", sum(consumes, "amount", true, ""))
				.put("purchaseSuccAmt", sum(purchases, "amount", true, ""));
	}

	/** Makes the real-named user an agent (金小贝) */
	JSONObject joinAgentWithFinConsume(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		if (!"Y".equals(user.optString("haveIdChk"))) {
			return ServerState.fail("请先进行实名认证");
		}
		user.put("isAgent", "Y");
		return ServerState.ok().put("isFin", user.optString("haveOpenFin", "N"));
	}

	/** One page of the invitees, each marked whether they consumed (01) or bought financing (02) */
	JSONObject queryInviteListWithFinConsume(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		List<JSONObject> invitees = invitees(user);
		List<JSONObject> trades = trades(user, request.optString("bizType", "01"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject invitee : invitees) {
			rows.add(new JSONObject().put("usrName", invitee.optString("usrName")).put("usrMp", invitee.getString("usrMp"))
					.put("openDate", invitee.optString("openDate")).put("openTime", invitee.optString("openTime"))
					.put("isConsume", buyers(Arrays.asList(invitee), trades) > 0 ? "Y" : "N"));
		}
		return ServerState.ok().put("inviteNum", String.valueOf(invitees.size()))
				.put("consumeNum", String.valueOf(buyers(invitees, trades(user, "01"))))
				.put("purchaseNum", String.valueOf(buyers(invitees, trades(user, "02"))))
				.put("inviteInfoList", ServerState.page(rows, request.optString("pageNum"), 20).toString());
	}

	/** The reward totals and one page (10) of the rewards of the business type */
	JSONObject queryTotalAmtPage(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		JSONObject rule = state.data.getJSONObject("inviteRule");
		List<JSONObject> rewards = new ArrayList<JSONObject>();
		for (JSONObject trade : trades(user, request.optString("bizType", "01"))) {
			if ("S".equals(trade.getString("transStat"))) {
				rewards.add(trade);
			}
		}
		return ServerState.ok().put("totalAmt", sum(trades(user, ""), "awardAmt", true, ""))
				.put("consumeTotalAmt", sum(trades(user, "01"), "awardAmt", true, ""))
				.put("finTotalAmt", sum(trades(user, "02"), "awardAmt", true, ""))
				.put("calcMode", rule.getString("calcMode")).put("reward", rule.getString("reward"))
				.put("totalAmtList", ServerState.page(rewards, request.optString("pageNum"), 10).toString());
	}

	/** The rewards of the business type by month, newest first, one page (10) */
	JSONObject queryMothAmtPage(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		List<JSONObject> trades = trades(user, request.optString("bizType", "01"));
		Map<String, BigDecimal> months = new LinkedHashMap<String, BigDecimal>();
		for (JSONObject trade : trades) {
			String month = trade.getString("transDate").substring(0, 6);
			BigDecimal amount = months.containsKey(month) ? months.get(month) : BigDecimal.ZERO;
			months.put(month, amount.add(new BigDecimal(trade.getString("awardAmt"))));
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Map.Entry<String, BigDecimal> month : months.entrySet()) {
			rows.add(new JSONObject().put("date", month.getKey()).put("monthAmt", ServerState.money(month.getValue())));
		}
		return ServerState.ok().put("monthTotalAmt", sum(trades, "awardAmt", true, ""))
				.put("monthAmtList", ServerState.page(rows, request.optString("pageNum"), 10).toString());
	}

	/** Seconds until the batch opens (0 or less: open) */
	private static long second(JSONObject batch) throws Exception {
		long begin = new SimpleDateFormat("yyyyMMddHHmmss")
				.parse(batch.getString("expBeginDate") + batch.getString("expBeginTime")).getTime();
		return (begin - System.currentTimeMillis()) / 1000;
	}

	private JSONObject batch(String batchId) throws Exception {
		JSONArray batches = state.data.getJSONArray("redBatches");
		for (int i = 0; i < batches.length(); i++) {
			if (batches.getJSONObject(i).getString("batchId").equals(batchId)) {
				return batches.getJSONObject(i);
			}
		}
		return null;
	}

	/** Every user's grab of the batch, in grab order */
	private List<JSONObject> grabs(String batchId) throws Exception {
		List<JSONObject> grabs = new ArrayList<JSONObject>();
		for (JSONObject user : state.users.values()) {
			for (JSONObject red : state.list(user, "reds")) {
				if (red.optString("batchId").equals(batchId)) {
					grabs.add(new JSONObject(red.toString()).put("usrMp", user.optString("usrMp")));
				}
			}
		}
		grabs.sort((a, b) -> Integer.parseInt(a.optString("openNum")) - Integer.parseInt(b.optString("openNum")));
		return grabs;
	}

	/** The user's grab of the batch, or null */
	private JSONObject red(JSONObject user, String batchId) {
		for (JSONObject red : state.list(user, "reds")) {
			if (red.optString("batchId").equals(batchId)) {
				return red;
			}
		}
		return null;
	}

	/** The red-packet batches and the seconds until each opens */
	JSONObject queryRedList(JSONObject request) throws Exception {
		JSONArray list = new JSONArray();
		JSONArray batches = state.data.getJSONArray("redBatches");
		for (int i = 0; i < batches.length(); i++) {
			JSONObject batch = batches.getJSONObject(i);
			list.put(new JSONObject().put("batchId", batch.getString("batchId"))
					.put("issuerName", batch.getString("issuerName")).put("expBeginDate", batch.getString("expBeginDate"))
					.put("expBeginTime", batch.getString("expBeginTime")).put("wishContent", batch.getString("wishContent"))
					.put("second", String.valueOf(second(batch))));
		}
		return ServerState.ok().put("redList", list.toString());
	}

	private static JSONObject grabbed(JSONObject red) throws Exception {
		return ServerState.ok().put("redTransStat", "S").put("redTransAmt", red.getString("amount"))
				.put("openNum", red.getString("openNum"));
	}

	/**
	 * Grabs a red packet of the batch: W before it opens, F when none is left, else S with a share of
	 * what is left (the last one gets all of it) paid into the balance; a second grab answers the first
	 */
	JSONObject getRed(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		JSONObject batch = batch(request.optString("batchId"));
		if (user == null || batch == null) {
			return ServerState.fail(user == null ? "用户不存在" : "红包不存在");
		}
		if (second(batch) > 0) {
			return ServerState.ok().put("redTransStat", "W");
		}
		JSONObject red = red(user, batch.getString("batchId"));
		if (red != null) {
			return grabbed(red);
		}
		List<JSONObject> grabs = grabs(batch.getString("batchId"));
		int left = batch.getInt("num") - grabs.size();
		if (left <= 0) {
			return ServerState.ok().put("redTransStat", "F").put("openNum", String.valueOf(grabs.size()));
		}
		BigDecimal rest = new BigDecimal(batch.getString("totalAmt"));
		for (JSONObject grab : grabs) {
			rest = rest.subtract(new BigDecimal(grab.getString("amount")));
		}
		BigDecimal amount = rest;
		if (left > 1) {
			BigDecimal most = rest.subtract(new BigDecimal("0.01").multiply(new BigDecimal(left - 1)));
			amount = rest.multiply(new BigDecimal(2 * random.nextDouble() / left)).max(new BigDecimal("0.01")).min(most);
		}
		red = new JSONObject().put("batchId", batch.getString("batchId")).put("issuerName", batch.getString("issuerName"))
				.put("amount", ServerState.money(amount)).put("openNum", String.valueOf(grabs.size() + 1))
				.put("acctDate", ServerState.today()).put("sysSeqId", state.nextSeq())
				.put("transDate", ServerState.today()).put("transTime", ServerState.now()).put("messageContent", "");
		state.list(user, "reds").add(0, red);
		state.move(user, "BASE", new BigDecimal(red.getString("amount")), "红包");
		return grabbed(red);
	}

	/** One of the user's grabs, by acctDate and sysSeqId, with the message left on it */
	JSONObject queryRedDetail(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user != null) {
			for (JSONObject red : state.list(user, "reds")) {
				if (red.getString("acctDate").equals(request.optString("acctDate"))
						&& red.getString("sysSeqId").equals(request.optString("sysSeqId"))) {
					return grabbed(red).put("acctDate", red.getString("acctDate"))
							.put("sysSeqId", red.getString("sysSeqId")).put("messageContent", red.getString("messageContent"));
				}
			}
		}
		return ServerState.fail("红包记录不存在");
	}

	/** Leaves a message on the user's grab of the batch */
	JSONObject redMessage(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		JSONObject red = user == null ? null : red(user, request.optString("batchId"));
		if (red == null) {
			return ServerState.fail("您还没有抢到该红包");
		}
		if (request.optString("messageContent").trim().isEmpty()) {
			return ServerState.fail("请输入留言内容");
		}
		red.put("messageContent", request.optString("messageContent"));
		return ServerState.ok();
	}

	/** Who got how much of the batch, one page */
	JSONObject queryReceiveRedDetail(JSONObject request) throws Exception {
		JSONObject batch = batch(request.optString("batchId"));
		if (batch == null) {
			return ServerState.fail("红包不存在");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject grab : grabs(batch.getString("batchId"))) {
			rows.add(new JSONObject().put("usrMp", grab.getString("usrMp")).put("transAmt", grab.getString("amount")));
		}
		return ServerState.ok().put("issuerName", batch.getString("issuerName"))
				.put("redList", ServerState.page(rows, request.optString("pageNum"), 20).toString());
	}

	/** The user's grabs, newest first, one page, with their count and total */
	JSONObject queryMyRedList(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		List<JSONObject> reds = state.list(user, "reds");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		BigDecimal total = BigDecimal.ZERO;
		for (JSONObject red : reds) {
			rows.add(new JSONObject(red.toString()).put("transAmt", red.getString("amount")));
			total = total.add(new BigDecimal(red.getString("amount")));
		}
		return ServerState.ok().put("redNum", String.valueOf(reds.size())).put("totalAmtRed", ServerState.money(total))
				.put("myRedList", ServerState.page(rows, request.optString("pageNum"), 20).toString());
	}
}
