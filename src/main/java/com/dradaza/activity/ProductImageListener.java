/*
 * Receives the loaded product image and sets it as the background of the detail screen's
 * goodsImage, using the img_load_big placeholder when the load returned null.
 */
package com.dradaza.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;

import com.dradaza.activity.R;
import com.dradaza.image.DrawableCallback;

/**
 * 图片加载完成后设置商品图片的背景
 * 
 * 
 */
class ProductImageListener implements DrawableCallback {
	final CommodityDetailsActivity activity;

	ProductImageListener(CommodityDetailsActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * View.setBackground exists only from API 16, which is why the NewApi lint check is
	 * suppressed.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onDrawableLoaded(Drawable drawable, String url) {
		if (drawable != null) {
			this.activity.goodsImage.setBackground(drawable);
		} else {
			this.activity.goodsImage.setBackground(this.activity
					.getResources().getDrawable(R.drawable.img_load_big));
		}
	}

}
