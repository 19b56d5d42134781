/*
 * Shows a web page in a WebView, with a progress bar shown until a load finishes. loadPage sets
 * the window title, attaches a WebViewClient, turns on JavaScript and loads url, so the webView,
 * progress, url, title and from fields must all be filled first. When a page finishes, the client
 * hides the progress bar and shows the WebView. For the push source it also logs analytics and
 * removes a notification.
 */
package main.java.com.usefulsoft.radardetector.support.gui;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import main.java.com.usefulsoft.radardetector.analytics.gui.BaseActivity;

import app.analytics.AnalyticsHelper;
import app.analytics.AppLogger;

public class WebActivity extends BaseActivity {

    WebView webView;

    ProgressBar progress;

    String from;

    String url;

    String title;

    void loadPage() {
        setTitle(title);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                AppLogger.debug("WebActivity", "page finished " + url);

                webView.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);

                // Putting the literal first gives false when from is null instead of throwing. On
                // a match, the page load is logged and the notification with id 11 is cancelled.
                if ("Пуш".equals(from)) {
                    Context ctx = getApplicationContext();
                    AnalyticsHelper.logPushWebLoaded(ctx, title);
                    ((NotificationManager) ctx.getSystemService(NOTIFICATION_SERVICE)).cancel(11);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                AppLogger.debug("WebActivity", "page started " + url);
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.loadUrl(url);
    }

    @Override
    public String getScreenName() {
        return "Веб–страница";
    }
}
