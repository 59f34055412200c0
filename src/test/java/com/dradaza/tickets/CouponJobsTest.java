/*
 * Tests the coupon list (AllTicketsListActivity) and the coupon picker used while paying
 * (TicketSelectAactivity). coupon() seeds the stub server's per-user list "coupons" before login.
 * The list screen is read once it has loaded either rows or its empty view. The picker gets its
 * coupons as an intent extra, not from the server. It answers with result code 100 (a coupon, with
 * its id and real pay amount) or 101 (no coupon).
 */
package com.dradaza.tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaza.AppTestCase;
import com.dradaza.activity.MainActivity;
import com.dradaza.activity.R;
import com.dradaza.activity.WebviewActivity;
import com.dradaza.server.StartApp;
import com.dradaza.utils.AppManager;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;

/** The coupon list with its pages and help, and picking a coupon while paying by scan */
public class CouponJobsTest extends AppTestCase {

	/**
	 * Ids come from state.nextSeq, so each call adds a distinct coupon. stat is S for usable and O
	 * for used, as the tests pass them.
	 */
	private JSONObject coupon(JSONObject user, String name, String stat) throws Exception {
		JSONObject coupon = new JSONObject().put("couponsId", "Q" + state.nextSeq()).put("stat", stat)
				.put("couponsName", name).put("faceValue", "10.00").put("couponsModus", "01").put("useCond", "满50元可用")
				.put("merCustName", "美好生活").put("validDate", "20991231");
		state.list(user, "coupons").add(coupon);
		return coupon;
	}

	private AllTicketsListActivity openList(Intent intent) throws Exception {
		AllTicketsListActivity list = open(AllTicketsListActivity.class, intent);
		// Waiting on either condition lets an empty list finish loading too, instead of waiting
		// for rows that never come.
		waitFor(() -> list.ticketList.size() > 0 || list.findViewById(R.id.noDataView_activity).getVisibility() == View.VISIBLE);
		return list;
	}

	@Test
	public void theCouponListShowsTheCouponsWithTheirPagesAndHelp() throws Exception {
		JSONObject user = user("13800000001");
		JSONObject coupon = coupon(user, "新人消费券", "S");
		coupon(user, "已用消费券", "O");
		login(user);
		AllTicketsListActivity list = openList(new Intent());

		String screen = StartApp.describe(list);
		assertTrue(screen, screen.contains("新人消费券") && screen.contains("已用消费券") && screen.contains("满50元可用"));
		ListView listView = (ListView) list.findViewById(R.id.allticketslist_XListView);
		// Child 0 holds no coupon here: child 1 is the first coupon, and child 2 the used one,
		// which is drawn in grey #e0e0e0.
		TextView used = (TextView) listView.getChildAt(2).findViewById(R.id.allticketslistitem_ticketsname);
		assertEquals(Color.parseColor("#e0e0e0"), used.getCurrentTextColor());
		listView.performItemClick(listView.getChildAt(1), 1, 1);
		Intent page = shadowOf(list).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
		// The detail page is a WebviewActivity whose url extra ends with the coupon's id.
		assertTrue(page.getStringExtra("url").endsWith("couponsId=" + coupon.getString("couponsId")));
		click(list, R.id.allticketslist_helpText);
		assertEquals(AllticketHelpActivity.class.getName(), started(list));
	}

	@Test
	public void noCouponsAndBackFromAPushOpensHome() throws Exception {
		login(user("13800000001"));
		// With the activity stack cleared, back from a list opened by a push starts MainActivity
		// and finishes the list.
		AppManager.getInstance().clearActivities();
		AllTicketsListActivity list = openList(new Intent().putExtra("isFormJpush", true));
		assertEquals(View.VISIBLE, list.findViewById(R.id.noDataView_activity).getVisibility());
		click(list, R.id.imageViewBack);
		assertEquals(MainActivity.class.getName(), started(list));
		assertTrue(list.isFinishing());
	}

	@Test
	public void payingPicksACouponOrNone() throws Exception {
		ArrayList<HashMap<String, String>> coupons = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> coupon = new HashMap<String, String>();
		coupon.put("couponsId", "Q1");
		coupon.put("couponsName", "新人消费券");
		coupon.put("faceValue", "10.00");
		coupon.put("couponsModus", "01");
		coupon.put("subsidyAmt", "10.00");
		coupon.put("realPayAmt", "50.00");
		coupons.add(coupon);
		// The list goes in as the Serializable extra ticketslist of string maps, carrying the
		// fields the picker shows and returns.
		TicketSelectAactivity select = open(TicketSelectAactivity.class, new Intent().putExtra("ticketslist", coupons));
		assertTrue(StartApp.describe(select).contains("新人消费券"));
		ListView listView = (ListView) select.findViewById(R.id.selectticketslist_XListView);
		// Unlike the full list, child 0 here is the coupon itself.
		listView.performItemClick(listView.getChildAt(0), 0, 0);
		assertEquals(100, shadowOf(select).getResultCode());
		assertEquals("Q1", shadowOf(select).getResultIntent().getStringExtra("defaultCouponsId"));
		// realPayAmt is returned as given in the extra: 50.00, with no new calculation.
		assertEquals("50.00", shadowOf(select).getResultIntent().getStringExtra("realPayAmt"));

		select = open(TicketSelectAactivity.class, new Intent().putExtra("ticketslist", coupons));
		click(select, R.id.selectticketslist_XListView_checkboxLinear);
		assertEquals(101, shadowOf(select).getResultCode());
		assertTrue(select.isFinishing());

		// An empty list shows the empty view and hides the no-coupon row as well.
		select = open(TicketSelectAactivity.class, new Intent().putExtra("ticketslist", new ArrayList<HashMap<String, String>>()));
		assertEquals(View.VISIBLE, select.findViewById(R.id.noDataView_activity).getVisibility());
		assertFalse(select.findViewById(R.id.selectticketslist_XListView_checkboxLinear).isShown());
	}
}
