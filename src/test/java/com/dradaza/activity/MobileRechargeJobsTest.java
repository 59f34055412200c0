/*
 * Tests for the two mobile top-up screens. Each test logs in a user whose JSON record holds a
 * wallet balance of 100.00 and one card. It drives the screen through product choice, pay method
 * and trade password. It then reads that same record back to check the balance and the first log
 * row. The password dialog and the pay-method dialog both show up through the screen's `dialog`
 * field, so the waits check which one is showing.
 */
package com.dradaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaza.AppTestCase;

import org.json.JSONObject;
import org.junit.Test;

/** Mobile top-up: the carrier's products for the number, paid through the pay-method selector */
public class MobileRechargeJobsTest extends AppTestCase {

	/**
	 * Returns the logged-in record itself so a test can read `BASE` and the log after paying.
	 */
	private JSONObject user() throws Exception {
		JSONObject user = user("13800000041").put("BASE", "100.00");
		card(user, "6222020000000041");
		login(user);
		return user;
	}

	/** Opens the top-up screen for the user's own number and picks the 50 yuan product */
	private MobileRechargeActivity2 pick50() throws Exception {
		MobileRechargeActivity2 recharge = open(MobileRechargeActivity2.class);
		GridView products = (GridView) recharge.findViewById(R.id.mygridview);
		// The three products arrive after the screen opens, so the test waits instead of checking
		// the count at once.
		waitFor(() -> products.getCount() == 3);
		// The user's own number is prefilled and grouped 3-4-4 for display.
		assertEquals("138 0000 0041", BarCodePayJobsTest.text(recharge, R.id.mobilerecharge__mobileinput));
		assertEquals("(全国移动)", BarCodePayJobsTest.text(recharge, R.id.mobilerecharge_cardName));
		assertTrue(products.getAdapter().isEnabled(1));
		// Position 1 is the 50 yuan product; the dialog asserted below asks for ￥49.80, not 50.
		products.performItemClick(null, 1, 1);
		waitFor(() -> recharge.dialog != null && recharge.dialog.isShowing());
		assertEquals("￥49.80", ((TextView) recharge.dialog.findViewById(R.id.paypassworddialogAmount)).getText().toString());
		return recharge;
	}

	@Test
	public void topUpTheUsersPhoneFromTheWallet() throws Exception {
		JSONObject user = user();
		MobileRechargeActivity2 recharge = pick50();
		((TextView) recharge.dialog.findViewById(R.id.paypassworddialogInputView)).setText("123456");
		// No button is pressed: setting the six digits is enough to submit, and the result screen
		// is expected to start.
		waitFor(() -> MobileRechargeResultActivity.class.getName().equals(started(recharge)));
		Activity result = next(recharge);
		assertEquals("手机充值成功！", BarCodePayJobsTest.text(result, R.id.mobilerechargeresult_state));
		// 100.00 − 49.80 = 50.20, so the wallet paid the price shown in the dialog.
		assertEquals("50.20", user.getString("BASE"));
		JSONObject row = state.list(user, "log").get(0);
		assertEquals("05", row.getString("transType"));
		assertEquals("49.80", row.getString("transAmt"));
	}

	@Test
	public void aWrongTradePasswordIsRefused() throws Exception {
		JSONObject user = user();
		MobileRechargeActivity2 recharge = pick50();
		((TextView) recharge.dialog.findViewById(R.id.paypassworddialogInputView)).setText("654321");
		waitFor(() -> "交易密码错误".equals(alertText()));
		// A refused password starts no screen and leaves the balance at 100.00.
		assertNull(started(recharge));
		assertEquals("100.00", user.getString("BASE"));
	}

	@Test
	public void aNumberOfTheWrongLengthHasNoProducts() throws Exception {
		user();
		MobileRechargeActivity2 recharge = open(MobileRechargeActivity2.class);
		GridView products = (GridView) recharge.findViewById(R.id.mygridview);
		waitFor(() -> products.getCount() == 3);
		// Seven digits show as "139 0000"; a number this short clears the carrier name and
		// disables product 1.
		type(recharge, R.id.mobilerecharge__mobileinput, "1390000");
		assertEquals("139 0000", BarCodePayJobsTest.text(recharge, R.id.mobilerecharge__mobileinput));
		assertEquals("", BarCodePayJobsTest.text(recharge, R.id.mobilerecharge_cardName));
		assertFalse(products.getAdapter().isEnabled(1));
	}

	@Test
	public void theOtherTopUpScreenTakesTheUsersOwnNumberAsItIs() throws Exception {
		user();
		MobileRechargeActivity recharge = open(MobileRechargeActivity.class);
		// Unlike `MobileRechargeActivity2`, this screen shows the number without spaces and its
		// recharge button is already enabled.
		assertEquals("13800000041", BarCodePayJobsTest.text(recharge, R.id.mobilerecharge__mobileinput));
		assertTrue(recharge.findViewById(R.id.mobilerecharge_rechargeBt).isEnabled());
		settle();
	}

	@Test
	public void theOtherTopUpScreenPaysWithTheDefaultCard() throws Exception {
		JSONObject user = user();
		MobileRechargeActivity recharge = open(MobileRechargeActivity.class);
		EditText mobile = (EditText) recharge.findViewById(R.id.mobilerecharge__mobileinput);
		// Ten digits are set and the eleventh is appended as a separate edit, giving 13300000042
		// as the log description later shows.
		mobile.setText("1330000004");
		mobile.append("2");
		click(recharge, R.id.mobilerecharge_amountRel);
		waitFor(() -> recharge.dialog != null && recharge.dialog.isShowing());
		((ListView) recharge.dialog.findViewById(R.id.exchangepaymetholddialog_listview)).performItemClick(null, 0, 0);
		// The 30 yuan product is priced 29.90.
		assertEquals("29.90", BarCodePayJobsTest.text(recharge, R.id.mobilerecharge_discountconnent));
		click(recharge, R.id.mobilerecharge_rechargeBt);
		// `dialog` still held the pay-method list a moment ago, so the wait also requires the
		// password input view.
		waitFor(() -> recharge.dialog != null && recharge.dialog.isShowing()
				&& recharge.dialog.findViewById(R.id.paypassworddialogInputView) != null);
		((TextView) recharge.dialog.findViewById(R.id.paypassworddialogInputView)).setText("123456");
		waitFor(() -> MobileRechargeResultActivity.class.getName().equals(started(recharge)));
		JSONObject row = state.list(user, "log").get(0);
		assertEquals("手机充值13300000042-30元", row.getString("tradeDesc"));
		assertEquals(state.list(user, "cards").get(0).getString("payId"), row.getString("payId"));
		// The card paid, so the wallet stays at 100.00.
		assertEquals("100.00", user.getString("BASE"));
	}
}
