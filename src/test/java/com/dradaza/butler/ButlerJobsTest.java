/*
 * Drives the building manager's screens by visible text rather than ids. withText finds a label in
 * the view tree, enter clicks it and takes the screen it started, and shows checks that whole
 * lines appear in StartApp.describe's dump of a screen. myCustomers logs in a manager and opens
 * 我的客户, from which the tests reach customer info, fee and simple-payment queries; a non-manager is
 * turned away.
 */
package com.dradaza.butler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaza.AppTestCase;
import com.dradaza.activity.PropertyFeeJobsTest;
import com.dradaza.activity.R;
import com.dradaza.jinxiaobei.MyInviteActivity;
import com.dradaza.server.StartApp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

/** The building manager's screens: customers, houses and owners, fee bills and simple payments */
public class ButlerJobsTest extends AppTestCase {

	/**
	 * Depth-first search of the view tree, returning the first TextView in child order whose whole
	 * text equals the given one, or null when none does.
	 */
	private static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Clicks the entry of this text and opens the screen it starts */
	private static Activity enter(Activity screen, String text) throws Exception {
		withText(screen.getWindow().getDecorView(), text).performClick();
		idle();
		return next(screen);
	}

	private static boolean shows(Activity screen, String... texts) {
		String all = StartApp.describe(screen);
		for (String text : texts) {
			// Each text must be a whole line of the dump indented two spaces, either inside it or
			// as its last line, so "2" matches only a line that is exactly 2, not 20 or 2人.
			if (!all.contains("\n  " + text + "\n") && !all.endsWith("\n  " + text)) {
				return false;
			}
		}
		return true;
	}

	/** The rows of the screen's list (an XListView, with its header and footer) */
	private static int rows(Activity screen) {
		// Subtracting 2 drops the header and footer, leaving only the data rows.
		return ((ListView) screen.findViewById(R.id.cusinfo_listView)).getAdapter().getCount() - 2;
	}

	private Activity myCustomers() throws Exception {
		// The isBudManager Y flag lets this user into the manager home, greeted as 张三; a user
		// without it gets 您不是楼栋管家.
		JSONObject user = user("13800000001").put("isBudManager", "Y");
		login(user);
		Activity butler = open(MhButlerActivity.class);
		assertTrue(shows(butler, "你好：张三"));
		return enter(butler, "我的客户");
	}

	@Test
	public void theManagerFindsTheOwnersOfAHouse() throws Exception {
		Activity communities = enter(myCustomers(), "客户信息");
		waitFor(() -> shows(communities, "江汉花园", "武汉市江汉区新华路8号", "3户", "幸福里", "1户"));
		((ListView) communities.findViewById(R.id.cusinfo_listView)).performItemClick(null, 0, 0);
		Activity search = next(communities);
		assertTrue(shows(search, "江汉花园"));
		type(search, R.id.budNo, "1");
		click(search, R.id.search);
		waitFor(() -> MhButlerVillageListActivity.class.getName().equals(started(search)));
		Activity houses = next(search);
		// Building 1 lists room 101 with two people and 102 with one; row 1 opens the first room's
		// owners.
		assertTrue(shows(houses, "1号楼", "101室", "2人", "102室", "1人"));
		((ListView) houses.findViewById(R.id.cusinfo_listView)).performItemClick(null, 1, 1);
		Activity owners = next(houses);
		waitFor(() -> shows(owners, "2", "张三", "13800000017", "王芳", "13800001002"));
	}

	@Test
	public void aSearchWithNoResultAndAUserWhoIsNoManager() throws Exception {
		Activity communities = enter(myCustomers(), "客户信息");
		waitFor(() -> shows(communities, "江汉花园"));
		((ListView) communities.findViewById(R.id.cusinfo_listView)).performItemClick(null, 0, 0);
		Activity search = next(communities);
		// Building 9 has no match, so the search shows a toast, clears the field and starts
		// nothing.
		type(search, R.id.budNo, "9");
		click(search, R.id.search);
		waitFor(() -> "暂无结果，请重新输入".equals(toast()));
		assertEquals("", ((TextView) search.findViewById(R.id.budNo)).getText().toString());
		assertNull(started(search));

		login(user("13800000002"));
		open(MhButlerCusInfoActivity.class);
		waitFor(() -> "您不是楼栋管家".equals(alertText()));
	}

	@Test
	public void theFeesOwnersPaidShowFilteredByStateAndBuilding() throws Exception {
		JSONObject owner = user("13800000017");
		state.move(owner, "BASE", new BigDecimal("200.00"), "充值");
		login(owner);
		// The owner first pays the first fee bill from the wallet, so one paid record exists for
		// the filter to find.
		PropertyFeeJobsTest.payTheFirstBillFromTheWallet();
		JSONObject paid = state.list(owner, "feePays").get(0);
		Activity fees = enter(myCustomers(), "物业费查询");
		waitFor(() -> shows(fees, "缴物业费查询", "待支付", "赵六", "280.00", "1栋102室"));
		assertTrue(!shows(fees, "1栋101室"));
		click(fees, R.id.paystate);
		// Item 4 of the state choice switches the filter to 已支付, which replaces the unpaid 赵六 row
		// with 张三's paid 120.00.
		shadowOf(alert()).clickOnItem(4);
		waitFor(() -> shows(fees, "已支付", "张三", "120.00", "1栋101室", "2026年10月"));
		assertTrue(!shows(fees, "赵六"));
		ListView list = (ListView) fees.findViewById(R.id.cusinfo_listView);
		list.performItemClick(list.getChildAt(1), 1, 1);
		Activity detail = next(fees);
		String date = paid.getString("transDate");
		// The detail shows transDate split 4-2-2 with dashes, then the first four digits of
		// transTime as hours and minutes.
		assertTrue(shows(detail, "120.00", "支付成功", date.substring(0, 4) + "-" + date.substring(4, 6) + "-"
				+ date.substring(6) + " " + paid.getString("transTime").substring(0, 2) + ":"
				+ paid.getString("transTime").substring(2, 4), "江汉物业服务有限公司", paid.getString("ordId")));
		type(fees, R.id.paylist_floor, "2");
		((TextView) fees.findViewById(R.id.paylist_floor)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitFor(() -> fees.findViewById(R.id.noDataView).isShown());
	}

	@Test
	public void theSimplePaymentsFilteredByBillType() throws Exception {
		Activity payments = enter(myCustomers(), "简单支付查询");
		// Three simple payments come up unfiltered; grid item 1 then keeps two of them and drops
		// the 电费 row.
		waitFor(() -> rows(payments) == 3);
		assertTrue(shows(payments, "水费", "45.60", "电费", "120.00"));
		click(payments, R.id.accountBookImageViewTop);
		assertTrue(payments.findViewById(R.id.gridView).isShown());
		((android.widget.GridView) payments.findViewById(R.id.gridView)).performItemClick(null, 1, 1);
		waitFor(() -> rows(payments) == 2);
		assertTrue(shows(payments, "45.60", "38.20", "2016-01-10 10:15") && !shows(payments, "电费"));
		ListView list = (ListView) payments.findViewById(R.id.cusinfo_listView);
		// With the header at position 0, child 1 is the first data row.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Activity detail = next(payments);
		assertTrue(shows(detail, "45.60", "业主缴费入账成功", "李四", "1月水费", "20160110101500000002"));
	}

	@Test
	public void theButlerHomeLeadsToTasksAndPromotion() throws Exception {
		login(user("13800000001").put("isBudManager", "Y"));
		Activity butler = open(MhButlerActivity.class);
		Activity tasks = enter(butler, "我的任务");
		// Tapping 投递 on the task screen opens a dialog rather than a new screen.
		withText(tasks.getWindow().getDecorView(), "投递").performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// 我的推广 on the home screen starts MyInviteActivity, and the general screen lists it too.
		withText(butler.getWindow().getDecorView(), "我的推广").performClick();
		assertEquals(MyInviteActivity.class.getName(), shadowOf(butler).getNextStartedActivity().getComponent().getClassName());
		Activity general = open(MhButlerMyGeneralActivity.class);
		assertTrue(shows(general, "我的推广"));
	}
}
