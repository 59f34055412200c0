package com.dradaza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.dradaza.server.ServerState;
import com.dradaza.server.StartApp;
import com.dradaza.server.StubServer;
import com.dradaza.session.UserSession;
import com.dradaza.utils.DeviceUtils;
import com.dradaza.utils.JsonUtils;
import com.dradaza.utils.PrefsHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the job tests: the stand-in server with a fresh state, a fresh session, and what a user
 * does on a screen (type, click, read).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected StubServer server;
	protected ServerState state;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		state = server.state;
		state.reset();
		server.failing = false;
		UserSession.getInstance().clear();
	}

	/** A registered user with login password "abc123", trade password "123456", on this device */
	protected JSONObject user(String mobile) throws Exception {
		JSONObject user = state.addUser(mobile, ServerState.hash("abc123"),
				DeviceUtils.getMobileId(RuntimeEnvironment.getApplication()));
		return user.put("usrName", "张三").put("certId", "420101199001011234").put("haveIdChk", "Y")
				.put("haveTransPwd", "Y").put("transPwd", ServerState.hash("123456"));
	}

	/** A debit or credit card (by its BIN) bound to the user, the user's mobile as the bank's phone */
	protected JSONObject card(JSONObject user, String cardId) throws Exception {
		JSONObject bank = state.bank(cardId);
		JSONObject card = new JSONObject().put("payId", "P" + state.nextSeq()).put("cardId", cardId)
				.put("bankId", bank.getString("bankId")).put("bankName", bank.getString("bankName"))
				.put("cardType", bank.getString("cardType")).put("bankPhone", user.getString("usrMp")).put("fin", "N");
		state.list(user, "cards").add(card);
		return card;
	}

	/** The app holds the user as logged in, as LoginActivity leaves it */
	protected void login(JSONObject user) throws Exception {
		UserSession session = UserSession.getInstance();
		session.setMobile(user.getString("usrMp"));
		session.setUserId(user.getString("custId"));
		session.setUserName(user.getString("usrName"));
		session.setIdCardNo(user.getString("certId"));
		session.setRealNameVerified("Y".equals(user.getString("haveIdChk")));
		session.setHasTradePassword("Y".equals(user.getString("haveTransPwd")));
		PrefsHelper prefs = new PrefsHelper(RuntimeEnvironment.getApplication(), "UserInfo");
		prefs.putString("UserInfo", JsonUtils.toJson(session));
		prefs.putBoolean("isLoginIn", true);
	}

	protected static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens the screen the last one started */
	protected static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}

	/** The class of the screen the last one started, or null */
	protected static String started(Activity from) {
		Intent intent = shadowOf(from).peekNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	protected static void type(Activity screen, int field, String text) {
		((TextView) screen.findViewById(field)).setText(text);
		idle();
	}

	protected static void click(Activity screen, int view) {
		screen.findViewById(view).performClick();
		idle();
	}

	protected static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/** Waits for the server's answer to arrive and be handled */
	protected static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
		if (!StartApp.waitFor(condition)) {
			throw new AssertionError("timed out");
		}
	}

	/** Lets the answers of the requests already sent arrive and be handled */
	protected void settle() throws Exception {
		waitFor(server::answeredAll);
		Thread.sleep(100);
		idle();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String alertText() {
		AlertDialog dialog = alert();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}
}
