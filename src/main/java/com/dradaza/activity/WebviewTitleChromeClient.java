/*
 * Sets the host's title view from each page title the web view reports, unless the launching
 * intent carries a non-null title extra.
 */
package com.dradaza.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebviewTitleChromeClient extends WebChromeClient {

	private final WebviewActivity hostActivity;

	WebviewTitleChromeClient(WebviewActivity hostActivity) {
		this.hostActivity = hostActivity;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		// A title passed in the intent takes precedence over the page title
		if (hostActivity.getIntent() != null && hostActivity.getIntent().getStringExtra("title") != null) {
			hostActivity.titleView.setText(hostActivity.getIntent().getStringExtra("title"));
		} else {
			hostActivity.titleView.setText(title);
		}

	}

}
