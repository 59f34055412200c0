package com.dradaza.jinxiaobei;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

class JoinPaykeeImageListener implements com.b.a.b.a.d {

	final JoinPaykeeActivity activity;
	
	JoinPaykeeImageListener(JoinPaykeeActivity aty){
		this.activity = aty;
	}
	
	@Override
	public void a(String imageUri, View view) {
		
	}

	@Override
	public void a(String imageUri, View view, com.b.a.b.a.a_2 failReason) {
		
	}

	@SuppressLint("NewApi")
	@Override
	public void a(String imageUri, View view, Bitmap loadedImage) {
		activity.adImage.setBackground(new BitmapDrawable(activity.getResources(), loadedImage));
	}

	@Override
	public void b(String imageUri, View view) {
		
	}

}
