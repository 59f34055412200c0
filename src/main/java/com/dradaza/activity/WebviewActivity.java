/*
 * Shows a web page whose address comes from the launching intent's url extra. onCreate registers
 * the activity with AppManager, sets the layout, reads the isShowLoading and tocardpay flags, then
 * finds the views and sets up the WebView. The flags must be read first because the view setup
 * branches on them. Page title and page events are handled by separate client classes, each given
 * this activity.
 */
package com.dradaza.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaza.activity.R;
import com.dradaza.utils.AppManager;
import com.dradaza.view.GifView;

public class WebviewActivity extends BaseActivity{
	private WebView webView;
	ProgressBar progressBar;
	TextView titleView;
	GifView loadingView;
	private RelativeLayout navLayout;
	private ImageView backImageView;
	boolean isShowLoading;
	boolean isToCardPay;
	
	private void readIntentExtras() {
		// isShowLoading keeps its default of false unless the extra is present and true.
		if (getIntent() != null && getIntent().getBooleanExtra("isShowLoading", false)){
			isShowLoading = getIntent().getBooleanExtra("isShowLoading", false);
		}
		// When tocardpay is true, initViews hides the navigation bar.
		isToCardPay = getIntent().getBooleanExtra("tocardpay", false);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		WebSettings webSeting = webView.getSettings();
		// Pages load without the cache, with JavaScript and zoom enabled.
		webSeting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSeting.setUseWideViewPort(true);
		webSeting.setJavaScriptEnabled(true);// 可用JS  
		webSeting.setBuiltInZoomControls(true);// 设置显示缩放按钮  
		webSeting.setSupportZoom(true);// 支持缩放
		String url = getIntent().getStringExtra("url");
		webView.loadUrl(url);
		webView.setWebChromeClient(new WebviewTitleChromeClient(this));
		webView.setWebViewClient(new WebviewPageClient(this));
	}
	
	private void initViews() {
		
		// loadingView is looked up only when loading is requested, so otherwise it stays null.
		if (isShowLoading) {
			loadingView = (GifView) findViewById(R.id.loading);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.setMovieResource(R.drawable.loading);
		}
		webView = (WebView) findViewById(R.id.wv_webview_web);
		progressBar = (ProgressBar) findViewById(R.id.pb_webview_bar);
		titleView = (TextView) findViewById(R.id.webview_title);
		backImageView = (ImageView) findViewById(R.id.countSafeImageViewBack);
		navLayout = (RelativeLayout) findViewById(R.id.webview_navrel);
		if(isToCardPay) {
			navLayout.setVisibility(View.GONE);
		}
		backImageView.setOnClickListener(new WebviewCloseListener(this));
		
		initWebView();
	}
	
	public void goBack(View view) {
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_webview);
		readIntentExtras();
		initViews();
	}
}
