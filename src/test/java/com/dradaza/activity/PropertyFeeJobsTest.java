/*
 * Tests for paying property and parking fees for the owner of house H0001. There are two entry
 * routes: my houses, then a house's bills, then a payment screen; or a fee list opened by fee
 * type. Small static helpers read row and screen texts, enter a trade password and tell when the
 * password dialog is up. The tests then check the owner's JSON record: balance, the first log row
 * and the `feePays` list.
 */
package com.dradaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaza.AppTestCase;

import java.math.BigDecimal;

import org.json.JSONObject;
import org.junit.Test;

/** Pay property and parking fees, from my houses or from the fee lists */
public class PropertyFeeJobsTest extends AppTestCase {
	/** The owner of the catalogue's house H0001 (bills B0001 property, B0002 parking, B0003 paid) */
	private static final String OWNER = "13800000017";

	/**
	 * Builds the row view straight from the adapter with no convert view, so rows can be read even
	 * if they are not laid out.
	 */
	private static String row(ListView list, int position, int view) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(view)).getText().toString();
	}

	private static String text(Activity screen, int view) {
		return ((TextView) screen.findViewById(view)).getText().toString();
	}

	private static void password(AlertDialog dialog, String password) {
		((TextView) dialog.findViewById(R.id.paypassworddialogInputView)).setText(password);
		idle();
	}

	/**
	 * `dialog` can also hold the pay-method list, so only a dialog that has the password input
	 * view counts.
	 */
	private static boolean showsPassword(Activity screen) {
		AlertDialog dialog = ((BaseActivity) screen).dialog;
		return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.paypassworddialogInputView) != null;
	}

	private JSONObject owner() throws Exception {
		JSONObject user = user(OWNER);
		login(user);
		return user;
	}

	/** My property: the house, its bills, and the payment screen of the first bill */
	private static PropertyPaymentActivity payment() throws Exception {
		MyPropertyActivity houses = open(MyPropertyActivity.class);
		ListView houseList = (ListView) houses.findViewById(R.id.myPropertyListView);
		waitFor(() -> houseList.getAdapter().getCount() == 1);
		assertEquals("武汉市江汉区新华路8号江汉花园1栋101室", row(houseList, 0, R.id.myPropertyTextViewInfoItem));
		houseList.performItemClick(null, 0, 0);
		MyPropertyDetailsActivity bills = (MyPropertyDetailsActivity) next(houses);
		ListView billList = (ListView) bills.findViewById(R.id.myPropertyDetailListView);
		// The adapter has one entry more than the three bills; the bills sit at positions 1 to 3.
		// Position 1 is unpaid and position 3 is paid.
		waitFor(() -> billList.getAdapter().getCount() == 3 + 1);
		assertEquals("未支付", row(billList, 1, R.id.myPropertyDetailTextViewType));
		assertEquals("已支付", row(billList, 3, R.id.myPropertyDetailTextViewType));
		billList.performItemClick(null, 1, 1);
		return (PropertyPaymentActivity) next(bills);
	}

	/**
	 * Waits for `bills + 1` entries, for the same extra entry as on the house's bill list.
	 */
	private static PropertyListActivity feeList(String feeType, int bills) throws Exception {
		PropertyListActivity list = open(PropertyListActivity.class, new Intent().putExtra("feeType", feeType));
		ListView rows = (ListView) list.findViewById(R.id.propertylist_listview);
		waitFor(() -> rows.getAdapter().getCount() == bills + 1);
		return list;
	}

	private static void clickBill(PropertyListActivity list, int position) {
		((ListView) list.findViewById(R.id.propertylist_listview)).performItemClick(null, position, position);
		idle();
	}

	/** The logged-in owner pays the first bill of the house from the wallet */
	public static PropertyPaymentActivity payTheFirstBillFromTheWallet() throws Exception {
		// The caller must have logged in the owner with enough balance; the bill costs 120.00.
		PropertyPaymentActivity payment = payment();
		assertEquals("待支付", text(payment, R.id.myPropertyDetailTextViewType));
		assertEquals("120.00", text(payment, R.id.myPropertyDetailItemTextViewNum));
		click(payment, R.id.propertyPaymentRelativeLayoutSelectCount);
		waitFor(() -> payment.dialog != null && payment.dialog.isShowing());
		((ListView) payment.dialog.findViewById(R.id.exchangepaymetholddialog_listview)).performItemClick(null, 0, 0);
		// With no card added, the first pay method is the wallet, as the balance check in the test
		// below confirms.
		idle();
		password(payment.dialog, "123456");
		waitFor(() -> "已支付".equals(text(payment, R.id.myPropertyDetailTextViewType)));
		return payment;
	}

	@Test
	public void payAPropertyBillOfMyHouseFromTheWallet() throws Exception {
		JSONObject user = owner();
		// Tops the wallet up to 200.00, so paying 120.00 leaves 80.00.
		state.move(user, "BASE", new BigDecimal("200.00"), "充值");
		PropertyPaymentActivity payment = payTheFirstBillFromTheWallet();
		assertEquals(View.VISIBLE, payment.findViewById(R.id.propertyPaymentLinearLayoutSuccess).getVisibility());

		assertEquals("80.00", user.getString("BASE"));
		JSONObject row = state.list(user, "log").get(0);
		assertEquals("10", row.getString("transType"));
		assertEquals("120.00", row.getString("transAmt"));
		JSONObject paid = state.list(user, "feePays").get(0);
		assertEquals("B0001", paid.getString("billId"));
		assertEquals("江汉花园", paid.getString("communityDesc"));
		click(payment, R.id.propertyPaymentPay);
		// Pressing pay on the success screen ends it with result code 100.
		assertEquals(100, shadowOf(payment).getResultCode());
	}

	@Test
	public void payTheParkingFeeFromTheListWithACard() throws Exception {
		JSONObject user = owner();
		card(user, "6222020000000001");
		// Fee type "02" lists the single parking bill B0002; "01" lists two property bills.
		PropertyListActivity list = feeList("02", 1);
		assertEquals("缴停车费", text(list, R.id.propertylist_title));
		// From a list with a card on file, a click goes straight to the password dialog.
		clickBill(list, 1);
		waitFor(() -> showsPassword(list));
		password(list.dialog, "123456");
		waitFor(() -> PropertyPaymentActivity.class.getName().equals(started(list)));
		assertEquals("已支付", text(next(list), R.id.myPropertyDetailTextViewType));
		assertEquals("11", state.list(user, "log").get(0).getString("transType"));
		assertEquals("B0002", state.list(user, "feePays").get(0).getString("billId"));
		// The card paid, so the wallet balance stays at 0.00.
		assertEquals("0.00", user.getString("BASE"));
	}

	@Test
	public void aPaidBillIsNotPaidAgain() throws Exception {
		JSONObject user = owner();
		card(user, "6222020000000001");
		// Position 2 of the property list is the paid bill, so clicking it opens no dialog.
		PropertyListActivity stale = feeList("01", 2);
		clickBill(stale, 2);
		assertNull(stale.dialog);

		PropertyListActivity other = feeList("01", 2);
		clickBill(other, 1);
		waitFor(() -> showsPassword(other));
		password(other.dialog, "123456");
		waitFor(() -> PropertyPaymentActivity.class.getName().equals(started(other)));

		// `stale` still shows bill 1 as unpaid after `other` paid it, so the server is what
		// refuses the second payment; one fee record and one log row remain.
		clickBill(stale, 1);
		waitFor(() -> showsPassword(stale));
		password(stale.dialog, "123456");
		waitFor(() -> "该账单已缴费".equals(alertText()));
		assertEquals(1, state.list(user, "feePays").size());
		assertEquals(1, state.list(user, "log").size());
	}

	@Test
	public void aWrongTradePasswordPaysNothing() throws Exception {
		JSONObject user = owner();
		card(user, "6222020000000001");
		PropertyPaymentActivity payment = payment();
		click(payment, R.id.propertyPaymentPay);
		waitFor(() -> showsPassword(payment));
		password(payment.dialog, "654321");
		waitFor(() -> "交易密码错误".equals(alertText()));
		// After a refused password the bill stays 待支付 and nothing is recorded.
		assertEquals("待支付", text(payment, R.id.myPropertyDetailTextViewType));
		assertTrue(state.list(user, "feePays").isEmpty());
		assertTrue(state.list(user, "log").isEmpty());
	}

	@Test
	public void withoutACardOrATradePasswordThePaymentPrompts() throws Exception {
		JSONObject user = owner();
		PropertyPaymentActivity payment = payment();
		click(payment, R.id.propertyPaymentPay);
		waitFor(() -> "该操作前必须先添加银行卡！".equals(alertText()));
		AlertDialog first = alert();
		PropertyListActivity list = feeList("01", 2);
		clickBill(list, 1);
		// The list must raise its own prompt, so the wait needs a new dialog and not the one from
		// the payment screen.
		waitFor(() -> alert() != first && "该操作前必须先添加银行卡！".equals(alertText()));

		// The owner still has no card, yet the trade-password prompt now shows. That prompt is
		// therefore checked before the card prompt, and it appears without a wait.
		user.put("haveTransPwd", "N");
		login(user);
		PropertyPaymentActivity again = payment();
		click(again, R.id.propertyPaymentPay);
		assertEquals("该操作前必须先设置交易密码！", alertText());
		assertTrue(state.list(user, "log").isEmpty());
	}
}
