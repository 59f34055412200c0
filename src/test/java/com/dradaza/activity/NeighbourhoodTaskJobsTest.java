/*
 * Drives the neighbourhood-assistant screens against the stub server and checks both the screens
 * and the server's state. openTasks logs a user in, goes from the assistant screen to the task
 * list, and waits for the list to load. grabFirst grabs the first row through its confirm dialog,
 * after which the tests follow the app to MyMissionActivity or check what the server refused.
 * server.failing is switched on and off to make requests fail and then recover on refresh.
 */
package com.dradaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaza.AppTestCase;
import com.dradaza.common.ServerConfig;
import com.dradaza.server.StartApp;
import com.dradaza.view.XListViewListener;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The neighbourhood assistant: grab a task, see it among my tasks */
public class NeighbourhoodTaskJobsTest extends AppTestCase {

	private ActivityListsqiangdan openTasks(JSONObject user) throws Exception {
		login(user);
		NeighborhoodAssistActivity assist = open(NeighborhoodAssistActivity.class);
		click(assist, R.id.tv_qiangdan);
		// Waits until the assistant screen has started the task list, then builds the list from
		// that intent. The second wait holds until rows mentioning 酬金 are shown, which means the
		// list request was answered.
		waitFor(() -> ActivityListsqiangdan.class.getName().equals(started(assist)));
		ActivityListsqiangdan tasks = (ActivityListsqiangdan) next(assist);
		waitFor(() -> StartApp.describe(tasks).contains("酬金"));
		return tasks;
	}

	/** Presses 抢单 on the first task and confirms */
	private void grabFirst(ActivityListsqiangdan tasks) {
		ListView list = (ListView) tasks.findViewById(R.id.messageXListView);
		// Child 0 of the list is its header, so child 1 is the first task row.
		list.getChildAt(1).findViewById(R.id.tv_qiangdan).performClick();
		idle();
		assertEquals("确认抢单吗?", alertText());
		// This dialog confirms the grab on its negative button.
		alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		// Depth-first search of the view tree for a TextView whose text equals the string exactly.
		// For a view that is not a ViewGroup the loop ends at once.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aVerifiedMemberGrabsATaskAndSeesItInHisTasks() throws Exception {
		JSONObject user = user("13800000001");
		ActivityListsqiangdan tasks = openTasks(user);
		assertTrue(StartApp.describe(tasks).contains("帮忙取快递\n小区东门快递柜"));
		grabFirst(tasks);
		waitFor(() -> MyMissionActivity.class.getName().equals(started(tasks)));

		// The grab is checked on the server: the user's serTasks holds task T0000001 with status P
		// and the user's mobile as acceptor.
		JSONObject accepted = state.list(user, "serTasks").get(0);
		assertEquals("T0000001", accepted.getString("sysSeqId"));
		assertEquals("P", accepted.getString("taskStat"));
		assertEquals("13800000001", accepted.getString("acceptMp"));
		Activity mission = next(tasks);
		waitFor(() -> StartApp.describe(mission).contains("帮忙取快递"));
		assertTrue(StartApp.describe(mission).contains("王芳  13800001002  美好家园1栋101室"));
		waitFor(() -> mission.findViewById(R.id.noDataView_d).getVisibility() == View.VISIBLE);

		// Reopening the list shows that the grabbed task has gone while the other task remains.
		ActivityListsqiangdan again = openTasks(user);
		assertFalse(StartApp.describe(again).contains("帮忙取快递"));
		assertTrue(StartApp.describe(again).contains("下午遛狗一小时"));
	}

	@Test
	public void listsThatFailedToLoadCanBeRefreshed() throws Exception {
		login(user("13800000001"));
		// With failing on, the first load ends in the network-error toast. After failing is turned
		// off, onRefresh must load the list again.
		server.failing = true;
		ActivityListsqiangdan tasks = open(ActivityListsqiangdan.class);
		waitFor(() -> "网络异常，请重试".equals(toast()));
		server.failing = false;
		tasks.onRefresh();
		waitFor(() -> StartApp.describe(tasks).contains("酬金"));
		grabFirst(tasks);
		waitFor(() -> MyMissionActivity.class.getName().equals(started(tasks)));

		server.failing = true;
		MyMissionActivity mission = (MyMissionActivity) next(tasks);
		// settle lets the failed answers of the mission screen's first requests land before
		// failing is turned off.
		settle();
		server.failing = false;
		// Pager fragments are found by the FragmentPagerAdapter tag android:switcher:<pager
		// id>:<position>, and both tabs 0 and 1 are refreshed.
		for (int tab = 0; tab < 2; tab++) {
			((XListViewListener) mission.getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab)).onRefresh();
		}
		waitFor(() -> StartApp.describe(mission).contains("帮忙取快递"));
		waitFor(() -> mission.findViewById(R.id.noDataView_d).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aTaskCannotBeGrabbedTwice() throws Exception {
		JSONObject user = user("13800000001");
		ActivityListsqiangdan tasks = openTasks(user);
		grabFirst(tasks);
		waitFor(() -> MyMissionActivity.class.getName().equals(started(tasks)));
		// Grabbing the same first row again must be refused with 该任务已被抢, leaving a single task in
		// the user's list.
		grabFirst(tasks);
		waitFor(() -> "该任务已被抢".equals(alertText()));
		assertEquals(1, state.list(user, "serTasks").size());
	}

	@Test
	public void anUnverifiedMemberGetsThePromptAndTheServicePage() throws Exception {
		// With haveIdChk set to N the member counts as unverified.
		JSONObject user = user("13800000001").put("haveIdChk", "N");
		login(user);
		NeighborhoodAssistActivity assist = open(NeighborhoodAssistActivity.class);
		click(assist, R.id.tv_qiangdan);
		// Waits for any showing dialog whose view tree has a TextView reading 敬请期待. The task list
		// is never started.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "敬请期待"));
		assertNull(started(assist));
		click(assist, R.id.tv_Service);
		// The service button starts a screen whose url extra is ServerConfig.assistancePageUrl.
		assertEquals(ServerConfig.assistancePageUrl, shadowOf(assist).getNextStartedActivity().getStringExtra("url"));
	}
}
