/*
 * Drives the shop screens end to end: browsing goods by type, buying with the wallet, the
 * purchase-limit and stock checks, adding and managing delivery addresses, and refunding orders.
 * The private helpers form one path. buyer seeds the user, detail opens a good, submit reaches the
 * order screen with an address and a delivery time set, and pay types the trade password, so each
 * test starts from the step it needs. Each flow is checked on the screens and again in the user's
 * stored rows (log, addresses, BASE), read back through state.
 */
package com.dradaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaza.AppTestCase;

import java.math.BigDecimal;

import org.json.JSONObject;
import org.junit.Test;

/** Browse and buy goods, delivery addresses, my orders */
public class ShopJobsTest extends AppTestCase {

	/** The text of a view of a list's row (position counts the list's header) */
	private static String row(ListView list, int position, int view) {
		// Builds a fresh row view from the adapter instead of reading a laid-out child, so any
		// position can be read; in the goods and bill lists position 0 is the header, so the first
		// entry is at 1.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(view)).getText().toString();
	}

	private static String text(Activity screen, int view) {
		return ((TextView) screen.findViewById(view)).getText().toString();
	}

	/** Picks an item of the list dialog */
	private static void pick(AlertDialog dialog, int position) {
		((ListView) dialog.findViewById(R.id.exchangepaymetholddialog_listview)).performItemClick(null, position, position);
		// The idle call after the click lets the screen take the picked value before the caller
		// reads it.
		idle();
	}

	/** A logged-in user with 100.00 in the wallet and, if given, a default address in 武汉市 江汉花园 */
	private JSONObject buyer(String receiverName) throws Exception {
		JSONObject user = user("13800000016");
		// Crediting through state.move with a 充值 entry gives a known start of 100.00, which the
		// buy test later checks as 100.00 − 79.80 = 20.20.
		state.move(user, "BASE", new BigDecimal("100.00"), "充值");
		// A null name leaves the user with no address, which makes the buy button lead to the
		// address-add screen instead of the order screen.
		if (receiverName != null) {
			state.list(user, "addresses").add(new JSONObject().put("usrAddrSeq", state.nextSeq())
					.put("regionId", "4201").put("regionDesc", "武汉市").put("zoneId", "420101").put("zoneDesc", "江汉花园")
					.put("usrAddr", "3栋502").put("receiverName", receiverName).put("receiverMp", "13912345678")
					.put("isDefaultAddr", "Y"));
		}
		login(user);
		return user;
	}

	/**
	 * Opens a good with the fresh-fruit flag and waits until the content block is visible, which
	 * the tests take as the detail having loaded.
	 */
	private static CommodityDetailsActivity detail(String goodsSeq) throws Exception {
		CommodityDetailsActivity detail = open(CommodityDetailsActivity.class,
				new Intent().putExtra("goodsSeq", goodsSeq).putExtra("isFreshFruitType", true));
		waitFor(() -> detail.findViewById(R.id.gooddetail_contentLinear).getVisibility() == View.VISIBLE);
		return detail;
	}

	/** From the goods' detail to the order screen with the address shown and a delivery time chosen */
	private static CommoditySubmitActivity submit(String goodsSeq) throws Exception {
		CommodityDetailsActivity detail = detail(goodsSeq);
		click(detail, R.id.commodity_detail_buy);
		// The order screen can only be taken once the detail has started it, so the wait is on the
		// started class name.
		waitFor(() -> CommoditySubmitActivity.class.getName().equals(started(detail)));
		CommoditySubmitActivity submit = (CommoditySubmitActivity) next(detail);
		// A blank address field means the default address has not loaded yet; assertions made
		// earlier would read an empty string.
		waitFor(() -> text(submit, R.id.commodityAddress).length() > 0);
		// Choosing the delivery time and confirming with textViewSure is part of the setup, so
		// every caller gets an order screen ready to submit.
		click(submit, R.id.goodSubmit_arriveTimeRel);
		submit.dialog.findViewById(R.id.textViewSure).performClick();
		idle();
		return submit;
	}

	/** Submits the order and pays it with the trade password; returns the screen that follows */
	private static Activity pay(CommoditySubmitActivity submit) throws Exception {
		click(submit, R.id.commodity_submit);
		// submit.dialog already held the delivery-time dialog, so isShowing alone is not enough;
		// the wait also needs the password input view.
		waitFor(() -> submit.dialog.isShowing() && submit.dialog.findViewById(R.id.paypassworddialogInputView) != null);
		((TextView) submit.dialog.findViewById(R.id.paypassworddialogInputView)).setText("123456");
		// Setting the six digits is all the input given, with no confirm click; the wait on the
		// started result screen covers the round trip.
		waitFor(() -> CommodityPurchaseresultsActivity.class.getName().equals(started(submit)));
		return next(submit);
	}

	/**
	 * Four goods fill the fresh-fruit list, and asking for more ends with the 加载完毕 toast; choosing
	 * a type narrows the list to the single rice item, whose detail has no limit line.
	 */
	@Test
	public void browseGoodsByTypeAndOpenOne() throws Exception {
		login(user("13800000016"));
		CommodityListActivity list = open(CommodityListActivity.class, new Intent().putExtra("isFreshFruitType", true));
		ListView goods = (ListView) list.findViewById(R.id.commodity_listView);
		// 4 + 2 is four goods plus the list's header and footer entries.
		waitFor(() -> goods.getAdapter().getCount() == 4 + 2);
		assertEquals("阿克苏苹果5斤装", row(goods, 1, R.id.commodity_name));
		assertEquals("数量: 50", row(goods, 1, R.id.commodity_count));
		list.onLoadMore();
		waitFor(() -> "加载完毕".equals(toast()));

		click(list, R.id.commodity_classifyLinear);
		GridView types = (GridView) list.findViewById(R.id.commodity_classify_gridview);
		waitFor(() -> types.getAdapter().getCount() == 4);
		// Position 3 of the four-entry type grid selects the type whose only good is 五常大米5kg.
		types.performItemClick(null, 3, 3);
		waitFor(() -> goods.getAdapter().getCount() == 1 + 2);
		assertEquals("五常大米5kg", row(goods, 1, R.id.commodity_name));

		goods.performItemClick(null, 1, 1);
		CommodityDetailsActivity detail = (CommodityDetailsActivity) next(list);
		waitFor(() -> detail.findViewById(R.id.gooddetail_contentLinear).getVisibility() == View.VISIBLE);
		assertEquals("五常大米5kg", text(detail, R.id.gooddetail_name));
		assertEquals("69.00", text(detail, R.id.gooddetail_currentPrice));
		// A good with no purchase limit hides the limit line entirely.
		assertEquals(View.GONE, detail.findViewById(R.id.gooddetail_saleNumlimit).getVisibility());
	}

	/**
	 * Worked numbers: the apple box G0001 shows a limit of 2; one tap on add makes the count 2 and
	 * the total ￥79.80. The wallet then drops from 100.00 to 20.20, the stock line from 50 to 48
	 * and the remaining limit to 0.
	 */
	@Test
	public void buyGoodsWithTheWallet() throws Exception {
		JSONObject user = buyer("王五");
		assertEquals("限购数量: 2", text(detail("G0001"), R.id.gooddetail_saleNumlimit));
		CommoditySubmitActivity submit = submit("G0001");
		assertEquals("王五", text(submit, R.id.commodityName));
		assertEquals("武汉市 江汉花园 3栋502", text(submit, R.id.commodityAddress));
		click(submit, R.id.commodity_submit_add);
		assertEquals("￥79.80", text(submit, R.id.goodSubmit_allPrice));
		Activity result = pay(submit);
		assertEquals("购买成功", text(result, R.id.commodity_result_status));

		// The newest order is at index 0 of the user's log, and transType 14 is what this purchase
		// is stored under.
		JSONObject order = state.list(user, "log").get(0);
		assertEquals("14", order.getString("transType"));
		assertEquals("79.80", order.getString("transAmt"));
		assertEquals("2", order.getString("buyCount"));
		assertEquals("20.20", user.getString("BASE"));
		click(result, R.id.commodity_ok);
		CommodityListActivity list = (CommodityListActivity) next(result);
		ListView goods = (ListView) list.findViewById(R.id.commodity_listView);
		waitFor(() -> goods.getAdapter().getCount() == 4 + 2);
		assertEquals("数量: 48", row(goods, 1, R.id.commodity_count));
		// A freshly opened detail screen shows the remaining limit, now 0 of the 2.
		assertEquals("限购数量: 0", text(detail("G0001"), R.id.gooddetail_saleNumlimit));
	}

	/**
	 * Both refusals happen before any order is stored, which the empty log at the end confirms.
	 */
	@Test
	public void buyingAboveTheLimitOrTheStockIsRefused() throws Exception {
		JSONObject user = buyer("王五");
		CommoditySubmitActivity apples = submit("G0001");
		// 3 is above G0001's limit of 2, so submitting is refused with the limit toast.
		type(apples, R.id.commodity_submit_goodCount, "3");
		click(apples, R.id.commodity_submit);
		assertEquals("本商品限购2件", toast());

		CommoditySubmitActivity rice = submit("G0003");
		// Five taps on add leave the count at 3, so the add button itself stops there; typing 4 by
		// hand gets past that and is caught on submit as above the stock.
		for (int i = 0; i < 5; i++) {
			click(rice, R.id.commodity_submit_add);
		}
		assertEquals("3", text(rice, R.id.commodity_submit_goodCount));
		type(rice, R.id.commodity_submit_goodCount, "4");
		click(rice, R.id.commodity_submit);
		assertEquals("购买数量不能超过库存数量", toast());
		assertTrue(state.list(user, "log").isEmpty());
	}

	/**
	 * With no address on file, the buy button leads to the address-add screen; the saved address
	 * becomes the default and then shows on the order screen.
	 */
	@Test
	public void withoutAnAddressTheBuyerAddsOne() throws Exception {
		JSONObject user = buyer(null);
		CommodityDetailsActivity detail = detail("G0004");
		click(detail, R.id.commodity_detail_buy);
		waitFor(() -> CommodityAddressAddActivity.class.getName().equals(started(detail)));
		CommodityAddressAddActivity add = (CommodityAddressAddActivity) next(detail);
		type(add, R.id.editTextName, "李四");
		type(add, R.id.editTextTelphone, "13912345678");
		type(add, R.id.editTextAddressDetail, "8栋101");
		click(add, R.id.locationcityRelativeLayout);
		waitFor(() -> add.dialog != null && add.dialog.isShowing());
		// The city and village pickers both use add.dialog; city 0 then village 1 give 武汉市 and
		// 光谷新城 here.
		pick(add.dialog, 0);
		click(add, R.id.locationvilageRelativeLayout);
		waitFor(() -> add.dialog.isShowing());
		pick(add.dialog, 1);
		assertEquals("光谷新城", text(add, R.id.textViewvilage));
		click(add, R.id.addressAddButton);
		waitFor(() -> "地址添加成功".equals(alertText()));
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Confirming the success alert closes the add screen, which isFinishing shows.
		assertTrue(add.isFinishing());

		JSONObject address = state.list(user, "addresses").get(0);
		assertEquals("李四", address.getString("receiverName"));
		// The user's only address is stored as the default (Y).
		assertEquals("Y", address.getString("isDefaultAddr"));
		assertEquals("武汉市 光谷新城 8栋101", text(submit("G0004"), R.id.commodityAddress));
	}

	/**
	 * Covers listing, adding, making another default, editing and deleting addresses, then picking
	 * one to return as the screen's result.
	 */
	@Test
	public void manageTheAddresses() throws Exception {
		JSONObject user = buyer("王五");
		CommoditySubmitActivity submit = submit("G0004");
		click(submit, R.id.locationRelativeLayout);
		CommodityAddressListActivity addresses = (CommodityAddressListActivity) next(submit);
		ListView list = (ListView) addresses.findViewById(R.id.commodityListView);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("默认地址", row(list, 0, R.id.isDefault));

		click(addresses, R.id.commodityAdd);
		CommodityAddressAddActivity add = (CommodityAddressAddActivity) next(addresses);
		type(add, R.id.editTextName, "赵六");
		type(add, R.id.editTextTelphone, "13912340000");
		type(add, R.id.editTextAddressDetail, "1栋1号");
		click(add, R.id.locationcityRelativeLayout);
		waitFor(() -> add.dialog != null && add.dialog.isShowing());
		// City 1 and village 0 give 深圳市 南山花园, which the reopened list shows at row 0, ahead of
		// 王五's address.
		pick(add.dialog, 1);
		click(add, R.id.locationvilageRelativeLayout);
		waitFor(() -> add.dialog.isShowing());
		pick(add.dialog, 0);
		click(add, R.id.addressAddButton);
		waitFor(() -> "地址添加成功".equals(alertText()));

		// A newly opened list loads both stored addresses.
		CommodityAddressListActivity again = open(CommodityAddressListActivity.class);
		ListView rows = (ListView) again.findViewById(R.id.commodityListView);
		waitFor(() -> rows.getAdapter().getCount() == 2);
		assertEquals("深圳市 南山花园 1栋1号", row(rows, 0, R.id.commodityAddress));
		// Clicking the isDefault view of row 1 makes 王五's address the default; after the alert the
		// list puts it back at row 0.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.isDefault).performClick();
		waitFor(() -> "修改成功".equals(alertText()));
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "王五".equals(row(rows, 0, R.id.commodityName)));

		// Row 0 is now 王五's address, so the edit screen opens prefilled with that name, and saving
		// changes the first stored address's usrAddr.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.edit).performClick();
		CommodityAddressAddActivity edit = (CommodityAddressAddActivity) next(again);
		waitFor(() -> "王五".equals(text(edit, R.id.editTextName)));
		type(edit, R.id.editTextAddressDetail, "3栋503");
		click(edit, R.id.addressAddButton);
		waitFor(() -> "地址修改成功".equals(alertText()));
		assertEquals("3栋503", state.list(user, "addresses").get(0).getString("usrAddr"));

		// Row 1 is now 赵六's address; deleting it leaves one row, both in the list and in state.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.delete).performClick();
		waitFor(() -> state.list(user, "addresses").size() == 1 && rows.getAdapter().getCount() == 1);
		// Tapping a row sets the activity result to that address's usrAddrSeq.
		rows.performItemClick(null, 0, 0);
		assertEquals(state.list(user, "addresses").get(0).getString("usrAddrSeq"),
				shadowOf(again).getResultIntent().getStringExtra("usrAddrSeq"));
	}

	/** Buys one apple box and opens the order from the list's orders tab */
	private CommodityBillDetailActivity order() throws Exception {
		// The order is paid with the default count of one box, which the refund test sees as a
		// quantity of 1.
		pay(submit("G0001"));
		CommodityListActivity list = open(CommodityListActivity.class);
		click(list, R.id.commodity_list_order);
		ListView bills = (ListView) list.findViewById(R.id.commodity_bill_listView);
		// One bill plus the list's header and footer.
		waitFor(() -> bills.getAdapter().getCount() == 1 + 2);
		assertEquals("阿克苏苹果5斤装", row(bills, 1, R.id.commodity_bill_item_name));
		assertEquals("交易成功", row(bills, 1, R.id.commodity_bill_item_state));
		bills.performItemClick(null, 1, 1);
		CommodityBillDetailActivity detail = (CommodityBillDetailActivity) next(list);
		waitFor(() -> "阿克苏苹果5斤装".equals(text(detail, R.id.commodity_bill_detail_goodname)));
		return detail;
	}

	private static void refund(CommodityBillDetailActivity detail) {
		// The refund dialog takes a reason and is confirmed with its ok button; whether the refund
		// goes through depends on the order's state, as the two tests below show.
		click(detail, R.id.commodity_bill_detail_refundLin);
		((TextView) detail.dialog.findViewById(R.id.commodity_refund_dialog_input)).setText("不想要了");
		detail.dialog.findViewById(R.id.commodity_refund_dialog_okbt).performClick();
		idle();
	}

	/**
	 * After paying, the bill detail shows delivery to the door with a slot ending 11:00-15:00; the
	 * logistics screen repeats the order's accounting date, and the phone row dials the service
	 * number.
	 */
	@Test
	public void myOrderCanBeRefunded() throws Exception {
		JSONObject user = buyer("王五");
		CommodityBillDetailActivity detail = order();
		assertEquals("1", text(detail, R.id.commodity_bill_detail_num));
		assertEquals("送货上门", text(detail, R.id.commodity_bill_detail_deliveryMethod));
		assertTrue(text(detail, R.id.commodity_bill_detail_arrivedate).endsWith(" 11:00-15:00"));

		click(detail, R.id.commodity_bill_detail_wuliu);
		Activity logistics = next(detail);
		assertEquals(text(detail, R.id.commodity_bill_detail_acctDateDesc), text(logistics, R.id.tv_submit_time));
		click(detail, R.id.commodity_bill_detail_phoneLin);
		assertEquals("tel:400-123-4567", shadowOf(detail).getNextStartedActivity().getDataString());

		// A refund turns the stored order's transStat to A, keeps the typed reason in checkReson,
		// and gives the order a refOrdId that the detail then shows.
		refund(detail);
		waitFor(() -> "退款中".equals(text(detail, R.id.commodity_bill_detail_stateString)));
		JSONObject order = state.list(user, "log").get(0);
		assertEquals("A", order.getString("transStat"));
		assertEquals("不想要了", order.getString("checkReson"));
		assertEquals(order.getString("refOrdId"), text(detail, R.id.commodity_bill_detail_refOrdId));
	}

	/**
	 * Confirming receipt turns the state to 已收货 and makes the receipt button unclickable; a later
	 * refund request is refused with a toast, and the stored order keeps transStat S.
	 */
	@Test
	public void aReceivedOrderCannotBeRefunded() throws Exception {
		JSONObject user = buyer("王五");
		CommodityBillDetailActivity detail = order();
		click(detail, R.id.commodity_bill_detail_shouhuo);
		waitFor(() -> "已收货".equals(text(detail, R.id.commodity_bill_detail_stateString)));
		assertFalse(detail.findViewById(R.id.commodity_bill_detail_shouhuo).isClickable());
		refund(detail);
		waitFor(() -> "订单已确认收货，不能申请退款".equals(toast()));
		assertEquals("S", state.list(user, "log").get(0).getString("transStat"));
	}
}
