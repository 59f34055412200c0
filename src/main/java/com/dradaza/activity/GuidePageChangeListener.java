/*
 * Keeps the guide activity's currentPage in step with the ViewPager and calls updateDots after
 * each selection.
 */
package com.dradaza.activity;

import android.support.v4.view.ViewPager;

import com.dradaza.utils.AppManager;

class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
	final GuidePageActivity activity;

	GuidePageChangeListener(GuidePageActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onPageSelected(int arg0) {
		AppManager.getInstance().log("position>>>>>>>>>>>>>>>>:" + arg0);
		activity.currentPage=arg0;
		activity.updateDots();
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
}
