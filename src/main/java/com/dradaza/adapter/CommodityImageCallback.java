/*
 * Receives a loaded drawable for one commodity image. It sets the drawable only if the target
 * ImageView's tag still equals the URL. A null result is replaced by the small placeholder taken
 * from the adapter's context.
 */
package com.dradaza.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dradaza.activity.R;
import com.dradaza.image.DrawableCallback;

class CommodityImageCallback implements DrawableCallback {
	/**
	 * Used only to reach the adapter's context for the placeholder drawable.
	 */
	final CommodityAdapter adapter;
	private final ImageView imageView;

	CommodityImageCallback(CommodityAdapter adapter, ImageView imageView) {
		this.adapter = adapter;
		this.imageView = imageView;
	}

	@Override
	public void onDrawableLoaded(Drawable result, String url) {
		ImageView imageView = this.imageView;
		// 只在视图仍对应该地址时设置图片
		if(imageView!=null && imageView.getTag().equals(url)){
			if (result != null) {
				imageView.setImageDrawable(result);
			}else{
				imageView.setImageDrawable(adapter.context.getResources().getDrawable(R.drawable.img_load_small));
			}
		}
	}
}
