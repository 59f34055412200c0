/*
 * Walks the crowd funding flow from the product list through the product detail and a notice to
 * the buy screen. It then pays with the trade password and follows the result to the user's own
 * crowd funding and its orders. Both tests reach the buy screen through buyScreen, which returns
 * only once the remaining shares are shown. The server state's gfOrders and log lists show what a
 * purchase records.
 */
package com.dradaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaza.AppTestCase;

import org.json.JSONObject;
import org.junit.Test;

/** Crowd funding: browse, buy shares, my crowd funding and its orders */
public class CrowdFundingJobsTest extends AppTestCase {

	private static String text(Activity screen, int view) {
		return ((TextView) screen.findViewById(view)).getText().toString();
	}

	/**
	 * Reads the first view with the id under a parent, which is how project and order rows are
	 * read without the adapter.
	 */
	private static String text(View parent, int view) {
		return ((TextView) parent.findViewById(view)).getText().toString();
	}

	/** From the list through the product and the notice to the buy screen */
	private InvestmentSureActivity buyScreen() throws Exception {
		CrowdFundingActivity list = open(CrowdFundingActivity.class);
		ListView products = (ListView) list.findViewById(R.id.crowdFundingListView);
		waitFor(() -> products.getAdapter().getCount() == 2);
		// The list reaches 2 entries, and position 1 is the product opened here.
		products.performItemClick(null, 1, 1);
		Activity detail = next(list);
		waitFor(() -> text(detail, R.id.crowdfundingDetailTextViewRestAmt).startsWith("剩余可投"));
		click(detail, R.id.crowdfundingButton);
		Activity notice = next(detail);
		click(notice, R.id.investmentInformationButton);
		InvestmentSureActivity buy = (InvestmentSureActivity) next(notice);
		// Returns only after the remaining shares are filled in.
		waitFor(() -> text(buy, R.id.investmentSureTextViewRest).length() > 0);
		return buy;
	}

	@Test
	public void buyingSharesLowersWhatRemainsAndRecordsAnOrder() throws Exception {
		JSONObject user = user("13800000030");
		card(user, "6222020000001234");
		login(user);
		InvestmentSureActivity buy = buyScreen();
		assertEquals("剩余可投：20份", text(buy, R.id.investmentSureTextViewRest));
		// The share count starts at 2.
		assertEquals("2", text(buy, R.id.investmentSureEditText));
		type(buy, R.id.investmentSureEditText, "5");
		// 5 shares show 5000.00, so one share costs 1000.00.
		assertEquals("5000.00元", text(buy, R.id.investmentSureTextViewTotal));
		click(buy, R.id.investmentSureButton);
		waitFor(() -> buy.dialog != null && buy.dialog.findViewById(R.id.paypassworddialogInputView) != null);
		((TextView) buy.dialog.findViewById(R.id.paypassworddialogInputView)).setText("123456");
		waitFor(() -> InvestmentResultActivity.class.getName().equals(started(buy)));

		Activity result = next(buy);
		assertEquals("成功投资5000.00元", text(result, R.id.investmentResultTextViewAmt));
		assertEquals("5", state.list(user, "gfOrders").get(0).getString("shares"));
		assertEquals("02", state.list(user, "log").get(0).getString("transType"));
		click(result, R.id.investmentResultButton);
		Activity mine = next(result);
		waitFor(() -> "5000.00".equals(text(mine, R.id.myCrowdfundingTextViewTotalInvest)));
		ListView projects = (ListView) mine.findViewById(R.id.myCrowdfundingListViewProject);
		// Rows of a ListView exist only once it is laid out, so the test idles before reading a
		// row's view.
		idle();
		assertEquals("5", text(projects, R.id.myCrowdfundingItemShare));
		projects.performItemClick(null, 0, 0);
		Activity orders = next(mine);
		ListView rows = (ListView) orders.findViewById(R.id.listView);
		waitFor(() -> rows.getAdapter().getCount() == 1);
		idle();
		assertEquals("工商银行储蓄卡(1234)", text(rows, R.id.crowdfundingOrderItemPayWay));

		click(orders, R.id.toCrowdFundingOrderDetail);
		Activity detail = next(orders);
		// 20 shares less the 5 bought leaves 15; at 1000.00 each that is 15000, shown as 1.50万.
		waitFor(() -> "剩余可投1.50万".equals(text(detail, R.id.crowdfundingDetailTextViewRestAmt)));
	}

	@Test
	public void moreSharesThanRemainAreRefused() throws Exception {
		JSONObject user = user("13800000031");
		card(user, "6222020000001234");
		login(user);
		InvestmentSureActivity buy = buyScreen();
		// 21 is more than the 20 that remain, so the screen refuses with a toast before any
		// payment and records no order.
		type(buy, R.id.investmentSureEditText, "21");
		click(buy, R.id.investmentSureButton);
		assertEquals("购买的份数不能大于剩余可投份数", toast());
		assertTrue(state.list(user, "gfOrders").isEmpty());
	}
}
