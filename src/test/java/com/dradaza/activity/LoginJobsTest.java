/*
 * Runs the account entry flows on the real activities: registration with an SMS code, login with
 * input checks, the SMS check for an unknown device, password reset and logout. SMS codes are read
 * from the server state's sms map, keyed by mobile. This lets a test type the right code, or a
 * code sure to differ from it. Results are checked on both sides: started activities, alerts and
 * toasts in the app, and user records, password hashes and pushes in the server state.
 */
package com.dradaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dradaza.AppTestCase;
import com.dradaza.fragment.MyInfoFragment;
import com.dradaza.server.ServerState;
import com.dradaza.server.StartApp;
import com.dradaza.session.UserSession;
import com.dradaza.utils.PrefsHelper;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Register, log in, the new-device check, reset the login password, log out */
public class LoginJobsTest extends AppTestCase {

	/**
	 * Opens a new LoginActivity on every call, so repeated attempts in one test do not share a
	 * screen. Callers then wait on what it starts or shows.
	 */
	private LoginActivity typeLogin(String mobile, String password) {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.login_useridEdittext, mobile);
		type(login, R.id.login_passwordEdittext, password);
		click(login, R.id.login_loginbt);
		return login;
	}

	@Test
	public void registerLogsTheNewUserIn() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.login_registerbt);
		RegisterActivity register = (RegisterActivity) next(login);
		type(register, R.id.register_mobileverify_mobileinput, "13900000002");
		type(register, R.id.registersetpassword_passwordinput, "abc123");
		// Picking city 0 in the dialog stores city code 4201 for the new user.
		click(register, R.id.register_city_linear);
		ListView cities = (ListView) register.dialog.findViewById(R.id.exchangepaymetholddialog_listview);
		cities.performItemClick(null, 0, 0);
		click(register, R.id.register_bt_01);
		// The first button requests the SMS code and reveals the password view; the second submits
		// the code.
		waitFor(() -> register.findViewById(R.id.register_setpasswordview).getVisibility() == View.VISIBLE);
		type(register, R.id.registersetpassword_smgcode, state.sms.get("13900000002"));
		click(register, R.id.register_bt_02);
		waitFor(() -> PatternLockActivity.class.getName().equals(started(register)));

		JSONObject user = state.user("13900000002");
		// The server keeps ServerState.hash of the password rather than the typed text.
		assertEquals(ServerState.hash("abc123"), user.getString("loginPwd"));
		assertEquals("4201", user.getString("city"));
		assertEquals("13900000002", UserSession.getInstance().getMobile());
		assertEquals(user.getString("custId"), UserSession.getInstance().getUserId());
		// PatternLockActivity receives from_register. Registration also queues a push whose extras
		// point to the coupons.
		assertTrue(next(register).getIntent().getBooleanExtra("from_register", false));
		waitFor(() -> !state.pushes.isEmpty());
		assertEquals("coupons", state.pushes.get(0).getJSONObject("extras").getString("to"));
	}

	@Test
	public void registerRefusesAWrongCodeAndAKnownPhone() throws Exception {
		user("13900000003");
		RegisterActivity register = open(RegisterActivity.class);
		type(register, R.id.register_mobileverify_mobileinput, "13900000003");
		type(register, R.id.registersetpassword_passwordinput, "abc123");
		click(register, R.id.register_city_linear);
		((ListView) register.dialog.findViewById(R.id.exchangepaymetholddialog_listview)).performItemClick(null, 1, 1);
		click(register, R.id.register_bt_01);
		// The known phone is refused at the first step, before any code is sent.
		waitFor(() -> "该手机号已注册".equals(alertText()));

		type(register, R.id.register_mobileverify_mobileinput, "13900000004");
		click(register, R.id.register_bt_01);
		waitFor(() -> register.findViewById(R.id.register_setpasswordview).getVisibility() == View.VISIBLE);
		String code = state.sms.get("13900000004");
		// Types 111111 if the real code is 000000, and 000000 otherwise, so the typed code always
		// differs from the real one. The refused code leaves no user created.
		type(register, R.id.registersetpassword_smgcode, code.equals("000000") ? "111111" : "000000");
		click(register, R.id.register_bt_02);
		waitFor(() -> "短信验证码错误".equals(alertText()));
		assertNull(state.user("13900000004"));
	}

	@Test
	public void loginOnAKnownDeviceOpensTheMainScreen() throws Exception {
		JSONObject user = user("13800000001");
		LoginActivity login = typeLogin("13800000001", "abc123");
		waitFor(() -> MainActivity.class.getName().equals(started(login)));
		assertEquals("张三", UserSession.getInstance().getUserName());
		assertTrue(UserSession.getInstance().hasTradePassword());
		assertTrue(login.getSharedPreferences("UserInfo", 0).getBoolean("isLoginIn", false));
		// Login also sets the JPush alias to the user's custId; this happens asynchronously, hence
		// the wait.
		waitFor(() -> user.optString("custId").equals(JPushInterface.alias));
	}

	@Test
	public void loginRefusesWrongInput() throws Exception {
		user("13800000001");
		// A ten-digit mobile fails the local check with a toast, and a five-character password
		// fails the format check. Only a well-formed wrong password reaches the server and gets an
		// alert, and no activity is started.
		LoginActivity login = typeLogin("1380000000", "abc123");
		assertEquals("无效的手机号码", toast());
		type(login, R.id.login_useridEdittext, "13800000001");
		type(login, R.id.login_passwordEdittext, "abc12");
		click(login, R.id.login_loginbt);
		assertEquals("密码格式不正确", toast());
		type(login, R.id.login_passwordEdittext, "abc124");
		click(login, R.id.login_loginbt);
		waitFor(() -> "手机号或登录密码错误".equals(alertText()));
		assertNull(started(login));
	}

	@Test
	public void aNewDeviceLogsInWithTheSmsCode() throws Exception {
		// The user is registered with device id another-phone, so logging in from this device goes
		// to LoginVerifyActivity first.
		state.addUser("13800000005", ServerState.hash("abc123"), "another-phone");
		LoginActivity login = typeLogin("13800000005", "abc123");
		waitFor(() -> LoginVerifyActivity.class.getName().equals(started(login)));
		Activity verify = next(login);
		// The same trick as in registration guarantees a wrong code before the real one is typed.
		type(verify, R.id.loginverify_smgcode, "000000".equals(state.sms.get("13800000005")) ? "111111" : "000000");
		click(verify, R.id.loginverify_bt);
		waitFor(() -> "短信验证码错误".equals(alertText()));
		type(verify, R.id.loginverify_smgcode, state.sms.get("13800000005"));
		click(verify, R.id.loginverify_bt);
		waitFor(() -> MainActivity.class.getName().equals(started(verify)));
		assertEquals("13800000005", UserSession.getInstance().getMobile());
		// Once the code is accepted, this device's id is added to the user's mobileIds, giving two
		// entries.
		assertEquals(2, state.list(state.user("13800000005"), "mobileIds").size());
	}

	@Test
	public void resetPasswordReplacesTheOldOne() throws Exception {
		user("13800000006");
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.login_forgetpassword);
		ForgetPasswordActivity forget = (ForgetPasswordActivity) next(login);
		type(forget, R.id.forgetpassword_mobileverify_mobileinput, "13800000006");
		click(forget, R.id.forgetpassword_mobileverify_nextbt);
		// Waits for the SMS to be issued as well as for the password view, so the code typed below
		// exists.
		waitFor(() -> state.sms.containsKey("13800000006")
				&& forget.findViewById(R.id.forgetpassword_setpasswordview).getVisibility() == View.VISIBLE);
		type(forget, R.id.forgetpassword_setpassword__mobileinput, "new456");
		type(forget, R.id.forgetpassword_setpassword__mobileinputsecond, "new456");
		type(forget, R.id.forgetpassword_setpassword_smgcode, state.sms.get("13800000006"));
		click(forget, R.id.forgetpassword_setpassword_submit);
		waitFor(() -> forget.findViewById(R.id.forgetpassword_setpasswordsuccess).getVisibility() == View.VISIBLE);

		// After the reset the old password is refused and the new one opens the main screen.
		LoginActivity old = typeLogin("13800000006", "abc123");
		waitFor(() -> "手机号或登录密码错误".equals(alertText()));
		LoginActivity fresh = typeLogin("13800000006", "new456");
		waitFor(() -> MainActivity.class.getName().equals(started(fresh)));
	}

	@Test
	public void logoutFromTheSecurityScreenClearsTheSession() throws Exception {
		JSONObject user = user("13800000007");
		login(user);
		PrefsHelper gestures = new PrefsHelper(RuntimeEnvironment.getApplication(), "gestrue");
		// A gesture flag and pattern are stored for the user. After logout, the welcome screen
		// with isFirst false still leads to LoginActivity.
		gestures.putBoolean(user.getString("custId") + "have_gestrue", true);
		gestures.putString(user.getString("custId") + "gestrue", "15963");
		MyCountSafeActivity safe = open(MyCountSafeActivity.class);
		click(safe, R.id.countSafeButtonExit);
		// On this alert the negative button is the one that confirms the exit.
		alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(LoginActivity.class, next(safe).getClass());
		assertNull(UserSession.getInstance().getMobile());
		RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putBoolean("isFirst", false).commit();
		assertTrue(StartApp.follow(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)) instanceof LoginActivity);
	}
}
