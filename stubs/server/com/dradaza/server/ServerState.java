/*
 * Stand-in server state (see StubServer): what the backend keeps in memory, started from the
 * catalogues in stubs/server/data.json. Users are JSON records keyed by mobile; each user has named
 * lists (cards, log, addresses, ...) and the BASE and FIN balances.
 */
package com.dradaza.server;

import com.dradaza.common.ServerConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ServerState {

	/** The payId of the wallet (the BASE balance) among the pay methods */
	public static final String WALLET = "BALANCE";

	/** The catalogues of data.json */
	public final JSONObject data;

	/** Users by mobile */
	public final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();

	/** The last SMS code sent to each mobile (the SMS gateway's log) */
	public final Map<String, String> sms = new HashMap<String, String>();

	/** The push messages sent through JPush (which delivers nothing here) */
	public final List<JSONObject> pushes = new ArrayList<JSONObject>();

	private final Map<JSONObject, Map<String, List<JSONObject>>> lists = new HashMap<JSONObject, Map<String, List<JSONObject>>>();
	private final Random random = new Random();
	private int sequence;

	ServerState() {
		try {
			data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException("stubs/server/data.json", e);
		}
	}

	/** Forgets every user and message */
	public synchronized void reset() {
		users.clear();
		sms.clear();
		pushes.clear();
		lists.clear();
	}

	/** A password as the app sends it: upper-case MD5 of the password and the sign key */
	public static String hash(String password) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest((password + ServerConfig.signKey).getBytes("UTF-8"))) {
			hex.append(String.format("%02X", b));
		}
		return hex.toString();
	}

	/** Registers a user; the passwords are kept as the app sends them (hashed) */
	public synchronized JSONObject addUser(String mobile, String loginPwd, String mobileId) throws Exception {
		JSONObject user = new JSONObject().put("usrMp", mobile).put("loginPwd", loginPwd)
				.put("custId", "C" + nextSeq()).put("acctId", "A" + nextSeq()).put("usrName", "").put("certId", "")
				.put("haveIdChk", "N").put("haveTransPwd", "N").put("BASE", "0.00").put("FIN", "0.00")
				.put("openDate", today()).put("openTime", now());
		list(user, "mobileIds").add(new JSONObject().put("mobileId", mobileId));
		users.put(mobile, user);
		return user;
	}

	public synchronized JSONObject user(String mobile) {
		return users.get(mobile);
	}

	/** A named list of a user's records, created empty */
	public synchronized List<JSONObject> list(JSONObject user, String name) {
		Map<String, List<JSONObject>> named = lists.get(user);
		if (named == null) {
			lists.put(user, named = new HashMap<String, List<JSONObject>>());
		}
		List<JSONObject> list = named.get(name);
		if (list == null) {
			named.put(name, list = new ArrayList<JSONObject>());
		}
		return list;
	}

	/** Sends a new 6-digit SMS code to the mobile */
	public synchronized String sendSms(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		sms.put(mobile, code);
		StubServer.log("SMS to " + mobile + ": " + code);
		return code;
	}

	/** Whether the code is the last one sent to the mobile */
	public synchronized boolean checkSms(String mobile, String code) {
		return code != null && code.equals(sms.get(mobile));
	}

	public synchronized String nextSeq() {
		return String.format("%08d", ++sequence);
	}

	public static String today() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	public static String now() {
		return new SimpleDateFormat("HHmmss").format(new Date());
	}

	public static String money(BigDecimal amount) {
		return amount.setScale(2, BigDecimal.ROUND_DOWN).toPlainString();
	}

	public BigDecimal balance(JSONObject user, String account) {
		return new BigDecimal(user.optString(account, "0.00"));
	}

	/** Moves money into (or out of, when negative) the account, with a row in its ledger ("ledgerBASE"/"ledgerFIN") */
	public void move(JSONObject user, String account, BigDecimal amount, String desc) throws Exception {
		user.put(account, money(balance(user, account).add(amount)));
		list(user, "ledger" + account).add(0, new JSONObject().put("acctDate", today()).put("transAmt", money(amount))
				.put("avlBal", user.getString(account)).put("transDesc", desc));
	}

	/** The texts of the transaction states */
	static final JSONObject STAT_DESC = new JSONObject(new java.util.HashMap<String, String>() {
		{
			put("S", "交易成功");
			put("I", "待支付");
			put("P", "处理中");
			put("F", "交易失败");
			put("C", "交易关闭");
		}
	});

	/**
	 * Appends a row to the user's transaction log (the bills): the given fields plus the type, state,
	 * amount, acctDate, sysSeqId and sysTime, with their texts
	 */
	public JSONObject addLog(JSONObject user, String transType, String transStat, BigDecimal amount, JSONObject fields)
			throws Exception {
		String today = today();
		JSONObject row = new JSONObject(fields.toString()).put("transType", transType).put("transStat", transStat)
				.put("transStatDesc", STAT_DESC.optString(transStat, transStat)).put("transAmt", money(amount))
				.put("transAmtDesc", money(amount)).put("acctDate", today).put("sysSeqId", nextSeq())
				.put("sysTime", now()).put("acctDateDesc",
						today.substring(0, 4) + "-" + today.substring(4, 6) + "-" + today.substring(6));
		list(user, "log").add(0, row);
		return row;
	}

	/**
	 * Pays the amount from the pay method (the wallet or a bound card) with the trade password:
	 * T when the password is wrong, F when the wallet lacks the money or a card whose bank checks
	 * payments by SMS comes without the code; else S and a log row
	 */
	public JSONObject pay(JSONObject user, JSONObject request, String transType, String tradeDesc) throws Exception {
		return pay(user, request, transType, tradeDesc, true);
	}

	/** pay, where smsCheck tells whether a card whose bank checks payments by SMS needs the code */
	public JSONObject pay(JSONObject user, JSONObject request, String transType, String tradeDesc, boolean smsCheck)
			throws Exception {
		if (!"Y".equals(user.optString("haveTransPwd"))) {
			return fail("请先设置交易密码");
		}
		if (!user.optString("transPwd").equals(request.optString("transPwd"))) {
			return answer("T", "交易密码错误");
		}
		BigDecimal amount = new BigDecimal(request.optString("transAmt", "0"));
		if (amount.signum() <= 0) {
			return fail("交易金额错误");
		}
		String payId = request.optString("payId");
		if (WALLET.equals(payId)) {
			if (balance(user, "BASE").compareTo(amount) < 0) {
				return fail("账户余额不足");
			}
			move(user, "BASE", amount.negate(), tradeDesc);
		} else {
			JSONObject card = card(user, payId);
			if (card == null) {
				return fail("付款银行卡不存在");
			}
			JSONObject bank = bank(card.getString("cardId"));
			if (smsCheck && "Y".equals(bank.optString("smsPay"))
					&& !checkSms(card.getString("bankPhone"), request.optString("authCode"))) {
				return fail("短信验证码错误");
			}
		}
		JSONObject row = addLog(user, transType, "S", amount, new JSONObject().put("ordId", request.optString("ordId"))
				.put("payId", payId).put("tradeDesc", tradeDesc));
		return ok().put("acctDate", row.getString("acctDate")).put("sysSeqId", row.getString("sysSeqId"));
	}

	/** The user's log row of acctDate and sysSeqId, or null */
	public JSONObject logRow(JSONObject user, String acctDate, String sysSeqId) {
		for (JSONObject row : list(user, "log")) {
			if (row.optString("acctDate").equals(acctDate) && row.optString("sysSeqId").equals(sysSeqId)) {
				return row;
			}
		}
		return null;
	}

	/** The payment of a fee bill, in any user's list "feePays", or null */
	public JSONObject feePay(String billId) {
		for (JSONObject user : users.values()) {
			for (JSONObject pay : list(user, "feePays")) {
				if (pay.optString("billId").equals(billId)) {
					return pay;
				}
			}
		}
		return null;
	}

	/** The bank of a card number, from the BIN table of data.json; null if unknown */
	public JSONObject bank(String cardId) throws Exception {
		JSONArray banks = data.getJSONArray("banks");
		for (int i = 0; i < banks.length(); i++) {
			if (cardId.startsWith(banks.getJSONObject(i).getString("bin"))) {
				return banks.getJSONObject(i);
			}
		}
		return null;
	}

	/** The user's bound card of this payId, or null */
	public JSONObject card(JSONObject user, String payId) {
		for (JSONObject card : list(user, "cards")) {
			if (card.optString("payId").equals(payId)) {
				return card;
			}
		}
		return null;
	}

	/** One page (pageNum from 1) of the rows, as a JSON array */
	public static JSONArray page(List<JSONObject> rows, String pageNum, int size) {
		JSONArray page = new JSONArray();
		int first = (Math.max(1, Integer.parseInt(pageNum.isEmpty() ? "1" : pageNum)) - 1) * size;
		for (int i = first; i < rows.size() && i < first + size; i++) {
			page.put(rows.get(i));
		}
		return page;
	}

	static JSONObject answer(String transStat, String message) throws Exception {
		return new JSONObject().put("transStat", transStat).put("respMsg", message);
	}

	static JSONObject ok() throws Exception {
		return answer("S", "交易成功");
	}

	static JSONObject fail(String message) throws Exception {
		return answer("F", message);
	}
}
