/*
 * Handles HomeFragment messages on this handler's looper: what 0 shows msg.obj as a 2000 toast (""
 * + null gives "null"), and what 20 moves the banner pager to bannerIndex. Once the weak reference
 * has been cleared, messages are dropped.
 */
package com.dradaza.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 
 * Title:HomeMessageHandler
 * Description:home页面handler
 */
@SuppressLint("HandlerLeak")
class HomeMessageHandler extends Handler {
	final HomeFragment fragment;
	private WeakReference fragmentRef;

	public HomeMessageHandler(HomeFragment homeFragment, HomeFragment f) {
		fragment = homeFragment;
		fragmentRef = new WeakReference(f);
	}

	@Override
	public void handleMessage(Message msg) {
		HomeFragment fragment = (HomeFragment) fragmentRef.get();
		if (fragment == null) {
			return;
		}
		switch (msg.what) {
		case 0:
			this.fragment.showToast(this.fragment.context, "" + msg.obj, 2000);
			break;
		case 20:
			this.fragment.bannerPager.setCurrentItem(this.fragment.bannerIndex);
			break;
		}
	}
}
