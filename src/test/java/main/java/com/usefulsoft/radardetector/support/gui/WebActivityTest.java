package main.java.com.usefulsoft.radardetector.support.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.google.firebase.messaging.RemoteMessage;
import com.smartdriver.antiradar.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import launch.AppLauncher;
import launch.Screens;
import main.java.com.usefulsoft.radardetector.push.PushListenerService;
import main.java.com.usefulsoft.radardetector.settings.gui.SettingsActivityTest;
import main.java.com.usefulsoft.radardetector.settings.gui.SettingsActivity_;

/** The web page screen (job 43), opened from the settings screen and from a web push. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private static void finishLoading(WebView webView) {
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void privacyPolicyLoadsInTheWebView() throws Exception {
        SettingsActivity_ settings = SettingsActivityTest.openSettings();
        settings.findViewById(R.id.privacy).performClick();
        Activity page = Screens.next(settings);

        assertEquals("Политика конфиденциальности", page.getTitle().toString());
        WebView webView = page.findViewById(R.id.webView);
        assertEquals("http://app.example/privacy.php?lang=en&platform=android", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        finishLoading(webView);
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void pageOpenedFromAWebPushClearsThePush() throws Exception {
        AppLauncher.launch();
        Context app = RuntimeEnvironment.getApplication();
        PushListenerService.handleMessage(app, null, new RemoteMessage.Builder("sender@fcm.example")
                .addData("push_type", "web").addData("url", "https://news.example/a").addData("name", "Новости")
                .addData("push_title", "Новое").addData("push_text", "Прочтите").build());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification push = shadowOf(notifications).getNotification(11);
        assertNotNull(push);

        // the user taps the notification: the main screen opens with it and routes to the page
        Intent[] stack = shadowOf(push.contentIntent).getSavedIntents();
        Intent tap = stack[stack.length - 1];
        Activity page = Screens.next(Screens.open(tap));
        assertEquals(WebActivity_.class, page.getClass());
        assertEquals("Новости", page.getTitle().toString());
        WebView webView = page.findViewById(R.id.webView);
        assertEquals("https://news.example/a", shadowOf(webView).getLastLoadedUrl());

        finishLoading(webView);
        assertNull(shadowOf(notifications).getNotification(11));
    }
}
