package main.java.com.usefulsoft.radardetector.referral;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.view.View;
import android.widget.TextView;

import com.smartdriver.antiradar.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.analytics.AnalyticsClient;
import app.analytics.PurchasePeriod;
import app.analytics.ReferralPrefs;
import launch.AppLauncher;
import launch.DeviceState;
import launch.Screens;
import launch.TestPurchase;

/**
 * Job 32: the referral terms. Only a lifetime owner reaches them (Account's "more" link), so the
 * test stores a lifetime purchase; the terms then leave out the bonus points.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferralInfoActivityTest {

    @Test
    public void lifetimeOwnerReadsTheTermsAndSharesTheCode() throws Exception {
        TestPurchase.store(PurchasePeriod.Lifetime, 0, false);
        Activity account = Screens.click(AppLauncher.launch(), R.id.account);
        DeviceState.waitUntil("own promo code",
                () -> !new ReferralPrefs(RuntimeEnvironment.getApplication()).getPromoCode().get().isEmpty());
        ReferralInfoActivity_ terms = Screens.click(account, R.id.referralMore);
        String code = new ReferralPrefs(terms).getPromoCode().get();

        assertEquals("Отправьте друзьям свой промокод " + code, text(terms, R.id.point1));
        assertEquals(code, text(terms, R.id.shareCode));
        assertEquals(View.GONE, terms.findViewById(R.id.point3).getVisibility());
        assertEquals(View.GONE, terms.findViewById(R.id.point4).getVisibility());
        assertEquals("Поделитесь промокодом и получите премиум", text(terms, R.id.referralShareText));

        terms.findViewById(R.id.shareCode).performClick();
        Intent chooser = shadowOf(terms).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // the app picked is logged by this screen's receiver and by Account's below it
        int events = AnalyticsClient.getInstance().getEvents().size();
        IntentSender chosen = chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
        chosen.sendIntent(terms, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                new ComponentName("org.telegram.messenger", "org.telegram.ui.LaunchActivity")), null, null);
        ShadowLooper.idleMainLooper();
        List<AnalyticsClient.Event> logged = AnalyticsClient.getInstance().getEvents();
        assertEquals(events + 2, logged.size());
        for (AnalyticsClient.Event picked : logged.subList(events, logged.size())) {
            assertEquals("Рефералка/Отправка/Выбран способ", picked.type);
            assertEquals("Telegram", picked.properties.getString("Приложение"));
        }

        // with no app that takes text, the share button says so instead of opening an empty list
        terms.findViewById(R.id.shareButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Не найдено подходящее приложение", ShadowToast.getTextOfLatestToast());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
