package main.java.com.usefulsoft.radardetector.settings.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.smartdriver.antiradar.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.analytics.AppPreferences;
import app.analytics.ReferralPrefs;
import app.analytics.SettingsPreferences;
import backend.BackendServer;
import launch.AppLauncher;
import launch.DeviceState;
import launch.Screens;
import main.java.com.usefulsoft.radardetector.database.gui.FreeUpdateActivity_;
import main.java.com.usefulsoft.radardetector.settings.gui.controls.SubtitledCheckBox;
import main.java.com.usefulsoft.radardetector.support.gui.WebActivity_;

/** The settings screen, opened from the main screen's Settings button (jobs 34, 36, 37). */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    /** Launcher, then the Settings button of the main screen. */
    public static SettingsActivity_ openSettings() throws Exception {
        return Screens.click(AppLauncher.launch(), R.id.settings);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static AlertDialog dialog(Activity activity, Class<? extends DialogFragment> type) {
        DialogFragment fragment = (DialogFragment) ((SettingsActivity_) activity).getSupportFragmentManager()
                .findFragmentByTag(type.getName());
        assertNotNull(type.getSimpleName() + " not shown", fragment);
        return (AlertDialog) fragment.getDialog();
    }

    private static String subtitle(Activity activity, int id) {
        return ((TextView) activity.findViewById(id).findViewById(R.id.compound_subtitle)).getText().toString();
    }

    /** What a test (never the app) stores for a bought lifetime premium. */
    public static void buyPremium() {
        RuntimeEnvironment.getApplication().getSharedPreferences("license", Context.MODE_PRIVATE).edit()
                .putLong("Lifetime.purchaseTime", System.currentTimeMillis()).commit();
    }

    @Test
    public void unitsMenuSwitchesSpeedsToMiles() throws Exception {
        SettingsActivity_ settings = openSettings();
        String texts = AppLauncher.visibleTexts(settings);
        assertTrue(texts, texts.contains("Единицы измерения\n  Километры"));

        click(settings, R.id.units);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = findList(popup.getContentView());
        menu.performItemClick(menu.getChildAt(1), 1, menu.getAdapter().getItemId(1));
        ShadowLooper.idleMainLooper();

        Context context = settings.getApplicationContext();
        assertEquals(1, new SettingsPreferences(context).getUnits().get());
        assertEquals("Мили", subtitle(settings, R.id.units));
        // the speed threshold reads in miles once the screen is shown again
        SettingsActivity_ again = Robolectric.buildActivity(SettingsActivity_.class).setup().get();
        assertEquals("Предупреждать при превышении больше чем на 0 миль/ч",
                subtitle(again, R.id.settings_ar_exceeding_value));
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    @Test
    public void warningDistanceDialogStoresTheChosenDistance() throws Exception {
        SettingsActivity_ settings = openSettings();
        assertEquals("Автоматически", subtitle(settings, R.id.settings_ar_warning_distance));

        click(settings, R.id.settings_ar_warning_distance);
        ListView rows = dialog(settings, app.analytics.WarningDistanceDialog.class).getListView();
        String[] labels = {"Автоматически", "500 м", "750 м", "1000 м"};
        assertEquals(labels.length, rows.getAdapter().getCount());
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], rows.getAdapter().getItem(i));
        }
        rows.performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();

        assertEquals(750, new SettingsPreferences(settings).getWarningDistance().get());
        assertEquals("750 м", subtitle(settings, R.id.settings_ar_warning_distance));
    }

    @Test
    public void speedDialogStoresTheThreshold() throws Exception {
        SettingsActivity_ settings = openSettings();

        click(settings, R.id.settings_ar_exceeding_value);
        AlertDialog dialog = dialog(settings, app.analytics.RadarSpeedDialog.class);
        NumberPicker picker = dialog.findViewById(R.id.limit);
        assertEquals(60, picker.getMaxValue());
        picker.setValue(20);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(20, new SettingsPreferences(settings).getSpeedExceedValue().get());
        assertEquals("Предупреждать при превышении больше чем на 20 км/ч",
                subtitle(settings, R.id.settings_ar_exceeding_value));
    }

    @Test
    public void backgroundWarningsArePremiumOnly() throws Exception {
        SettingsActivity_ settings = openSettings();
        SettingsPreferences prefs = new SettingsPreferences(settings);
        SubtitledCheckBox box = settings.findViewById(R.id.settings_ar_background_notifications);
        assertFalse(box.getChecked());
        assertEquals("Только в премиум-версии", subtitle(settings, R.id.settings_ar_background_notifications));

        // a free user is refused: a toast and the buy screen, the setting stays
        click(settings, R.id.settings_ar_background_notifications);
        assertEquals("Доступно в премиум-версии", ShadowToast.getTextOfLatestToast());
        Intent buy = shadowOf(settings).getNextStartedActivity();
        assertEquals(FreeUpdateActivity_.class.getName(), buy.getComponent().getClassName());
        assertEquals("Настройки", buy.getStringExtra("from"));
        assertTrue(prefs.getBackgroundWarnings().get());

        // with premium (set by this test) the box turns the warnings off
        buyPremium();
        SettingsActivity_ premium = Robolectric.buildActivity(SettingsActivity_.class).setup().get();
        SubtitledCheckBox premiumBox = premium.findViewById(R.id.settings_ar_background_notifications);
        assertTrue(premiumBox.getChecked());
        click(premium, R.id.settings_ar_background_notifications);
        assertFalse(prefs.getBackgroundWarnings().get());
        assertFalse(premiumBox.getChecked());
        assertNull(shadowOf(premium).getNextStartedActivity());
    }

    @Test
    public void miscRowsOpenSoundRatingDemoAndWebPages() throws Exception {
        SettingsActivity_ settings = openSettings();

        click(settings, R.id.privacy);
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebActivity_.class.getName(), privacy.getComponent().getClassName());
        assertEquals("Политика конфиденциальности", privacy.getStringExtra("title"));
        assertEquals("http://app.example/privacy.php?lang=en&platform=android", privacy.getStringExtra("url"));

        click(settings, R.id.license);
        assertEquals("http://app.example/terms.php?lang=en&platform=android",
                shadowOf(settings).getNextStartedActivity().getStringExtra("url"));

        click(settings, R.id.sound);
        assertEquals(SettingsSoundActivity_.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        click(settings, R.id.settings_additional_rate);
        assertNotNull(settings.getSupportFragmentManager().findFragmentByTag("RateDialog"));

        click(settings, R.id.settings_additional_demo);
        assertEquals("vnd.youtube://3JyhUOYCSm4", shadowOf(settings).getNextStartedActivity().getDataString());
        assertTrue(new AppPreferences(settings).demoShown().get());
    }

    @Test
    public void demoVideoWithoutPlayerOrBrowserApologises() throws Exception {
        SettingsActivity_ settings = openSettings();
        // no app on this device opens the video's links
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        click(settings, R.id.settings_additional_demo);

        assertNull(shadowOf(settings).getNextStartedActivity());
        AlertDialog apology = null;
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof AlertDialog && shown.isShowing()) {
                apology = (AlertDialog) shown;
            }
        }
        assertNotNull(apology);
        assertEquals("Не удалось загрузить демо-трек: https://youtu.be/3JyhUOYCSm4",
                ((TextView) apology.findViewById(android.R.id.message)).getText().toString());
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse("a progress dialog over the apology", shown instanceof ProgressDialog && shown.isShowing());
        }
    }

    @Test
    public void testReferralToolsSendAPushAndReloadTheUser() throws Exception {
        SettingsActivity_ settings = openSettings();
        final BackendServer backend = AppLauncher.backend();
        final ReferralPrefs referral = new ReferralPrefs(settings);

        click(settings, R.id.testReferralRide);
        assertEquals(1L, (long) referral.invitedCount().get());
        long end = referral.getFreePremiumEndTime().get();
        assertTrue("end " + end, Math.abs(end - (System.currentTimeMillis() + 7 * DAY)) < 60_000);
        NotificationManager notifications = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification push = shadowOf(notifications).getNotification(10);
        assertNotNull(push);

        // "Сбросить" forgets the referral state and loads the user again, once the start's own
        // loading is over
        DeviceState.waitUntil("start's user init", () -> !referral.getPromoCode().get().isEmpty());
        int before = countInits(backend);
        click(settings, R.id.testReferralReset);
        DeviceState.waitUntil("user init", () -> countInits(backend) > before);
        assertEquals(0L, (long) referral.invitedCount().get());
        assertEquals(0L, (long) referral.getFreePremiumEndTime().get());
        assertEquals(end, (long) referral.previousPremiumEnd().get());
    }

    private static int countInits(BackendServer backend) {
        int count = 0;
        for (BackendServer.Request request : backend.requests()) {
            if (request.path.endsWith("/users/v1/init")) {
                count++;
            }
        }
        return count;
    }
}
