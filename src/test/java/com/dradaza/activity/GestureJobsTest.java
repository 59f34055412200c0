/*
 * Covers the gesture lock: setting it at the end of registration and from the security screen,
 * unlocking it when the app starts or after a push is opened, and the paths that lead back to
 * login. draw turns a string of digits into touch events on the gesture view. gestures() opens the
 * preferences file that these tests read each user's pattern and on/off flag from, under keys that
 * begin with the custId. lockedUser writes a pattern straight into those preferences, so unlock
 * tests skip setting one.
 */
package com.dradaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaza.AppTestCase;
import com.dradaza.session.UserSession;
import com.dradaza.tickets.AllTicketsListActivity;
import com.dradaza.utils.AppManager;
import com.dradaza.utils.PrefsHelper;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Set the gesture lock (after register, from the security screen), unlock it (start, push), forget it */
public class GestureJobsTest extends AppTestCase {

	/** Draws the pattern (dots 1-9, row by row) on the gesture view as a finger would */
	private static void draw(Activity screen, int view, String pattern) {
		View lock = screen.findViewById(view);
		// The dot grid is a square on the view's shorter side, centred in the view and split into
		// three cells a side. Dot d sits at the centre of column (d-1)%3 and row (d-1)/3; for
		// example, dot 6 is index 5, column 2, row 1.
		float side = Math.min(lock.getWidth(), lock.getHeight());
		float cell = side / 3;
		float left = (lock.getWidth() - side) / 2;
		float top = (lock.getHeight() - side) / 2;
		long time = SystemClock.uptimeMillis();
		// The loop runs one step past the pattern: step 0 presses on the first dot, each later
		// step moves onto the next dot, and the extra step lifts on the last dot. For "123" that
		// gives DOWN at 1, MOVE at 2, MOVE at 3, UP at 3.
		for (int i = 0; i <= pattern.length(); i++) {
			// min keeps the lift step on the last digit; the pattern must not be empty, or the
			// index becomes -1 and charAt throws.
			int dot = pattern.charAt(Math.min(i, pattern.length() - 1)) - '1';
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == pattern.length() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Every event carries the same down time and event time.
			lock.dispatchTouchEvent(MotionEvent.obtain(time, time, action, left + cell * (dot % 3) + cell / 2,
					top + cell * (dot / 3) + cell / 2, 0));
		}
		idle();
	}

	private static String text(Activity screen, int view) {
		return ((TextView) screen.findViewById(view)).getText().toString();
	}

	private static PrefsHelper gestures() {
		// The same preferences file name, "gestrue", is read throughout these tests.
		return new PrefsHelper(RuntimeEnvironment.getApplication(), "gestrue");
	}

	/** A logged-in user whose gesture is 1-2-3-6-9 */
	private JSONObject lockedUser(String mobile) throws Exception {
		JSONObject user = user(mobile);
		login(user);
		// The on/off flag and the pattern are stored under the custId followed by "have_gestrue"
		// and "gestrue".
		gestures().putBoolean(user.getString("custId") + "have_gestrue", true);
		gestures().putString(user.getString("custId") + "gestrue", "12369");
		return user;
	}

	@Test
	public void registerEndsWithTheGestureAndTheMainScreen() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.login_registerbt);
		RegisterActivity register = (RegisterActivity) next(login);
		type(register, R.id.register_mobileverify_mobileinput, "13900000021");
		type(register, R.id.registersetpassword_passwordinput, "abc123");
		click(register, R.id.register_city_linear);
		((ListView) register.dialog.findViewById(R.id.exchangepaymetholddialog_listview)).performItemClick(null, 0, 0);
		click(register, R.id.register_bt_01);
		waitFor(() -> register.findViewById(R.id.register_setpasswordview).getVisibility() == View.VISIBLE);
		type(register, R.id.registersetpassword_smgcode, state.sms.get("13900000021"));
		click(register, R.id.register_bt_02);
		waitFor(() -> PatternLockActivity.class.getName().equals(started(register)));
		PatternLockActivity lock = (PatternLockActivity) next(register);
		assertEquals(View.VISIBLE, lock.findViewById(R.id.patternLock_jump).getVisibility());

		// Three dots are refused. A longer pattern must be drawn twice alike, and a different
		// second drawing is refused while the first is kept, as the matching drawing after it
		// shows.
		draw(lock, R.id.gv, "123");
		assertEquals("至少连接4个点，请重新绘制", text(lock, R.id.gesture_psd_infor_tv02));
		draw(lock, R.id.gv, "12369");
		assertEquals("再次绘制解锁图案", text(lock, R.id.gesture_psd_infor_tv));
		draw(lock, R.id.gv, "14789");
		assertEquals("与上次绘制不一致，请重新绘制", text(lock, R.id.gesture_psd_infor_tv02));
		draw(lock, R.id.gv, "12369");
		assertEquals(MainActivity.class.getName(), started(lock));
		String custId = state.user("13900000021").getString("custId");
		assertEquals("12369", gestures().getString(custId + "gestrue"));
		assertTrue(gestures().getBoolean(custId + "have_gestrue", false));
		// Finishing registration also leaves the user marked as logged in.
		assertTrue(lock.getSharedPreferences("UserInfo", 0).getBoolean("isLoginIn", false));
	}

	/**
	 * Tells the switch state by the drawable resource the image was created from.
	 */
	private static int switchImage(Activity safe) {
		return shadowOf(((ImageView) safe.findViewById(R.id.countSafeImageViewShoushiPassworswitch)).getDrawable())
				.getCreatedFromResId();
	}

	@Test
	public void securityScreenSwitchesTheGestureOnAndOff() throws Exception {
		JSONObject user = user("13800000022");
		login(user);
		MyCountSafeActivity safe = open(MyCountSafeActivity.class);
		assertEquals(R.drawable.switch_colse2, switchImage(safe));
		click(safe, R.id.countSafeImageViewShoushiPassworswitch);
		PatternLockActivity lock = (PatternLockActivity) next(safe);
		// Drawing the same pattern twice saves it and closes the lock screen.
		draw(lock, R.id.gv, "7415963");
		draw(lock, R.id.gv, "7415963");
		assertTrue(lock.isFinishing());
		assertEquals("7415963", gestures().getString(user.getString("custId") + "gestrue"));

		MyCountSafeActivity again = open(MyCountSafeActivity.class);
		assertEquals(R.drawable.switch_open2, switchImage(again));
		// Tapping the switch while it is on turns the gesture off at once, with no drawing.
		click(again, R.id.countSafeImageViewShoushiPassworswitch);
		assertEquals(R.drawable.switch_colse2, switchImage(again));
		assertFalse(gestures().getBoolean(user.getString("custId") + "have_gestrue", true));
	}

	@Test
	public void startAsksForTheGestureBeforeTheMainScreen() throws Exception {
		lockedUser("13800000023");
		// Clearing the session makes the launch screen go through the unlock screen.
		UserSession.getInstance().clear();
		LaunchActivity launch = open(LaunchActivity.class);
		UnlockGesturePasswordActivity unlock = (UnlockGesturePasswordActivity) next(launch);
		draw(unlock, R.id.unlockGestureView, "12365");
		// After one wrong drawing, the message says 5 tries remain.
		assertEquals("密码错误，还可以再输入5次", text(unlock, R.id.unlockGestureInfo02));
		draw(unlock, R.id.unlockGestureView, "12369");
		assertEquals(MainActivity.class.getName(), started(unlock));
		assertEquals("13800000023", UserSession.getInstance().getMobile());
	}

	@Test
	public void sixWrongGesturesOrForgettingItLeadToLogin() throws Exception {
		JSONObject user = lockedUser("13800000024");
		Intent start = new Intent().putExtra("isFromeLancher", true);
		UnlockGesturePasswordActivity unlock = open(UnlockGesturePasswordActivity.class, start);
		// Six wrong drawings use up the tries. The alert that follows leads to login and clears
		// the gesture flag.
		for (int i = 0; i < 6; i++) {
			draw(unlock, R.id.unlockGestureView, "98745");
		}
		assertEquals("手势密码已失效，需重新登录。", alertText());
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(LoginActivity.class.getName(), started(unlock));
		assertFalse(gestures().getBoolean(user.getString("custId") + "have_gestrue", true));

		// Locks the same user again, this time to test forgetting the gesture.
		lockedUser("13800000024");
		UnlockGesturePasswordActivity forgot = open(UnlockGesturePasswordActivity.class, start);
		click(forgot, R.id.unlockGestureForgot);
		assertEquals("忘记手势密码，需重新登录。", alertText());
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(LoginActivity.class.getName(), started(forgot));
		assertFalse(gestures().getBoolean(user.getString("custId") + "have_gestrue", true));
		// Forgetting the gesture also clears the session's mobile.
		assertEquals(null, UserSession.getInstance().getMobile());
	}

	/** JPush delivers a coupons notification and the user opens it: the screen the app starts */
	private static Intent openPush() {
		Context app = RuntimeEnvironment.getApplication();
		String extras = "{\"to\":\"coupons\"}";
		// Both the received and the opened broadcasts are sent, and the screen the app starts is
		// read from the application.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA, extras));
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, extras));
		idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void aPushOpenedAfterScreenOffOrHomeKeyAsksForTheGesture() throws Exception {
		lockedUser("13800000025");
		// Clears the tracked screens so that launching goes through the unlock screen.
		AppManager.getInstance().clearActivities();
		UnlockGesturePasswordActivity start = (UnlockGesturePasswordActivity) next(open(LaunchActivity.class));
		draw(start, R.id.unlockGestureView, "12369");
		next(start);
		Context app = RuntimeEnvironment.getApplication();
		// Just after unlocking, the push opens the tickets list directly.
		assertEquals(AllTicketsListActivity.class.getName(), openPush().getComponent().getClassName());

		// After the screen turns off, the push goes through the unlock screen first.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertEquals(UnlockGesturePasswordActivity.class.getName(), openPush().getComponent().getClassName());

		// The home key, sent as the reason of a close-system-dialogs broadcast, has the same
		// effect; unlocking with the intent the push gave then leads on to the tickets list.
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		idle();
		UnlockGesturePasswordActivity unlock = open(UnlockGesturePasswordActivity.class, openPush());
		draw(unlock, R.id.unlockGestureView, "12369");
		assertEquals(AllTicketsListActivity.class.getName(), started(unlock));
	}
}
