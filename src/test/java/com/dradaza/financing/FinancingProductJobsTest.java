package com.dradaza.financing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaza.AppTestCase;
import com.dradaza.activity.FinacingActivity;
import com.dradaza.activity.R;

import org.json.JSONObject;
import org.junit.Test;

/** Open the financing account, browse and buy a product, my holdings */
public class FinancingProductJobsTest extends AppTestCase {

	/** A logged-in user with an opened financing account and its card */
	private JSONObject investor() throws Exception {
		JSONObject user = user("13800000011").put("haveOpenFin", "Y");
		card(user, "6222020000001234").put("fin", "Y");
		login(user);
		return user;
	}

	private static String text(Activity screen, int view) {
		return ((TextView) screen.findViewById(view)).getText().toString();
	}

	/** Types the trade password into the pay dialog the screen shows */
	private static void payWith(Activity screen, String password) throws Exception {
		waitFor(() -> ((com.dradaza.activity.BaseActivity) screen).dialog != null
				&& ((com.dradaza.activity.BaseActivity) screen).dialog.findViewById(R.id.paypassworddialogInputView) != null);
		((TextView) ((com.dradaza.activity.BaseActivity) screen).dialog.findViewById(R.id.paypassworddialogInputView))
				.setText(password);
		idle();
	}

	@Test
	public void openingTheAccountLeadsToTheProducts() throws Exception {
		JSONObject user = user("13800000010");
		login(user);
		FinacingActivity finacing = open(FinacingActivity.class);
		click(finacing, R.id.fragment_finance_finacing);
		Activity opening = next(finacing);
		assertEquals(FinanceOpenActivity.class, opening.getClass());
		click(opening, R.id.btn_open);
		waitFor(() -> WalletFinacingListActivity.class.getName().equals(started(opening)));
		assertEquals("Y", user.getString("haveOpenFin"));

		Activity list = next(opening);
		ListView products = (ListView) list.findViewById(R.id.walletfinacinglist_listview);
		waitFor(() -> products.getAdapter().getCount() == 3);
		idle();
		assertEquals("社区宝  第1期", text(products, R.id.wallet_finacinglistitem_proname));
		assertEquals("立即抢购", text(products, R.id.wallet_finacinglistitem_Button));
	}

	private static String text(android.view.View parent, int view) {
		return ((TextView) parent.findViewById(view)).getText().toString();
	}

	@Test
	public void buyingAProductAddsAHolding() throws Exception {
		JSONObject user = investor();
		WalletFinacingListActivity list = open(WalletFinacingListActivity.class);
		ListView products = (ListView) list.findViewById(R.id.walletfinacinglist_listview);
		waitFor(() -> products.getAdapter().getCount() == 3);
		idle();
		products.findViewById(R.id.wallet_finacing_listitem_Linear).performClick();
		Activity detail = next(list);
		waitFor(() -> text(detail, R.id.myTreasureDetailTextViewBalance).length() > 0);
		assertEquals("社区宝 第1期", text(detail, R.id.my_treasuredetail_proname));
		click(detail, R.id.releaseBoundButton);

		Activity buy = next(detail);
		waitFor(() -> text(buy, R.id.walletfinacingbuy_leftofamount).length() > 0);
		type(buy, R.id.walletfinacingbuy_amountinput, "2000");
		assertEquals("32.05元", text(buy, R.id.walletfinacingbuy_yieldcontent));
		click(buy, R.id.walletfinacingbuy_buybt);
		payWith(buy, "123456");
		waitFor(() -> WalletFinacingBuyResultActivity.class.getName().equals(started(buy)));

		Activity result = next(buy);
		assertEquals("成功购买2000.00元", text(result, R.id.finacingbuy_State01));
		JSONObject holding = state.list(user, "holdings").get(0);
		assertEquals("2000.00", holding.getString("amount"));
		assertEquals("32.05", holding.getString("expProfit"));
		assertEquals("02", state.list(user, "log").get(0).getString("transType"));
		click(result, R.id.accountencashresult_okbt);
		Activity mine = next(result);
		waitFor(() -> "2000.00".equals(text(mine, R.id.myTreasureTextViewTotalInvest)));

		WalletFinacingBuyActivity again = open(WalletFinacingBuyActivity.class,
				new android.content.Intent().putExtra("productSeq", "F0001"));
		waitFor(() -> "498,000.00".equals(text(again, R.id.walletfinacingbuy_leftofamount)));
	}
}
