/*
 * Moves HomeFragment.bannerIndex to the next ad, wrapping past the last one, and signals the
 * fragment's handler to show that page.
 */
package com.dradaza.fragment;

/**
 * 
 * Title:BannerScrollTask
 * Description:首页 广告页轮播任务，每次切到下一页（HomeMessageHandler 20）
 */
class BannerScrollTask implements Runnable {
	final HomeFragment fragment;

	BannerScrollTask(HomeFragment homeFragment) {
		fragment = homeFragment;
	}

	@Override
	public void run() {
		int count = fragment.adInfos.size();
		// Nothing happens when there are no ads or no receiver, which also keeps the modulo below
		// from dividing by zero.
		if (count > 0 && fragment.eventReceiver != null) {
			// With 3 ads, index 2 becomes (2 + 1) % 3 = 0, back to the first ad.
			fragment.bannerIndex = (fragment.bannerIndex + 1) % count;
			fragment.eventReceiver.sendEmptyMessage(20);
		}
	}
}
