/*
 * Hosts a WebView that loads the URL passed as the "url" intent extra, with a ProgressBar added to
 * the same RelativeLayout before it. AdWebViewClient and ProgressChromeClient are attached before
 * any load. The settings turn on JavaScript, including opening windows, and DOM storage, turn off
 * cache use, and set UTF-8 and overview mode. loadUrlFromIntent is protected so subclasses can
 * change what is loaded.
 */
package com.priravan.adssdk.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class BaseWebActivity extends AdBaseActivity {

	WebView webView;
	ProgressBar progressBar;

	/**
	 * Both clients are built during field initialisation with this activity, so they exist before
	 * onCreate attaches them.
	 */
	protected WebViewClient webViewClient = new AdWebViewClient(
			this);

	protected WebChromeClient webChromeClient = new ProgressChromeClient(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout relativeLayout = new RelativeLayout(this);
		progressBar = new ProgressBar(this);
		progressBar.setMinimumHeight(9);
		webView = new WebView(this);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
		relativeLayout.addView(progressBar, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		relativeLayout.addView(webView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		setContentView(relativeLayout);

		WebSettings webSettings = webView.getSettings();
		configureSettings(webSettings);
		loadUrlFromIntent();
	}

	@SuppressLint("NewApi")
	protected void loadUrlFromIntent() {
		String url = getIntent().getStringExtra("url");
		// A missing or empty extra leaves the WebView blank.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void configureSettings(WebSettings webSettings) {
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
	}

}
