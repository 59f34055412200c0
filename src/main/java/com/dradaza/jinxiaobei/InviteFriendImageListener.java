package com.dradaza.jinxiaobei;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

class InviteFriendImageListener implements com.b.a.b.a.d {
	
	final InviteFriendActivity_01 activity;
	
	InviteFriendImageListener(InviteFriendActivity_01 aty){
		this.activity = aty;
	}
	
	@Override
	public void a(String imageUri, View view) {
		activity.loadingImage.setVisibility(View.VISIBLE);
		activity.adImage.setVisibility(View.GONE);
	}

	@Override
	public void a(String imageUri, View view, com.b.a.b.a.a_2 failReason) {
		
	}

	@SuppressLint("NewApi")
	@Override
	public void a(String imageUri, View view, Bitmap loadedImage) {
		activity.loadingImage.setVisibility(View.GONE);
		activity.adImage.setVisibility(View.VISIBLE);
		activity.adImage.setBackground(new BitmapDrawable(activity.getResources(), loadedImage));
	}

	@Override
	public void b(String imageUri, View view) {
		
	}

}
