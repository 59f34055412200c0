/*
 * Shows a downloaded ad image on the payment-result page by putting it into the given ImageView
 * when the loader calls back. A null view or a null drawable leaves the view unchanged.
 */
package com.dradaza.swipcodewithcamera;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dradaza.image.DrawableCallback;

/**
 * 支付结果页的广告图片下载完成后显示
 */
class ImageLoadCallback implements DrawableCallback {
	final SwipCodeWithCameraPayResultDetail activity;
	private final ImageView imageView;

	ImageLoadCallback(SwipCodeWithCameraPayResultDetail activity, ImageView imageView) {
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
