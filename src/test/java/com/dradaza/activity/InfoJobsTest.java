/*
 * Covers the information screens: messages with paging and read marks, special-offer shops
 * filtered by type, the violation, insurance and instalment web pages, the cooperation image, and
 * the about and card-limit screens. Most tests seed the server state for one user, log in, open a
 * screen and wait for asynchronous loads before asserting on views. Web entries are followed
 * through webPage. It opens the started WebviewActivity, takes the URL its WebView last loaded and
 * fetches that URL over HTTP, so each entry is checked to reach a page the server actually serves
 * as HTML.
 */
package com.dradaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaza.common.ServerConfig;
import com.dradaza.tehui.TehuiDetailActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** Messages, special offers, web pages and the info screens */
public class InfoJobsTest extends MainScreenCase {

	private static String text(Activity screen, int view) {
		return ((TextView) screen.findViewById(view)).getText().toString();
	}

	/** The rows of a list (without the header and footer of an XListView) */
	private static int rows(Activity screen, int list) {
		ListView view = (ListView) screen.findViewById(list);
		// Counts only the data rows. A list with 20 messages plus one header and one footer has an
		// adapter count of 22 and gives 20.
		return view.getAdapter().getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
	}

	/** The web page the server gives for the URL (quoted as a browser does) */
	private static String page(String url) throws Exception {
		// Percent-encodes every UTF-8 byte that is negative as a signed Java byte, which covers
		// all non-ASCII bytes, and also the '|' character. The b & 0xff step turns byte -27 into
		// 229, which is written as %E5; '|' becomes %7C. All other bytes pass through as ASCII
		// characters.
		StringBuilder quoted = new StringBuilder();
		for (byte b : url.getBytes("UTF-8")) {
			quoted.append(b < 0 || b == '|' ? String.format("%%%02X", b & 0xff) : String.valueOf((char) b));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(quoted.toString()).openConnection();
		// The status is asserted before reading, because getInputStream throws on an error status.
		assertEquals(200, connection.getResponseCode());
		try (InputStream in = connection.getInputStream()) {
			// The "\A" delimiter makes the whole body a single token; an empty body would make
			// next() throw.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	/** The URL the web screen started by the screen opens, checked to be a page of the server */
	private static String webPage(Activity from) throws Exception {
		// Consumes the next started intent, so each call checks only the newest launch from that
		// screen.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), intent.getComponent().getClassName());
		WebviewActivity web = open(WebviewActivity.class, intent);
		String url = shadowOf((WebView) web.findViewById(R.id.wv_webview_web)).getLastLoadedUrl();
		assertTrue(page(url).contains("<html>"));
		return url;
	}

	@Test
	public void messagesPageAndOpenTheirDetail() throws Exception {
		JSONObject user = user("13800000031");
		// Seeds 25 messages so the first page of 20 leaves 5 for the load-more step. All of them
		// share one compact timestamp, which the list shows as year-month-day hour:minute.
		for (int i = 1; i <= 25; i++) {
			state.list(user, "messages").add(new JSONObject().put("messTitle", "消息" + i).put("messDesc", "")
					.put("messImage", "/images/message" + i + ".png").put("messDetail", "消息" + i + "的详情")
					.put("sysDateTime", "20270601093000"));
		}
		login(user);
		MessageActivity messages = open(MessageActivity.class);
		waitFor(() -> rows(messages, R.id.messageXListView) == 20);
		ListView list = (ListView) messages.findViewById(R.id.messageXListView);
		// Position 0 is the list header, so position 1 is the first message.
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("消息1", ((TextView) first.findViewById(R.id.messageTextViewTittle)).getText().toString());
		assertEquals("2027-06-01 09:30", ((TextView) first.findViewById(R.id.messageTextViewTime)).getText().toString());
		ImageView image = (ImageView) first.findViewById(R.id.messageImageView);
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
		// Loading the first page marks messages 0 to 19 with "Y" on the server and leaves the 21st
		// unmarked.
		assertEquals("Y", state.list(user, "messages").get(19).optString("read"));
		assertEquals("", state.list(user, "messages").get(20).optString("read"));

		// The last adapter position is the footer. Clicking it loads the remaining five messages
		// and marks them read too.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		waitFor(() -> rows(messages, R.id.messageXListView) == 25);
		assertEquals("Y", state.list(user, "messages").get(24).optString("read"));

		first.findViewById(R.id.messageLinearLayout).performClick();
		Activity detail = next(messages);
		// The detail text keeps its leading run of spaces, and the assertion compares it exactly.
		assertEquals("         消息1的详情", text(detail, R.id.messageTextViewDetail));
	}

	@Test
	public void specialOffersListTheShopsByTypeAndDialOne() throws Exception {
		JSONObject user = user("13800000032");
		claimAllGifts(user);
		login(user);
		MainActivity main = openMain();
		click(main, R.id.main_bill);
		// The offers tab lists three shops before any type is picked.
		waitFor(() -> rows(main, R.id.fragment_tehuiXListView) == 3);

		click(main, R.id.fragment_tehui_classifyLinear);
		GridView types = (GridView) main.findViewById(R.id.fragment_tehui_classify_gridview);
		waitFor(() -> types.getAdapter().getCount() == 3);
		assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_tehui_classify_gridview_linear).getVisibility());
		TextView beauty = (TextView) types.getAdapter().getView(2, null, types).findViewById(R.id.goodsTypeName);
		assertEquals("丽人", beauty.getText().toString());
		// Picking type index 2 (丽人) narrows the list to a single shop, M0003, shown with an 8折
		// discount.
		types.performItemClick(null, 2, 2);
		waitFor(() -> rows(main, R.id.fragment_tehuiXListView) == 1);
		ListView shops = (ListView) main.findViewById(R.id.fragment_tehuiXListView);
		View shop = shops.getAdapter().getView(1, null, shops);
		assertEquals("悦己美发", ((TextView) shop.findViewById(R.id.tv_shopname)).getText().toString());
		assertEquals("8折", ((TextView) shop.findViewById(R.id.tv_discount)).getText().toString());

		shops.performItemClick(shop, 1, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("M0003", intent.getStringExtra("merCustId"));
		TehuiDetailActivity detail = open(TehuiDetailActivity.class, intent);
		waitFor(() -> text(detail, R.id.tv_shopname).length() > 0);
		assertEquals("和平街8号", text(detail, R.id.tv_address));
		assertEquals("首次到店8折", text(detail, R.id.tv_details));
		// The phone row starts ACTION_DIAL, which only prefills the dialer, with the shop's number
		// as a tel: URI.
		click(detail, R.id.rl_phone);
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:02788880003", dial.getDataString());
	}

	@Test
	public void violationQueryNeedsRealNameAndTradePasswordThenOpensItsPage() throws Exception {
		// The user starts with neither a real-name check nor a trade password. The violation entry
		// is therefore blocked twice, in this order: first the real-name alert, whose OK starts
		// RealNameActivity, then the trade-password alert, whose OK starts
		// SetTradePassWordActivity.
		JSONObject user = user("13800000033").put("haveIdChk", "N").put("haveTransPwd", "N");
		claimAllGifts(user);
		login(user);
		MainActivity main = openMain();
		click(main, R.id.home_weizhang);
		assertEquals("该操作前必须先实名认证！", alertText());
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(RealNameActivity.class.getName(), started(main));

		// Only the server record changes; reopening the main screen is enough for the next click
		// to pass the real-name check.
		user.put("haveIdChk", "Y");
		MainActivity again = openMain();
		click(again, R.id.home_weizhang);
		assertEquals("该操作前必须先设置交易密码！", alertText());
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(SetTradePassWordActivity.class.getName(), started(again));

		// Logging in again with the trade password set lets a click on the same screen through.
		// peekNextStartedActivity leaves the intent queued for webPage to consume.
		login(user.put("haveTransPwd", "Y"));
		click(again, R.id.home_weizhang);
		Intent intent = shadowOf(again).peekNextStartedActivity();
		assertTrue(intent.getBooleanExtra("tocardpay", false));
		// The page URL carries the merchant id, mobile, percent-encoded user name and certificate
		// id as query parameters.
		assertEquals(ServerConfig.violationUrl + "merId=" + ServerConfig.transEntryMerchantId
				+ "&usrMp=13800000033&usrName=%E5%BC%A0%E4%B8%89&certId=420101199001011234", webPage(again));
	}

	@Test
	public void theViolationPageClosesOnTheBackHomeLink() throws Exception {
		// With tocardpay true the web screen hides its navigation bar.
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WebviewActivity.class)
				.putExtra("url", ServerConfig.violationUrl).putExtra("tocardpay", true);
		WebviewActivity web = open(WebviewActivity.class, intent);
		assertEquals(View.GONE, web.findViewById(R.id.webview_navrel).getVisibility());
		WebView view = (WebView) web.findViewById(R.id.wv_webview_web);
		// An ordinary server link leaves the screen open; only the back-home link finishes it.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, ServerConfig.serverBase + "/pages/other.html");
		assertTrue(!web.isFinishing());
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://www.walletapp.example/backhome");
		assertTrue(web.isFinishing());
	}

	@Test
	public void merchantCooperationShowsItsImage() throws Exception {
		// Type "1" sets its image at once, so the drawable is non-null without waiting.
		Intent fromMe = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ShowImgFromUrlActivity.class)
				.putExtra("title", "商户合作").putExtra("type", "1");
		ShowImgFromUrlActivity cooperation = open(ShowImgFromUrlActivity.class, fromMe);
		assertEquals("商户合作", text(cooperation, R.id.cooperation_title));
		assertNotNull(((ImageView) cooperation.findViewById(R.id.cooperationImageView)).getDrawable());

		// Type "2" downloads the image from strategicCcooperationUrl; the decoded bitmap is 360
		// pixels wide.
		Intent withUrl = new Intent(fromMe).putExtra("type", "2").putExtra("title", "战略合作")
				.putExtra("strategicCcooperationUrl", ServerConfig.serverBase + "/images/cooperation.png");
		ShowImgFromUrlActivity downloaded = open(ShowImgFromUrlActivity.class, withUrl);
		ImageView image = (ImageView) downloaded.findViewById(R.id.cooperationImageView);
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
		assertEquals(360, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void aboutAndTheCardLimitsScreens() throws Exception {
		JSONObject user = user("13800000034");
		card(user, "6222020000000002");
		login(user);
		MyCountSafeActivity safe = open(MyCountSafeActivity.class);
		click(safe, R.id.countSafeTextViewAbout);
		Activity about = next(safe);
		click(about, R.id.aboutTextViewDetail);
		Activity detail = next(about);
		assertTrue(detail instanceof AboutDetailActivity);
		click(detail, R.id.aboutImageViewBack);
		assertTrue(detail.isFinishing());

		MyCardActivity cards = open(MyCardActivity.class);
		ListView list = (ListView) cards.findViewById(R.id.myCardListView);
		// Waits for more than one adapter item before clicking position 0, the seeded card.
		waitFor(() -> list.getAdapter().getCount() > 1);
		list.performItemClick(null, 0, 0);
		Activity limits = next(cards);
		// The limits screen names the bank and card type with the last four digits, 0002 from
		// 6222020000000002.
		assertEquals("工商银行储蓄卡(0002)", text(limits, R.id.limitsExplainTextViewCardInfo));
		assertEquals("单笔50,000元", text(limits, R.id.limitsExplainTextViewExplain));
		// Release starts ReleaseBoundActivity, while cancel only finishes the limits screen.
		click(limits, R.id.limitsExplainButtonRelease);
		assertEquals(ReleaseBoundActivity.class.getName(), started(limits));
		click(limits, R.id.limitsExplainButtonCancle);
		assertTrue(limits.isFinishing());
	}

	@Test
	public void insuranceAndInstalmentsOpenTheirPages() throws Exception {
		login(user("13800000035"));
		InsuranceActivity insurance = open(InsuranceActivity.class);
		assertEquals("保险", text(insurance, R.id.fragment_service_title));
		click(insurance, R.id.insuranceButton);
		assertEquals(ServerConfig.insuranceUrl, webPage(insurance));
		GridView grid = (GridView) insurance.findViewById(R.id.fragment_service_gridView);
		grid.performItemClick(null, 0, 0);
		// The first grid item opens the remarks URL, which contains '|'; page() percent-encodes
		// that character before fetching. The finance screen's insurance entry leads to the same
		// URL.
		assertEquals(ServerConfig.remarksUrl + "?remarks=" + ServerConfig.transEntryMerchantId
				+ "|车险&user_phone=13800000035", webPage(insurance));
		FinacingActivity services = open(FinacingActivity.class);
		click(services, R.id.fragment_finance_insurance);
		assertEquals(ServerConfig.remarksUrl + "?remarks=" + ServerConfig.transEntryMerchantId
				+ "|车险&user_phone=13800000035", webPage(services));

		ShowInstalmentsActivity instalments = open(ShowInstalmentsActivity.class);
		// The renwoxing URL is checked in full, but for zhuangxiudai only the prefix is checked.
		click(instalments, R.id.renwoxingRelative);
		assertEquals(ServerConfig.renwoxingUrl + "?merId=" + ServerConfig.transEntryMerchantId + "&usrMp=13800000035",
				webPage(instalments));
		click(instalments, R.id.zhuangxiudaiRelative);
		assertTrue(webPage(instalments).startsWith(ServerConfig.zhuangxiudaiUrl));
	}
}
