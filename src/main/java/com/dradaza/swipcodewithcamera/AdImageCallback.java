/*
 * Shows a downloaded ad image on the amount-input page by putting it into the given ImageView when
 * the image loader calls back. A null view or a null drawable leaves the view unchanged.
 */
package com.dradaza.swipcodewithcamera;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dradaza.image.DrawableCallback;

/**
 * 扫码输入金额页的广告图片下载完成后显示
 */
class AdImageCallback implements DrawableCallback {
	final SwipCodeWithMoneyInputActivity activity;
	private final ImageView imageView;

	AdImageCallback(SwipCodeWithMoneyInputActivity activity, ImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}

	@Override
	public void onDrawableLoaded(Drawable drawable, String url) {
		if (imageView != null && drawable != null) {
			imageView.setImageDrawable(drawable);
		}
	}
}
