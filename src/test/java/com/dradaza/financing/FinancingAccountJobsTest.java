/*
 * Drives the financing account's FIN screens against the stub server. It covers the check for a
 * financing card, recharge and the paged balance details, changing or adding the card on the
 * recharge and withdraw screens, and a withdraw with a chosen arrive time. investor() prepares a
 * logged-in user who has opened financing and holds one card marked fin Y. payWith and cardsOf
 * wait for the screen's dialog to be showing before acting on it. Assertions read the screens and
 * the user's FIN balance, log and ledger in server state.
 */
package com.dradaza.financing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaza.AppTestCase;
import com.dradaza.activity.AccountEncashResultActivity;
import com.dradaza.activity.AddBankCardActivity;
import com.dradaza.activity.BaseActivity;
import com.dradaza.activity.EncashExplainActivity;
import com.dradaza.activity.R;
import com.dradaza.activity.TradeResultActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.math.BigDecimal;

/** The financing account: its card, balance and details, recharge and withdraw */
public class FinancingAccountJobsTest extends AppTestCase {

	private JSONObject investor(String mobile) throws Exception {
		JSONObject user = user(mobile).put("haveOpenFin", "Y");
		// Marking the card fin Y makes it the financing card these screens need. With fin N they
		// ask for a card instead, as the later test shows.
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
	private static void payWith(BaseActivity screen, String password) throws Exception {
		// The dialog may not exist yet when this is called, so the wait checks that it has been
		// created, is showing and holds the input view.
		waitFor(() -> screen.dialog != null && screen.dialog.isShowing()
				&& screen.dialog.findViewById(R.id.paypassworddialogInputView) != null);
		((TextView) screen.dialog.findViewById(R.id.paypassworddialogInputView)).setText(password);
		idle();
	}

	@Test
	public void theAccountAsksForAFinancingCard() throws Exception {
		JSONObject user = user("13800000020");
		// This card keeps fin N, so the account screen asks for a financing card to be added.
		card(user, "6222020000005678");
		login(user);
		WalletFinacingListActivity list = open(WalletFinacingListActivity.class);
		click(list, R.id.walletfinacinglist_account);
		Activity account = next(list);
		waitFor(() -> "该操作前必须先添加理财卡！".equals(alertText()));
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(BindDebitCardActivity.class.getName(), started(account));
	}

	@Test
	public void rechargeRaisesTheBalanceAndItsDetails() throws Exception {
		JSONObject user = investor("13800000021");
		FinacingAccountActivity account = open(FinacingAccountActivity.class);
		click(account, R.id.financing_account_res);
		Activity balance = next(account);
		// A new investor's financing balance starts at 0.00.
		waitFor(() -> "0.00元".equals(text(balance, R.id.text_acctBal)));
		click(balance, R.id.btn_recharge);
		AccountRechargeActivity recharge = (AccountRechargeActivity) next(balance);
		waitFor(() -> "尾号1234".equals(text(recharge, R.id.accountrecharge_UserInfoItem)));
		assertEquals("工商银行储蓄卡", text(recharge, R.id.accountrecharge_BankNameItem));
		type(recharge, R.id.accountrecharge_amountinput, "500");
		click(recharge, R.id.accountrecharge_nextBt);
		payWith(recharge, "123456");
		waitFor(() -> TradeResultActivity.class.getName().equals(started(recharge)));
		assertEquals("账户充值成功", text(next(recharge), R.id.traderesult_TextViewAttention));
		// FIN rises to 500.00, and transType 27 marks the financing recharge in the log.
		assertEquals("500.00", user.getString("FIN"));
		assertEquals("27", state.list(user, "log").get(0).getString("transType"));

		// With the recharge these 20 moves make 21 entries. The first page of 20 gives a count of
		// 22 with header and footer, and load-more brings the 21st.
		for (int i = 0; i < 20; i++) {
			state.move(user, "FIN", BigDecimal.ONE, "收益");
		}
		click(balance, R.id.btn_account_balance);
		Activity details = next(balance);
		ListView rows = (ListView) details.findViewById(R.id.listView);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 22);
		((View) rows.findViewById(R.id.xlistview_footer_hint_textview).getParent()).performClick();
		waitFor(() -> rows.getAdapter().getCount() == 23);
		idle();
		// text reads the first view with this id in the list, the newest row, which is a 收益 move.
		assertEquals("收益", text(rows, R.id.accountRestDetailTextViewtransDesc));
	}

	/** The withdraw screen of an investor with 300.00 in the financing account */
	private AccountTakeNowActivity openTakeNowWith300(JSONObject user) throws Exception {
		state.move(user, "FIN", new BigDecimal("300"), "充值");
		AccountTakeNowActivity takeNow = open(AccountTakeNowActivity.class);
		// Waits for the balance to load before the test acts on the screen.
		waitFor(() -> "300.00".equals(text(takeNow, R.id.accountrecharge_balance)));
		return takeNow;
	}

	/** Taps the view and waits for the list of cards to choose from */
	private static ListView cardsOf(BaseActivity screen, View view, String title) throws Exception {
		view.performClick();
		waitFor(() -> screen.dialog != null && screen.dialog.isShowing()
				&& screen.dialog.findViewById(R.id.exchangepaymetholddialog_listview) != null);
		// The title is read through the dialog's decor view to tell which selector opened.
		assertEquals(title, text(screen.dialog.getWindow().getDecorView(), R.id.exchangepaymetholddialog_Title));
		return (ListView) screen.dialog.findViewById(R.id.exchangepaymetholddialog_listview);
	}

	@Test
	public void theCardIsChangedOrAddedOnTheRechargeAndWithdrawScreens() throws Exception {
		JSONObject user = investor("13800000023");
		AccountTakeNowActivity takeNow = openTakeNowWith300(user);
		ListView cards = cardsOf(takeNow, takeNow.findViewById(R.id.accountrecharge_paymethold), "更换取现银行卡");
		// Two rows: the financing card and the entry for adding a card.
		assertEquals(2, cards.getAdapter().getCount());
		cards.performItemClick(null, 0, 0);
		assertEquals("尾号1234", text(takeNow, R.id.accountrecharge_UserInfoItem));
		type(takeNow, R.id.accountrecharge_amountinput, "100");
		click(takeNow, R.id.accountrecharge_nextBt);
		cards = cardsOf(takeNow, takeNow.dialog.findViewById(R.id.paypassworddialog_exchange), "更换取现银行卡");
		cards.performItemClick(null, 1, 1);
		// Row 1 of the selector opened from the password dialog starts AddBankCardActivity.
		assertEquals(AddBankCardActivity.class.getName(), started(takeNow));

		AccountRechargeActivity recharge = open(AccountRechargeActivity.class);
		waitFor(() -> "尾号1234".equals(text(recharge, R.id.accountrecharge_UserInfoItem)));
		cards = cardsOf(recharge, recharge.findViewById(R.id.accountrecharge_paymethold), "更换支付方式");
		assertEquals(2, cards.getAdapter().getCount());

		// With the card unmarked the user has no financing card, so the withdraw screen prompts to
		// add one both on opening and when the add-card row is tapped.
		state.list(user, "cards").get(0).put("fin", "N");
		AccountTakeNowActivity noCard = open(AccountTakeNowActivity.class);
		waitFor(() -> "该操作前必须先添加银行卡！".equals(alertText()));
		// Negative only dismisses the prompt. The positive button later leads to
		// BindDebitCardActivity.
		alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		click(noCard, R.id.accountrecharge_addcardLinear);
		assertEquals("该操作前必须先添加银行卡！", alertText());
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(BindDebitCardActivity.class.getName(), started(noCard));
	}

	@Test
	public void withdrawKeepsToTheBalanceOfTheArriveTime() throws Exception {
		JSONObject user = investor("13800000022");
		AccountTakeNowActivity takeNow = openTakeNowWith300(user);
		click(takeNow, R.id.accountrecharge_encashexplain);
		assertEquals(EncashExplainActivity.class.getName(), started(takeNow));
		next(takeNow);

		// 300.01 is one cent over the 300.00 balance, so the screen refuses it with a toast.
		type(takeNow, R.id.accountrecharge_amountinput, "300.01");
		click(takeNow, R.id.accountrecharge_nextBt);
		assertEquals("转出金额超限", toast());
		type(takeNow, R.id.accountrecharge_amountinput, "200");
		click(takeNow, R.id.accountrecharge_nextBt);
		payWith(takeNow, "654321");
		waitFor(() -> "交易密码错误".equals(alertText()));
		// A wrong password leaves FIN at 300.00.
		assertEquals("300.00", user.getString("FIN"));

		click(takeNow, R.id.accountencasharrivetimechooseLinear);
		((ListView) takeNow.dialog.findViewById(R.id.exchangepaymetholddialog_listview)).performItemClick(null, 1, 1);
		// Row 1 of the arrive-time list is the next-working-day option.
		assertEquals("下一个工作日24点前到账", text(takeNow, R.id.accountrecharge_arrivetimeTextview));
		click(takeNow, R.id.accountrecharge_nextBt);
		payWith(takeNow, "123456");
		waitFor(() -> AccountEncashResultActivity.class.getName().equals(started(takeNow)));
		Activity result = next(takeNow);
		assertEquals("下一个工作日", text(result, R.id.accountEncashResultArriveTime));
		assertEquals("￥200.00", text(result, R.id.accountEncashResultAmount));
		// Withdrawing 200 from 300 leaves 100.00. transType 28 marks the withdrawal, and the FIN
		// ledger records -200.00.
		assertEquals("100.00", user.getString("FIN"));
		assertEquals("28", state.list(user, "log").get(0).getString("transType"));
		assertTrue(state.list(user, "ledgerFIN").get(0).getString("transAmt").equals("-200.00"));
	}
}
