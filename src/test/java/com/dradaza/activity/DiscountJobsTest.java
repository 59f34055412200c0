/*
 * Earns cashback through two till payments, then checks the cashback list, one item's detail and
 * the resulting balance.
 */
package com.dradaza.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.dradaza.AppTestCase;
import com.dradaza.server.ServerState;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Map;

/** The cashback that pay-code and scan payments earn: its list and one cashback's detail */
public class DiscountJobsTest extends AppTestCase {

	@Test
	public void theCashbackListOpensItsDetail() throws Exception {
		JSONObject user = user("13800000051").put("BASE", "100.00");
		login(user);
		for (String amount : new String[] { "10.00", "25.00" }) {
			// Each pass sets its own pay code, ending in the amount's first digit, and pays from
			// the wallet, so the till charges it without the pay screen.
			user.put("scpCode", "28000000000000005" + amount.charAt(0)).put("scpPayId", ServerState.WALLET);
			BarCodePayJobsTest.till(user.getString("scpCode"), amount);
		}
		ReturnPresentActivity list = open(ReturnPresentActivity.class);
		// Cashback of 0.20 on 10.00 and 0.50 on 25.00 totals 0.70.
		waitFor(() -> "0.70".equals(BarCodePayJobsTest.text(list, R.id.textViewReturnPresentMoney)));
		ListView rows = (ListView) list.findViewById(R.id.returnpresent_history_listView);
		// Position 1 holds the 25.00 payment and position 2 the 10.00 one, so the later payment is
		// listed first.
		assertEquals("0.50", ((Map) rows.getItemAtPosition(1)).get("disAmt"));
		rows.performItemClick(null, 2, 2);
		waitFor(() -> ReturnPresentDetailActivity.class.getName().equals(started(list)));
		Activity detail = next(list);
		assertEquals("0.20元", BarCodePayJobsTest.text(detail, R.id.string_detail_return));
		assertEquals("10.00元", BarCodePayJobsTest.text(detail, R.id.string_detail_transaction));
		assertEquals("社区水果店消费10.00元", BarCodePayJobsTest.text(detail, R.id.string_detail_describe));
		// 100.00 - 35.00 + 0.70 = 65.70.
		assertEquals("65.70", user.getString("BASE"));
	}
}
