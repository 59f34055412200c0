package com.dradaza.red_packets;

import com.dradaza.utils.BitmapUtils;

class BitmapLoader implements Runnable {
	BitmapLoader(RedpacketsDetail detail) {
		this.detail = detail;
	}

	final RedpacketsDetail detail;

	@Override
	public void run() {
		detail.adBitmap = BitmapUtils.getBitmap(detail.imageUrl);
		if (detail.adBitmap != null) {
			detail.runOnUiThread(new BitmapUpdateTask(this));
		}
	}
}
