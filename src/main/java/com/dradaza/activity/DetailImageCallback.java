/*
 * Shows a crowdfunding detail image on CrowdFundingDetailActivity once it has loaded, but only for
 * the URL this callback was made for.
 */
package com.dradaza.activity;

import android.graphics.drawable.Drawable;

import com.dradaza.image.DrawableCallback;

/**
 * 众筹详情的项目介绍图片加载完成后显示
 */
class DetailImageCallback implements DrawableCallback {

	final CrowdFundingDetailActivity activity;
	private final String imageUrl;

	DetailImageCallback(CrowdFundingDetailActivity activity, String imageUrl) {
		this.activity = activity;
		this.imageUrl = imageUrl;
	}

	@Override
	public void onDrawableLoaded(Drawable drawable, String url) {
		// A null drawable, or one loaded for another URL, is ignored, so a late result never
		// replaces the current image.
		if (drawable != null && imageUrl.equals(url)) {
			activity.detailImage.setImageDrawable(drawable);
		}
	}
}
