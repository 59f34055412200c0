/*
 * Stand-in server APIs (see StubServer): the bills, i.e. the user's transaction log that every
 * payment, recharge and withdrawal writes.
 */
package com.dradaza.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class BillApis {
	private final ServerState state;

	BillApis(ServerState state) {
		this.state = state;
	}

	void register(Map<String, StubServer.Api> apis) {
		apis.put("queryTransLogPage", this::queryTransLogPage);
		apis.put("queryTransLog", this::queryTransLog);
	}

	/** One page of the log, newest first, of a trade type ("" all) and state ("" all) */
	JSONObject queryTransLogPage(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : state.list(user, "log")) {
			if ((request.optString("transType").isEmpty() || request.optString("transType").equals(row.optString("transType")))
					&& (request.optString("transStat").isEmpty() || request.optString("transStat").equals(row.optString("transStat")))) {
				rows.add(row);
			}
		}
		return ServerState.ok().put("transEntryLogs", ServerState.page(rows, request.optString("pageNum"), 20).toString());
	}

	/** One row of the log, by acctDate and sysSeqId */
	JSONObject queryTransLog(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		JSONObject row = user == null ? null : state.logRow(user, request.optString("acctDate"), request.optString("sysSeqId"));
		if (row == null) {
			return ServerState.fail("交易记录不存在");
		}
		return ServerState.ok().put("transEntryLog", row.toString());
	}
}
