/*
 * Drives the credit-card screens end to end against the shared test state: a user with cards is
 * set up, logged in, and the screens are opened and clicked. After each step the test checks both
 * the views and what state recorded. pickCard and cardForm do the common first steps, and they
 * must run in order: the repayment list has to load before its item is clicked, and the trade
 * password has to unlock the card form before the fields are typed. okDialogText reads the message
 * of the last OK dialog so that error cases can be awaited.
 */
package com.dradaza.credit_card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaza.AppTestCase;
import com.dradaza.activity.AccountBookDetailActivity;
import com.dradaza.activity.R;

import org.json.JSONObject;
import org.junit.Test;

/** Add a credit card, repay it, read its repayments */
public class CreditCardJobsTest extends AppTestCase {

	/** The repayment screen with its cards loaded, the item at the position clicked */
	private static Activity pickCard(int position) throws Exception {
		CreditCardRepayment repayment = open(CreditCardRepayment.class);
		// Clicking before responseMap is set would land on a list with no items, so the wait has
		// to come first.
		waitFor(() -> repayment.responseMap != null);
		((ListView) repayment.findViewById(R.id.creditcard_main_list)).performItemClick(null, position, 0);
		idle();
		return repayment;
	}

	/** The card form of AddCreditCard after the trade password, filled in */
	private AddCreditCard cardForm(String cardId) throws Exception {
		AddCreditCard add = open(AddCreditCard.class);
		type(add, R.id.creditcard_verifytradepassword, "123456");
		// The card fields sit in layout2, which becomes visible only once the trade password has
		// been accepted.
		waitFor(() -> add.findViewById(R.id.creditcard_add_layout2).getVisibility() == View.VISIBLE);
		type(add, R.id.creditcard_accountNo, cardId);
		// Calling onFocusChange with false, as leaving the field would, is what starts the
		// card-number check. Its outcome shows up later, either as the filled name and card type
		// or as an error dialog.
		add.onFocusChange(add.findViewById(R.id.creditcard_accountNo), false);
		type(add, R.id.creditcard_termValidity, "0928");
		type(add, R.id.creditcard_cvv2, "123");
		type(add, R.id.creditcard_mobile, "13900000009");
		return add;
	}

	/** The text of the OK dialog (DialogHelper) last shown, or null */
	private static String okDialogText() {
		// Null when no alert was shown, or when the last alert has no dialogText view, such as a
		// plain AlertDialog.
		TextView text = alert() == null ? null : (TextView) alert().findViewById(R.id.dialogText);
		return text == null ? null : text.getText().toString();
	}

	@Test
	public void addACreditCard() throws Exception {
		JSONObject user = user("13900000001");
		// The user holds only a debit card, so position 0 of the repayment list leads to
		// AddCreditCard instead of to a card's detail.
		card(user, "6222020000000001");
		login(user);
		Activity repayment = pickCard(0);
		waitFor(() -> AddCreditCard.class.getName().equals(started(repayment)));

		AddCreditCard add = cardForm("6225880000001234");
		assertEquals("张三", ((TextView) add.findViewById(R.id.creditcard_accountName)).getText().toString());
		waitFor(() -> "招商银行".equals(((TextView) add.findViewById(R.id.creditcard_cardType)).getText().toString()));
		click(add, R.id.creditcard_add_nextBtn);
		waitFor(() -> add.findViewById(R.id.creditcard_add_layout3).getVisibility() == View.VISIBLE);
		// The code that the form's mobile number received is read back from state.sms.
		type(add, R.id.creditcard_code, state.sms.get("13900000009"));
		click(add, R.id.creditcard_add_nextBtn);
		waitFor(() -> AddCreditCardResult.class.getName().equals(started(add)));

		// Index 1 is used because the debit card set up first stays at index 0. The new card is
		// stored with cardType C.
		JSONObject card = state.list(user, "cards").get(1);
		assertEquals("6225880000001234", card.getString("cardId"));
		assertEquals("C", card.getString("cardType"));
		Activity result = next(add);
		click(result, R.id.creditcard_add_result_ok);
		CreditCardRepayment list = (CreditCardRepayment) next(result);
		// bindCards ends up with one entry, because the debit card is not listed among the cards
		// to repay.
		waitFor(() -> list.bindCards.size() == 1);
		assertEquals(card.getString("payId"), ((java.util.Map) list.bindCards.get(0)).get("payId"));
	}

	@Test
	public void addRefusesADebitCardAndAWrongCode() throws Exception {
		JSONObject user = user("13900000001");
		login(user);
		AddCreditCard add = cardForm("6222020000000001");
		// A debit number fails the check when the field loses focus, and the form then refuses to
		// go on with the empty-card prompt. No SMS is sent.
		waitFor(() -> "您输入的卡号信息有误，请确认后重试".equals(okDialogText()));
		click(add, R.id.creditcard_add_nextBtn);
		waitFor(() -> "请输入信用卡卡号".equals(okDialogText()));
		assertFalse(state.sms.containsKey("13900000009"));

		type(add, R.id.creditcard_accountNo, "6225880000001234");
		click(add, R.id.creditcard_add_nextBtn);
		waitFor(() -> add.findViewById(R.id.creditcard_add_layout3).getVisibility() == View.VISIBLE);
		// The typed code is chosen to differ from the sent one: 111111 if 000000 was sent,
		// otherwise 000000. That makes the mismatch certain.
		type(add, R.id.creditcard_code, state.sms.get("13900000009").equals("000000") ? "111111" : "000000");
		click(add, R.id.creditcard_add_nextBtn);
		waitFor(() -> "短信验证码错误".equals(okDialogText()));
		assertTrue(state.list(user, "cards").isEmpty());
	}

	@Test
	public void repayFromTheBalanceAndReadTheRecord() throws Exception {
		JSONObject user = user("13900000001");
		// With a BASE balance of 500.00 and a repayment of 100, the balance is expected to be
		// 400.00 afterwards.
		user.put("BASE", "500.00");
		JSONObject card = card(user, "6225880000001234");
		login(user);
		Activity repayment = pickCard(0);
		CreditCardDetail detail = (CreditCardDetail) next(repayment);
		assertEquals("招商银行", ((TextView) detail.findViewById(R.id.creditcardItemTextViewBank)).getText().toString());
		type(detail, R.id.creditCardEditText, "100");
		click(detail, R.id.creditcardButtonNext);
		waitFor(() -> detail.dialog != null && detail.dialog.findViewById(R.id.paypassworddialogInputView) != null);
		((EditText) detail.dialog.findViewById(R.id.paypassworddialogInputView)).setText("123456");
		waitFor(() -> CreditCardRepaymentResult.class.getName().equals(started(detail)));

		assertEquals("400.00", user.getString("BASE"));
		// The repayment is logged with transType 04 and with the bank id of the card it paid.
		JSONObject row = state.list(user, "log").get(0);
		assertEquals("04", row.getString("transType"));
		assertEquals(card.getString("bankId"), row.getString("creditBankId"));
		Activity result = next(detail);
		assertEquals("下一个工作日", ((TextView) result.findViewById(R.id.textView3)).getText().toString());

		CreditCardTradeRecord record = open(CreditCardTradeRecord.class);
		waitFor(() -> record.records.size() == 1);
		idle();
		ListView list = (ListView) record.findViewById(R.id.creditcardTradeRecordListView);
		// The single record is clicked at position 1. Its detail intent carries a description
		// built from the bank and the last four digits, 1234, together with the amount.
		list.performItemClick(null, 1, 0);
		idle();
		android.content.Intent intent = org.robolectric.Shadows.shadowOf(record).getNextStartedActivity();
		assertEquals(AccountBookDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("招商银行信用卡还款(1234)", intent.getStringExtra("tradeDesc"));
		assertEquals("100.00", intent.getStringExtra("transAmt"));
	}

	@Test
	public void aZeroAmountCannotBeRepaid() throws Exception {
		JSONObject user = user("13900000001");
		card(user, "6225880000001234");
		login(user);
		CreditCardDetail detail = (CreditCardDetail) next(pickCard(0));
		type(detail, R.id.creditCardEditText, "0");
		// An amount of 0 leaves the next button unclickable, 0.01 is enough to enable it, and no
		// trade is logged.
		assertFalse(detail.findViewById(R.id.creditcardButtonNext).isClickable());
		type(detail, R.id.creditCardEditText, "0.01");
		assertTrue(detail.findViewById(R.id.creditcardButtonNext).isClickable());
		assertTrue(state.list(user, "log").isEmpty());
	}
}
