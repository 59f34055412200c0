/*
 * Exercises the bar code pay screen reached from the home screen's pay button. The code shown must
 * match the scpCode the server holds for the user. A merchant till charges that code through the
 * app's own request class, and the screen's handler then moves on to the result and cashback
 * screens. The payCode controller field is shared by the helpers and the @After method, so the
 * screen is paused after each test. Tests send the handler message 1, which replaces the code, and
 * message 2, which starts the result screen only once the code has been charged.
 */
package com.dradaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaza.common.ServerConfig;
import com.dradaza.request.AnswerHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/** Pay by bar code: the pay code, a merchant's till consuming it, the result and its cashback */
public class BarCodePayJobsTest extends MainScreenCase {

	/** A merchant's till charges the amount to the pay code, over the wire as a till would */
	static HashMap till(String code, String amount) throws Exception {
		// AnswerHandler answers later, so the answer is parked in an AtomicReference and waited
		// for. A failure stores an empty map, so the wait still ends and a lookup of any key gives
		// null.
		AtomicReference<HashMap> answer = new AtomicReference<HashMap>();
		new AnswerHandler() {
			protected void onAnswer(HashMap map) {
				answer.set(map);
			}

			protected void onFailure(String message) {
				answer.set(new HashMap());
			}
		}.post("consumeScpCode", ServerConfig.transEntryUrl, new JSONObject().put("merCode", "AA1000000000000002")
				.put("transCode", code).put("transAmt", amount).put("ordId", "T1").toString(), 20000);
		waitFor(() -> answer.get() != null);
		return answer.get();
	}

	/**
	 * Set when the pay screen is built and read by close. It stays null in tests that never build
	 * the pay screen.
	 */
	private ActivityController<BarCodePayActivity> payCode;

	/** Pauses the pay code, which stops its timers */
	@After
	public void close() {
		if (payCode != null) {
			payCode.pause();
		}
	}

	/** Taps 付款 on the home screen, once its data is shown, and hands back the pay code screen it starts */
	private Intent tapPay() throws Exception {
		MainActivity main = openMain();
		click(main, R.id.wallet_accountinfoLinear_fukuan);
		waitFor(() -> BarCodePayActivity.class.getName().equals(started(main)));
		// Hands back the started intent rather than a screen, so each caller can build
		// BarCodePayActivity with its own lifecycle steps.
		return shadowOf(main).getNextStartedActivity();
	}

	private BarCodePayActivity openPayCode(JSONObject user) throws Exception {
		payCode = Robolectric.buildActivity(BarCodePayActivity.class, tapPay()).setup();
		BarCodePayActivity pay = payCode.get();
		// The shown code is grouped with spaces, which are stripped before it is compared with the
		// server's scpCode.
		waitFor(() -> text(pay, R.id.barcodepay_code).replace(" ", "").equals(user.optString("scpCode")));
		return pay;
	}

	@Test
	public void theUserCanLeaveBeforeTheCodeArrives() throws Exception {
		JSONObject user = user("13800000014");
		card(user, "6222020000000014");
		login(user);
		// Paused before the code can arrive, the screen must still show the code once the answer
		// lands, and then resume without failing.
		payCode = Robolectric.buildActivity(BarCodePayActivity.class, tapPay()).create().start().resume().pause();
		BarCodePayActivity pay = payCode.get();
		waitFor(() -> text(pay, R.id.barcodepay_code).replace(" ", "").equals(user.optString("scpCode")));
		payCode.resume();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void aTillConsumesThePayCode() throws Exception {
		JSONObject user = user("13800000011");
		card(user, "6222020000000011");
		// A balance of 100.00 lets the payment switch to the wallet below.
		user.put("BASE", "100.00");
		login(user);
		BarCodePayActivity pay = openPayCode(user);
		assertEquals("工商银行储蓄卡(0011)", text(pay, R.id.barcodepay_paywayTextview));
		assertNotNull(((ImageView) pay.findViewById(R.id.barcodepay_barcodeImageView)).getDrawable());
		assertNotNull(((ImageView) pay.findViewById(R.id.barcodepay_inviteImageView)).getDrawable());

		click(pay, R.id.barcodepay_exchangepayway_linear);
		waitFor(() -> pay.dialog != null && pay.dialog.isShowing());
		// Position 0 in the pay-way dialog is the balance, which the server records as scpPayId
		// BALANCE.
		pay.onItemClick(null, null, 0, 0);
		waitFor(() -> text(pay, R.id.barcodepay_paywayTextview).startsWith("余额"));
		assertEquals("BALANCE", user.getString("scpPayId"));

		// With no charge made yet, message 2 starts no screen.
		pay.handler.sendEmptyMessage(2);
		settle();
		assertNull(started(pay));

		// After the till charges 20.00, the balance is 100.00 - 20.00 + 0.40 cashback = 80.40,
		// where the cashback is 2% of 20.00.
		assertEquals("S", till(user.getString("scpCode"), "20.00").get("transStat"));
		pay.handler.sendEmptyMessage(2);
		waitFor(() -> BarCodePayResultActivity.class.getName().equals(started(pay)));
		BarCodePayResultActivity result = (BarCodePayResultActivity) next(pay);
		assertEquals("20.00", text(result, R.id.barcodepayresult_result_status_amount));
		assertEquals("交易成功返现0.40元，点击查看>>", text(result, R.id.return_present_datail_text));
		assertEquals("80.40", user.getString("BASE"));
		JSONObject row = state.list(user, "log").get(0);
		// The charge is logged with transType 19 and status S.
		assertEquals("19", row.getString("transType"));
		assertEquals("S", row.getString("transStat"));

		click(result, R.id.return_present_datail_text);
		waitFor(() -> ReturnPresentDetailActivity.class.getName().equals(started(result)));
		Activity detail = next(result);
		assertEquals("0.40元", text(detail, R.id.string_detail_return));
		// The cashback detail shows the log row's sysSeqId as its order number.
		assertEquals(row.getString("sysSeqId"), text(detail, R.id.string_detail_order));
		click(result, R.id.barcodepayresult_result_ok);
		assertEquals(MainActivity.class.getName(), started(result));
	}

	@Test
	public void withoutACardTheUserIsSentToBindOne() throws Exception {
		login(user("13800000012"));
		MainActivity main = openMain();
		click(main, R.id.wallet_accountinfoLinear_fukuan);
		// Without a bound card the pay button raises an alert, and its positive button opens the
		// add-card screen.
		waitFor(() -> "操作之前请完成绑卡".equals(alertText()));
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(AddBankCardActivity.class.getName(), started(main));
	}

	@Test
	public void aRefreshVoidsTheOldCode() throws Exception {
		JSONObject user = user("13800000013");
		card(user, "6222020000000013");
		login(user);
		BarCodePayActivity pay = openPayCode(user);
		String old = user.getString("scpCode");
		// Message 1 replaces the code on screen and on the server.
		pay.handler.sendEmptyMessage(1);
		waitFor(() -> !text(pay, R.id.barcodepay_code).replace(" ", "").equals(old));
		assertEquals(user.getString("scpCode"), text(pay, R.id.barcodepay_code).replace(" ", ""));
		// The replaced code is refused by the till and leaves no log row.
		assertEquals("付款码无效", till(old, "5.00").get("respMsg"));
		assertEquals(0, state.list(user, "log").size());
	}
}
