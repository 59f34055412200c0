/*
 * Stand-in server APIs (see StubServer): account security. The real-name check, the trade password
 * (set with the SMS of checkStatAndCode 02; reset with a bound card's holder data and its SMS), and
 * the change of the bound phone (the old phone's SMS, then the new phone's).
 */
package com.dradaza.server;

import com.dradaza.utils.IdCardUtils;

import org.json.JSONObject;

import java.util.Map;

class AccountApis {
	private final ServerState state;

	AccountApis(ServerState state) {
		this.state = state;
	}

	void register(Map<String, StubServer.Api> apis) {
		apis.put("idCheck", this::idCheck);
		apis.put("setTransPwd", this::setTransPwd);
		apis.put("checkBindCard", this::checkBindCard);
		apis.put("forgetTransPwd", this::forgetTransPwd);
		apis.put("checkNewUsrMp", this::checkNewUsrMp);
		apis.put("modifyNewUsrMp", this::modifyNewUsrMp);
	}

	/** Verifies the real name once: a valid ID card number and a name */
	JSONObject idCheck(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		if ("Y".equals(user.optString("haveIdChk"))) {
			return ServerState.fail("您已完成实名认证");
		}
		String name = request.optString("usrName").trim();
		if (name.length() < 2 || !IdCardUtils.isValidIdCard(request.optString("certId"))) {
			return ServerState.fail("姓名与身份证号码不匹配");
		}
		user.put("usrName", name).put("certId", request.getString("certId")).put("haveIdChk", "Y");
		return ServerState.ok();
	}

	/** Sets the first trade password with the SMS code of checkStatAndCode */
	JSONObject setTransPwd(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		if ("Y".equals(user.optString("haveTransPwd"))) {
			return ServerState.fail("交易密码已设置");
		}
		if (!state.checkSms(user.getString("usrMp"), request.optString("authCode"))) {
			return ServerState.fail("短信验证码错误");
		}
		user.put("transPwd", request.optString("transPwd")).put("haveTransPwd", "Y");
		return ServerState.ok();
	}

	/** Checks the holder's name and ID card number against a bound card and sends the reset SMS */
	JSONObject checkBindCard(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		if (state.card(user, request.optString("payId")) == null) {
			return ServerState.fail("银行卡不存在");
		}
		if (!user.optString("usrName").equals(request.optString("cardName"))
				|| !user.optString("certId").equalsIgnoreCase(request.optString("certId"))) {
			return ServerState.fail("持卡人姓名或身份证号码不正确");
		}
		user.put("resetCode", state.sendSms(user.getString("usrMp")));
		return ServerState.ok();
	}

	/** Sets a new trade password with the SMS code of checkBindCard */
	JSONObject forgetTransPwd(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		String code = request.optString("authCode");
		if (!code.equals(user.optString("resetCode")) || !state.checkSms(user.getString("usrMp"), code)) {
			return ServerState.fail("短信验证码错误");
		}
		user.remove("resetCode");
		user.put("transPwd", request.optString("transPwd")).put("haveTransPwd", "Y");
		return ServerState.ok();
	}

	/** Checks the old phone's SMS code (checkStatAndCode 03) and sends a code to the new phone */
	JSONObject checkNewUsrMp(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("oldUsrMp"));
		if (user == null) {
			return ServerState.fail("用户不存在");
		}
		if (!state.checkSms(user.getString("usrMp"), request.optString("authCode"))) {
			return ServerState.fail("原手机号短信验证码错误");
		}
		String mobile = request.optString("newUsrMp");
		if (state.user(mobile) != null) {
			return ServerState.fail("该手机号已注册");
		}
		user.put("newUsrMp", mobile);
		state.sendSms(mobile);
		return ServerState.ok();
	}

	/** Moves the user to the new phone with the new phone's SMS code */
	JSONObject modifyNewUsrMp(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("oldUsrMp"));
		String mobile = request.optString("newUsrMp");
		if (user == null || !mobile.equals(user.optString("newUsrMp"))) {
			return ServerState.fail("请先验证新手机号");
		}
		if (!state.checkSms(mobile, request.optString("authCode"))) {
			return ServerState.fail("短信验证码错误");
		}
		state.users.remove(user.getString("usrMp"));
		user.remove("newUsrMp");
		state.users.put(mobile, user.put("usrMp", mobile));
		return ServerState.ok();
	}
}
