/*
 * Exercises the main screen's four tabs, the home data and banners, every home and "me" entry, the
 * financing product card and the red-packet popup. Each test seeds one user's holdings, messages,
 * coupons, reds or cards in the server state, logs in and opens MainActivity. Most also claim all
 * gift packs first, which keeps the gift dialog from opening. Fragment visibility is read through
 * each fragment's getInstance, and launches through started(main) or the activity shadow. One test
 * swaps the server's finProducts catalogue and restores it in a finally block, because state.data
 * holds it for the other tests as well.
 */
package com.dradaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaza.common.ServerConfig;
import com.dradaza.credit_card.CreditCardRepayment;
import com.dradaza.financing.FinanceOpenActivity;
import com.dradaza.financing.MyTreasureActivity;
import com.dradaza.financing.MyTreasureDetailActivity;
import com.dradaza.fragment.HomeFragment;
import com.dradaza.fragment.MessageFragment;
import com.dradaza.fragment.MyInfoFragment;
import com.dradaza.fragment.TehuiFragment;
import com.dradaza.red_packets.MyRedpackets;
import com.dradaza.session.UserSession;
import com.dradaza.swipcodewithcamera.SwipCodeWithCameraActivity;
import com.dradaza.tickets.AllTicketsListActivity;
import com.dradaza.view.BaseDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The main screen: its tabs, the home data and banners, and "me" */
public class MainJobsTest extends MainScreenCase {

	private static String text(MainActivity main, int view) {
		return ((TextView) main.findViewById(view)).getText().toString();
	}

	/**
	 * Builds a server message record. read "N" counts as unread on the home screen and "Y" does
	 * not.
	 */
	private static JSONObject message(String title, String read) throws Exception {
		return new JSONObject().put("messTitle", title).put("messDesc", title + "，请留意").put("messDetail", title)
				.put("sysDateTime", "20270601093000").put("read", read);
	}

	@Test
	public void theTabsSwitchPages() throws Exception {
		JSONObject user = user("13800000021");
		claimAllGifts(user);
		state.list(user, "messages").add(message("停水通知", "N"));
		login(user);
		MainActivity main = openMain();
		assertTrue(HomeFragment.getInstance().isVisible());

		click(main, R.id.main_bill);
		// These are raw adapter counts that include the list header and footer. So 5 here means
		// three shops, and 3 on the message list means its single message.
		waitFor(() -> ((ListView) main.findViewById(R.id.fragment_tehuiXListView)).getAdapter().getCount() == 5);
		assertTrue(TehuiFragment.getInstance().isVisible());
		assertFalse(HomeFragment.getInstance().isVisible());
		click(main, R.id.main_message);
		assertTrue(MessageFragment.getInstance().isVisible());
		waitFor(() -> ((ListView) main.findViewById(R.id.messageXListView)).getAdapter().getCount() == 3);
		// Opening the message tab marks the message read on the server, while the home screen
		// leaves it "N".
		assertEquals("Y", state.list(user, "messages").get(0).optString("read"));
		click(main, R.id.main_mine);
		waitFor(() -> text(main, R.id.myInfoTextViewCardCount).length() > 0);
		assertTrue(MyInfoFragment.getInstance().isVisible());
		assertFalse(MessageFragment.getInstance().isVisible());
		click(main, R.id.main_wallet);
		assertTrue(HomeFragment.getInstance().isVisible());
		assertFalse(MyInfoFragment.getInstance().isVisible());

		// The first back press only shows the "press again to exit" toast and keeps the activity
		// running.
		main.onBackPressed();
		assertEquals("再按一次退出程序", toast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void homeShowsAssetsMessagesCouponsAndBanners() throws Exception {
		JSONObject user = user("13800000022");
		claimAllGifts(user);
		state.list(user, "holdings").add(new JSONObject().put("productSeq", "F9001").put("amount", "10000.00")
				.put("profit", "12.50"));
		state.list(user, "messages").add(message("停水通知", "N"));
		state.list(user, "messages").add(message("电梯检修", "N"));
		state.list(user, "messages").add(message("旧消息", "Y"));
		// Coupons with stat "S" are counted and the "O" one is not, so the ticket badge shows 2 of
		// 3.
		for (String stat : new String[] { "S", "S", "O" }) {
			state.list(user, "coupons").add(new JSONObject().put("couponsId", "Q" + state.nextSeq()).put("stat", stat));
		}
		login(user);
		MainActivity main = openMain();

		assertEquals("10000.00", text(main, R.id.wallete_totalassets));
		assertEquals("12.50", text(main, R.id.wallet_totalIncome));
		assertEquals("2", text(main, R.id.homeTextViewMessageNum));
		assertEquals(View.VISIBLE, main.findViewById(R.id.homeRelativieLayoutMessage).getVisibility());
		// The marquee joins the two unread titles after a 重要通知 prefix and leaves out the read
		// message.
		assertEquals("重要通知： 停水通知       电梯检修", text(main, R.id.testMarqueeTextView));
		assertEquals("2", text(main, R.id.homeTextViewTicketNum));
		ViewPager banners = (ViewPager) main.findViewById(R.id.vp);
		assertEquals(2, banners.getAdapter().getCount());
		// A banner opens its page with ACTION_VIEW rather than through WebviewActivity.
		banners.getChildAt(0).performClick();
		Intent banner = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, banner.getAction());
		assertEquals(ServerConfig.serverBase + "/pages/banner1.html", banner.getDataString());
		assertEquals(View.GONE, main.findViewById(R.id.redpacketImageViewMain).getVisibility());
		assertEquals("N", state.list(user, "messages").get(0).optString("read"));

		// The eye toggles the assets between "****" and the real amount.
		click(main, R.id.homeImageViewEye);
		assertEquals("****", text(main, R.id.wallete_totalassets));
		click(main, R.id.homeImageViewEye);
		assertEquals("10000.00", text(main, R.id.wallete_totalassets));
		click(main, R.id.fragment_home_message);
		assertEquals(MessageActivity.class.getName(), started(main));
		click(main, R.id.fragment_home_accountLinear);
		assertEquals(BillActivity.class.getName(), started(main));


		// A second main screen still has two banners, so reopening does not add banners to the
		// pager.
		MainActivity again = openMain();
		assertEquals(2, ((ViewPager) again.findViewById(R.id.vp)).getAdapter().getCount());
	}

	@Test
	public void everyEntryOfHomeAndMeLeadsToItsScreen() throws Exception {
		JSONObject user = user("13800000026");
		claimAllGifts(user);
		state.list(user, "messages").add(message("停水通知", "N"));
		login(user);
		MainActivity main = openMain();
		// Each row pairs a clickable view id with the activity it must start. main_mine is null
		// because it only switches to the "me" tab, and the rows after it need that tab shown.
		Object[][] entries = { { R.id.wallet_accountinfoLinear, AccountRestActivity.class },
				{ R.id.wallet_accountinfoLinear_saoma, SwipCodeWithCameraActivity.class },
				{ R.id.wallet_accountinfoLinear_ticket, AllTicketsListActivity.class },
				{ R.id.fragment_home_mobilerechargeLinear, MobileRechargeActivity2.class },
				{ R.id.fragment_home_creditcardLinear, CreditCardRepayment.class },
				{ R.id.home_redpacket, MyRedpackets.class }, { R.id.home_consumption, NeighborhoodAssistActivity.class },
				{ R.id.home_community_services, FinacingActivity.class },
				{ R.id.home_fresh_home, CommodityListActivity.class }, { R.id.goods_pic2, CommodityDetailsActivity.class },
				{ R.id.homeRelativeLayoutMarquee, MessageActivity.class }, { R.id.main_mine, null },
				{ R.id.myInfoLinearLayoutBalance, AccountRestActivity.class }, { R.id.myInfoLinearLayoutMyCard, MyCardActivity.class },
				{ R.id.myInfoLinearLayoutSafe, MyCountSafeActivity.class },
				{ R.id.myInfoLinearLayoutMyProperty, MyPropertyActivity.class },
				{ R.id.myInfoLinearLayoutRedPacket, MyRedpackets.class },
				{ R.id.myInfoLinearLayoutDiscounting, ReturnPresentActivity.class } };
		for (Object[] entry : entries) {
			click(main, (Integer) entry[0]);
			assertEquals(entry[1] == null ? null : ((Class<?>) entry[1]).getName(), started(main));
			// getNextStartedActivity consumes the intent just checked, so the next row is not
			// compared against an older launch.
			shadowOf(main).getNextStartedActivity();
		}
		waitFor(() -> text(main, R.id.myInfoTextViewCardCount).length() > 0);
		click(main, R.id.main_wallet);
		// Closing the marquee hides its row on the home screen.
		click(main, R.id.homeImageViewClose);
		assertEquals(View.GONE, main.findViewById(R.id.homeRelativeLayoutMarquee).getVisibility());

		// The pay-code entry needs a bound card. Without one it shows an alert; after card(...) it
		// starts BarCodePayActivity.
		click(main, R.id.wallet_accountinfoLinear_fukuan);
		waitFor(() -> "操作之前请完成绑卡".equals(alertText()));
		card(user, "6222020000000003");
		click(main, R.id.wallet_accountinfoLinear_fukuan);
		waitFor(() -> BarCodePayActivity.class.getName().equals(started(main)));
	}

	@Test
	public void homeProductsLeadByTheFinancingAccountFlag() throws Exception {
		// Keeps the original catalogue so the finally block can put it back. The single product
		// below replaces it for this test only.
		JSONArray catalogue = state.data.optJSONArray("finProducts");
		state.data.put("finProducts", new JSONArray().put(new JSONObject().put("productSeq", "F9001")
				.put("productName", "社区宝").put("shortName", "第9期").put("profitAmt", "1000000.00")
				.put("viewSurplusAmt", "400000.00").put("timeLimit", "90").put("usrProfitRate", "6.50")
				.put("time", "1:02:03:04").put("stat", "S").put("productSource", "01").put("examSeq", "")));
		try {
			JSONObject user = user("13800000023");
			claimAllGifts(user);
			state.list(user, "holdings").add(new JSONObject().put("productSeq", "F9001").put("amount", "100000.00"));
			login(user);
			MainActivity main = openMain();
			waitFor(() -> text(main, R.id.wallet_finacinglistitem_proname).length() > 0);
			// The title joins productName and shortName with two spaces.
			assertEquals("社区宝  第9期", text(main, R.id.wallet_finacinglistitem_proname));
			assertEquals("6.50", text(main, R.id.wallet_finacinglistitem_yield));
			assertEquals("立即抢购", text(main, R.id.wallet_finacinglistitem_Button));
			assertEquals(View.GONE, main.findViewById(R.id.wallet_finacing_listitem_Linear02).getVisibility());
			// Without haveOpenFin the product card leads to FinanceOpenActivity. Its open button
			// then starts MyTreasureDetailActivity with the product's stat, S, as the state extra.
			click(main, R.id.wallet_finacing_listitem_Linear);
			assertEquals(FinanceOpenActivity.class.getName(), started(main));
			Activity opening = next(main);
			click(opening, R.id.btn_open);
			waitFor(() -> MyTreasureDetailActivity.class.getName().equals(started(opening)));
			assertEquals("S", shadowOf(opening).peekNextStartedActivity().getStringExtra("state"));

			// With haveOpenFin set to Y on the server, a fresh main screen goes straight to the
			// product detail.
			user.put("haveOpenFin", "Y");
			MainActivity again = openMain();
			waitFor(() -> text(again, R.id.wallet_finacinglistitem_proname).length() > 0);
			click(again, R.id.wallet_finacing_listitem_Linear);
			assertEquals(MyTreasureDetailActivity.class.getName(), started(again));
		} finally {
			state.data.put("finProducts", catalogue);
		}
	}

	@Test
	public void homeShowsTheRedPacketsOfAUserWhoHasThem() throws Exception {
		// Because haveOpenFin is Y, the "me" treasure entry below starts MyTreasureActivity. The
		// user in meShowsTheAccountAndLogsOut lacks the flag and gets FinanceOpenActivity instead.
		JSONObject user = user("13800000024").put("haveOpenFin", "Y");
		claimAllGifts(user);
		state.list(user, "reds").add(new JSONObject().put("amount", "1.88"));
		login(user);
		MainActivity main = openMain();
		assertEquals(View.VISIBLE, main.findViewById(R.id.redpacketImageViewMain).getVisibility());
		// A red packet shows both the home icon and a BaseDialog popup. Tapping the packet
		// dismisses the popup and starts the red-packet list.
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup instanceof BaseDialog && popup.isShowing());
		popup.findViewById(R.id.redPacketImageViewPacket).performClick();
		assertFalse(popup.isShowing());
		assertEquals("com.dradaza.red_packets.RedpacketsList", started(main));

		click(main, R.id.main_mine);
		waitFor(() -> text(main, R.id.myInfoTextViewCardCount).length() > 0);
		click(main, R.id.myInfoLinearLayoutMyTreasure);
		assertEquals(MyTreasureActivity.class.getName(), started(main));
	}

	@Test
	public void meShowsTheAccountAndLogsOut() throws Exception {
		JSONObject user = user("13800000025").put("BASE", "100.00");
		claimAllGifts(user);
		card(user, "6222020000000001");
		state.list(user, "holdings").add(new JSONObject().put("amount", "500.00").put("profit", "3.20")
				.put("expProfit", "8.00"));
		login(user);
		MainActivity main = openMain();
		click(main, R.id.main_mine);
		waitFor(() -> text(main, R.id.myInfoTextViewCardCount).length() > 0);
		// The mobile is masked to its first three and last three digits, so 13800000025 becomes
		// 138*****025.
		assertEquals("138*****025", text(main, R.id.myInfoTextViewTelphone));
		// BASE shows as the balance, the holding's amount as the financial total and its profit as
		// the total gain.
		assertEquals("100.00", text(main, R.id.myInfoTextViewSetRest));
		assertEquals("500.00", text(main, R.id.myInfoTextViewSetCount));
		assertEquals("3.20", text(main, R.id.myInfoTextViewSetTotalGain));
		// One bound card shows as 1张.
		assertEquals("1张", text(main, R.id.myInfoTextViewCardCount));
		assertEquals("已实名认证", text(main, R.id.myInfoTextViewIsRealName));

		click(main, R.id.myInfoLinearLayoutMyTreasure);
		assertEquals(FinanceOpenActivity.class.getName(), started(main));
		click(main, R.id.myInfoLinearLayoutBusiness);
		assertEquals("商户合作", shadowOf(main).getNextStartedActivity().getStringExtra("title"));

		click(main, R.id.mineTextViewExit);
		assertEquals("确认退出当前账户？", alertText());
		// The negative button confirms the exit. The default of true in getBoolean means the last
		// assertion passes only if false was actually stored.
		alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(LoginActivity.class.getName(), started(main));
		assertNull(UserSession.getInstance().getMobile());
		assertFalse(main.getSharedPreferences("UserInfo", 0).getBoolean("isLoginIn", true));
	}
}
