/*
 * Stand-in server APIs (see StubServer): the user's coupons, the neighbourhood-assistant tasks and
 * the building manager's (butler) tables. Catalogues in data.json: "butler" (communities, the owners
 * of the houses, the merchant bill types and the simple payments made in them), the property
 * catalogue's "houses" and "feeBills" (paid once an owner paid them, see ShopApis) and "serTasks"
 * (the published tasks). A user with isBudManager "Y" manages the butler's communities;
 * a task accepted by a user sits in that user's list "serTasks".
 */
package com.dradaza.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class CommunityApis {
	private final ServerState state;

	CommunityApis(ServerState state) {
		this.state = state;
	}

	void register(Map<String, StubServer.Api> apis) {
		apis.put("queryCouponsList", this::queryCouponsList);
		apis.put("queryMyMsg", this::queryMyMsg);
		apis.put("querySerTaskPage", this::querySerTaskPage);
		apis.put("acceptSerTask", this::acceptSerTask);
		apis.put("queryComByBudManager", this::queryComByBudManager);
		apis.put("queryHouseByBudManager", this::queryHouseByBudManager);
		apis.put("queryOwnerByBudManager", this::queryOwnerByBudManager);
		apis.put("queryFeePayLog", this::queryFeePayLog);
		apis.put("queryMerBillList", this::queryMerBillList);
		apis.put("queryCommPayLog", this::queryCommPayLog);
	}

	/**
	 * One page of the user's coupons, in the app's states: I usable (record S), S used (record O),
	 * O expired (usable record past its validDate); each with its web page
	 */
	JSONObject queryCouponsList(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		List<JSONObject> coupons = new ArrayList<JSONObject>();
		for (JSONObject coupon : state.list(user, "coupons")) {
			String stat = "O".equals(coupon.optString("stat")) ? "S"
					: coupon.optString("validDate").compareTo(ServerState.today()) < 0 ? "O" : "I";
			coupons.add(new JSONObject(coupon.toString()).put("stat", stat).put("clickUrl",
					com.dradaza.common.ServerConfig.serverBase + "/pages/coupons.html?couponsId=" + coupon.optString("couponsId")));
		}
		return ServerState.ok().put("couponsList", ServerState.page(coupons, request.optString("pageNum"), 20).toString());
	}

	/** The member's authentication: 01 not verified by real name, 02 verified */
	JSONObject queryMyMsg(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		return ServerState.ok().put("memberInfo",
				new JSONObject().put("authType", "Y".equals(user.optString("haveIdChk")) ? "02" : "01").toString());
	}

	/** The task's acceptance (a row of the accepting user's "serTasks"), or null */
	private JSONObject accepted(JSONObject task) {
		for (JSONObject user : state.users.values()) {
			for (JSONObject row : state.list(user, "serTasks")) {
				if (row.optString("acctDate").equals(task.optString("acctDate"))
						&& row.optString("sysSeqId").equals(task.optString("sysSeqId"))) {
					return row;
				}
			}
		}
		return null;
	}

	/** Tasks: operType 02 those nobody has accepted yet; 03 those the user accepted, of taskStat */
	JSONObject querySerTaskPage(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		if ("02".equals(request.optString("operType"))) {
			JSONArray tasks = state.data.getJSONArray("serTasks");
			for (int i = 0; i < tasks.length(); i++) {
				if (accepted(tasks.getJSONObject(i)) == null) {
					rows.add(tasks.getJSONObject(i));
				}
			}
		} else {
			for (JSONObject row : state.list(user, "serTasks")) {
				if (row.optString("taskStat").equals(request.optString("taskStat"))) {
					rows.add(row);
				}
			}
		}
		return ServerState.ok().put("serTaskList", ServerState.page(rows, request.optString("pageNum"), 20).toString());
	}

	/** The user takes the task of acctDate and sysSeqId (P, in progress), unless another took it first */
	JSONObject acceptSerTask(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		JSONArray tasks = state.data.getJSONArray("serTasks");
		for (int i = 0; i < tasks.length(); i++) {
			JSONObject task = tasks.getJSONObject(i);
			if (task.optString("acctDate").equals(request.optString("acctDate"))
					&& task.optString("sysSeqId").equals(request.optString("sysSeqId"))) {
				if (accepted(task) != null) {
					return ServerState.fail("该任务已被抢");
				}
				state.list(user, "serTasks").add(new JSONObject(task.toString()).put("taskStat", "P")
						.put("acceptName", user.optString("usrName")).put("acceptMp", user.getString("usrMp"))
						.put("acceptDt", ServerState.today() + ServerState.now()));
				return ServerState.ok();
			}
		}
		return ServerState.fail("任务不存在");
	}

	/** The building manager of the request, or null */
	private JSONObject manager(JSONObject request) {
		JSONObject user = state.user(request.optString("usrMp"));
		return user != null && "Y".equals(user.optString("isBudManager")) ? user : null;
	}

	/** The rows of a table (the houses and fee bills of the property catalogue, else butler's) whose field has the value ("" any) */
	private List<JSONObject> rows(String table, String field, String value) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray all = state.data.has(table) ? state.data.getJSONArray(table)
				: state.data.getJSONObject("butler").getJSONArray(table);
		for (int i = 0; i < all.length(); i++) {
			if (value.isEmpty() || value.equals(all.getJSONObject(i).optString(field))) {
				rows.add(all.getJSONObject(i));
			}
		}
		return rows;
	}

	/** A payment row with the owner, community, address and payee of its house */
	private JSONObject withHouse(JSONObject row) throws Exception {
		JSONObject house = rows("houses", "houseId", row.getString("houseId")).get(0);
		JSONObject community = rows("communities", "community", house.getString("community")).get(0);
		List<JSONObject> owners = rows("owners", "houseId", house.getString("houseId"));
		return new JSONObject(row.toString()).put("ownerName", owners.get(0).getString("cstName"))
				.put("ownerPhone", owners.get(0).getString("cstPhone"))
				.put("communityDesc", community.getString("communityDesc"))
				.put("usrAddr", house.getString("budNo") + "栋" + house.getString("resNo") + "室")
				.put("oppside", community.getString("oppside"));
	}

	/** The manager's communities with their number of houses */
	JSONObject queryComByBudManager(JSONObject request) throws Exception {
		if (manager(request) == null) {
			return ServerState.fail("您不是楼栋管家");
		}
		JSONArray list = new JSONArray();
		for (JSONObject community : rows("communities", "", "")) {
			list.put(new JSONObject(community.toString()).put("houseCount",
					String.valueOf(rows("houses", "community", community.getString("community")).size())));
		}
		return ServerState.ok().put("comInfoList", list.toString());
	}

	/** One page of a community's houses of a building (and room, if given) with their number of owners */
	JSONObject queryHouseByBudManager(JSONObject request) throws Exception {
		if (manager(request) == null) {
			return ServerState.fail("您不是楼栋管家");
		}
		List<JSONObject> houses = new ArrayList<JSONObject>();
		for (JSONObject house : rows("houses", "community", request.optString("community"))) {
			if (house.getString("budNo").equals(request.optString("budNo"))
					&& (request.optString("resNo").isEmpty() || house.getString("resNo").equals(request.optString("resNo")))) {
				houses.add(new JSONObject(house.toString()).put("ownerCount",
						String.valueOf(rows("owners", "houseId", house.getString("houseId")).size())));
			}
		}
		return ServerState.ok().put("houseInfoList", ServerState.page(houses, request.optString("pageNum"), 20).toString());
	}

	/** The owners of a house */
	JSONObject queryOwnerByBudManager(JSONObject request) throws Exception {
		if (manager(request) == null) {
			return ServerState.fail("您不是楼栋管家");
		}
		return ServerState.ok().put("ownerInfoList", new JSONArray(rows("owners", "houseId", request.optString("houseId"))).toString());
	}

	/**
	 * One page of the fee bills (feeType 01 property, 02 parking) of the managed houses, filtered by
	 * billStat, community, building and room ("" any), with who paid them
	 */
	JSONObject queryFeePayLog(JSONObject request) throws Exception {
		if (manager(request) == null) {
			return ServerState.fail("您不是楼栋管家");
		}
		List<JSONObject> logs = new ArrayList<JSONObject>();
		for (JSONObject item : rows("feeBills", "feeType", request.optString("feeType"))) {
			JSONObject pay = state.feePay(item.getString("billId"));
			JSONObject bill = pay == null ? item : new JSONObject(item.toString()).put("billStat", "S").put("transDate",
					pay.getString("transDate")).put("transTime", pay.getString("transTime")).put("payName",
					pay.getString("payName")).put("payUsrMp", pay.getString("payUsrMp")).put("ordId", pay.getString("ordId"));
			JSONObject house = rows("houses", "houseId", bill.getString("houseId")).get(0);
			if ((request.optString("billStat").isEmpty() || request.optString("billStat").equals(bill.getString("billStat")))
					&& (request.optString("community").isEmpty() || request.optString("community").equals(house.getString("community")))
					&& (request.optString("budNo").isEmpty() || request.optString("budNo").equals(house.getString("budNo")))
					&& (request.optString("resNo").isEmpty() || request.optString("resNo").equals(house.getString("resNo")))) {
				logs.add(withHouse(bill).put("feeBillSeq", bill.getString("billId")).put("transAmt", bill.getString("billAmt"))
						.put("transDesc", bill.getString("billScope")));
			}
		}
		return ServerState.ok().put("feePayLogList", ServerState.page(logs, request.optString("pageNum"), 20).toString());
	}

	/** The merchant's bill types */
	JSONObject queryMerBillList(JSONObject request) throws Exception {
		if (manager(request) == null) {
			return ServerState.fail("您不是楼栋管家");
		}
		return ServerState.ok().put("merBillList", new JSONArray(rows("merBills", "", "")).toString());
	}

	/** One page of the simple payments made in the managed communities, of a bill type ("" all) */
	JSONObject queryCommPayLog(JSONObject request) throws Exception {
		if (manager(request) == null) {
			return ServerState.fail("您不是楼栋管家");
		}
		List<JSONObject> logs = new ArrayList<JSONObject>();
		for (JSONObject log : rows("commPayLogs", "transDesc", request.optString("billDesc"))) {
			if (request.optString("ordId").isEmpty() || request.optString("ordId").equals(log.getString("ordId"))) {
				logs.add(withHouse(log));
			}
		}
		return ServerState.ok().put("commPayLogList", ServerState.page(logs, request.optString("pageNum"), 20).toString());
	}
}
