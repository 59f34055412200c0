/*
 * Covers the wallet's BASE account end to end against the stub server: its balance and paged
 * ledger, recharge and withdraw, and the wallet as one choice among pay methods. Recharge and
 * withdraw both use AccountRechargeActivity, with the flag extra choosing the mode. Each test
 * seeds server state with a user, cards and balance moves. It then drives the screens with type
 * and click and checks both the texts shown and the user's balance and log on the server. The
 * trade password typed is checked against the hash that user() stored for "123456".
 */
package com.dradaza.activity;

import static com.dradaza.activity.BankCardJobsTest.row;
import static com.dradaza.activity.BankCardJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaza.AppTestCase;
import com.dradaza.service.PaykeePayActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

/** The wallet's balance and ledger, recharge and withdraw, through the pay-method selector */
public class WalletJobsTest extends AppTestCase {

	/**
	 * Flag 0 opens recharge and flag 1 opens withdraw, the same extras the balance screen sends.
	 */
	private static AccountRechargeActivity openRecharge(int flag) {
		return open(AccountRechargeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AccountRechargeActivity.class).putExtra("flag", flag));
	}

	/** Types the trade password into the pay-password dialog */
	private static void typePassword(AccountRechargeActivity screen, String password) {
		((TextView) screen.dialog.findViewById(R.id.paypassworddialogInputView)).setText(password);
		// No button is pressed after this: the dialog acts on the text set into its input view,
		// and idle runs what that posts.
		idle();
	}

	@Test
	public void seeTheBalanceAndItsDetails() throws Exception {
		JSONObject user = user("13800000021");
		login(user);
		// The two moves give 100 - 30 = 70, so the balance reads 70.00元. The ledger lists the
		// newest move first, each with the balance after it.
		state.move(user, "BASE", new BigDecimal("100"), "充值");
		state.move(user, "BASE", new BigDecimal("-30"), "付款");
		AccountRestActivity rest = open(AccountRestActivity.class);
		waitFor(() -> "70.00元".equals(text(rest, R.id.accountRestTextViewBalance)));
		click(rest, R.id.accountRestDetail);
		AccountRestDetailActivity detail = (AccountRestDetailActivity) next(rest);
		ListView list = (ListView) detail.findViewById(R.id.accountRestDetailListView);
		// The list counts its header and footer, so two records make a count of 4.
		waitFor(() -> list.getAdapter().getCount() == 4); // header, two rows, footer
		String today = com.dradaza.server.ServerState.today();
		// Each row reads description, date, amount and the balance after the move. The 付款 move is
		// newer, so it comes first.
		assertEquals("付款 " + today + " -30.00 70.00", row(list, 1));
		assertEquals("充值 " + today + " 100.00 100.00", row(list, 2));
		click(rest, R.id.accountRestRecharge);
		// Recharge and withdraw open the same activity and are told apart only by flag 0 and 1.
		assertEquals(0, next(rest).getIntent().getIntExtra("flag", -1));
		click(rest, R.id.accountRestEncash);
		assertEquals(1, next(rest).getIntent().getIntExtra("flag", -1));
	}

	@Test
	public void aPageThatFailedToLoadCanBeLoadedAgain() throws Exception {
		JSONObject user = user("13800000029");
		login(user);
		// 21 records fill one page of 20 plus one more. The first load therefore shows 20 rows
		// plus header and footer, 22 in all.
		for (int i = 0; i < 21; i++) {
			state.move(user, "BASE", BigDecimal.ONE, "充值");
		}
		AccountRestDetailActivity detail = open(AccountRestDetailActivity.class);
		ListView list = (ListView) detail.findViewById(R.id.accountRestDetailListView);
		waitFor(() -> list.getAdapter().getCount() == 22);
		TextView hint = (TextView) list.findViewById(R.id.xlistview_footer_hint_textview);
		// The parent of the footer hint is the load-more area the user taps.
		View more = (View) hint.getParent();
		server.failing = true;
		more.performClick();
		waitFor(() -> "网络异常，请重试".equals(toast()));
		// After the failed load the footer shows its 查看更多 hint again. The retry must fetch the
		// 21st record, raising the count to 23.
		assertEquals("查看更多", hint.getText().toString());
		server.failing = false;
		more.performClick();
		waitFor(() -> list.getAdapter().getCount() == 23);
	}

	@Test
	public void rechargeFromAChosenCardWithItsBanksSmsCheck() throws Exception {
		JSONObject user = user("13800000022");
		login(user);
		card(user, "6222020000001234");
		card(user, "6217000000004321"); // 建设银行 checks each payment by SMS
		AccountRechargeActivity recharge = openRecharge(0);
		// The first card bound is the one preselected for paying.
		waitFor(() -> "尾号1234".equals(text(recharge, R.id.accountrecharge_UserInfoItem)));
		assertEquals("工商银行储蓄卡", text(recharge, R.id.accountrecharge_BankNameItem));
		type(recharge, R.id.accountrecharge_amountinput, "100");
		click(recharge, R.id.accountrecharge_nextBt);
		assertEquals("￥100.00", text(recharge.dialog, R.id.paypassworddialogAmount));
		assertEquals("工商银行储蓄卡(1234)", text(recharge.dialog, R.id.paypassworddialog_card));

		recharge.dialog.findViewById(R.id.paypassworddialog_exchange).performClick();
		waitFor(() -> recharge.dialog.findViewById(R.id.exchangepaymetholddialog_listview) != null);
		ListView methods = (ListView) recharge.dialog.findViewById(R.id.exchangepaymetholddialog_listview);
		// In the selector, row 1 is the other card and row 2 is the entry for paying with a new
		// card.
		assertEquals("建设银行储蓄卡(4321)", row(methods, 1));
		assertEquals("使用新卡支付", row(methods, 2));
		// Choosing row 1 switches the screen to the card ending 4321, whose bank asks for an SMS
		// code.
		methods.performItemClick(null, 1, 1);
		idle();
		assertEquals("尾号4321", text(recharge, R.id.accountrecharge_UserInfoItem));
		typePassword(recharge, "123456");
		waitFor(() -> alertText() != null && alertText().startsWith("验证码已发送至银行预留手机13800000022"));
		((EditText) shadowOf(alert()).getView()).setText(state.sms.get("13800000022"));
		// The code the server stored for the bank phone has been typed into the alert's edit
		// field, and positive confirms it.
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> TradeResultActivity.class.getName().equals(started(recharge)));
		assertEquals("账户充值成功", text(next(recharge), R.id.traderesult_TextViewAttention));

		// The server's BASE balance becomes 100.00. The newest log entry has transType 06 and the
		// payId of the second card, the one chosen.
		assertEquals("100.00", user.getString("BASE"));
		JSONObject bill = state.list(user, "log").get(0);
		assertEquals("06", bill.getString("transType"));
		assertEquals(state.list(user, "cards").get(1).getString("payId"), bill.getString("payId"));
		AccountRestActivity rest = open(AccountRestActivity.class);
		waitFor(() -> "100.00元".equals(text(rest, R.id.accountRestTextViewBalance)));
	}

	@Test
	public void rechargeRefusesAWrongTradePassword() throws Exception {
		JSONObject user = user("13800000023");
		login(user);
		card(user, "6222020000001234");
		AccountRechargeActivity recharge = openRecharge(0);
		waitFor(() -> "尾号1234".equals(text(recharge, R.id.accountrecharge_UserInfoItem)));
		type(recharge, R.id.accountrecharge_amountinput, "100");
		click(recharge, R.id.accountrecharge_nextBt);
		// A wrong password stops the recharge. The alert's positive button leads to the
		// forgotten-password screen, and neither the balance nor the log changes.
		typePassword(recharge, "654321");
		waitFor(() -> "交易密码错误".equals(alertText()));
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 忘记密码
		idle();
		assertEquals(forgetTradePassWordActivity.class.getName(), started(recharge));
		assertEquals("0.00", user.getString("BASE"));
		assertEquals(0, state.list(user, "log").size());
	}

	@Test
	public void rechargeAsksForACardAndATradePassword() throws Exception {
		login(user("13800000024"));
		AccountRechargeActivity recharge = openRecharge(0);
		// A user with no bound card is sent to add one, with booleanIsOnlyForJieJiKa set to true.
		waitFor(() -> "操作之前请完成绑借记卡".equals(alertText()));
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent bind = shadowOf(recharge).getNextStartedActivity();
		assertEquals(AddBankCardActivity.class.getName(), bind.getComponent().getClassName());
		assertEquals(true, bind.getBooleanExtra("booleanIsOnlyForJieJiKa", false));

		// A user made directly with addUser has no trade password, so the screen asks for one to
		// be set first.
		JSONObject newcomer = state.addUser("13800000025", "x", "phone");
		login(newcomer);
		AccountRechargeActivity first = openRecharge(0);
		waitFor(() -> "该操作前必须先设置交易密码！".equals(alertText()));
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(SetTradePassWordActivity.class.getName(), started(first));
	}

	@Test
	public void withdrawToTheCard() throws Exception {
		JSONObject user = user("13800000026");
		login(user);
		JSONObject card = card(user, "6222020000001234");
		state.move(user, "BASE", new BigDecimal("100"), "充值");
		AccountRechargeActivity withdraw = openRecharge(1);
		// The withdraw hint names the whole balance as the limit.
		waitFor(() -> "本次最多可转出100.00元".equals(((TextView) withdraw.findViewById(R.id.accountrecharge_amountinput)).getHint()));
		assertEquals("尾号1234", text(withdraw, R.id.accountrecharge_UserInfoItem));
		type(withdraw, R.id.accountrecharge_amountinput, "40");
		click(withdraw, R.id.accountrecharge_nextBt);
		assertEquals("￥40.00", text(withdraw.dialog, R.id.paypassworddialogAmount));
		typePassword(withdraw, "123456");
		waitFor(() -> AccountEncashResultActivity.class.getName().equals(started(withdraw)));
		AccountEncashResultActivity result = (AccountEncashResultActivity) next(withdraw);
		// The apply time on the result screen begins with the server's acctDateDesc, its first 10
		// characters.
		String today = state.list(user, "log").get(0).getString("acctDateDesc");
		assertEquals(today, text(result, R.id.accountEncashResultApplyTime).substring(0, 10));
		assertEquals("下一个工作日", text(result, R.id.accountEncashResultArriveTime));
		assertEquals("￥40.00", text(result, R.id.accountEncashResultAmount));

		// Withdrawing 40 from 100 leaves 60.00. transType 07 marks the withdrawal, paid to the
		// bound card.
		assertEquals("60.00", user.getString("BASE"));
		JSONObject bill = state.list(user, "log").get(0);
		assertEquals("07", bill.getString("transType"));
		assertEquals(card.getString("payId"), bill.getString("payId"));
	}

	@Test
	public void withdrawRefusesMoreThanTheBalanceAndAWrongTradePassword() throws Exception {
		JSONObject user = user("13800000027");
		login(user);
		card(user, "6222020000001234");
		state.move(user, "BASE", new BigDecimal("100"), "充值");
		AccountRechargeActivity withdraw = openRecharge(1);
		waitFor(() -> "尾号1234".equals(text(withdraw, R.id.accountrecharge_UserInfoItem)));
		// 100.01 is one cent over the 100.00 balance, so the screen refuses it with a toast before
		// any password prompt.
		type(withdraw, R.id.accountrecharge_amountinput, "100.01");
		click(withdraw, R.id.accountrecharge_nextBt);
		assertEquals("本次最多可取现100.00元", toast());
		type(withdraw, R.id.accountrecharge_amountinput, "100");
		click(withdraw, R.id.accountrecharge_nextBt);
		typePassword(withdraw, "654321");
		waitFor(() -> "交易密码错误".equals(alertText()));
		assertEquals("100.00", user.getString("BASE"));
		assertEquals(0, state.list(user, "log").size());
	}

	@Test
	public void theWalletIsAPayMethodWithItsBalance() throws Exception {
		JSONObject user = user("13800000028");
		login(user);
		card(user, "6217000000004321"); // 建设银行 checks each payment by SMS
		state.move(user, "BASE", new BigDecimal("30"), "充值");
		Bundle order = new Bundle();
		order.putString("transType", "23");
		order.putString("transAmt", "50.00");
		PaykeePayActivity pay = open(PaykeePayActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PaykeePayActivity.class).putExtra("bundle", order));
		ListView methods = (ListView) pay.findViewById(R.id.payListView);
		// The wallet holds 30.00 against a 50.00 order, so the card at position 1 is preselected.
		waitFor(() -> methods.getCheckedItemPosition() == 1); // the card: the wallet lacks the amount
		assertEquals("可用￥30.00 账户余额", row(methods, 0));
		assertEquals("银行卡安全支付 建设银行储蓄卡(4321)", row(methods, 1));
		// Clicking the wallet row leaves the card checked, because 30.00 cannot cover 50.00.
		methods.performItemClick(null, 0, 0);
		assertEquals(1, methods.getCheckedItemPosition());

		click(pay, R.id.pay_btn);
		((TextView) pay.dialog.findViewById(R.id.paypassworddialogInputView)).setText("123456");
		waitFor(() -> alertText() != null && alertText().startsWith("验证码已发送至银行预留手机13800000028"));
		// The payment stops at the SMS prompt, and the code stored for that mobile has 6
		// characters.
		assertEquals(6, state.sms.get("13800000028").length());
	}
}
