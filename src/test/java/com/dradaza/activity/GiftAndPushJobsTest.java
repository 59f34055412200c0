/*
 * Drives the home-screen gift-pack dialog and the JPush notification path through the real
 * activities under Robolectric, checking both the screens and the records kept in the server
 * state. The gift tests log a user in, open the main screen, wait for the campaign dialog and then
 * act on it. The push tests fire the two JPush broadcasts and read which activity the application
 * started. Where a push leads depends on whether a user is logged in, whether the main screen was
 * opened and whether a gesture flag is stored under the user's custId.
 */
package com.dradaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaza.common.ServerConfig;
import com.dradaza.tickets.AllTicketsListActivity;
import com.dradaza.utils.IntentUtils;
import com.dradaza.utils.PrefsHelper;
import com.dradaza.view.BaseDialog;
import com.dradaza.view.GiftCampaignDialog;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The gift-pack campaign on the home screen, and opening push notifications */
public class GiftAndPushJobsTest extends MainScreenCase {

	/**
	 * Waits until the newest dialog is a showing GiftCampaignDialog whose grid already has child
	 * views. Without the child check, getChildAt(0) in the tests could return null before the grid
	 * is laid out.
	 */
	private static GiftCampaignDialog giftDialog() throws Exception {
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof GiftCampaignDialog
				&& ShadowDialog.getLatestDialog().isShowing()
				&& ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView)).getChildCount() > 0);
		return (GiftCampaignDialog) ShadowDialog.getLatestDialog();
	}

	private static String count(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.countText)).getText().toString();
	}

	@Test
	public void aGiftPackIsClaimedOnceAndItsDetailOpens() throws Exception {
		JSONObject user = user("13800000041");
		login(user);
		MainActivity main = openMain();
		GiftCampaignDialog dialog = giftDialog();
		assertEquals("您有2个大礼包可以领取！", count(dialog));
		GridView packs = (GridView) dialog.findViewById(R.id.gridView);
		assertEquals(2, packs.getAdapter().getCount());

		// Clicking the first pack claims it. idleFor then moves the main looper clock on by one
		// second, so delayed main-thread work runs before the wait for the OK layout and the
		// loaded ad image.
		packs.performItemClick(packs.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> dialog.findViewById(R.id.okLayout).getVisibility() == View.VISIBLE
				&& ((ImageView) dialog.findViewById(R.id.adImage)).getDrawable() instanceof BitmapDrawable);
		// The claim is checked on the server side: pack GP001 is recorded and a coupon named 礼包消费券
		// is issued to the user.
		assertEquals("GP001", state.list(user, "giftpacks").get(0).getString("giftpacksId"));
		assertEquals("礼包消费券", state.list(user, "coupons").get(0).getString("couponsName"));
		// The detail button both dismisses the dialog and starts WebviewActivity on the pack's
		// page under ServerConfig.serverBase.
		dialog.findViewById(R.id.detailBtn).performClick();
		idle();
		assertFalse(dialog.isShowing());
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(ServerConfig.serverBase + "/pages/gift1.html", detail.getStringExtra("url"));

		// A fresh main screen offers one pack instead of two, so a claimed pack is not offered
		// again.
		openMain();
		assertEquals("您有1个大礼包可以领取！", count(giftDialog()));
	}

	@Test
	public void closingTheGiftsShowsTheRedPacketsAndNoGiftsNoDialog() throws Exception {
		JSONObject user = user("13800000042");
		state.list(user, "reds").add(new JSONObject().put("amount", "2.00"));
		login(user);
		MainActivity main = openMain();
		GiftCampaignDialog gifts = giftDialog();
		gifts.findViewById(R.id.payment_close).performClick();
		idle();
		assertFalse(gifts.isShowing());
		assertTrue(ShadowDialog.getLatestDialog() instanceof BaseDialog && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, main.findViewById(R.id.redpacketImageViewMain).getVisibility());

		// A second user whose gifts are all claimed and who has no red packet gets neither dialog
		// nor the red-packet icon, and no coupon is issued.
		JSONObject other = user("13800000043");
		claimAllGifts(other);
		login(other);
		MainActivity home = openMain();
		assertEquals(View.GONE, home.findViewById(R.id.redpacketImageViewMain).getVisibility());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, state.list(other, "coupons").size());
	}

	/** JPush's broadcasts of a notification arriving and being opened, with its extras */
	private static void push(String extras) {
		// idle() after each broadcast lets "received" be handled before "opened" is sent.
		for (String action : new String[] { JPushInterface.ACTION_NOTIFICATION_RECEIVED,
				JPushInterface.ACTION_NOTIFICATION_OPENED }) {
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).addCategory("com.dradaza.activity")
					.putExtra(JPushInterface.EXTRA_EXTRA, extras));
			idle();
		}
	}

	/**
	 * Pushes start activities from the application context, not from an activity, so the started
	 * intent is read from the application's shadow.
	 */
	private static Intent startedByTheApp() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void aPushOpenedWhileLoggedOutLeadsToLoginThenToTheCoupons() throws Exception {
		// The user exists but is not logged in, so the push is routed to LoginActivity with
		// isFormJpush set.
		user("13800000044");
		push("{\"to\":\"coupons\"}");
		Intent intent = startedByTheApp();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("isFormJpush", false));
		LoginActivity login = open(LoginActivity.class, intent);
		type(login, R.id.login_useridEdittext, "13800000044");
		type(login, R.id.login_passwordEdittext, "abc123");
		click(login, R.id.login_loginbt);
		// After the login the pending target leads straight to AllTicketsListActivity, and
		// getNotificationType then reads back 0.
		waitFor(() -> AllTicketsListActivity.class.getName().equals(started(login)));
		assertEquals(0, IntentUtils.getNotificationType(login));
	}

	@Test
	public void aPushToTheCouponsWhileLoggedInOpensThemAndAPlainOneTheMainScreen() throws Exception {
		JSONObject user = user("13800000045");
		claimAllGifts(user);
		login(user);
		openMain();
		// With a session and the main screen open, a coupons push skips the login; an empty extras
		// object falls back to MainActivity.
		push("{\"to\":\"coupons\"}");
		Intent intent = startedByTheApp();
		assertEquals(AllTicketsListActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("isFormJpush", false));
		assertEquals(0, IntentUtils.getNotificationType(RuntimeEnvironment.getApplication()));

		push("{}");
		assertEquals(MainActivity.class.getName(), startedByTheApp().getComponent().getClassName());
	}

	@Test
	public void aPushWhileTheAppIsClosedAsksForTheGestureOrTheLogin() throws Exception {
		JSONObject user = user("13800000046");
		login(user);
		// The gesture flag lives in the "gestrue" preferences under custId + "have_gestrue". With
		// it true and no main screen opened, the push asks for the gesture unlock.
		new PrefsHelper(RuntimeEnvironment.getApplication(), "gestrue").putBoolean(user.getString("custId") + "have_gestrue", true);
		push("{\"to\":\"coupons\"}");
		Intent unlock = startedByTheApp();
		assertEquals(UnlockGesturePasswordActivity.class.getName(), unlock.getComponent().getClassName());
		assertTrue(unlock.getBooleanExtra("isFormJpush", false));

		// With the flag false the push falls back to the login, and "coupons" stays stored as the
		// target for afterwards.
		new PrefsHelper(RuntimeEnvironment.getApplication(), "gestrue").putBoolean(user.getString("custId") + "have_gestrue", false);
		push("{\"to\":\"coupons\"}");
		assertEquals(LoginActivity.class.getName(), startedByTheApp().getComponent().getClassName());
		assertEquals("coupons", IntentUtils.getNotificationTarget(RuntimeEnvironment.getApplication()));
	}
}
