/*
 * The start command (README): starts the stand-in server, launches the manifest's launcher activity
 * under Robolectric with the app's Application class, runs the main looper and the timers through
 * the splash, and prints each screen it lands on (the activity and its visible texts). On a first
 * start that is the guide pages: it pages to the last one and presses the start button, as a user
 * would, and prints the login screen.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.dradaza.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dradaza.activity.GuidePageActivity;
import com.dradaza.activity.R;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer.start();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = follow(launch);
		System.out.println(describe(screen));
		if (screen instanceof GuidePageActivity) {
			((ViewPager) screen.findViewById(R.id.vPager)).setCurrentItem(2);
			ShadowLooper.idleMainLooper();
			screen.findViewById(R.id.guidePageBut).performClick();
			screen = follow(shadowOf(screen).getNextStartedActivity());
			System.out.println(describe(screen));
		}
	}

	/**
	 * Starts the screen of the intent and follows the screens it starts, running the main looper and
	 * waiting for timers, until no other screen starts for a few seconds; returns the last screen.
	 */
	public static Activity follow(Intent intent) throws Exception {
		Activity screen = null;
		long quietSince = System.currentTimeMillis();
		while (intent != null || System.currentTimeMillis() - quietSince < 4000) {
			if (intent != null) {
				screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class), intent).setup().get();
				quietSince = System.currentTimeMillis();
			}
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			intent = shadowOf(screen).getNextStartedActivity();
		}
		return screen;
	}

	/** Runs the main looper until the condition holds (10 s at most) */
	public static boolean waitFor(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		return condition.getAsBoolean();
	}

	/** The screen's class and the texts a user sees on it (hints of empty fields in brackets) */
	public static String describe(Activity screen) {
		StringBuilder text = new StringBuilder("== " + screen.getClass().getName());
		texts(screen.getWindow().getDecorView(), text);
		return text.toString();
	}

	private static void texts(View view, StringBuilder text) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView field = (TextView) view;
			if (field.getText().length() > 0) {
				text.append("\n  ").append(field.getText());
			} else if (field instanceof EditText && field.getHint() != null) {
				text.append("\n  [").append(field.getHint()).append("]");
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
