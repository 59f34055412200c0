/*
 * Stores each sent message text on the detail screen, then asks that screen to send the same text.
 */
package com.dradaza.red_packets;

class DetailStringCallback implements MessageSendListener {

	final RedpacketsDetail detail;

	DetailStringCallback(RedpacketsDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onMessageSend(String msg) {
		detail.messageContent = msg;
		detail.sendMessage(msg);
	}
}
