/*
 * Covers transfers between the user's two cards. confirm walks the transfer screen to the
 * pay-password dialog with the second card as the target. The tests then either type the password
 * to complete a 200.00 transfer, or try to switch the source to the 30.00 wallet, which cannot
 * cover it.
 */
package com.dradaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaza.AppTestCase;

import org.json.JSONObject;
import org.junit.Test;

/** Transfer between the user's cards (or from the wallet) */
public class TransferJobsTest extends AppTestCase {

	/** Picks the in card, types the amount and confirms: the pay password dialog is up */
	private TransferPayEnsureActivity confirm(String amount) throws Exception {
		// The first bound card (0031) is the default source, so waiting for its label shows the
		// cards have loaded.
		TransferPayActivity transfer = open(TransferPayActivity.class);
		waitFor(() -> "工商银行储蓄卡(0031)".equals(BarCodePayJobsTest.text(transfer, R.id.transferpay_outcard)));
		click(transfer, R.id.transferpay_incardLin);
		waitFor(() -> transfer.dialog != null && transfer.dialog.isShowing());
		((ListView) transfer.dialog.findViewById(R.id.exchangepaymetholddialog_listview)).performItemClick(null, 1, 1);
		type(transfer, R.id.transferpay_amount, amount);
		click(transfer, R.id.transferpay_next);
		TransferPayEnsureActivity ensure = (TransferPayEnsureActivity) next(transfer);
		assertEquals("农业银行储蓄卡(0032)", BarCodePayJobsTest.text(ensure, R.id.transferpayensure_incard));
		click(ensure, R.id.transferpayensure_confirm);
		return ensure;
	}

	private JSONObject user() throws Exception {
		// BASE is set directly on the user object, so the wallet holds 30.00 without any ledger
		// row.
		JSONObject user = user("13800000031").put("BASE", "30.00");
		card(user, "6222020000000031");
		card(user, "6228480000000032");
		login(user);
		return user;
	}

	@Test
	public void transferToAnotherCard() throws Exception {
		JSONObject user = user();
		TransferPayEnsureActivity ensure = confirm("200");
		((TextView) ensure.dialog.findViewById(R.id.paypassworddialogInputView)).setText("123456");
		waitFor(() -> TradeResultActivity.class.getName().equals(started(ensure)));
		Activity result = next(ensure);
		assertEquals("转账成功", BarCodePayJobsTest.text(result, R.id.traderesult_TextViewAttention));
		JSONObject row = state.list(user, "log").get(0);
		// Type 03 marks the transfer, and payId ties the row to the source card at index 0 of the
		// stored cards.
		assertEquals("03", row.getString("transType"));
		assertEquals("200.00", row.getString("transAmt"));
		assertEquals(state.list(user, "cards").get(0).getString("payId"), row.getString("payId"));
		assertEquals("转账到农业银行储蓄卡(0032)", row.getString("tradeDesc"));
	}

	@Test
	public void theWalletCannotTransferAboveItsBalance() throws Exception {
		JSONObject user = user();
		TransferPayEnsureActivity ensure = confirm("200");
		ensure.dialog.findViewById(R.id.paypassworddialog_exchange).performClick();
		waitFor(() -> ensure.dialog != null && ensure.dialog.isShowing()
				&& ensure.dialog.findViewById(R.id.exchangepaymetholddialog_listview) != null);
		ListView methods = (ListView) ensure.dialog.findViewById(R.id.exchangepaymetholddialog_listview);
		// Row 0 of the method list is the wallet, showing its 30.00 available.
		assertEquals("余额(可用￥30.00)", ((java.util.Map) methods.getItemAtPosition(0)).get("payMethod"));
		// Picking the wallet for 200 does not switch the source: the dialog stays up, the out card
		// is still 0031, nothing is logged and the balance stays 30.00.
		methods.performItemClick(null, 0, 0);
		idle();
		assertTrue(ensure.dialog.isShowing());
		assertEquals("工商银行储蓄卡(0031)", BarCodePayJobsTest.text(ensure, R.id.transferpayensure_outcard));
		assertEquals(0, state.list(user, "log").size());
		assertEquals("30.00", user.getString("BASE"));
	}
}
