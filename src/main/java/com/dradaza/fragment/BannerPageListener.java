/*
 * Tracks the home banner pager: each page selection is stored in HomeFragment.bannerIndex, which
 * BannerScrollTask advances from, and the indicator dots are repainted to match.
 */
package com.dradaza.fragment;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.dradaza.activity.R;

/**
 * 
 * Title:BannerPageListener
 * Description:首页 广告页切换监听，记录当前页并刷新指示点
 */
class BannerPageListener implements ViewPager.OnPageChangeListener {
	final HomeFragment fragment;

	BannerPageListener(HomeFragment homeFragment) {
		fragment = homeFragment;
	}

	@Override
	public void onPageSelected(int position) {
		fragment.bannerIndex = position;
		// Every dot is reset on each selection, so only the dot at the selected position shows the
		// selected image; the scroll callbacks below do nothing.
		for (int i = 0; i < fragment.bannerDots.size(); i++) {
			((ImageView) fragment.bannerDots.get(i)).setImageResource(i == position
					? R.drawable.guidepage_dot_selected : R.drawable.guidepage_dot_normal);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
