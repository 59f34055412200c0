/*
 * Checks the bill list, a bill's detail, and paying a pending bill from that detail. Bills are
 * made directly in the server state: pay leaves a settled bill as the wallet pay screens would,
 * pending adds a log row in state I, and state.move funds the balance. Besides the bills, the list
 * holds a pull header and two section headers, so bill positions are counted around them. The
 * detail screen's pay button then leads to adding a card, the balance or a card, depending on what
 * the user has.
 */
package com.dradaza.activity;

import static com.dradaza.activity.BankCardJobsTest.row;
import static com.dradaza.activity.BankCardJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaza.AppTestCase;
import com.dradaza.server.ServerState;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

/** The bills: the list (pending and done, by type), a bill's detail, paying a pending bill again */
public class BillJobsTest extends AppTestCase {

	/** Pays from the wallet as the pay screens do, leaving a bill */
	private JSONObject pay(JSONObject user, String transType, String amount, String desc) throws Exception {
		// Pays through state.pay with the trade password hashed and the wallet as the source. Each
		// order id is O plus the next sequence number, so no two ids repeat.
		return state.pay(user, new JSONObject().put("transPwd", ServerState.hash("123456")).put("transAmt", amount)
				.put("payId", ServerState.WALLET).put("ordId", "O" + state.nextSeq()), transType, desc);
	}

	private JSONObject pending(JSONObject user, String transType, String amount, String desc) throws Exception {
		return state.addLog(user, transType, "I", new BigDecimal(amount),
				new JSONObject().put("ordId", "O" + state.nextSeq()).put("tradeDesc", desc));
	}

	private static ListView bills(BillActivity screen, int rows) throws Exception {
		ListView list = (ListView) screen.findViewById(R.id.accountBookListView);
		// For example, 3 bills give 6 entries: the header at 0, the pending section at 1, pending
		// bills, then the done section and the done bills.
		waitFor(() -> list.getAdapter().getCount() == rows + 3); // pull header, two section headers
		return list;
	}

	@Test
	public void seeTheBillsByTypeAndOnesDetail() throws Exception {
		JSONObject user = user("13800000031");
		login(user);
		state.move(user, "BASE", new BigDecimal("100"), "充值");
		pay(user, "05", "20.00", "手机充值");
		JSONObject recharge = state.addLog(user, "06", "S", new BigDecimal("50"), new JSONObject().put("tradeDesc", "账户充值"));
		JSONObject insurance = pending(user, "17", "300.00", "车险");

		BillActivity screen = open(BillActivity.class);
		ListView list = bills(screen, 3);
		// With one pending and two done bills, the entries are: 1 pending section, 2 insurance, 3
		// done section, 4 the later recharge, 5 the earlier top-up.
		assertEquals("等待付款", row(list, 1));
		assertEquals("车险 " + insurance.getString("acctDateDesc") + " 300.00 待支付", row(list, 2));
		assertEquals("交易成功", row(list, 3));
		assertEquals("账户充值 " + recharge.getString("acctDateDesc") + " 50.00 交易成功", row(list, 4));
		assertTrue(row(list, 5).startsWith("手机充值 "));

		// A pending bill opens a web view whose url ends with the bill's order id.
		list.performItemClick(null, 2, 2);
		assertEquals(WebviewActivity.class.getName(), started(screen));
		assertTrue(shadowIntentUrl(screen).endsWith("&ordId=" + insurance.getString("ordId")));

		list.performItemClick(null, 5, 5);
		AccountBookDetailActivity detail = (AccountBookDetailActivity) next(screen);
		JSONObject bill = state.list(user, "log").get(2);
		waitFor(() -> bill.optString("ordId").equals(text(detail, R.id.accountBookDetailTextViewNum)));
		assertEquals("20.00", text(detail, R.id.accountBookTextViewSum));
		assertEquals("手机充值", text(detail, R.id.accountBookDetailTextViewType));
		assertEquals(bill.getString("acctDateDesc"), text(detail, R.id.accountBookDetailTextViewTime));
		assertEquals("交易成功！", text(detail, R.id.accountBookDetailTextViewSuccess));

		// Opening the type menu and picking recharge leaves one bill, the recharge, right after
		// the done section.
		click(screen, R.id.accountBookLinearLayoutTop);
		click(screen, R.id.accountBookLinearLayoutRecharge);
		bills(screen, 1);
		assertTrue(row(list, 3).startsWith("账户充值 "));
	}

	private static String shadowIntentUrl(BillActivity screen) {
		return org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity().getStringExtra("url");
	}

	@Test
	public void noBillsYet() throws Exception {
		login(user("13800000032"));
		BillActivity screen = open(BillActivity.class);
		// With no bills, only the header and the two section headers remain.
		waitFor(() -> "加载完毕！".equals(toast()));
		ListView list = bills(screen, 0);
		assertEquals("等待付款", row(list, 1));
		assertEquals("交易成功", row(list, 2));
	}

	@Test
	public void payAPendingBillAgain() throws Exception {
		JSONObject user = user("13800000033");
		login(user);
		JSONObject bill = pending(user, "05", "30.00", "手机充值");
		BillActivity screen = open(BillActivity.class);
		bills(screen, 1).performItemClick(null, 2, 2);
		AccountBookDetailActivity detail = (AccountBookDetailActivity) next(screen);
		waitFor(() -> bill.optString("ordId").equals(text(detail, R.id.accountBookDetailTextViewNum)));
		assertEquals("待支付", text(detail, R.id.accountBookDetailTextViewState));
		click(detail, R.id.accountBookDetailButton); // neither balance nor card: add a card
		waitFor(() -> AddBankCardActivity.class.getName().equals(started(detail)));

		// With the balance funded, the same button now offers the balance, and the dialog shows
		// the available amount.
		state.move(user, "BASE", new BigDecimal("100"), "充值");

		click(detail, R.id.accountBookDetailButton);
		waitFor(() -> detail.dialog != null && detail.dialog.isShowing());
		assertEquals("余额(可用￥100.00)", text(detail.dialog, R.id.paypassworddialog_card));
		((TextView) detail.dialog.findViewById(R.id.paypassworddialogInputView)).setText("654321");
		// A wrong password leaves the bill pending (I).
		waitFor(() -> "交易密码错误".equals(toast()));
		assertEquals("I", bill.getString("transStat"));

		click(detail, R.id.accountBookDetailButton);
		waitFor(() -> detail.dialog.isShowing());
		((TextView) detail.dialog.findViewById(R.id.paypassworddialogInputView)).setText("123456");
		// paid, and the bill read back (the progress of the last request closed)
		waitFor(() -> "S".equals(bill.optString("transStat")) && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.GONE, detail.findViewById(R.id.accountBookDetailButton).getVisibility());
		assertEquals("交易成功！", text(detail, R.id.accountBookDetailTextViewSuccess));
		// 100.00 less the 30.00 bill leaves 70.00. The log still holds one row, so paying the bill
		// changes it rather than adding a new one.
		assertEquals("70.00", user.getString("BASE"));
		assertEquals(1, state.list(user, "log").size());
	}

	@Test
	public void aCardWhoseBankChecksBySmsPaysABillAgain() throws Exception {
		JSONObject user = user("13800000034");
		login(user);
		// With a card bound, the same password dialog pays by card, and the bill settles without a
		// verification code being typed here.
		card(user, "6217000000000034");
		JSONObject bill = pending(user, "05", "30.00", "手机充值");
		BillActivity screen = open(BillActivity.class);
		bills(screen, 1).performItemClick(null, 2, 2);
		AccountBookDetailActivity detail = (AccountBookDetailActivity) next(screen);
		waitFor(() -> bill.optString("ordId").equals(text(detail, R.id.accountBookDetailTextViewNum)));
		click(detail, R.id.accountBookDetailButton);
		waitFor(() -> detail.dialog != null && detail.dialog.isShowing());
		((TextView) detail.dialog.findViewById(R.id.paypassworddialogInputView)).setText("123456");
		waitFor(() -> "交易成功！".equals(text(detail, R.id.accountBookDetailTextViewSuccess)));
		assertEquals("S", bill.getString("transStat"));
	}
}
