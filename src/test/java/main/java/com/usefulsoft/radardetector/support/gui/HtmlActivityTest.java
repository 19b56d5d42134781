package main.java.com.usefulsoft.radardetector.support.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.smartdriver.antiradar.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.util.Scanner;

import app.analytics.HtmlFragment;
import launch.AppLauncher;

/**
 * The help article screen (job 42). Nothing in the tree starts HtmlActivity_, so the test starts
 * it with the intent its own builder makes, after the app has started from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class HtmlActivityTest {

    @Test
    public void helpArticleIsShownFromTheAssets() throws Exception {
        AppLauncher.launch();
        HtmlActivity_ screen = Robolectric.buildActivity(HtmlActivity_.class,
                HtmlActivity_.intent(RuntimeEnvironment.getApplication()).withTitle("Справка").withFileName("help.html").get())
                .setup().get();
        ShadowLooper.idleMainLooper();

        HtmlFragment fragment = (HtmlFragment) screen.getSupportFragmentManager().findFragmentById(R.id.htmlFragment);
        assertNotNull(fragment);
        assertEquals("Справка", screen.getSupportActionBar().getTitle().toString());
        WebView webView = fragment.getView().findViewById(R.id.webView);
        assertEquals("file:///android_asset/html/help.html", shadowOf(webView).getLastLoadedUrl());
        try (InputStream article = screen.getAssets().open("html/help.html")) {
            assertTrue(new Scanner(article, "UTF-8").useDelimiter("\\A").next().contains("<h1>Справка</h1>"));
        }

        // a link stays inside the screen; a failed address with an anchor is retried without it
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "file:///android_asset/html/background.html"));
        assertEquals("file:///android_asset/html/background.html", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -1, "not found", "file:///android_asset/html/premium.html#plans");
        assertEquals("file:///android_asset/html/premium.html", shadowOf(webView).getLastLoadedUrl());
    }
}
