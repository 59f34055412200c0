/*
 * Drives the bank-card screens from start to finish against the test server state. It covers
 * binding a card from the card list through the verification-code screen, refusing an unsupported
 * card, an already bound card and a wrong code, unbinding with the trade password, and choosing
 * the financing account's debit card. Each test logs in a fresh user by mobile number, acts on
 * views by id, and then checks both what the screen shows and what the server recorded in the
 * user's "cards" list. Other test classes import the static text and row helpers, so their
 * signatures matter beyond these tests.
 */
package com.dradaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaza.AppTestCase;
import com.dradaza.financing.DebitCardMgrActivity;
import com.dradaza.financing.FinacingAccountActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Bind a bank card, see the bound cards, unbind one; the financing account's debit card */
public class BankCardJobsTest extends AppTestCase {

	/**
	 * Reads a view's text as a String. An id that is not a TextView fails with ClassCastException,
	 * and an id missing from the screen fails with NullPointerException.
	 */
	static String text(Activity screen, int view) {
		return ((TextView) screen.findViewById(view)).getText().toString();
	}

	/**
	 * Same read for views inside a dialog, such as the pay password dialog that BillJobsTest
	 * checks.
	 */
	static String text(Dialog dialog, int view) {
		return ((TextView) dialog.findViewById(view)).getText().toString();
	}

	/** The texts of one row of a list, as the user sees them */
	static String row(ListView list, int position) {
		StringBuilder texts = new StringBuilder();
		// Builds the row fresh from the adapter (no recycled view) and walks it depth first, so
		// the result is every TextView's text in layout order, each followed by one space, with
		// the last space trimmed. For example, a row with texts 工商银行储蓄卡 and 尾号1234 reads "工商银行储蓄卡
		// 尾号1234".
		collect(list.getAdapter().getView(position, null, list), texts);
		return texts.toString().trim();
	}

	private static void collect(View view, StringBuilder texts) {
		// TextView is tested before ViewGroup, so EditText and Button text counts too; views that
		// are neither, such as images, add nothing.
		if (view instanceof TextView) {
			texts.append(((TextView) view).getText()).append(' ');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Types the card number and waits for its bank (or none) to show */
	private void typeCard(AddBankCardActivity add, String cardId, String bank) throws Exception {
		// Lets the screen finish what it has started before the number is typed.
		settle();
		type(add, R.id.et_bandcard, cardId);
		// The bank label follows the typed number only after a delay, so the helper waits for it;
		// passing "" waits for an empty label, which is how an unrecognised card shows.
		waitFor(() -> bank.equals(text(add, R.id.tv_cardstyle)));
	}

	@Test
	public void bindADebitCardFromMyCards() throws Exception {
		JSONObject user = user("13800000011");
		login(user);
		MyCardActivity cards = open(MyCardActivity.class);
		ListView list = (ListView) cards.findViewById(R.id.myCardListView);
		// With no card bound, the add-card entry is the only row, so clicking position 0 opens the
		// add screen.
		assertEquals("添加银行卡", row(list, 0));
		list.performItemClick(null, 0, 0);
		AddBankCardActivity add = (AddBankCardActivity) next(cards);
		// The holder's name is filled in from the logged-in user.
		assertEquals("张三", text(add, R.id.et_name));
		typeCard(add, "6222020000001234", "工商银行");
		// The field groups the number in fours, while the server keeps it without spaces, as the
		// check below shows.
		assertEquals("6222 0200 0000 1234", text(add, R.id.et_bandcard));
		click(add, R.id.realNameButtonNext);
		// The verification screen starts only after the server answers, so the test waits for it
		// instead of checking at once.
		waitFor(() -> CheckVerificationCode.class.getName().equals(started(add)));
		CheckVerificationCode check = (CheckVerificationCode) next(add);
		// The code typed is the one the test server stored in state.sms for this mobile.
		type(check, R.id.et_input_code, state.sms.get("13800000011"));
		click(check, R.id.btn_sure);
		waitFor(check::isFinishing);
		// Confirming the code closes both the verification screen and the add screen.
		assertTrue(add.isFinishing());

		JSONObject card = state.list(user, "cards").get(0);
		assertEquals("6222020000001234", card.getString("cardId"));
		assertEquals("13800000011", card.getString("bankPhone"));
		MyCardActivity again = open(MyCardActivity.class);
		ListView bound = (ListView) again.findViewById(R.id.myCardListView);
		// A count of 2 is the new card plus the add-card row, which now follows it.
		waitFor(() -> bound.getAdapter().getCount() == 2);
		assertEquals("工商银行储蓄卡 尾号1234", row(bound, 0));
	}

	@Test
	public void bindingRefusesAnUnknownCardABoundCardAndAWrongCode() throws Exception {
		JSONObject user = user("13800000012");
		login(user);
		// Binds this card beforehand so the second attempt below meets the already-bound refusal.
		card(user, "6222020000005678");
		// The screen is opened as if from a payment, which is why a successful bind here goes on
		// to the bar code pay screen.
		AddBankCardActivity add = open(AddBankCardActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AddBankCardActivity.class).putExtra("isFromPayMoney", true));
		typeCard(add, "6011000000001234", "");
		click(add, R.id.realNameButtonNext);
		waitFor(() -> "暂不支持该银行卡".equals(toast()));
		typeCard(add, "6222020000005678", "工商银行");
		click(add, R.id.realNameButtonNext);
		waitFor(() -> "该银行卡已绑定".equals(toast()));
		// Neither refusal adds to the user's cards.
		assertEquals(1, state.list(user, "cards").size());

		typeCard(add, "6217000000004321", "建设银行");
		click(add, R.id.realNameButtonNext);
		waitFor(() -> CheckVerificationCode.class.getName().equals(started(add)));
		CheckVerificationCode check = (CheckVerificationCode) next(add);
		String code = state.sms.get("13800000012");
		// The wrong code always differs from the real one: if the real code is 000000, then 111111
		// is typed instead.
		type(check, R.id.et_input_code, code.equals("000000") ? "111111" : "000000");
		click(check, R.id.btn_sure);
		waitFor(() -> "短信验证码错误".equals(toast()));
		assertEquals(1, state.list(user, "cards").size());
		type(check, R.id.et_input_code, code);
		click(check, R.id.btn_sure);
		waitFor(() -> BarCodePayActivity.class.getName().equals(started(check)));
		// Index 1, because the card bound beforehand is at index 0.
		assertEquals("6217000000004321", state.list(user, "cards").get(1).getString("cardId"));
	}

	@Test
	public void unbindACardWithTheTradePassword() throws Exception {
		JSONObject user = user("13800000013");
		login(user);
		card(user, "6222020000001234");
		MyCardActivity cards = open(MyCardActivity.class);
		ListView list = (ListView) cards.findViewById(R.id.myCardListView);
		// A count of 2 is the bound card plus the add-card row.
		waitFor(() -> list.getAdapter().getCount() == 2);
		list.performItemClick(null, 0, 0);
		LimitsExplainActivity limits = (LimitsExplainActivity) next(cards);
		assertEquals("工商银行储蓄卡(1234)", text(limits, R.id.limitsExplainTextViewCardInfo));
		click(limits, R.id.limitsExplainButtonRelease);
		ReleaseBoundActivity release = (ReleaseBoundActivity) next(limits);
		type(release, R.id.releaseBoundPassWordInputView, "654321");
		// A wrong six-digit password submits by itself. The alert's positive button leads to the
		// forgotten-password screen, and no card is removed.
		waitFor(() -> "交易密码错误".equals(alertText()));
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(forgetTradePassWordActivity.class.getName(), started(release));
		assertEquals(1, state.list(user, "cards").size());

		type(release, R.id.releaseBoundPassWordInputView, "123456");
		waitFor(() -> "确认要解绑这张银行卡？".equals(alertText()));
		// On this alert the negative button confirms. After it, the success panel shows and the
		// user has no cards left.
		alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> release.findViewById(R.id.releaseBoundLinearLayoutSuccess).getVisibility() == View.VISIBLE);
		assertTrue(state.list(user, "cards").isEmpty());
		click(release, R.id.releaseBoundButton);
		assertEquals(MyCardActivity.class.getName(), started(release));
	}

	@Test
	public void chooseTheFinancingAccountsDebitCard() throws Exception {
		JSONObject user = user("13800000014");
		login(user);
		JSONObject card = card(user, "6222020000001234");
		FinacingAccountActivity account = open(FinacingAccountActivity.class);
		// Opening the financing account with no financing card raises an alert, and its positive
		// button leads to the card choice screen.
		waitFor(() -> "该操作前必须先添加理财卡！".equals(alertText()));
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Activity bind = next(account);
		ListView list = (ListView) bind.findViewById(R.id.cardListView);
		// The adapter may still be null when the screen first shows, so it is checked before its
		// rows are counted.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		list.performItemClick(null, 0, 0);
		click(bind, R.id.btn_bindCard);
		assertEquals("工商银行储蓄卡 尾号1234\n您是否选择该卡进行理财专用卡？", alertText());
		alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(bind::isFinishing);
		// The choice is written onto the same card object the test holds, whose fin field becomes
		// Y.
		assertEquals("Y", card.getString("fin"));

		DebitCardMgrActivity manager = open(DebitCardMgrActivity.class);
		ListView cards = (ListView) manager.findViewById(R.id.debitCardListView);
		waitFor(() -> cards.getAdapter().getCount() == 1);
		// The debit card manager lists only the financing card, with its own row text.
		assertEquals("工商银行 储蓄卡 1234", row(cards, 0));
	}
}
