/*
 * Tests the invite features reached from the Me tab of MainActivity against the shared test state:
 * joining as an agent, the invitee list and its paging, reward totals, and the invite QR code. The
 * static instance fields of the five tab fragments are cleared before each test, so that no page
 * survives from an earlier test. invite and follow both return the screen that a click started,
 * and every later check reads that screen. Invitees are linked to the user by an inviter field,
 * and their purchases are seeded as log entries.
 */
package com.dradaza.jinxiaobei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaza.AppTestCase;
import com.dradaza.activity.MainActivity;
import com.dradaza.activity.R;
import com.dradaza.common.ServerConfig;
import com.dradaza.fragment.HomeFragment;
import com.dradaza.fragment.MessageFragment;
import com.dradaza.fragment.MyInfoFragment;
import com.dradaza.fragment.ServiceFragment;
import com.dradaza.fragment.TehuiFragment;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.math.BigDecimal;

/** Join as agent, invite friends, the invitees and the rewards their purchases earn */
public class InviteJobsTest extends AppTestCase {

	/** The main screen's tab pages are kept in statics: start as the app does */
	@Before
	public void freshTabPages() throws Exception {
		// Each fragment keeps its page in a static field named instance. Setting it to null makes
		// MainActivity build fresh pages instead of reusing ones bound to an earlier test's
		// activity.
		for (Class<?> page : new Class<?>[] { HomeFragment.class, TehuiFragment.class, MessageFragment.class,
				MyInfoFragment.class, ServiceFragment.class }) {
			java.lang.reflect.Field instance = page.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	/** Me (the home's last tab) with "invite" clicked: the screen it starts */
	private static Activity invite() throws Exception {
		MainActivity main = open(MainActivity.class);
		// The Me tab has to be selected before the invite row exists in the view tree.
		click(main, R.id.main_mine);
		main.findViewById(R.id.myInfoLinearLayoutInvite).performClick();
		// The invite row starts a different screen depending on whether the user is an agent, so
		// the test waits for any start at all.
		waitFor(() -> started(main) != null);
		return next(main);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The screen that the click on the view starts, once the server answered */
	private static Activity follow(Activity from, int view) throws Exception {
		click(from, view);
		return next(from);
	}

	@Test
	public void joinAsAgentWithNoInviteesYet() throws Exception {
		JSONObject user = user("13900000001");
		login(user);
		Activity join = invite();
		// A user who is not an agent lands on the join screen. Confirming there sets isAgent to Y
		// in state.
		assertEquals(JoinPaykeeActivity.class, join.getClass());
		click(join, R.id.btn_ok);
		waitFor(() -> JoinResultActivity.class.getName().equals(started(join)));
		assertEquals("Y", user.getString("isAgent"));
		Activity result = next(join);
		assertEquals("您已成功加入金小贝！", text(result, R.id.text_result));

		// A new agent sees 0.00 in rewards and 0 invitees, and each reward screen shows its
		// no-data view.
		Activity invite = follow(result, R.id.btn_ok);
		assertEquals("0.00", text(invite, R.id.invitefriend01_amount));
		Activity mine = follow(invite, R.id.myInfoMyInvite);
		waitFor(() -> "0".equals(text(mine, R.id.tv_jianglishuoming)));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.myInviteLinearLayoutBottm).getVisibility());
		Activity total = follow(invite, R.id.invitefriend01_amount);
		waitFor(() -> "0.00".equals(text(total, R.id.rewarditem_totalamount)));
		assertEquals(View.VISIBLE, total.findViewById(R.id.rewardstotal_nodata).getVisibility());
		Activity month = follow(invite, R.id.invitefriend01_benyuejiangli);
		waitFor(() -> "0.00".equals(text(month, R.id.tv_reward)));
		assertEquals(View.VISIBLE, month.findViewById(R.id.rewardstotal_nodata).getVisibility());
	}

	@Test
	public void anInviteesPurchasesEarnRewards() throws Exception {
		JSONObject user = user("13900000001").put("isAgent", "Y").put("haveOpenFin", "Y");
		// The friend is linked through inviter and gets two successful purchases: a phone top-up
		// of 1000 under transType 05 and a financing buy of 2000 under 02.
		JSONObject friend = user("13900000002").put("inviter", "13900000001");
		state.addLog(friend, "05", "S", new BigDecimal("1000"), new JSONObject().put("tradeDesc", "手机充值"));
		state.addLog(friend, "02", "S", new BigDecimal("2000"), new JSONObject().put("tradeDesc", "零钱理财"));
		login(user);
		Activity invite = invite();
		assertEquals(InviteFriendActivity_01.class, invite.getClass());
		// The purchase figure first shows the top-up total, 1,000.00. Clicking rl_financial
		// switches it to the financing total, 2,000.00.
		assertEquals("11.00", text(invite, R.id.invitefriend01_amount));
		assertEquals("1,000.00", text(invite, R.id.ivitefriend_01_goumaijiangli));
		click(invite, R.id.rl_financial);
		assertEquals("2,000.00", text(invite, R.id.ivitefriend_01_goumaijiangli));

		Activity mine = follow(invite, R.id.myInfoMyInvite);
		waitFor(() -> "1".equals(text(mine, R.id.tv_jianglishuoming)));
		ListView friends = (ListView) mine.findViewById(R.id.xlistView);
		// Asking the adapter for the view at the header count gives the first invitee's row. It
		// shows the phone masked and the invitee marked as having spent.
		View row = friends.getAdapter().getView(friends.getHeaderViewsCount(), null, friends);
		assertEquals("帐号: 139*****002", ((TextView) row.findViewById(R.id.tv_acount)).getText().toString());
		assertEquals("已消费", ((TextView) row.findViewById(R.id.tv_yuan)).getText().toString());

		Activity total = follow(invite, R.id.invitefriend01_leijijiangli);
		// The total is expected to be 11.00, while the first award listed and the month's reward
		// are each 10.00, with one month entry.
		waitFor(() -> "11.00".equals(text(total, R.id.rewarditem_totalamount)));
		assertEquals("10.00", text(total, R.id.ivitefriend_01_people));
		assertEquals("10.00", ((RewardForTotalActivity) total).dataList.get(0).get("awardAmt"));
		Activity month = follow(invite, R.id.invitefriend01_benyuejiangli);
		waitFor(() -> "10.00".equals(text(month, R.id.tv_reward)));
		assertEquals(1, ((RewardForMonthActivity) month).monthList.size());
	}

	@Test
	public void theInviteListsTabsStartAtTheFirstPage() throws Exception {
		login(user("13900000001").put("isAgent", "Y"));
		// i runs from 10 to 30, which creates 21 invitees numbered 13900000010 to 13900000030.
		// That is one more than the first page of 20.
		for (int i = 10; i < 31; i++) {
			user("139000000" + i).put("inviter", "13900000001");
		}
		MyInviteActivity mine = (MyInviteActivity) follow(invite(), R.id.myInfoMyInvite);
		waitFor(() -> mine.inviteList.size() == 20);
		click(mine, R.id.invitefriend01_benyuejiangli);
		// After the tab switch the list has to hold 20 again, not 40 or 21. So switching tabs
		// reloads from the first page instead of appending to the loaded list.
		waitFor(() -> !mine.inviteList.isEmpty());
		assertEquals(20, mine.inviteList.size());
	}

	@Test
	public void theInviteCodeLeadsToTheSignUpPageWithThePhone() throws Exception {
		login(user("13900000001").put("isAgent", "Y"));
		Activity qr = follow(invite(), R.id.invitefriend01_okbt);
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.inviteImageView)).getDrawable()).getBitmap();
		assertNotNull(bitmap);
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		// The ImageView's pixels are decoded as a QR code with ZXing. The text must be the sign-up
		// url, followed by the inviter's phone and the merchant id from ServerConfig.
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
		assertEquals(ServerConfig.signUpUrl + "13900000001&merId=" + ServerConfig.transEntryMerchantId, url);
	}
}
