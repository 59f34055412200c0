/*
 * Tests red-packet batches against the shared test state: grabbing a share, the list of who got
 * how much, leaving a message, the user's own packets, a batch that is not yet open, and grabbing
 * twice or from an emptied batch. grabbed records other users' shares directly in state, so the
 * logged-in user's grab comes later in the order. grab opens the list, waits for its adapter and
 * clicks a batch. Each grab is checked both on screen and in the user's reds list and BASE
 * balance.
 */
package com.dradaza.red_packets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaza.AppTestCase;
import com.dradaza.activity.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/** Grab red packets, leave a message, see who got how much, my red packets */
public class RedPacketJobsTest extends AppTestCase {

	/** Another user's grab of the batch, as getRed records it */
	private void grabbed(String mobile, String batchId, String amount, int openNum) throws Exception {
		// openNum is the order of the grab within the batch and is stored as a string.
		state.list(user(mobile), "reds").add(new JSONObject().put("batchId", batchId).put("amount", amount)
				.put("openNum", String.valueOf(openNum)));
	}

	/** The red-packet list with its batches loaded, the batch at the position clicked */
	private static RedpacketsList grab(int position) throws Exception {
		RedpacketsList list = open(RedpacketsList.class);
		// The click must wait for the adapter, or the list would have no items to click.
		waitFor(() -> list.adapter != null);
		((ListView) list.findViewById(R.id.redpackets_listView)).performItemClick(null, position, 0);
		idle();
		return list;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void grabARedPacketAndSeeWhoGotHowMuch() throws Exception {
		// One earlier grab of R0001 makes this user's grab the second one, and the lucky list then
		// holds two people.
		grabbed("13900000002", "R0001", "3.00", 1);
		JSONObject user = user("13900000001");
		login(user);
		RedpacketsList list = grab(0);
		waitFor(() -> RedpacketsDetail.class.getName().equals(started(list)));

		JSONObject red = state.list(user, "reds").get(0);
		// The share is credited to BASE in full, and the test expects it to be below 7.00.
		assertEquals(red.getString("amount"), user.getString("BASE"));
		assertTrue(new BigDecimal(red.getString("amount")).compareTo(new BigDecimal("7.00")) < 0);
		Activity detail = next(list);
		assertEquals(red.getString("amount"), text(detail, R.id.redpackets_amount));
		assertEquals("您是第2个抢到红包的幸运儿！", text(detail, R.id.redpackets_index));
		click(detail, R.id.redpackets_open_checkinfo);
		RedpacketsCheckLuckey luckey = (RedpacketsCheckLuckey) next(detail);
		waitFor(() -> "美好生活".equals(text(luckey, R.id.redpacketluckeyTextViewName)));
		ListView lucky = (ListView) luckey.findViewById(R.id.redpackets_checklukey_listView);
		// Header and footer views are subtracted so that only the grab rows are counted.
		assertEquals(2, lucky.getAdapter().getCount() - lucky.getHeaderViewsCount() - lucky.getFooterViewsCount());
	}

	@Test
	public void leaveAMessageAndReadItInMyRedPackets() throws Exception {
		JSONObject user = user("13900000001");
		login(user);
		RedpacketsList list = grab(0);
		waitFor(() -> RedpacketsDetail.class.getName().equals(started(list)));
		RedpacketsDetail detail = (RedpacketsDetail) next(list);
		click(detail, R.id.redpackets_leaveMessage);
		LeaveMessageDialog dialog = (LeaveMessageDialog) ShadowDialog.getLatestDialog();
		// Sending an empty message gives a toast and keeps the dialog open. Once a message is sent
		// it is stored on the grab, and the button is disabled and shows the text.
		dialog.findViewById(R.id.redpackets_messageSend).performClick();
		assertEquals("请输入留言内容", toast());
		assertTrue(dialog.isShowing());
		dialog.messageInput.setText("谢谢老板");
		dialog.findViewById(R.id.redpackets_messageSend).performClick();
		waitFor(() -> !detail.findViewById(R.id.redpackets_leaveMessage).isEnabled());
		assertEquals("谢谢老板", text(detail, R.id.redpackets_leaveMessage));
		assertEquals("谢谢老板", state.list(user, "reds").get(0).getString("messageContent"));

		// The packets history counts one opened packet with a total equal to BASE. Reopening it
		// from position 1 shows the saved message, still disabled.
		click(list, R.id.redpackets_list_history);
		MyRedpackets mine = (MyRedpackets) next(list);
		waitFor(() -> "您共拆开1个红包".equals(text(mine, R.id.redpacketTextViewCount)));
		assertEquals(user.getString("BASE"), text(mine, R.id.redpacketTextViewTotalAmt));
		((ListView) mine.findViewById(R.id.redpackets_history_listView)).performItemClick(null, 1, 0);
		waitFor(() -> RedpacketsDetail.class.getName().equals(started(mine)));
		Activity again = next(mine);
		assertEquals("谢谢老板", text(again, R.id.redpackets_leaveMessage));
		assertFalse(again.findViewById(R.id.redpackets_leaveMessage).isEnabled());
	}

	@Test
	public void aBatchNotYetOpenCountsDown() throws Exception {
		JSONObject user = user("13900000001");
		login(user);
		RedpacketsList list = grab(1);
		ListView view = (ListView) list.findViewById(R.id.redpackets_listView);
		// Batch 1 is not open yet, so its row shows a countdown. Clicking it gives a single toast,
		// starts no screen and grabs nothing.
		View item = view.getAdapter().getView(1, null, view);
		assertTrue(((TextView) item.findViewById(R.id.redpackets_item_countdown)).getText().toString().endsWith("后开抢"));
		assertEquals(1, ShadowToast.shownToastCount());
		assertNull(started(list));
		assertTrue(state.list(user, "reds").isEmpty());
	}

	@Test
	public void grabbingTwiceGivesTheFirstShareAndAnEmptyBatchNone() throws Exception {
		JSONObject user = user("13900000001");
		login(user);
		RedpacketsList list = grab(0);
		waitFor(() -> RedpacketsDetail.class.getName().equals(started(list)));
		// Grabbing the same batch again shows the first share. BASE and the single reds entry stay
		// unchanged.
		String balance = text(next(list), R.id.redpackets_amount);
		((ListView) list.findViewById(R.id.redpackets_listView)).performItemClick(null, 0, 0);
		waitFor(() -> RedpacketsDetail.class.getName().equals(started(list)));
		assertEquals(balance, text(next(list), R.id.redpackets_amount));
		assertEquals(balance, user.getString("BASE"));
		assertEquals(1, state.list(user, "reds").size());

		// With shares numbered 2 and 3 recorded by other users after the first, the test expects
		// the batch to be empty for a fourth user. That user sees the already-taken view, and
		// their BASE stays 0.00.
		grabbed("13900000002", "R0001", "1.00", 2);
		grabbed("13900000003", "R0001", "1.00", 3);
		JSONObject late = user("13900000004");
		login(late);
		RedpacketsList lateList = grab(0);
		waitFor(() -> RedpacketsDetail.class.getName().equals(started(lateList)));
		Activity none = next(lateList);
		assertEquals(View.VISIBLE, none.findViewById(R.id.redpackets_beenRobbed).getVisibility());
		assertEquals("0.00", late.getString("BASE"));
	}
}
