/*
 * Tests opening the financing account and the product screens against the shared test state: the
 * product list, buying with the trade password, the buy screen's amount limits, a product that is
 * not yet on sale, and the holdings views. investor sets up a user with an opened account and a
 * financing card; payWith types the trade password into the pay dialog. buyAndFail opens the buy
 * screen with the extras the home cards pass and returns the failure message from the result
 * screen. Each purchase is checked in the holdings and log lists of state, as well as on screen.
 */
package com.dradaza.financing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaza.AppTestCase;
import com.dradaza.activity.BaseActivity;
import com.dradaza.activity.FinacingActivity;
import com.dradaza.activity.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Open the financing account, browse and buy a product, my holdings */
public class FinancingProductJobsTest extends AppTestCase {

	/** A logged-in user with an opened financing account and its card */
	private JSONObject investor() throws Exception {
		// haveOpenFin set to Y counts as an opened account, and the card's fin flag makes it the
		// financing card.
		JSONObject user = user("13800000011").put("haveOpenFin", "Y");
		card(user, "6222020000001234").put("fin", "Y");
		login(user);
		return user;
	}

	private static String text(Activity screen, int view) {
		return ((TextView) screen.findViewById(view)).getText().toString();
	}

	private static String text(View parent, int view) {
		return ((TextView) parent.findViewById(view)).getText().toString();
	}

	/** Types the trade password into the pay dialog the screen shows */
	private static void payWith(Activity screen, String password) throws Exception {
		BaseActivity payer = (BaseActivity) screen;
		// The cast holds because every screen passed here shows its pay dialog through
		// BaseActivity.dialog.
		waitFor(() -> payer.dialog != null && payer.dialog.findViewById(R.id.paypassworddialogInputView) != null);
		((TextView) payer.dialog.findViewById(R.id.paypassworddialogInputView)).setText(password);
		idle();
	}

	@Test
	public void openingTheAccountLeadsToTheProducts() throws Exception {
		JSONObject user = user("13800000010");
		login(user);
		FinacingActivity finacing = open(FinacingActivity.class);
		click(finacing, R.id.fragment_finance_finacing);
		Activity opening = next(finacing);
		// Without haveOpenFin, the financing entry leads to FinanceOpenActivity. Its open button
		// sets the flag in state and then shows the product list.
		assertEquals(FinanceOpenActivity.class, opening.getClass());
		click(opening, R.id.btn_open);
		waitFor(() -> WalletFinacingListActivity.class.getName().equals(started(opening)));
		assertEquals("Y", user.getString("haveOpenFin"));

		Activity list = next(opening);
		ListView products = (ListView) list.findViewById(R.id.walletfinacinglist_listview);
		// Three products are expected, and the first row is the first period of the product
		// series.
		waitFor(() -> products.getAdapter().getCount() == 3);
		idle();
		assertEquals("社区宝  第1期", text(products, R.id.wallet_finacinglistitem_proname));
		assertEquals("立即抢购", text(products, R.id.wallet_finacinglistitem_Button));
	}

	@Test
	public void buyingAProductAddsAHolding() throws Exception {
		JSONObject user = investor();
		WalletFinacingListActivity list = open(WalletFinacingListActivity.class);
		ListView products = (ListView) list.findViewById(R.id.walletfinacinglist_listview);
		waitFor(() -> products.getAdapter().getCount() == 3);
		idle();
		// findViewById returns the first row's clickable layout, so this opens the first product.
		products.findViewById(R.id.wallet_finacing_listitem_Linear).performClick();
		Activity detail = next(list);
		waitFor(() -> text(detail, R.id.myTreasureDetailTextViewBalance).length() > 0);
		assertEquals("社区宝 第1期", text(detail, R.id.my_treasuredetail_proname));
		click(detail, R.id.releaseBoundButton);

		Activity buy = next(detail);
		waitFor(() -> text(buy, R.id.walletfinacingbuy_leftofamount).length() > 0);
		type(buy, R.id.walletfinacingbuy_amountinput, "2000");
		// The expected yield for 2000 is 32.05, and it shows as soon as the amount is typed,
		// before anything is bought.
		assertEquals("32.05元", text(buy, R.id.walletfinacingbuy_yieldcontent));
		click(buy, R.id.walletfinacingbuy_buybt);
		payWith(buy, "123456");
		waitFor(() -> WalletFinacingBuyResultActivity.class.getName().equals(started(buy)));

		Activity result = next(buy);
		// One purchase of 2000.00 adds a holding with expProfit 32.05 and a log entry with
		// transType 02.
		assertEquals("成功购买2000.00元", text(result, R.id.finacingbuy_State01));
		JSONObject holding = state.list(user, "holdings").get(0);
		assertEquals("2000.00", holding.getString("amount"));
		assertEquals("32.05", holding.getString("expProfit"));
		assertEquals("02", state.list(user, "log").get(0).getString("transType"));
		click(result, R.id.accountencashresult_okbt);
		Activity mine = next(result);
		waitFor(() -> "2000.00".equals(text(mine, R.id.myTreasureTextViewTotalInvest)));

		WalletFinacingBuyActivity again = open(WalletFinacingBuyActivity.class,
				new Intent().putExtra("productSeq", "F0001"));
		// 498,000.00 left to invest is 500,000.00 less the 2000.00 just bought, so the purchase
		// lowers what the product still has available.
		waitFor(() -> "498,000.00".equals(text(again, R.id.walletfinacingbuy_leftofamount)));
	}

	@Test
	public void theBuyScreenRefusesAmountsOutsideTheProduct() throws Exception {
		investor();
		Activity buy = open(WalletFinacingBuyActivity.class, new Intent().putExtra("productSeq", "F0001")
				.putExtra("usrProfitRate", "6.50").putExtra("days", "90"));
		waitFor(() -> text(buy, R.id.walletfinacingbuy_leftofamount).length() > 0);
		// 500 is refused without a toast: the button stays disabled and the yield reads 0.00.
		// 600000 exceeds the amount left and is refused with a toast. 1000 is accepted.
		type(buy, R.id.walletfinacingbuy_amountinput, "500");
		assertFalse(buy.findViewById(R.id.walletfinacingbuy_buybt).isEnabled());
		assertEquals("0.00元", text(buy, R.id.walletfinacingbuy_yieldcontent));
		type(buy, R.id.walletfinacingbuy_amountinput, "600000");
		assertEquals("输入金额需小于可投金额", toast());
		assertFalse(buy.findViewById(R.id.walletfinacingbuy_buybt).isEnabled());
		type(buy, R.id.walletfinacingbuy_amountinput, "1000");
		assertTrue(buy.findViewById(R.id.walletfinacingbuy_buybt).isEnabled());
	}

	@Test
	public void aProductNotYetOnSaleCountsDownAndIsNotSold() throws Exception {
		JSONObject user = investor();
		Activity detail = open(MyTreasureDetailActivity.class,
				new Intent().putExtra("productSeq", "F0002").putExtra("unbuy", true));
		// F0002 is not yet on sale, so its button is unclickable and a countdown shows instead.
		waitFor(() -> "即将开始".equals(text(detail, R.id.releaseBoundButton)));
		assertFalse(detail.findViewById(R.id.releaseBoundButton).isClickable());
		assertEquals("距离开始:", text(detail, R.id.mytrreasuredetail_clocktitle));
		assertEquals("1天00时00分00秒", text(detail, R.id.myTreasureDetailTextViewCount));
		// Advancing the main looper one second takes the countdown from 1 day exactly to 0 days
		// 23:59:59, which shows that it ticks once a second.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("0天23时59分59秒", text(detail, R.id.myTreasureDetailTextViewCount));

		// The screen still lets the amount be bought, but the result reports failure. The first
		// failure is for the product not yet on sale; the second, after haveOpenFin is removed, is
		// for the unopened account. Neither failure adds a holding or a log row.
		assertEquals("产品尚未开始销售", buyAndFail("F0002"));
		user.remove("haveOpenFin");
		assertEquals("请先开通理财账户", buyAndFail("F0001"));
		assertTrue(state.list(user, "holdings").isEmpty());
		assertTrue(state.list(user, "log").isEmpty());
	}

	/** Buys 1000 of the product from its buy screen (as the home cards open it); the failure shown */
	private String buyAndFail(String productSeq) throws Exception {
		// Extras are passed as the home cards pass them, with a rate and a number of days, and not
		// through the detail screen.
		Activity buy = open(WalletFinacingBuyActivity.class, new Intent().putExtra("productSeq", productSeq)
				.putExtra("usrProfitRate", "7.00").putExtra("days", "180"));
		waitFor(() -> text(buy, R.id.walletfinacingbuy_leftofamount).length() > 0);
		type(buy, R.id.walletfinacingbuy_amountinput, "1000");
		click(buy, R.id.walletfinacingbuy_buybt);
		payWith(buy, "123456");
		waitFor(() -> WalletFinacingBuyResultActivity.class.getName().equals(started(buy)));
		Activity result = next(buy);
		assertEquals("失败", text(result, R.id.finacingbuy_error_state));
		return text(result, R.id.finacingbuy_error_desc);
	}

	@Test
	public void myHoldingsShowEachPurchase() throws Exception {
		JSONObject user = investor();
		// The holding is seeded straight into state with all the fields the holdings screens read,
		// so no purchase flow is needed.
		state.list(user, "holdings").add(new JSONObject().put("productSeq", "F0001").put("amount", "3000.00")
				.put("profit", "12.50").put("expProfit", "48.08").put("ordId", "O1").put("acctDate", "20270601")
				.put("time", "1").put("payWay", "工商银行(1234)").put("usrMp", "13800000011"));
		MyTreasureActivity mine = open(MyTreasureActivity.class);
		waitFor(() -> "3000.00".equals(text(mine, R.id.myTreasureTextViewTotalInvest)));
		assertEquals("12.50", text(mine, R.id.myTreasureTextViewTotalGain));
		ListView projects = (ListView) mine.findViewById(R.id.myTreasureListViewProject);
		idle();
		assertEquals("社区宝 第1期", text(projects, R.id.myTreasureTextViewOnProjectItem));
		assertEquals("2027-08-30", text(projects, R.id.myTreasureTextViewOnArivalDateItem));
		projects.findViewById(R.id.myTreasureTextViewDynamicProtocol).performClick();
		// Clicking the protocol starts a screen whose url extra ends with the protocol page, with
		// the merchant id, the phone and the product as query parameters.
		assertTrue(shadowOf(mine).getNextStartedActivity().getStringExtra("url")
				.endsWith("/pages/finProtocol.html?merId=310000016002&usrMp=13800000011&productSeq=F0001"));

		// Clicking the project opens its purchases, which list the seeded order with its pay way;
		// from there the product's detail opens.
		projects.performItemClick(null, 0, 0);
		Activity purchases = next(mine);
		ListView records = (ListView) purchases.findViewById(R.id.myTreasureDetail);
		waitFor(() -> records.getAdapter().getCount() == 1);
		idle();
		assertEquals("O1", text(records, R.id.myTreasureDetailItemOrdId));
		assertEquals("工商银行(1234)", text(records, R.id.myTreasureDetailItemPayWay));
		click(purchases, R.id.myTreasureProjectDetail);
		Activity product = next(purchases);
		waitFor(() -> "社区宝 第1期".equals(text(product, R.id.my_treasuredetail_proname)));
	}
}
