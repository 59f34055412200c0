/*
 * Delivers a loaded image to one message row's image view. The image is applied only while the
 * view's tag still equals the requested URL, and img_load_small is used when loading produced no
 * drawable.
 */
package com.dradaza.activity;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dradaza.activity.R;
import com.dradaza.image.DrawableCallback;

class MessageImageCallback implements DrawableCallback {
	final MessageActivity activity;
	private final ImageView imageView;

	MessageImageCallback(MessageActivity messageActivity,
			ImageView imageView) {
		this.activity = messageActivity;
		this.imageView = imageView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dradaza.image.DrawableCallback#onDrawableLoaded(android
	 * .graphics.drawable.Drawable, java.lang.String)
	 */
	@Override
	public void onDrawableLoaded(Drawable drawable, String url) {
		// The tag check skips results for a row that was recycled to show another image; the tag
		// must be non-null for equals to run.
		if (imageView != null && imageView.getTag().equals(url)) {
			if (drawable != null)
				imageView.setImageDrawable(drawable);
			else
				imageView.setImageDrawable(activity.getResources()
						.getDrawable(R.drawable.img_load_small));
		}

	}
}
