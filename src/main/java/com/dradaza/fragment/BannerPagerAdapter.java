/*
 * Supplies the home banner pages from HomeFragment's bannerViews and adInfos lists, which are read
 * by the same index. The page count follows adInfos, and the page at position p is bannerViews
 * entry p, clicked through to adInfos entry p. No state is saved or restored.
 */
package com.dradaza.fragment;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradaza.image.StringPair;

/**
 * 
 * Title:BannerPagerAdapter
 * Description:首页 广告页 adapter
 */
class BannerPagerAdapter extends PagerAdapter {
	final HomeFragment fragment;

	BannerPagerAdapter(HomeFragment homeFragment) {
		fragment = homeFragment;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.view.PagerAdapter#saveState()
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.view.PagerAdapter#instantiateItem(android.view.ViewGroup, int)
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same ImageView can still be attached from an earlier instantiation; it is detached
		// first because adding a view that already has a parent throws.
		ImageView child = (ImageView) fragment.bannerViews.get(position);
		if (child != null && child.getParent() != null) {
			ViewPager pager = (ViewPager) child.getParent();
			pager.removeView(child);
		}
		((ViewPager) container).addView(child);
		// 为每一个viewpage设置监听
		StringPair item = (StringPair) fragment.adInfos.get(position);
		// A new listener is bound on each instantiation, so a click always uses the ad info at
		// that position.
		child.setOnClickListener(new BannerItemClickListener(this, item));
		return child;
	}

	/*
	 *(non-Javadoc)
	 * 
	 * @see android.support.v4.view.PagerAdapter#restoreState(android.os.Parcelable, java.lang.ClassLoader)
	 */
	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	/*
	 *(non-Javadoc)
	 * 
	 * @see android.support.v4.view.PagerAdapter#startUpdate(android.view.View)
	 */
	@Override
	public void startUpdate(View view) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.View, int, java.lang.Object)
	 */
	@Override
	public void destroyItem(View view, int position, Object object) {
		(( ViewPager) view).removeView((View) object);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.view.PagerAdapter#isViewFromObject(android.view.View, java.lang.Object)
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are the views themselves, since instantiateItem returns the child it added.
		return view == object;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.view.PagerAdapter#getCount()
	 */
	@Override
	public int getCount() {
		// bannerViews needs at least this many entries, or get(position) in instantiateItem fails.
		return fragment.adInfos.size();
	}

	// 广告更新后重新生成各页（否则第一页仍是默认图）
	@Override
	public int getItemPosition(Object object) {
		// Because of this, every notifyDataSetChanged rebuilds all pages.
		return POSITION_NONE;
	}

	/*
	 *(non-Javadoc)
	 * 
	 * @see android.support.v4.view.PagerAdapter#finishUpdate(android.view.View)
	 */
	@Override
	public void finishUpdate(View arg0) {
	}
}
