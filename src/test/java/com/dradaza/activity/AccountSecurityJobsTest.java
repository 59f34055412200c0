/*
 * Drives the account-security screens end to end against the test server. Each test logs a user
 * in, opens screens with open and next, types and clicks, waits for server answers with waitFor,
 * then checks the UI, toasts, alerts and the server's stored user JSON. Correct SMS codes are read
 * from state.sms, and wrongCode derives a different one. Server state and the session are reset by
 * AppTestCase before each test.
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
import android.widget.TextView;

import com.dradaza.AppTestCase;
import com.dradaza.server.ServerState;
import com.dradaza.session.UserSession;

import org.json.JSONObject;
import org.junit.Test;

/** Real name, set and reset the trade password (checked by checkTransPwd), change the bound phone */
public class AccountSecurityJobsTest extends AppTestCase {

	private static String text(Activity screen, int view) {
		// Reads a TextView's current text as a String for assertions.
		return ((TextView) screen.findViewById(view)).getText().toString();
	}

	private static boolean shown(Activity screen, int view) {
		// True only for VISIBLE; INVISIBLE and GONE both count as not shown, which is how the
		// tests see that a step panel appeared.
		return screen.findViewById(view).getVisibility() == View.VISIBLE;
	}

	/** A code other than the one the phone got */
	private String wrongCode(String mobile) {
		// Gives "111111" when the code sent is "000000" and "000000" otherwise, so it never equals
		// the code sent.
		return "000000".equals(state.sms.get(mobile)) ? "111111" : "000000";
	}

	@Test
	public void realNameIsVerifiedOnceAndLocked() throws Exception {
		// Uses addUser directly rather than user(), so none of user()'s real-name fields are set.
		JSONObject user = state.addUser("13800000011", ServerState.hash("abc123"), "phone");
		login(user);
		MyCountSafeActivity safe = open(MyCountSafeActivity.class);
		click(safe, R.id.countSafeRelativeLayoutRealName);
		RealNameActivity realName = (RealNameActivity) next(safe);
		type(realName, R.id.realNameEditTextName, "李四");
		// Seventeen characters, so the card watcher keeps the next button disabled.
		type(realName, R.id.realNameEditTextCard, "11010119900307447");
		assertFalse(realName.findViewById(R.id.realNameButtonNext).isEnabled());
		// Eighteen characters enable the button, but the server rejects this number for the name
		// and shows an alert.
		type(realName, R.id.realNameEditTextCard, "110101199003074471");
		click(realName, R.id.realNameButtonNext);
		waitFor(() -> "姓名与身份证号码不匹配".equals(alertText()));
		// This number differs only in its last character; it is accepted, and the attention panel
		// shows.
		type(realName, R.id.realNameEditTextCard, "110101199003074477");
		click(realName, R.id.realNameButtonNext);
		waitFor(() -> shown(realName, R.id.realNameLinearLayoutAttention));
		assertEquals("Y", user.getString("haveIdChk"));
		assertEquals("李四", user.getString("usrName"));
		assertEquals("110101199003074477", UserSession.getInstance().getIdCardNo());

		MyCountSafeActivity again = open(MyCountSafeActivity.class);
		// The reopened screen masks the ID to its first three and last four characters and makes
		// the row unclickable.
		assertEquals("李四(110***********4477)", text(again, R.id.countSafeTextViewSetRealName));
		assertFalse(again.findViewById(R.id.countSafeRelativeLayoutRealName).isClickable());
	}

	@Test
	public void setTradePasswordWithTheSmsCode() throws Exception {
		// Starts with no trade password, so the screen offers to set one.
		JSONObject user = user("13800000012").put("haveTransPwd", "N").put("transPwd", "");
		login(user);
		MyCountSafeActivity safe = open(MyCountSafeActivity.class);
		click(safe, R.id.countSafeRelativeLayoutTradePassword);
		SetTradePassWordActivity set = (SetTradePassWordActivity) next(safe);
		// A number other than the logged-in one is refused with a toast that appears without
		// waiting for the server.
		type(set, R.id.setTradePasswordEditTextOriginalPhone, "13800000099");
		click(set, R.id.setTradePasswordButtonNext);
		assertEquals("必须是注册手机号码，请确认", toast());
		type(set, R.id.setTradePasswordEditTextOriginalPhone, "13800000012");
		click(set, R.id.setTradePasswordButtonNext);
		waitFor(() -> shown(set, R.id.setTradePasswordLinearLayoutNewPhone));

		type(set, R.id.setTradePasswordEditTextPassWord, "246810");
		// The mismatched confirmation is caught by a toast first; after it is corrected, the wrong
		// code fails on the server and haveTransPwd stays N.
		type(set, R.id.setTradePassWordEditTextRePassWord, "246811");
		type(set, R.id.setTradePasswordEditTextOriginalPhoneVerificationCode, wrongCode("13800000012"));
		click(set, R.id.setTradePasswordButtonNext);
		assertEquals("密码不一致", toast());
		type(set, R.id.setTradePassWordEditTextRePassWord, "246810");
		click(set, R.id.setTradePasswordButtonNext);
		waitFor(() -> "短信验证码错误".equals(alertText()));
		assertEquals("N", user.getString("haveTransPwd"));
		type(set, R.id.setTradePasswordEditTextOriginalPhoneVerificationCode, state.sms.get("13800000012"));
		click(set, R.id.setTradePasswordButtonNext);
		waitFor(() -> shown(set, R.id.setTradePasswordLinearLayoutAttention));
		// The server keeps the hash, not the plain password, and the session now records a trade
		// password.
		assertEquals(ServerState.hash("246810"), user.getString("transPwd"));
		assertTrue(UserSession.getInstance().hasTradePassword());
		// Next on the final step finishes the screen, and the safety screen then offers to change
		// rather than set.
		click(set, R.id.setTradePasswordButtonNext);
		assertTrue(set.isFinishing());
		assertEquals("修改交易密码", text(open(MyCountSafeActivity.class), R.id.countSafeTextViewSetTradePassword));
	}

	/** Types the trade password on the unbind screen, which checks it with checkTransPwd */
	private ReleaseBoundActivity checkTradePassword(JSONObject card, String password) {
		// Opens the unbind screen for the card's payId and types the password, so callers only
		// wait for the resulting alert.
		ReleaseBoundActivity release = open(ReleaseBoundActivity.class,
				new Intent().putExtra("payId", card.optString("payId")));
		type(release, R.id.releaseBoundPassWordInputView, password);
		return release;
	}

	@Test
	public void forgottenTradePasswordIsResetWithABoundCard() throws Exception {
		// An ID ending in upper-case X: the reset screen later rejects user()'s default number and
		// accepts the lower-case x form.
		JSONObject user = user("13800000013").put("certId", "42010119900101123X");
		JSONObject card = card(user, "6222020200112233445");
		login(user);
		ReleaseBoundActivity release = checkTradePassword(card, "111111");
		waitFor(() -> "交易密码错误".equals(alertText()));
		// The positive button of the wrong-password alert leads to the reset screen, which next
		// then opens.
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		forgetTradePassWordActivity forget = (forgetTradePassWordActivity) next(release);
		ListView cards = (ListView) forget.findViewById(R.id.forgetTradePasswordListView);
		// The card list fills from the server, so the test waits for its single row before
		// clicking it.
		waitFor(() -> cards.getCount() == 1);
		cards.performItemClick(null, 0, 0);
		click(forget, R.id.forgetTradePasswordButton);
		// Choosing the card and pressing the button puts its payId in the card number field.
		assertEquals(card.getString("payId"), text(forget, R.id.forgetTradePasswordEditTextCardNum));
		type(forget, R.id.forgetTradePasswordEditTextCardHolder, "张三");
		type(forget, R.id.forgetTradePasswordEditTextCardHolderId, "420101199001011234");
		click(forget, R.id.forgetTradePasswordButton);
		assertEquals("输入的身份证号不正确，请重新输入", toast());
		type(forget, R.id.forgetTradePasswordEditTextCardHolderId, "42010119900101123x");
		click(forget, R.id.forgetTradePasswordButton);
		waitFor(() -> shown(forget, R.id.forgetTradePasswordLinearLayoutStep3));

		type(forget, R.id.forgetTradePasswordEditTextPassword, "654321");
		type(forget, R.id.forgetTradePasswordEditTextRePassword, "654321");
		type(forget, R.id.forgetTradePasswordEditTextVerificationCode, wrongCode("13800000013"));
		click(forget, R.id.forgetTradePasswordButton);
		waitFor(() -> "短信验证码错误".equals(alertText()));
		type(forget, R.id.forgetTradePasswordEditTextVerificationCode, state.sms.get("13800000013"));
		click(forget, R.id.forgetTradePasswordButton);
		waitFor(() -> shown(forget, R.id.forgetTradePasswordLinearLayoutStep4));
		assertEquals("交易密码修改成功", text(forget, R.id.forgetTradePasswordTextViewSuccess));
		// The server now stores the hash of the new password.
		assertEquals(ServerState.hash("654321"), user.getString("transPwd"));

		// The old password fails, and the new one reaches the unbind confirmation.
		checkTradePassword(card, "123456");
		waitFor(() -> "交易密码错误".equals(alertText()));
		checkTradePassword(card, "654321");
		waitFor(() -> "确认要解绑这张银行卡？".equals(alertText()));
	}

	@Test
	public void resetNeedsABoundCard() throws Exception {
		// user() binds no card, so the reset screen asks for one first.
		login(user("13800000014"));
		forgetTradePassWordActivity forget = open(forgetTradePassWordActivity.class);
		waitFor(() -> "操作该功能之前需要绑定银行卡".equals(alertText()));
		// The negative button starts AddBankCardActivity; settle waits until every request already
		// sent has been answered and handled.
		alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(AddBankCardActivity.class.getName(), started(forget));
		settle();
	}

	@Test
	public void changedPhoneLogsInInsteadOfTheOldOne() throws Exception {
		JSONObject user = user("13800000015");
		// A second account owns 13800000016, so the change must refuse that number.
		user("13800000016");
		login(user);
		MyCountSafeActivity safe = open(MyCountSafeActivity.class);
		// The phone is masked to its first three and last three digits: 138, five stars, 015.
		assertEquals("138*****015", text(safe, R.id.countSafeTextViewSetTelphone));
		click(safe, R.id.countSafeRelativeLayoutTelphone);
		ChangeCellPhoneActivity change = (ChangeCellPhoneActivity) next(safe);
		type(change, R.id.changeCellPhoneEditTextOriginalPhone, "13800000015");
		click(change, R.id.modifyPhoneButtonNext);
		waitFor(() -> shown(change, R.id.changeCellPhoneLinearLayoutNewPhone));

		// A wrong original code is rejected first and a taken new number second, each with its own
		// alert, before the free 13800000017 moves on to the new-code step.
		type(change, R.id.changeCellPhoneEditTextOriginalPhoneVerificationCode, wrongCode("13800000015"));
		type(change, R.id.changeCellPhoneEditTextNewPhone, "13800000016");
		click(change, R.id.modifyPhoneButtonNext);
		waitFor(() -> "原手机号短信验证码错误".equals(alertText()));
		type(change, R.id.changeCellPhoneEditTextOriginalPhoneVerificationCode, state.sms.get("13800000015"));
		click(change, R.id.modifyPhoneButtonNext);
		waitFor(() -> "该手机号已注册".equals(alertText()));
		type(change, R.id.changeCellPhoneEditTextNewPhone, "13800000017");
		click(change, R.id.modifyPhoneButtonNext);
		waitFor(() -> shown(change, R.id.changeCellPhoneLinearLayoutNewVerification));

		type(change, R.id.changeCellPhoneEditTextNewVerification, wrongCode("13800000017"));
		click(change, R.id.modifyPhoneButtonNext);
		waitFor(() -> "短信验证码错误".equals(alertText()));
		type(change, R.id.changeCellPhoneEditTextNewVerification, state.sms.get("13800000017"));
		click(change, R.id.modifyPhoneButtonNext);
		waitFor(() -> shown(change, R.id.changeCellPhoneLinearLayoutAttention));
		// The server keeps the same user object under the new number and drops the old key.
		assertNull(state.user("13800000015"));
		assertEquals(user, state.user("13800000017"));
		// Finishing opens login with the session mobile cleared; the new number then logs in with
		// the unchanged password.
		click(change, R.id.modifyPhoneButtonNext);
		assertEquals(LoginActivity.class.getName(), started(change));
		assertNull(UserSession.getInstance().getMobile());

		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.login_useridEdittext, "13800000017");
		type(login, R.id.login_passwordEdittext, "abc123");
		click(login, R.id.login_loginbt);
		// Login succeeds when LoginActivity starts MainActivity.
		waitFor(() -> MainActivity.class.getName().equals(started(login)));
	}
}
