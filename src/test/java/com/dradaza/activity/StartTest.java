/*
 * Checks app start-up and the request path against a stub server started before each test. A first
 * launch goes through three guide pages to login and clears the isFirst flag, and a later launch
 * goes from the splash straight to login. Answers to a version query reach both an activity's
 * sendRequest callback and a command sent through PaymentClient.
 */
package com.dradaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.dradaza.common.ServerConfig;
import com.dradaza.request.PaymentClient;
import com.dradaza.request.ServiceCommand;
import com.dradaza.server.StartApp;
import com.dradaza.server.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Runs before every test so each launch and request below has a server to answer it.
	 */
	@Before
	public void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void firstStartShowsTheGuidePagesWhoseButtonLeadsToLogin() throws Exception {
		// With no isFirst flag stored, the welcome screen starts the guide pages.
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent guide = shadowOf(welcome).getNextStartedActivity();
		assertEquals(GuidePageActivity.class.getName(), guide.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(GuidePageActivity.class, guide).setup().get();
		ViewPager pager = (ViewPager) screen.findViewById(R.id.vPager);
		assertEquals(3, pager.getAdapter().getCount());
		// The login button is on the last of the three pages, index 2.
		pager.setCurrentItem(2);
		ShadowLooper.idleMainLooper();
		screen.findViewById(R.id.guidePageBut).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// The guide button stores isFirst false, the same flag the next test seeds to skip the
		// guide.
		assertFalse(screen.getSharedPreferences("data", 0).getBoolean("isFirst", true));
	}

	@Test
	public void laterStartShowsTheSplashThenLogin() throws Exception {
		// Seeding isFirst false before launch makes the welcome screen skip the guide pages.
		RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putBoolean("isFirst", false).commit();
		Activity screen = StartApp.follow(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
		assertTrue(screen instanceof LoginActivity);
		assertTrue(StartApp.describe(screen).contains("登录"));
	}

	@Test
	public void requestAnswerReachesTheScreen() throws Exception {
		// loginResult is static, so it is cleared first; a value left by another test would
		// otherwise satisfy the wait at once.
		LaunchActivity.loginResult = null;
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		launch.sendRequest("queryVersion", ServerConfig.transEntryUrl, BaseActivity.buildParams(new String[][] {
				{ "merId", ServerConfig.transEntryMerchantId }, { "appPlatform", "01" }, { "appVersion", "0.9" } }),
				"post", null, 55, 20000);
		// App version 0.9 against a latest version of 1.0.0 yields isNeedUpdate Y in the started
		// screen's updateInfo, while the command test below sends 1.0.0 and gets N.
		assertTrue(StartApp.waitFor(() -> LaunchActivity.loginResult != null));
		assertEquals("1.0.0", LaunchActivity.loginResult.get("latestVersion"));
		assertTrue(StartApp.waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null));
		assertEquals("Y", ((HashMap) shadowOf(launch).getNextStartedActivity().getSerializableExtra("updateInfo"))
				.get("isNeedUpdate"));
	}

	/** A screen that keeps what PaymentClient hands it */
	public static class CommandScreen extends BaseActivity {
		/**
		 * Stays null until onRequestResult runs, which is what the test waits on.
		 */
		Object answer;

		@Override
		public void onRequestResult(ServiceCommand command, Object data) {
			answer = data;
		}
	}

	@Test
	public void commandAnswerReachesTheScreen() throws Exception {
		CommandScreen screen = Robolectric.buildActivity(CommandScreen.class).setup().get();
		Map<String, String> request = new HashMap<String, String>();
		request.put("appVersion", "1.0.0");
		PaymentClient.getInstance().sendCommand("queryVersion", request, screen.requestCallback,
				ServiceCommand.QUERYISCARDANDIDCHKNOTOKEN);
		assertTrue(StartApp.waitFor(() -> screen.answer != null));
		assertEquals("N", new JSONObject(screen.answer.toString()).getString("isNeedUpdate"));
	}
}
