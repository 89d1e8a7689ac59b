package com.privetor.edong2.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privetor.edong2.BaseActivity;
import com.privetor.edong2.R;
import com.privetor.edong2.utils.StringUtils;

/**
 * Shows a web page (e.g. an ad's link from the index screen) inside the app. The address comes in
 * the "_url" extra; without one the screen closes at once.
 */
public class WebViewActivity extends BaseActivity {

	private static final String EXTRA_URL = "_url";

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		String url = null;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			url = bundle.getString(EXTRA_URL);
		}
		if (StringUtils.isEmpty(url)) {
			finish();
			return;
		}

		mWebView = (WebView) findViewById(R.id.web_webview);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		// Links open in this WebView rather than in an outside browser.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.loadUrl(url);
	}

	/**
	 * The back key steps back through the pages visited here before it closes the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			mWebView.stopLoading();
			// Detached first, so the view is not destroyed while still in the window.
			if (mWebView.getParent() instanceof ViewGroup) {
				((ViewGroup) mWebView.getParent()).removeView(mWebView);
			}
			mWebView.destroy();
			mWebView = null;
		}
		super.onDestroy();
	}
}
