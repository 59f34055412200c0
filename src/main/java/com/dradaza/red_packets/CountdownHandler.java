/*
 * Decrements every red packet's remaining seconds whenever message 1 arrives, then refreshes the
 * list adapter.
 */
package com.dradaza.red_packets;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

class CountdownHandler extends Handler {

	final RedpacketsList list;

	CountdownHandler(RedpacketsList list) {
		this.list = list;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// 每个红包的剩余秒数减一
			for (int i = 0; i < list.redList.size(); i++) {
				// Each "second" value is stored as a string, so it is parsed to a long, reduced by
				// one and written back as text: "60" becomes "59".
				list.redList
						.get(i)
						.put("second",
								String.valueOf(Long.valueOf(
										list.redList.get(i).get("second")
												.toString()) - (long) 1));
			}
			list.adapter.notifyDataSetChanged();
			break;
		}
	}
}
