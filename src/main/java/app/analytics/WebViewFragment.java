/*
 * Base for HTML screens. setupWebView puts the toolbar into the host HtmlActivity's action bar and
 * enables JavaScript and file-URL access in the WebView. It ties page progress to the progress
 * bar, then loads either html/fileName from the assets or a previously saved WebView state. A
 * subclass must assign webView, toolbar, progressBar, fileName and title before calling
 * setupWebView.
 */
package app.analytics;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import main.java.com.usefulsoft.radardetector.support.gui.HtmlActivity;

public class WebViewFragment extends TrackedFragment
{
	/**
	 * Static, so one pending state is shared by every instance; onViewStateRestored sets it, and
	 * the next setupWebView call consumes and clears it.
	 */
	public static Bundle savedState;

	WebView webView;

	Toolbar toolbar;

	ProgressBar progressBar;

	String fileName;
	String title;

	private String getAssetUrl()
	{
		return "file:///android_asset/html/" + fileName;
	}

	public void setupWebView()
	{
		// The host activity must be an HtmlActivity, or this cast throws.
		final HtmlActivity activity = (HtmlActivity) getActivity();
		activity.setSupportActionBar(toolbar);
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		activity.getSupportActionBar().setTitle(title);

		final WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
			webView.getSettings().setAllowFileAccessFromFileURLs(true);

		webView.setWebViewClient(new WebViewClient() {
			private boolean hashStripped = false;
			private int retries = 1;

			@Override
			public void onPageFinished(WebView view, String url)
			{
				AppLogger.debug("WebView", "Content height " + view.getContentHeight());
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				// retry without the anchor part of the URL
				final int pos = failingUrl.indexOf('#');
				if (pos > 0)
				{
					hashStripped = true;
					view.loadUrl(failingUrl.substring(0, pos));
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Returning true keeps every link inside this WebView instead of letting the
				// system open it elsewhere.
				view.loadUrl(url);
				return true;
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				super.onProgressChanged(view, newProgress);
				// Progress 100 is never written here; onPageFinished hides the bar instead.
				if (newProgress < 100)
					progressBar.setProgress(newProgress);
			}

		});

		if (savedState == null)
			webView.loadUrl(getAssetUrl());
		else
		{
			webView.restoreState(savedState);
			savedState = null;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Needs the view to be bound, since webView is read directly.
		webView.saveState(outState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState)
	{
		super.onViewStateRestored(savedInstanceState);
		savedState = savedInstanceState;
	}
}
