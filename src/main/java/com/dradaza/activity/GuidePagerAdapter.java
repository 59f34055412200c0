/*
 * Pages the activity's prebuilt list of views into a ViewPager. Each view serves as its own key:
 * instantiateItem adds the view at a position and returns it, destroyItem removes it, and
 * isViewFromObject matches by identity.
 */
package com.dradaza.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dradaza.utils.AppManager;

class GuidePagerAdapter extends PagerAdapter {
	final GuidePageActivity activity;

	GuidePagerAdapter(GuidePageActivity activity) {
		super();
		this.activity=activity;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The view itself is returned as the key, and isViewFromObject compares keys by reference.
		container.addView((View) activity.pages.get(position)); 
		return activity.pages.get(position); 
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) { 
		AppManager.getInstance().log("position>>>>>>>>>>>>>>>>:" + position);
		container.removeView((View) activity.pages.get(position));
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public int getCount() {
		return activity.pages.size();
	}
}
