/*
 * Runnable that shows the detail screen's ad bitmap in its ad image view.
 */
package com.dradaza.red_packets;

class BitmapUpdateTask implements Runnable {

	final BitmapLoader holder;

	BitmapUpdateTask(BitmapLoader h) {
		holder = h;
	}

	@Override
	public void run() {
		holder.detail.adImage.setImageBitmap(holder.detail.adBitmap);
	}
}
