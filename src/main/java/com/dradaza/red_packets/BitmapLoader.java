/*
 * Downloads the image at detail.imageUrl on whatever thread runs it and stores it in
 * detail.adBitmap, logging any exception. It posts a BitmapUpdateTask to the UI thread only when a
 * bitmap was produced.
 */
package com.dradaza.red_packets;

import com.dradaza.utils.BitmapDownloader;
import com.dradaza.utils.LogUtils;

class BitmapLoader implements Runnable {
	BitmapLoader(RedpacketsDetail detail) {
		this.detail = detail;
	}

	final RedpacketsDetail detail;

	@Override
	public void run() {
		try {
			detail.adBitmap = BitmapDownloader.download(detail.imageUrl);
		} catch (Exception e) {
			LogUtils.log(e);
		}
		if (detail.adBitmap != null) {
			detail.runOnUiThread(new BitmapUpdateTask(this));
		}
	}
}
