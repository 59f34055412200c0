/*
 * Listens to image loading for the invite screen and switches two views on the
 * InviteFriendActivity_01 it holds. When loading starts, the loading indicator is shown and the ad
 * image hidden. When loading completes, the two are swapped back and the bitmap becomes the ad
 * image's background. Failure and cancellation leave both views as they were.
 */
package com.dradaza.jinxiaobei;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class InviteFriendImageListener implements ImageLoadingListener {
	
	final InviteFriendActivity_01 activity;
	
	InviteFriendImageListener(InviteFriendActivity_01 aty){
		this.activity = aty;
	}
	
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		activity.loadingImage.setVisibility(View.VISIBLE);
		activity.adImage.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		
	}

	@SuppressLint("NewApi")
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		activity.loadingImage.setVisibility(View.GONE);
		activity.adImage.setVisibility(View.VISIBLE);
		activity.adImage.setBackground(new BitmapDrawable(activity.getResources(), loadedImage));
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		
	}

}
