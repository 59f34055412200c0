/*
 * Drives the scan-to-pay flow end to end under Robolectric. A QR code is drawn into a fake camera
 * preview frame, and the scanner then starts the amount-input screen. The tests check amounts,
 * coupons and wallet or Alipay payments against the stub server's state. user() seeds a logged-in
 * user with 100.00, one card and one unused coupon. typeAmount chains openCamera, showCode and the
 * input screen to reach the pay screen.
 */
package com.dradaza.swipcodewithcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dradaza.AppTestCase;
import com.dradaza.activity.R;
import com.dradaza.activity.ReturnPresentActivity;
import com.dradaza.service.PaykeePayActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Scan a merchant's QR code, type the amount (subsidy and coupon), pay from the wallet or with Alipay */
public class ScanPayJobsTest extends AppTestCase {
	/**
	 * The input screen shows this code's merchant as 好邻居便利店, while the well-formed
	 * AA9999999999999999 ends on 无效的收款码.
	 */
	private static final String MERCHANT = "AA1000000000000001";

	/**
	 * PayTask keeps its paid answer in a static field, so without this reset a test that called
	 * answerPaid would make later tests' Alipay payments succeed.
	 */
	@After
	public void noAlipayPayment() {
		PayTask.answerPaid(null);
	}

	/**
	 * The cast assumes the id names a TextView; any other view type throws ClassCastException.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The camera shows the text as a QR code: one preview frame (NV21) holding it */
	private static void showCode(SwipCodeWithCameraActivity scan, String text) throws Exception {
		// The frame must reach the Camera object the scanner registered its preview callback on,
		// which CameraManager holds in its private field camera.
		Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// An NV21 frame holds width*height luma bytes followed by half as many interleaved chroma
		// bytes. For example, 640x480 gives 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// Chroma 128 is neutral, so the picture is pure grey-scale.
		Arrays.fill(frame, (byte) 128);
		// The luma plane is set to white, giving the code a quiet zone all round.
		Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
		// The matrix is 160x160, with set bits for dark modules.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 160, 160);
		// This centres the code, so the preview must be at least 160 pixels each way. Otherwise
		// left or top goes negative and the writes land outside the code's place.
		int left = (size.width - 160) / 2;
		int top = (size.height - 160) / 2;
		for (int y = 0; y < 160; y++) {
			for (int x = 0; x < 160; x++) {
				if (code.get(x, y)) {
					// A dark module becomes luma 0 at row top+y, column left+x of the Y plane.
					frame[(top + y) * size.width + left + x] = 0;
				}
			}
		}
		// The shadow hands the frame to the registered preview callback as if the camera had
		// produced it.
		shadowOf(camera).invokePreviewCallback(frame);
	}

	private SwipCodeWithCameraActivity openCamera() {
		SwipCodeWithCameraActivity scan = open(SwipCodeWithCameraActivity.class);
		SurfaceView preview = (SurfaceView) scan.findViewById(R.id.preview_view);
		// The test drives the surface callback itself, passing the preview's holder so the camera
		// starts.
		scan.surfaceCreated(preview.getHolder());
		return scan;
	}

	/** Scans the merchant, types the amount and goes on to the pay screen */
	private PaykeePayActivity typeAmount(String amount) throws Exception {
		SwipCodeWithCameraActivity scan = openCamera();
		showCode(scan, MERCHANT);
		// The first OK press computes subsidy and coupon. calcPending stays true while that runs,
		// and the second OK press then moves on.
		waitFor(() -> SwipCodeWithMoneyInputActivity.class.getName().equals(started(scan)));
		SwipCodeWithMoneyInputActivity input = (SwipCodeWithMoneyInputActivity) next(scan);
		waitFor(() -> "好邻居便利店".equals(text(input, R.id.swipcodewithmoneyinput_name)));
		type(input, R.id.swipcodewithmoneyinput_amountinput, amount);
		click(input, R.id.swipcodewithmoneyinput_okbt);
		// While the calculation runs, calcPending stays true. The check waits for it to clear and
		// for the coupon row to show.
		waitFor(() -> !input.calcPending && input.findViewById(R.id.swipcodewithinput_ticketsexchange_linear).isShown());
		assertEquals("2.00 元", text(input, R.id.swipcodewithinput_subtractinputunit));
		// 60 typed, minus the 2.00 subsidy and the 10.00 coupon (its 满50 condition is met), gives
		// 48.00.
		assertEquals("48.00", text(input, R.id.swipcodewithinput_subtractamt));
		assertEquals("新人消费券", text(input, R.id.swipcodewithinput_ticketslistitem_ticketsname));
		click(input, R.id.swipcodewithmoneyinput_okbt);
		PaykeePayActivity paykee = (PaykeePayActivity) next(input);
		// Position 0 is the method the wallet test pays with, without choosing one.
		waitFor(() -> ((ListView) paykee.findViewById(R.id.payListView)).getCheckedItemPosition() == 0);
		return paykee;
	}

	private JSONObject user() throws Exception {
		JSONObject user = user("13800000021").put("BASE", "100.00");
		card(user, "6222020000000021");
		// Stat S marks the coupon unused; a payment that uses it turns it to O.
		state.list(user, "coupons").add(new JSONObject().put("couponsId", "Q1").put("stat", "S").put("couponsName", "新人消费券")
				.put("faceValue", "10.00").put("couponsModus", "01").put("useCond", "满50元可用")
				.put("merCustName", "美好生活").put("validDate", "20271231"));
		login(user);
		return user;
	}

	@Test
	public void payAScannedMerchantFromTheWallet() throws Exception {
		JSONObject user = user();
		PaykeePayActivity paykee = typeAmount("60");
		assertEquals("48.00", text(paykee, R.id.transAmtText));
		click(paykee, R.id.pay_btn);
		((TextView) paykee.dialog.findViewById(R.id.paypassworddialogInputView)).setText("123456");
		waitFor(() -> SwipCodeWithCameraPayResultDetail.class.getName().equals(started(paykee)));
		Activity result = next(paykee);
		assertEquals("好邻居便利店", text(result, R.id.swipcodepayresult_merchantname));
		assertEquals("支付成功", text(result, R.id.swipcodepayresult_nowstate));
		// allAmt adds the subsidy, the coupon and the return: 2.00 + 10.00 + 0.60 = 12.60.
		assertEquals("0.60", text(result, R.id.returnAmt));
		assertEquals("12.60", text(result, R.id.allAmt));

		// 100.00 − 48.00 paid + 0.60 returned to the wallet = 52.60.
		assertEquals("52.60", user.getString("BASE"));
		assertEquals("O", state.list(user, "coupons").get(0).getString("stat"));
		JSONObject row = state.list(user, "log").get(0);
		assertEquals("48.00", row.getString("transAmt"));
		assertEquals("S", row.getString("transStat"));
		// The discount row points at the payment's log row through its sysSeqId.
		assertEquals(row.getString("sysSeqId"), state.list(user, "discounts").get(0).getString("transSeqId"));

		click(result, R.id.return_present_text);
		ReturnPresentActivity list = (ReturnPresentActivity) next(result);
		waitFor(() -> "0.60".equals(text(list, R.id.textViewReturnPresentMoney)));
	}

	@Test
	public void theCouponCanBeLeftUnused() throws Exception {
		user();
		SwipCodeWithCameraActivity scan = openCamera();
		showCode(scan, MERCHANT);
		waitFor(() -> started(scan) != null);
		SwipCodeWithMoneyInputActivity input = (SwipCodeWithMoneyInputActivity) next(scan);
		type(input, R.id.swipcodewithmoneyinput_amountinput, "60");
		click(input, R.id.swipcodewithmoneyinput_okbt);
		waitFor(() -> !input.calcPending && input.findViewById(R.id.swipcodewithinput_ticketsexchange_linear).isShown());
		click(input, R.id.swipcodewithinput_ticketsexchange_topclickRel);
		// The intent is kept with peek so receiveResult can hand the picker's result back, since
		// the result is fed to the input screen by hand.
		Intent pick = shadowOf(input).peekNextStartedActivity();
		Activity tickets = next(input);
		// The checkbox row means no coupon; the picker answers it with result code 101 and no
		// data.
		click(tickets, R.id.selectticketslist_XListView_checkboxLinear);
		shadowOf(input).receiveResult(pick, shadowOf(tickets).getResultCode(), null);
		assertEquals("暂不使用卡券", text(input, R.id.swipcodewithinput_ticketsexchangearrow));
		// Without the coupon only the subsidy comes off: 60 − 2.00 = 58.00.
		assertEquals("58.00", text(input, R.id.swipcodewithinput_subtractamt));
		// Retyping the amount keeps the no-coupon choice: 70 − 2.00 = 68.00.
		type(input, R.id.swipcodewithmoneyinput_amountinput, "70");
		click(input, R.id.swipcodewithmoneyinput_okbt);
		waitFor(() -> !input.calcPending && "68.00".equals(text(input, R.id.swipcodewithinput_subtractamt)));
		assertEquals("暂不使用卡券", text(input, R.id.swipcodewithinput_ticketsexchangearrow));
		click(input, R.id.swipcodewithmoneyinput_okbt);
		assertEquals("68.00", text(next(input), R.id.transAmtText));
	}

	@Test
	public void onlyAMerchantCodeGoesOn() throws Exception {
		user();
		SwipCodeWithCameraActivity scan = openCamera();
		showCode(scan, "https://example.com/not-a-merchant");
		// This checks that nothing starts, which waitFor cannot wait for. So the decoder gets a
		// fixed time, then pending work is run before the check.
		Thread.sleep(500);
		idle();
		assertNull(started(scan));

		// A code of the right form reaches the input screen, which then turns to the error screen.
		showCode(scan, "AA9999999999999999");
		waitFor(() -> started(scan) != null);
		Activity input = next(scan);
		waitFor(() -> SwipeCodeErrorActivity.class.getName().equals(started(input)));
		assertEquals("无效的收款码", text(next(input), R.id.swipecodeerror_msg));
	}

	@Test
	public void anAmountOfZeroIsRefused() throws Exception {
		user();
		SwipCodeWithCameraActivity scan = openCamera();
		showCode(scan, MERCHANT);
		waitFor(() -> started(scan) != null);
		SwipCodeWithMoneyInputActivity input = (SwipCodeWithMoneyInputActivity) next(scan);
		type(input, R.id.swipcodewithmoneyinput_amountinput, "0");
		click(input, R.id.swipcodewithmoneyinput_okbt);
		waitFor(() -> !input.calcPending && input.findViewById(R.id.swipcodewithinput_ticketsexchange_linear).isShown());
		// The first press computed as usual; this second press is refused with a toast and starts
		// nothing.
		click(input, R.id.swipcodewithmoneyinput_okbt);
		assertEquals("请输入大于0的金额", toast());
		assertNull(started(input));
	}

	@Test
	public void alipayPaysOnlyWhenAlipaySaysPaid() throws Exception {
		JSONObject user = user();
		PaykeePayActivity paykee = typeAmount("60");
		ListView methods = (ListView) paykee.findViewById(R.id.payListView);
		// The last entry of the method list is the Alipay choice in this test.
		methods.performItemClick(null, methods.getCount() - 1, 0);
		click(paykee, R.id.pay_btn);
		JSONObject row = state.list(user, "log").get(0);
		// With no answerPaid, PayTask answers 6001 (cancelled). The log row ends C, and the coupon
		// stays S for another try.
		waitFor(() -> "C".equals(row.optString("transStat")));
		assertEquals("支付失败", toast());
		assertEquals("S", state.list(user, "coupons").get(0).getString("stat"));
		assertNull(started(paykee));

		// From now on payV2 answers 9000 with this text as its synchronous result.
		PayTask.answerPaid(new JSONObject().put("sign", "s").put("sign_type", "RSA2").put("alipay_trade_app_pay_response",
				new JSONObject().put("msg", "Success").put("app_id", "1").put("trade_no", "2017").put("total_amount", "48.00")
						.put("seller_id", "2088").put("charset", "utf-8").put("timestamp", "2017-01-01 00:00:00")).toString());
		click(paykee, R.id.pay_btn);
		waitFor(() -> started(paykee) != null && "S".equals(state.list(user, "log").get(0).optString("transStat")));
		assertEquals("支付成功", toast());
		assertEquals(SwipCodeWithCameraPayResultDetail.class.getName(), started(paykee));
		assertEquals("0.60", text(next(paykee), R.id.returnAmt));
		assertEquals("O", state.list(user, "coupons").get(0).getString("stat"));
		// Alipay paid the 48.00, so the wallet only gains the return: 100.00 + 0.60 = 100.60.
		assertEquals("100.60", user.getString("BASE"));
	}
}
