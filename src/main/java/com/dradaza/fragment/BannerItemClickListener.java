/*
 * Opens a banner's link with an ACTION_VIEW intent, started through the fragment the adapter
 * holds. A tap only launches anything when the item and its second value are non-null and that
 * value starts with "http"; any other case does nothing.
 */
package com.dradaza.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dradaza.image.StringPair;

/**
 * 
 * Title:BannerItemClickListener
 * Description:广告页 监听类
 */
class BannerItemClickListener implements View.OnClickListener {
	final BannerPagerAdapter adapter;
	private final StringPair item;

	BannerItemClickListener(BannerPagerAdapter bannerPagerAdapter, StringPair item) {
		adapter = bannerPagerAdapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		if (item != null && item.getSecond() != null && item.getSecond().startsWith("http")) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(item.getSecond()));
			adapter.fragment.startActivity(intent);
		}
	}
}
