/*
 * Keeps the mission screen's progress view in step with its pager. Only page selection is handled,
 * and scroll callbacks are left empty.
 */
package com.dradaza.activity;

class MyMissionPageListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
	final MyMissionActivity activity;

	MyMissionPageListener(MyMissionActivity myMissionActivity) {
		this.activity = myMissionActivity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	// show the reported page index in the progress view
	@Override
	public void onPageSelected(int index) {

		activity.progressView.setProgress(index);
	}
}
