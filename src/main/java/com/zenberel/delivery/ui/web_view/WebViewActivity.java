/*
 * Shows one web page in a WebView, with a title bar, a loading spinner and an error text, and
 * makes the back key step back through the page history. Callers build the launch Intent with
 * createIntent, or use start, which puts the URL, title and error text in extras. onCreate reads
 * the URL, wires the views and starts loading. An anonymous WebViewClient switches which of the
 * three views is shown as each page starts, finishes or fails, and a flag it holds keeps the error
 * text up after a failed load.
 */
package com.zenberel.delivery.ui.web_view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.di.BaseActivity;
import app.resources.LayoutIds;
import resources.ViewIds;

import com.zenberel.delivery.ui.ActivityBar;

import ru.mibetec.base.logging.Log;
import ru.mibetec.model.analytics.Analytics;
import ru.mibetec.model.analytics.screens.Screens;
import ru.mibetec.model.appconfig.AppConfigProvider;

public class WebViewActivity extends BaseActivity {
	private static final String URL_PARAM = "URL_PARAM";
	private static final String TITLE = "TITLE";
	private static final String ERROR_TEXT = "ERROR_TEXT";

	/**
	 * Read in onCreate for the default URL, so it must be populated before onCreate runs.
	 */
	public AppConfigProvider appConfig;

	private WebView webView;
	private ProgressBar progressBar;
	private TextView errorTextView;
	private ActivityBar activityBar;

	public static Intent createIntent(Context context, String url, String title, String errorText) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra(URL_PARAM, url);
		intent.putExtra(TITLE, title);
		intent.putExtra(ERROR_TEXT, errorText);
		return intent;
	}

	public static void start(Context context, String url, String title, String errorText) {
		context.startActivity(createIntent(context, url, title, errorText));
	}

	@Override
	public void onBackPressed() {
		// Back first walks the WebView's own history, and the activity closes only when there is
		// no earlier page to go back to.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_web_view);

		// The server config gives the default URL, and a URL_PARAM extra overrides it whenever the
		// key is present.
		String normalUrl = appConfig.serverConfig().getWebViewUrl();
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(URL_PARAM)) {
			normalUrl = getIntent().getExtras().getString(URL_PARAM);
		}

		if (normalUrl.startsWith("http://")) {
			normalUrl = normalUrl.replace("http://", "https://");
		}

		webView = findViewById(ViewIds.web_view);
		progressBar = findViewById(ViewIds.progress_bar_loading_web_view);
		errorTextView = findViewById(ViewIds.error_text_web_view);
		activityBar = findViewById(ViewIds.web_view_bar);
		webView.setWebChromeClient(new WebChromeClient());

		webView.setWebViewClient(new WebViewClient() {
			// Set by onReceivedError and cleared by the next onPageStarted, so the onPageFinished
			// that follows a failed load leaves the error text visible.
			private boolean loadFailed;

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.debug("WebViewActivity", "Finished to load " + url);
				if (loadFailed) {
					return;
				}
				webView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				errorTextView.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.debug("WebViewActivity", "Starting to load " + url);
				loadFailed = false;
				progressBar.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				errorTextView.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Log.debug("WebViewActivity", "Failed to load (" + errorCode + ") " + failingUrl);
				loadFailed = true;
				webView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				errorTextView.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets this WebView load every navigated URL itself instead of
				// passing it elsewhere.
				return false;
			}
		});

		// Turns on JavaScript, windows opened by scripts, and DOM storage for the loaded pages.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDomStorageEnabled(true);
		// Starts with only the spinner visible, until the client callbacks take over the
		// switching.
		webView.setVisibility(View.GONE);
		// The listener returns true, which consumes the long press so the WebView's default
		// long-press handling does not run.
		webView.setOnLongClickListener(WebViewActivity::consumeLongClick);
		webView.setLongClickable(false);
		progressBar.setVisibility(View.VISIBLE);
		errorTextView.setVisibility(View.GONE);
		webView.loadUrl(normalUrl);
		// Title comes from the TITLE extra, which is null if the caller did not supply it.
		activityBar.setTitle(getIntent().getStringExtra(TITLE));
	}

	private static boolean consumeLongClick(View v) {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Tracked on every resume, so returning to this screen counts again.
		Analytics.trackScreen(Screens.WEB_VIEW);
	}
}
