/*
 * Stand-in server APIs (see StubServer): recharge and withdraw of the wallet (BASE) and of the
 * financing account (FIN), their ledgers, and the trade-password check.
 */
package com.dradaza.server;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.Map;

class WalletApis {
	private final ServerState state;

	WalletApis(ServerState state) {
		this.state = state;
	}

	void register(Map<String, StubServer.Api> apis) {
		apis.put("acctSave", this::acctSave);
		apis.put("acctCash", this::acctCash);
		apis.put("queryTransRecode", this::queryTransRecode);
		apis.put("checkTransPwd", this::checkTransPwd);
	}

	private static String account(JSONObject request) {
		return "FIN".equals(request.optString("acctType")) ? "FIN" : "BASE";
	}

	/** Recharges the account from a bound card (trade type 06, FIN 27) */
	JSONObject acctSave(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		if (ServerState.WALLET.equals(request.optString("payId"))) {
			return ServerState.fail("请选择银行卡充值");
		}
		String account = account(request);
		JSONObject answer = state.pay(user, request, "FIN".equals(account) ? "27" : "06",
				"FIN".equals(account) ? "理财账户充值" : "账户充值");
		if ("S".equals(answer.getString("transStat"))) {
			state.move(user, account, new BigDecimal(request.getString("transAmt")), "充值");
		}
		return answer;
	}

	/** Withdraws from the account to a bound card (07, FIN 28; FIN cashType 0 arrives today, 1 next day) */
	JSONObject acctCash(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		if (!user.optString("transPwd").equals(request.optString("transPwd"))) {
			return ServerState.answer("T", "交易密码错误");
		}
		if (state.card(user, request.optString("payId")) == null) {
			return ServerState.fail("取现银行卡不存在");
		}
		String account = account(request);
		BigDecimal amount = new BigDecimal(request.optString("transAmt", "0"));
		if (amount.signum() <= 0 || state.balance(user, account).compareTo(amount) < 0) {
			return ServerState.fail("可取现余额不足");
		}
		state.move(user, account, amount.negate(), "取现");
		JSONObject row = state.addLog(user, "FIN".equals(account) ? "28" : "07", "P", amount, new JSONObject()
				.put("ordId", request.optString("ordId")).put("payId", request.optString("payId")).put("tradeDesc", "取现"));
		String today = row.getString("acctDateDesc");
		return ServerState.answer("P", "取现申请已受理").put("applyTime", today + " " + row.getString("sysTime"))
				.put("arriveTime", "0".equals(request.optString("cashType")) ? today : "下一个工作日");
	}

	/** One page of the account's ledger */
	JSONObject queryTransRecode(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		return ServerState.ok().put("transRecodes",
				ServerState.page(state.list(user, "ledger" + account(request)), request.optString("pageNum"), 20).toString());
	}

	JSONObject checkTransPwd(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null || !user.optString("transPwd").equals(request.optString("transPwd"))) {
			return ServerState.answer("T", "交易密码错误");
		}
		return ServerState.ok();
	}
}
