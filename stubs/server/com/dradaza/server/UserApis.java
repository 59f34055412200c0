/*
 * Stand-in server APIs (see StubServer): register, log in with the new-device check, SMS codes,
 * passwords, and the register push.
 */
package com.dradaza.server;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

class UserApis {
	private final ServerState state;

	UserApis(ServerState state) {
		this.state = state;
	}

	void register(Map<String, StubServer.Api> apis) {
		apis.put("usrLogin", this::usrLogin);
		apis.put("checkMpAndCode", this::checkMpAndCode);
		apis.put("usrRegist", this::usrRegist);
		apis.put("checkStatAndCode", this::checkStatAndCode);
		apis.put("forgetLoginPwd", this::forgetLoginPwd);
		apis.put("sendMessageJdpushThreeDes", this::sendMessageJdpushThreeDes);
	}

	/**
	 * Checks the password; a device the user has not logged in from gets A and an SMS code, and
	 * logs in with that code (authCode)
	 */
	JSONObject usrLogin(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("该手机号尚未注册");
		}
		if (!user.getString("loginPwd").equals(request.optString("loginPwd"))) {
			return ServerState.fail("手机号或登录密码错误");
		}
		List<JSONObject> devices = state.list(user, "mobileIds");
		String mobileId = request.optString("mobileId");
		if (!trusted(devices, mobileId)) {
			if (!request.has("authCode")) {
				state.sendSms(user.getString("usrMp"));
				return ServerState.answer("A", "您正在新设备上登录，验证码已发送至您的手机");
			}
			if (!state.checkSms(user.getString("usrMp"), request.optString("authCode"))) {
				return ServerState.fail("短信验证码错误");
			}
			devices.add(new JSONObject().put("mobileId", mobileId));
		}
		JSONObject version = state.data.getJSONObject("version");
		String latest = version.getString("latestVersion");
		return ServerState.ok().put("certId", user.getString("certId")).put("custId", user.getString("custId"))
				.put("usrName", user.getString("usrName")).put("haveIdChk", user.getString("haveIdChk"))
				.put("haveTransPwd", user.getString("haveTransPwd")).put("latestVersion", latest)
				.put("updateVersionFlag", latest.equals(request.optString("appVersion")) ? "" : "B")
				.put("updateUrl", com.dradaza.common.ServerConfig.serverBase + version.getString("updatePage"))
				.put("description", version.getString("description"));
	}

	private static boolean trusted(List<JSONObject> devices, String mobileId) {
		for (JSONObject device : devices) {
			if (device.optString("mobileId").equals(mobileId)) {
				return true;
			}
		}
		return false;
	}

	/** Sends the register SMS code to a mobile not yet registered */
	JSONObject checkMpAndCode(JSONObject request) throws Exception {
		String mobile = request.optString("usrMp");
		if (state.user(mobile) != null) {
			return ServerState.fail("该手机号已注册");
		}
		state.sendSms(mobile);
		return ServerState.ok();
	}

	/**
	 * Registers the user with the SMS code; grants the register coupons; records the inviter's mobile
	 * that a registration from the sign-up page of an invite QR carries
	 */
	JSONObject usrRegist(JSONObject request) throws Exception {
		String mobile = request.optString("usrMp");
		if (state.user(mobile) != null) {
			return ServerState.fail("该手机号已注册");
		}
		if (!state.checkSms(mobile, request.optString("authCode"))) {
			return ServerState.fail("短信验证码错误");
		}
		JSONObject user = state.addUser(mobile, request.optString("loginPwd"), request.optString("mobileId"))
				.put("city", request.optString("city")).put("community", request.optString("community"))
				.put("inviter", request.optString("inviter"));
		List<JSONObject> coupons = state.list(user, "coupons");
		for (int i = 0; i < state.data.getJSONArray("registerCoupons").length(); i++) {
			coupons.add(new JSONObject(state.data.getJSONArray("registerCoupons").getJSONObject(i).toString())
					.put("couponsId", "Q" + state.nextSeq()).put("stat", "S"));
		}
		return ServerState.ok().put("custId", user.getString("custId")).put("acctId", user.getString("acctId"))
				.put("certId", "").put("usrName", "").put("couponsSucc", String.valueOf(coupons.size()));
	}

	/** Sends an SMS code to a registered user (01 login password, 02 trade password, 03 change phone) */
	JSONObject checkStatAndCode(JSONObject request) throws Exception {
		String mobile = request.optString("usrMp");
		if (state.user(mobile) == null) {
			return ServerState.fail("该手机号尚未注册");
		}
		state.sendSms(mobile);
		return ServerState.ok();
	}

	/** Sets a new login password with the SMS code */
	JSONObject forgetLoginPwd(JSONObject request) throws Exception {
		JSONObject user = state.user(request.optString("usrMp"));
		if (user == null) {
			return ServerState.fail("该手机号尚未注册");
		}
		if (!state.checkSms(user.getString("usrMp"), request.optString("authCode"))) {
			return ServerState.fail("短信验证码错误");
		}
		user.put("loginPwd", request.optString("loginPwd"));
		return ServerState.ok();
	}

	/** Pushes the register-coupons message to the user (JPush delivers nothing here: it is recorded) */
	JSONObject sendMessageJdpushThreeDes(JSONObject request) throws Exception {
		state.pushes.add(new JSONObject().put("usrMp", request.optString("usrMp"))
				.put("content", "恭喜您获得" + request.optString("couponsSucc") + "张优惠券")
				.put("extras", new JSONObject().put("to", "coupons")));
		return ServerState.ok();
	}
}
