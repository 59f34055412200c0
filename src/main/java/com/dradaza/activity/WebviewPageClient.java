/*
 * Reacts to the host web view's page events. It shows the progress bar when a page starts and
 * hides it when the page finishes or fails, also stopping the optional loading view. It cancels
 * loads that hit an SSL error, and in card-pay mode it closes the screen on a fixed return URL.
 */
package com.dradaza.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebviewPageClient extends WebViewClient {

	private final WebviewActivity hostActivity;

	WebviewPageClient(WebviewActivity hostActivity) {
		this.hostActivity = hostActivity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The return URL closes the activity only when isToCardPay is set, and returning false
		// lets the WebView load every URL itself.
		if (hostActivity.isToCardPay) {
			if ("https://www.walletapp.example/backhome".equals(url)) {
				hostActivity.finish();
			}
		}
		return false;
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		super.onReceivedSslError(view, handler, error);
		// Cancelling the handler refuses the certificate error, so that page is not loaded.
		handler.cancel();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		hostActivity.progressBar.setVisibility(View.INVISIBLE);
		// The loading view is paused and hidden only when isShowLoading is set.
		if (hostActivity.isShowLoading) {
			hostActivity.loadingView.setPaused(true);
			hostActivity.loadingView.setVisibility(View.GONE);
		}

	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		hostActivity.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		System.out.println("e>>>>>>>>>>>>>>>>>>>>>>:");

		hostActivity.progressBar.setVisibility(View.INVISIBLE);
		if (hostActivity.isShowLoading) {
			hostActivity.loadingView.setPaused(true);
			hostActivity.loadingView.setVisibility(View.GONE);
		}
	}
}
