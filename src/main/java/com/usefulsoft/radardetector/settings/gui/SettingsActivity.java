/*
 * Builds and drives the app's settings screen: radar warning options, measurement units,
 * dash-camera (recorder) options, referral and promo rows, and links to support, license, privacy
 * and a demo video. After a pause, the next resume rebuilds the rows from stored preferences in
 * refreshSettings and wires click observers that open dialogs or other screens. The dialogs report
 * back through the listener interfaces the activity implements. Those callbacks save the chosen
 * value where needed, update the matching subtitle and log an analytics event. Storage permission
 * results come back through onRequestPermissionsResult by request code. The referral helpers write
 * referral preferences and hand a push payload built here to the push service.
 */
package main.java.com.usefulsoft.radardetector.settings.gui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.messaging.RemoteMessage;
import com.smartdriver.antiradar.pro.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import main.java.com.usefulsoft.radardetector.analytics.gui.BaseActivity;
import main.java.com.usefulsoft.radardetector.database.gui.FreeUpdateActivity_;
import main.java.com.usefulsoft.radardetector.general.DetectorApplication;
import main.java.com.usefulsoft.radardetector.push.PushListenerService;
import main.java.com.usefulsoft.radardetector.quicklaunch.QuickLaunchSettingsActivity_;
import main.java.com.usefulsoft.radardetector.referral.ReferralActivateActivity_;
import main.java.com.usefulsoft.radardetector.referral.ReferralStatusActivity_;
import main.java.com.usefulsoft.radardetector.server.user.GenerationFix;
import main.java.com.usefulsoft.radardetector.server.user.User;
import main.java.com.usefulsoft.radardetector.settings.gui.controls.ClickableItem;
import main.java.com.usefulsoft.radardetector.settings.gui.controls.SubtitledCheckBox;
import main.java.com.usefulsoft.radardetector.settings.gui.controls.TitledSwitch;
import main.java.com.usefulsoft.radardetector.support.gui.WebActivity_;
import main.java.com.usefulsoft.radardetector.video.VideoListActivity_;

import app.analytics.AnalyticsHelper;
import app.analytics.RecorderUtils;
import app.analytics.StorageInfo2;
import app.analytics.ServiceLocator2;
import app.analytics.AppUtils;
import app.analytics.AppLogger;
import app.analytics.RateDialog;
import app.analytics.ReferralPrefs;
import app.analytics.ConfirmListener;
import app.analytics.ValueListener;
import app.analytics.PositionListener;
import app.analytics.StorageLimitListener;
import app.analytics.StatusListener2;
import app.analytics.SelectionListener;
import app.analytics.VideoQualityListener;
import app.analytics.IntValueListener;
import app.analytics.InfoDialog;
import app.analytics.StorageSelectionDialog;
import app.analytics.RadarSpeedDialog;
import app.analytics.StorageSizeDialog;
import app.analytics.VideoDurationDialog;
import app.analytics.VideoQualityDialog;
import app.analytics.WarningDistanceDialog;
import app.analytics.QuickLaunchNames;
import app.analytics.SettingsPreferences;
import app.analytics.AppPreferences;
import app.analytics.SupportHelper;
import app.analytics.TestDataPlayer;
import app.analytics.BoolPref;
import app.analytics.IntPref;
import app.analytics.LongPreference;
import app.analytics.AnalyticsIds;
import app.analytics.PromoCodeResponse;

import android.support.v7.app.AlertDialog;
import app.analytics.Clock;
import app.analytics.RideDuration;
import android.support.v7.widget.PopupMenu;

/**
 * Keeps references to the row views so that dialog callbacks can update their subtitles after
 * refreshSettings has looked them up. Callbacks that touch dvrStorageLimitItem, dvrQualityItem or
 * dvrDurationItem therefore depend on a refresh having run first.
 */
public class SettingsActivity extends BaseActivity
        implements ValueListener, PositionListener, StorageLimitListener, StatusListener2, SelectionListener, VideoQualityListener, IntValueListener {

    /**
     * These request codes let onRequestPermissionsResult tell which action asked for a permission,
     * so each of the three must stay distinct.
     */
    private static final int VIDEO_PERMISSION_CODE = 101;

    private static final int VIDEOS_LIST_PERMISSION_CODE = 102;

    private static final int SHOW_POP_UP_DIALOG_PERMISSION_CODE = 103;

    /**
     * unitsItem, pointTypesItem and statusLabel are dereferenced in refreshSettings without being
     * looked up there, so they must already be bound when the first refresh runs.
     */
    ClickableItem unitsItem;

    View contentView;

    ClickableItem pointTypesItem;

    TextView statusLabel;

    TextView hintLabel;

    ClickableItem firstOptionItem;

    ClickableItem secondOptionItem;

    ClickableItem thirdOptionItem;

    ClickableItem fourthOptionItem;

    /**
     * Starts false and is set to true by onPause or resetAndRefresh; refreshSettings clears it, so
     * a rebuild runs at most once per pause and resume. Because it starts false, the first
     * onResume does not rebuild, while resetAndRefresh forces a rebuild regardless.
     */
    private boolean needsRefresh;

    private ClickableItem quickLaunchItem;

    private ClickableItem dvrQualityItem;

    private ClickableItem dvrDurationItem;

    private ClickableItem dvrStorageLimitItem;

    private SubtitledCheckBox recorderPreviewBox;

    private ClickableItem dvrStorageLocationItem;

    private ClickableItem exceedingValueItem;

    private ClickableItem playGpsTrackItem;

    private ClickableItem recorderFocusItem;

    private SubtitledCheckBox recorderSoundBox;

    private View recorderSoundDivider;

    private TitledSwitch dvrEnabledSwitch;

    private ClickableItem additionalRateItem;

    private ClickableItem additionalDemoItem;

    private ClickableItem additionalPremiumItem;

    private ClickableItem supportItem;

    private ClickableItem promoStatusItem;

    private ClickableItem promoActivateItem;

    private ProgressDialog demoProgress;

    /**
     * These prefixes go in front of analytics settings events so radar and video events can be
     * grouped; for example, switching the recorder on logs videoPrefix followed by the enabled
     * label.
     */
    private final String radarPrefix = "Радар/";

    private final String videoPrefix = "Видео/";

    /**
     * A single instance serves as the click handler for every premium-only row and opens the
     * free-update screen.
     */
    private FreeUpdateObserver freeUpdateObserver = new FreeUpdateObserver();

    /**
     * Maps a stored warning distance to a Russian label used in analytics text. -1 means
     * automatic, and only 500, 750 and 1000 are otherwise accepted. Any other value throws
     * IllegalArgumentException, so callers must pass a value from that set.
     */
    public static String formatDistanceText(int distance) {
        switch (distance) {
            case -1:
                return "Автоматически";
            case 500:
            case 750:
            case 1000:
                return distance + " метров";
            default:
                throw new IllegalArgumentException("invalid distance for settings");
        }
    }

    /**
     * Maps a storage limit in gigabytes to a string resource. Only 1, 2, 3 and 5 have their own
     * label; any other value, such as 0 or 4, falls to the all-space label.
     */
    public static int storageLimitRes(int currentValue) {
        switch (currentValue) {
            case 1:
                return R.string.settings_dialog_recorderStorageLimit1Gb;
            case 2:
                return R.string.settings_dialog_recorderStorageLimit2Gb;
            case 3:
                return R.string.settings_dialog_recorderStorageLimit3Gb;
            case 5:
                return R.string.settings_dialog_recorderStorageLimit5Gb;
            default:
                return R.string.settings_dialog_recorderStorageLimitAll;
        }
    }

    /**
     * Accepts the same set as formatDistanceText (-1, 500, 750, 1000) but returns a display
     * resource. refreshSettings passes the stored value here, so a stored value outside the set
     * throws while the screen is being built.
     */
    public static int warningDistanceRes(int distance) {
        switch (distance) {
            case -1:
                return R.string.settins_dialog_recorderWarningDistanceAuto;
            case 500:
                return R.string.settins_dialog_recorderWarningDistance500;
            case 750:
                return R.string.settins_dialog_recorderWarningDistance750;
            case 1000:
                return R.string.settins_dialog_recorderWarningDistance1000;
            default:
                throw new IllegalArgumentException("invalid distance for settings");
        }
    }

    /**
     * Fills the duration template with the number and the plural word chosen by
     * AppUtils.getPluralText, so 5 gets the word form for five minutes.
     */
    public static String formatRecorderDuration(Context context, int duration) {
        return context.getString(R.string.settings_recorderDurationValue, duration, AppUtils.getPluralText(context, duration, R.array.start_minutes, R.plurals.startMinutes));
    }

    /**
     * For example, quality 720 becomes "720p".
     */
    public static String formatResolution(int quality) {
        return Integer.toString(quality) + "p";
    }

    /**
     * Builds the analytics phrase for a speed threshold; 20 gives the phrase ending in "20 км/ч".
     */
    public static String formatDistanceKm(int distance) {
        return "Больше " + distance + " км/ч";
    }

    /**
     * Any value from 1 to 5 inclusive gives the capped phrase, so 3 gives "не более 3 ГБ".
     * Anything else, such as 0 or 6, gives the all-possible-space phrase. The context argument is
     * not read.
     */
    public static String formatStorageLimitText(Context context, int currentValue) {
        return currentValue >= 1 && currentValue <= 5 ? "не более " + currentValue + " ГБ" : "все возможное место";
    }

    /**
     * When AppUtils.isOptionDisabled is true the subtitle uses the km/h unit string, otherwise the
     * miles one. refreshSettings picks the units subtitle with the same test, so the two stay in
     * step.
     */
    public static String formatRadarSpeedSubtitle(Context context, int speedValue) {
        String unitsRes = AppUtils.isOptionDisabled(context)
                ? context.getString(R.string.radar_speedUnits) : context.getString(R.string.radar_speedUnitsMiles);
        return context.getString(R.string.settings_radarSpeedSubtitle, speedValue, unitsRes);
    }

    /**
     * A path under the primary external storage directory is labelled internal and any other path
     * SD card. The label ends with ": " so callers can append the relative path directly.
     */
    private static String mediaLocationLabel(Context context, String path) {
        String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        return context.getString(path.startsWith(externalPath) ? R.string.settings_dialog_mediaSelectionInternal : R.string.settings_dialog_mediaSelectionSdCard) + ": ";
    }

    /**
     * From API 24 the configuration holds a locale list and its first entry is the primary locale;
     * older versions expose a single locale field.
     */
    private Locale currentLocale() {
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            return getResources().getConfiguration().getLocales().get(0);
        } else {
            return getResources().getConfiguration().locale;
        }
    }

    /**
     * For the "gps" source, compared case-insensitively, the subtitle is the source name in upper
     * case. For any other source it shows the test data path with the external storage root and
     * one leading slash removed, preceded by the location label of the download directory. For
     * example, root "/storage/emulated/0" and path "/storage/emulated/0/tracks/a.gpx" give
     * "tracks/a.gpx".
     */
    private void updateGpsTrackSubtitle() {
        Context context = getApplicationContext();
        String currentSource = new AppPreferences(context).getLocationSource().getValue();
        String newSubtitle;
        if (!"gps".equals(currentSource.toLowerCase())) {
            String subtitle = TestDataPlayer.getTestDataPath(context);
            String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            if (subtitle.startsWith(externalPath)) {
                subtitle = subtitle.replaceFirst(externalPath, "");
            }
            if (subtitle.startsWith("/")) {
                subtitle = subtitle.replaceFirst("/", "");
            }
            newSubtitle = mediaLocationLabel(context, TestDataPlayer.getDownloadDir().getAbsolutePath()) + subtitle;
        } else {
            newSubtitle = currentSource.toUpperCase();
        }
        playGpsTrackItem.setSubtitle(newSubtitle);
    }

    /**
     * Rebuilds every settings row from SettingsPreferences and AppPreferences and attaches its
     * click behaviour. The early return keeps onResume from rebuilding when no pause or reset has
     * set the flag. Rows are looked up again on each run, and the fields assigned here are the
     * ones the later dialog callbacks update.
     */
    private void refreshSettings() {
        if (!needsRefresh) {
            return;
        }
        needsRefresh = false;
        Context applicationContext = getApplicationContext();
        SettingsPreferences settings = new SettingsPreferences(applicationContext);
        this.quickLaunchItem = (ClickableItem) this.findViewById(R.id.settings_quickLaunch);
        this.quickLaunchItem.setSubtitle(QuickLaunchNames.getQuickLaunchTitle(applicationContext, settings.getQuickLaunch().getValue(), null));
        this.quickLaunchItem.setClickObserver(new ConfirmListener() {
            public void onConfirmed() {
                QuickLaunchSettingsActivity_.builder(SettingsActivity.this).setFrom(SettingsActivity.this.getScreenName()).start();
            }
        });
        this.pointTypesItem.setClickObserver(new ConfirmListener() {
            public void onConfirmed() {
                PointTypesActivity_.createIntentBuilder(SettingsActivity.this).start();
            }
        });
        this.exceedingValueItem = (ClickableItem) this.findViewById(R.id.settings_ar_exceeding_value);
        this.exceedingValueItem.setSubtitle(formatRadarSpeedSubtitle(applicationContext, settings.getSpeedExceedValue().getValue().intValue()));
        this.exceedingValueItem.setClickObserver(new ConfirmListener() {
            public void onConfirmed() {
                RadarSpeedDialog dialog = new RadarSpeedDialog();
                if (!SettingsActivity.this.isFinishing()) {
                    dialog.show(SettingsActivity.this.getSupportFragmentManager(), RadarSpeedDialog.class.getName());
                }
            }
        });
        final ClickableItem item = (ClickableItem) SettingsActivity.this.findViewById(R.id.settings_ar_warning_distance);
        // The subtitle comes from warningDistanceRes, which throws for any stored value outside
        // -1, 500, 750 and 1000.
        item.setSubtitle(SettingsActivity.this.getString(SettingsActivity.warningDistanceRes(settings.getWarningDistance().getValue().intValue())));
        item.setClickObserver(new ConfirmListener() {
            public void onConfirmed() {
                WarningDistanceDialog dialog = new WarningDistanceDialog();
                if (!SettingsActivity.this.isFinishing()) {
                    dialog.show(SettingsActivity.this.getSupportFragmentManager(), WarningDistanceDialog.class.getName());
                }
            }
        });
        final SubtitledCheckBox backgroundNotifications = (SubtitledCheckBox) SettingsActivity.this.findViewById(R.id.settings_ar_background_notifications);

        // Uses the same isOptionDisabled test as formatRadarSpeedSubtitle: true shows km/h, false
        // shows mph.
        int unitTitle = AppUtils.isOptionDisabled(applicationContext) ? R.string.settings_units_kmh : R.string.settings_units_mph;
        unitsItem.setSubtitle(getString(unitTitle));

        // Background warnings are offered only when the speech service allows them. Otherwise the
        // checkbox is forced off, disabled and given the premium-only subtitle, and its click goes
        // to the shared free-update observer.
        if (ServiceLocator2.getSpeech().isAllowed(applicationContext)) {
            backgroundNotifications.setEnabled(true);
            backgroundNotifications.setChecked(settings.getBackgroundWarnings().getValue());
            backgroundNotifications.setSubtitle(null);
            backgroundNotifications.setClickObserver(new ConfirmListener() {
                public void onConfirmed() {
                    SettingsActivity.this.toggleBackgroundNotifications();
                    // The toggle runs before the log line, so the logged text describes the new
                    // value.
                    AnalyticsHelper.logSettings(radarPrefix + (settings.getBackgroundWarnings().getValue() ? "Показывать" : "Не показывать") + " предупреждения в фоне");
                }
            });
        }
        else {
            backgroundNotifications.setEnabled(false);
            backgroundNotifications.setChecked(false);
            backgroundNotifications.setSubtitle(getString(R.string.settings_premiumOnlySubtitle));
            backgroundNotifications.setClickHandler(this.freeUpdateObserver, R.string.settings_toast_buyPremium);
        }

        View videoContainer = this.findViewById(R.id.video);
        // The whole video section is hidden on devices without a camera.
        videoContainer.setVisibility(RecorderUtils.hasCamera(applicationContext) ? View.VISIBLE : View.GONE);

        this.dvrEnabledSwitch = (TitledSwitch) this.findViewById(R.id.settings_dvr_enabled);
        View videoSettings = this.findViewById(R.id.video_settings);
        boolean dvrEnabled = settings.recorderEnabled().getValue();
        this.dvrEnabledSwitch.setChecked(dvrEnabled);
        videoSettings.setVisibility(dvrEnabled ? View.VISIBLE : View.GONE);

        // While the player is running, the recorder switch is locked: it is disabled, the video
        // options are hidden, and it gets an empty observer with only the enable-first message
        // resource attached.
        if (ServiceLocator2.getPlayer().isRunning()) {
            dvrEnabledSwitch.setSubtitle(getString(R.string.settings_recorderEnableFirst));
            dvrEnabledSwitch.setEnabled(false);
            videoSettings.setVisibility(View.GONE);
            dvrEnabledSwitch.setClickHandler(new ConfirmListener() {
                public void onConfirmed() {
                }
            }, R.string.settings_recorderEnableFirst);
        } else {
            dvrEnabledSwitch.setSubtitle(null);
            dvrEnabledSwitch.setEnabled(true);
            dvrEnabledSwitch.setClickObserver(new ConfirmListener() {
                public void onConfirmed() {
                    boolean isDvrEnabled = new SettingsPreferences(applicationContext).recorderEnabled().getValue();
                    // Turning the recorder on needs write access to external storage. If that
                    // access is missing, the permission is requested and no toggle happens. On a
                    // grant, onRequestPermissionsResult calls performClick on this switch, which
                    // re-enters this observer with the permission granted. Turning the recorder
                    // off never asks for permission.
                    if (!isDvrEnabled
                            && ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        SettingsActivity.this.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, VIDEO_PERMISSION_CODE);
                    } else {
                        SettingsActivity.this.toggleDvrEnabled();
                        // The preference is read again after the toggle, so every dependent row is
                        // enabled to match the saved state rather than the value read before it.
                        isDvrEnabled = new SettingsPreferences(applicationContext).recorderEnabled().getValue();
                        SettingsActivity.this.dvrStorageLocationItem.setEnabled(isDvrEnabled);
                        SettingsActivity.this.dvrQualityItem.setEnabled(isDvrEnabled);
                        SettingsActivity.this.dvrDurationItem.setEnabled(isDvrEnabled);
                        SettingsActivity.this.dvrStorageLimitItem.setEnabled(isDvrEnabled);
                        SettingsActivity.this.updateRecorderLimit(settings.recorderEnabled().getValue().booleanValue(), settings.recorderStorageLimit().getValue().intValue());
                        SettingsActivity.this.recorderFocusItem.setEnabled(isDvrEnabled);
                        SettingsActivity.this.recorderPreviewBox.setEnabled(isDvrEnabled);
                        SettingsActivity.this.recorderSoundBox.setEnabled(isDvrEnabled);
                        videoSettings.setVisibility(isDvrEnabled ? View.VISIBLE : View.GONE);
                        AnalyticsHelper.logSettings(videoPrefix + (isDvrEnabled ? "Включено" : "Выключено"));
                    }
                }
            });
        }

        ((ClickableItem) this.findViewById(R.id.settings_dvr_files_browser))
                .setClickObserver(new ConfirmListener() {
                    public void onConfirmed() {
                        VideoListActivity_.createIntentBuilder(SettingsActivity.this).start();
                    }
                });

        // правила хранения видео
        dvrStorageLocationItem = (ClickableItem) this.findViewById(R.id.settings_dvr_storage_location);
        // Both conditions are needed. With the recorder on and the player running, the location
        // cannot be changed and a click only shows the enable-first toast. In every other case the
        // row is enabled exactly when the recorder is enabled.
        if (settings.recorderEnabled().getValue() && ServiceLocator2.getPlayer().isRunning()) {
            dvrStorageLocationItem.setEnabled(false);
            dvrStorageLocationItem.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Toast.makeText(SettingsActivity.this, R.string.settings_recorderEnableFirst, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            dvrStorageLocationItem.setEnabled(settings.recorderEnabled().getValue());
            dvrStorageLocationItem.setClickHandler(new ConfirmListener() {
                public void onConfirmed() {
                    new StorageSelectionDialog().show(SettingsActivity.this.getSupportFragmentManager(), StorageSelectionDialog.class.getName());
                }
            }, R.string.settings_toast_enableRecord);
        }

        String location = settings.recorderStorageLocation().getValue();
        // The subtitle is built from the stored location; updateStoragePath strips the storage
        // prefix.
        this.updateStoragePath(location);

        // разрешение видео
        this.dvrQualityItem = (ClickableItem) this.findViewById(R.id.settings_dvr_quality);
        // The quality, duration and storage-limit rows follow the recorder flag. Their dialogs
        // report back through onQualitySelected, onSelectionChanged and onStorageLimitSelected.
        this.dvrQualityItem.setEnabled(settings.recorderEnabled().getValue());
        this.dvrQualityItem.setSubtitle(formatResolution(settings.getVideoQuality().getValue().intValue()));
        this.dvrQualityItem.setClickHandler(new ConfirmListener() {
            public void onConfirmed() {
                new VideoQualityDialog().show(SettingsActivity.this.getSupportFragmentManager(), VideoQualityDialog.class.getName());
            }
        }, R.string.settings_toast_enableRecord);
        // длительность видео
        this.dvrDurationItem = (ClickableItem) this.findViewById(R.id.settings_dvr_duration);
        this.dvrDurationItem.setEnabled(settings.recorderEnabled().getValue());
        this.dvrDurationItem.setSubtitle(formatRecorderDuration(applicationContext, settings.getVideoDurationMinutes().getValue().intValue()));
        this.dvrDurationItem.setClickHandler(new ConfirmListener() {
            public void onConfirmed() {
                new VideoDurationDialog().show(SettingsActivity.this.getSupportFragmentManager(), VideoDurationDialog.class.getName());
            }
        }, R.string.settings_toast_enableRecord);

        // лимит места на накопителе
        this.dvrStorageLimitItem = (ClickableItem) this.findViewById(R.id.settings_dvr_storage_limit);
        this.updateRecorderLimit(settings.recorderEnabled().getValue(), settings.recorderStorageLimit().getValue().intValue());

        this.recorderFocusItem = (ClickableItem) this.findViewById(R.id.settings_recorder_focus);
        // The focus row is always hidden, but it is still looked up because the recorder switch
        // observer calls setEnabled on it.
        recorderFocusItem.setVisibility(View.GONE);

        this.recorderPreviewBox = (SubtitledCheckBox) this.findViewById(R.id.settings_recorder_preview);
        View recorderPreviewDivider = findViewById(R.id.settings_recorder_preview_divider);
        // When AppPreferences disables the preview option, the checkbox and its divider are
        // hidden. Otherwise the box mirrors recorderPreview and each click inverts that
        // preference.
        boolean recPreviewDisabler = new AppPreferences(applicationContext).recorderPreviewDisabled().getValue();
        if (!recPreviewDisabler) {
            recorderPreviewBox.setVisibility(View.VISIBLE);
            recorderPreviewDivider.setVisibility(View.VISIBLE);
            this.recorderPreviewBox.setEnabled(settings.recorderEnabled().getValue());
            this.recorderPreviewBox.setChecked(settings.recorderPreview().getValue());
            this.recorderPreviewBox.setClickHandler(new ConfirmListener() {
                public void onConfirmed() {
                    BoolPref preview = settings.recorderPreview();
                    preview.setValue(!preview.getValue());
                    AnalyticsHelper.logSettings(videoPrefix + "Превью " + (preview.getValue() ? "вкл" : "выкл"));
                }
            }, R.string.settings_toast_enableRecord);
        } else {
            recorderPreviewBox.setVisibility(View.GONE);
            recorderPreviewDivider.setVisibility(View.GONE);
        }

        this.recorderSoundBox = (SubtitledCheckBox) this.findViewById(R.id.settings_recorder_sound);
        this.recorderSoundDivider = this.findViewById(R.id.settings_recorder_sound_divider);
        // When RecorderUtils.isUnsupported is true, the sound option and its divider are hidden
        // and no click handler is attached.
        if (RecorderUtils.isUnsupported()) {
            recorderSoundBox.setVisibility(View.GONE);
            recorderSoundDivider.setVisibility(View.GONE);
        } else {
            recorderSoundBox.setVisibility(View.VISIBLE);
            recorderSoundDivider.setVisibility(View.VISIBLE);
            this.recorderSoundBox.setEnabled(settings.recorderEnabled().getValue());
            final SettingsPreferences recPrefs = new SettingsPreferences(applicationContext);
            // soundToggle is captured once here. Each click reads and inverts this same preference
            // object and marks the box selected to match the new value.
            final BoolPref soundToggle = recPrefs.recorderSound();
            recorderSoundBox.setChecked(soundToggle.getValue());
            this.recorderSoundBox.setClickHandler(new ConfirmListener() {
                public void onConfirmed() {
                    soundToggle.setValue(!soundToggle.getValue());
                    SettingsActivity.this.recorderSoundBox.setSelected(soundToggle.getValue());
                    AnalyticsHelper.logSettings(videoPrefix + "Звук " + (soundToggle.getValue() ? "записывать" : "не записывать"));
                }
            }, R.string.settings_toast_enableRecord);
        }

        this.additionalRateItem = (ClickableItem) this.findViewById(R.id.settings_additional_rate);

        this.additionalPremiumItem = (ClickableItem) this.findViewById(R.id.settings_additional_premium);

        this.supportItem = (ClickableItem) this.findViewById(R.id.support);

        this.promoStatusItem = (ClickableItem) this.findViewById(R.id.promoStatus);
        this.promoActivateItem = (ClickableItem) this.findViewById(R.id.promoActivate);

        this.additionalDemoItem = (ClickableItem) this.findViewById(R.id.settings_additional_demo);

        additionalRateItem.setClickObserver(new ConfirmListener() {
            public void onConfirmed() {
                // ratingSource is a static field, so it must be set before the dialog is shown for
                // the dialog to see where it was opened from.
                RateDialog.ratingSource = "Настройки";
                if (!SettingsActivity.this.isFinishing()) {
                    new RateDialog().show(SettingsActivity.this.getSupportFragmentManager(), "RateDialog");
                }
            }
        });
        // The premium row and its divider are hidden. The promo, status, about and GPS track rows
        // further down are also hidden after their subtitles or observers have been set.
        additionalPremiumItem.setSubtitle("");
        additionalPremiumItem.setVisibility(View.GONE);
        (findViewById(R.id.settings_additional_premium_divider)).setVisibility(View.GONE);

        updateReferralStatus(applicationContext);
        promoStatusItem.setClickObserver(new ConfirmListener() {
            public void onConfirmed() {
                ReferralStatusActivity_.newIntentBuilder(SettingsActivity.this)
                        .withFrom(SettingsActivity.this.getScreenName()).start();
            }
        });
        this.promoStatusItem.setVisibility(View.GONE);

        this.promoActivateItem.setClickObserver(new ConfirmListener() {
            public void onConfirmed() {
                ReferralActivateActivity_.intentBuilder(SettingsActivity.this).start();
            }
        });
        this.promoActivateItem.setVisibility(View.GONE);
        this.additionalDemoItem.setClickObserver(new ConfirmListener() {
            public void onConfirmed() {
                demoProgress = SettingsActivity.this.openDemoVideo();
            }
        });
        this.statusLabel.setVisibility(View.GONE);

        final TitledSwitch premiumVersionSwitch = (TitledSwitch) this.findViewById(R.id.settings_premium_version);
        TextView aboutLabel = (TextView) this.findViewById(R.id.settings_about);
        ClickableItem sendGpsTrackItem = (ClickableItem) this.findViewById(R.id.settings_send_gps_track);

        premiumVersionSwitch.setVisibility(View.GONE);

        this.playGpsTrackItem = (ClickableItem) this.findViewById(R.id.settings_play_gps_track);
        // updateGpsTrackSubtitle writes to playGpsTrackItem, so the lookup on the line above must
        // come first.
        updateGpsTrackSubtitle();

        playGpsTrackItem.setVisibility(View.GONE);
        sendGpsTrackItem.setVisibility(View.GONE);

        aboutLabel.setVisibility(View.GONE);
    }

    /**
     * Forces a rebuild even when the flag is clear; refreshSettings resets the flag again.
     */
    void resetAndRefresh() {
        this.needsRefresh = true;
        this.refreshSettings();
    }

    /**
     * Callback from the warning distance dialog: it saves the value, updates the row and logs the
     * change. formatDistanceText throws for any value outside -1, 500, 750 and 1000, so only those
     * values may arrive here.
     */
    @Override
    public void onValueSelected(int warningDistance) {
        this.saveWarningDistance(warningDistance);
        final ClickableItem item = (ClickableItem) this.findViewById(R.id.settings_ar_warning_distance);
        item.setSubtitle(this.getString(warningDistanceRes(warningDistance)));
        AnalyticsHelper.logSettings(radarPrefix + "Дистанция предупреждения " + formatDistanceText(warningDistance).toLowerCase(Locale.ENGLISH));
    }

    /**
     * Saves the speed threshold on every position change and rewrites the subtitle with the
     * current units; 20 shows 20 with the km/h or mph unit string.
     */
    @Override
    public void onPositionChanged(int progress) {
        this.saveExceedingValue(progress);
        ((ClickableItem) this.findViewById(R.id.settings_ar_exceeding_value)).setSubtitle(formatRadarSpeedSubtitle(
                this.getApplicationContext(), progress));
    }

    /**
     * The subtitle comes from storageLimitRes and the analytics text from formatStorageLimitText;
     * for example, 2 picks the 2 GB label and logs the capped phrase with 2.
     */
    @Override
    public void onStorageLimitSelected(int progress) {
        String subtitle = this.getString(storageLimitRes(progress));
        this.dvrStorageLimitItem.setSubtitle(subtitle);
        AnalyticsHelper.logSettings(videoPrefix + formatStorageLimitText(getApplicationContext(), progress));
    }

    /**
     * After a quality change the storage-limit row is rebuilt, with the recorder flag and the
     * limit read fresh from preferences.
     */
    @Override
    public void onQualitySelected(int quality) {
        String subtitle = formatResolution(quality);
        this.dvrQualityItem.setSubtitle(subtitle);

        SettingsPreferences settings = new SettingsPreferences(getApplicationContext());
        updateRecorderLimit(settings.recorderEnabled().getValue(), settings.recorderStorageLimit().getValue().intValue());

        AnalyticsHelper.logSettings(videoPrefix + "Качество " + subtitle);
    }

    /**
     * Follows the same pattern as onQualitySelected, but for duration; a value of 3 logs
     * "Длительность 3 мин.".
     */
    @Override
    public void onSelectionChanged(int duration) {
        Context applicationContext = getApplicationContext();
        String subtitle = formatRecorderDuration(applicationContext, duration);
        this.dvrDurationItem.setSubtitle(subtitle);

        SettingsPreferences settings = new SettingsPreferences(applicationContext);
        updateRecorderLimit(settings.recorderEnabled().getValue(), settings.recorderStorageLimit().getValue().intValue());

        AnalyticsHelper.logSettings(videoPrefix + "Длительность " + duration + " мин.");
    }

    @Override
    public void onTrackSelected(String source) {
        updateGpsTrackSubtitle();
    }

    /**
     * Persists the chosen storage before updating the subtitle. It then logs whether the path lies
     * on primary external storage and has RecorderUtils initialise storage.
     */
    @Override
    public void onStatusReceived(StorageInfo2 status) {
        this.saveStorageLocation(status);
        this.updateStoragePath(status.path);
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        AnalyticsHelper.trackVideoStorageSelected(status.path.startsWith(rootPath));
        RecorderUtils.initStorage(this.getApplicationContext());
    }

    @Override
    public String getScreenName() {
        return "Настройки";
    }

    public void openSoundSettings() {
        SettingsSoundActivity_.createIntentBuilder(this).start();
    }

    /**
     * Synchronized on the activity, so this write and the other synchronized preference updates
     * below never interleave with each other.
     */
    private synchronized void saveWarningDistance(int warningDistance) {
        final SettingsPreferences settings = new SettingsPreferences(this.getApplicationContext());
        settings.getWarningDistance().setValue(warningDistance);
    }

    private synchronized void saveExceedingValue(int value) {
        final SettingsPreferences settings = new SettingsPreferences(this.getApplicationContext());
        settings.getSpeedExceedValue().setValue(value);
    }

    /**
     * Finds the storage entry whose path equals the stored one and, if the path starts with that
     * entry's prefix, shows only the remainder. For example, prefix "/storage/card" and path
     * "/storage/card/Video" give "/Video". If no entry matches, or the list is empty (which is
     * logged), the full path is shown. The location label is always prepended.
     */
    private void updateStoragePath(String storagePath) {
        List<StorageInfo2> status = RecorderUtils.listStorageInfos(this.getApplicationContext(), false);
        String prefix = storagePath;
        if (status.size() != 0) {
            Iterator<StorageInfo2> iterator = status.iterator();

            while (iterator.hasNext()) {
                StorageInfo2 info = iterator.next();
                if (info.path.equals(storagePath)) {
                    if (storagePath.startsWith(info.prefix)) {
                        prefix = storagePath.substring(info.prefix.length());
                    }
                    break;
                }
            }
        } else {
            AppLogger.logError("SettingsFragment", "Нет доступного хранилища");
        }

        String subtitle = mediaLocationLabel(getApplicationContext(), storagePath) + prefix;
        this.dvrStorageLocationItem.setSubtitle(subtitle);
    }

    private synchronized void saveStorageLocation(StorageInfo2 status) {
        final SettingsPreferences settings = new SettingsPreferences(this.getApplicationContext());
        settings.recorderStorageLocation().setValue(status.path);
    }

    /**
     * Premium here means the speech service is allowed, and the row is enabled only when the
     * recorder is on and premium holds. Premium users see the chosen limit as the subtitle, and a
     * click opens the size dialog. Others see the minimum space limit divided by 1024 twice
     * (524288000 becomes 500), and a click goes to the shared free-update observer.
     */
    private void updateRecorderLimit(boolean dvrEnabled, int currentValue) {
        Context applicationContext = this.getApplicationContext();
        boolean premium = ServiceLocator2.getSpeech().isAllowed(applicationContext);
        this.dvrStorageLimitItem.setEnabled(dvrEnabled && premium);
        this.dvrStorageLimitItem.setNeedPremium(dvrEnabled);
        if (premium) {
            this.dvrStorageLimitItem.setSubtitle(this.getString(storageLimitRes(currentValue)));
            this.dvrStorageLimitItem.setClickHandler(new ConfirmListener() {
                public void onConfirmed() {
                    new StorageSizeDialog().show(SettingsActivity.this.getSupportFragmentManager(), StorageSizeDialog.class.getName());
                }
            }, R.string.settings_toast_enableRecord);
        } else {
            this.dvrStorageLimitItem.setSubtitle(this.getString(R.string.settings_recorderStorageLimitSubtitle,
                    RecorderUtils.getMinimumSpaceLimit(applicationContext) / 1024 / 1024));

            // With the recorder on, the message is the buy-premium one; otherwise it is the
            // enable-recording one.
            int toastId = dvrEnabled ? R.string.settings_toast_buyPremium : R.string.settings_toast_enableRecord;
            this.dvrStorageLimitItem.setClickHandler(this.freeUpdateObserver, toastId);

        }
    }

    /**
     * A read-invert-write on the recorder flag, synchronized so that concurrent toggles cannot
     * both read the same old value.
     */
    private synchronized void toggleDvrEnabled() {
        SettingsPreferences settings = new SettingsPreferences(this.getApplicationContext());
        BoolPref dvrSetting = settings.recorderEnabled();
        dvrSetting.setValue(!dvrSetting.getValue());
    }

    private synchronized void toggleBackgroundNotifications() {
        SettingsPreferences settings = new SettingsPreferences(this.getApplicationContext());
        BoolPref setting = settings.getBackgroundWarnings();
        setting.setValue(!setting.getValue());
    }

    /**
     * Uses READ_EXTERNAL_STORAGE from API 16, where it exists, and WRITE_EXTERNAL_STORAGE below
     * that. If the permission is missing, it is requested, sometimes after an explanation dialog
     * whose dismissal, by OK or otherwise, triggers the request. If it is already granted, the
     * video list opens. A grant comes back with VIDEOS_LIST_PERMISSION_CODE and calls this method
     * again, which then finds the permission granted.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void checkStoragePermission(Context applicationContext) {
        final String permission;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        } else {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        if (ContextCompat.checkSelfPermission(applicationContext, permission)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Show an explanation to the user *asynchronously*, then request the permission
                new AlertDialog.Builder(this)
                        .setMessage(R.string.start_dialog_permissionReadStorage)
                        .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                requestPermission(permission, VIDEOS_LIST_PERMISSION_CODE);
                            }
                        })
                        .show();
            } else {
                // No explanation needed, we can request the permission.
                requestPermission(permission, VIDEOS_LIST_PERMISSION_CODE);
            }
        } else {
            VideoListActivity_
                    .createIntentBuilder(this)
                    .start();
        }
    }

    /**
     * Asks for one permission per call, which is why onRequestPermissionsResult reads only
     * grantResults[0].
     */
    private void requestPermission(String permission, int requestCode) {
        ActivityCompat.requestPermissions(this,
                new String[]{permission},
                requestCode);
    }

    /**
     * Picks the video ID by whether the locale is German and first tries the video app URI scheme.
     * If no app handles it, it falls back to the youtu.be web link. If no browser handles that
     * either, it shows an apology dialog containing the link. The label of whichever path was
     * taken is logged, and demoShown is set in every case.
     */
    private ProgressDialog openDemoVideo() {
        Context applicationContext = this.getApplicationContext();
        String url, eventLabel;
        if (AppUtils.isGermanLocale(applicationContext)) {
            url = "Xm67e5-WjXc";
        } else {
            url = "3JyhUOYCSm4";
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + url)));
            eventLabel = "прямая ссылка";
        } catch (ActivityNotFoundException ex) {
            url = "https://youtu.be/" + url;
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                eventLabel = "веб–ссылка";
            } catch (ActivityNotFoundException exBrowser) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.demoFailedTitle)
                        .setMessage(getString(R.string.demoFailedMessage, url))
                        .show();
                eventLabel = "диалог с извинениями";
            }
        }
        AnalyticsHelper.logDemoLinkOpened(eventLabel);

        new AppPreferences(applicationContext).demoShown().setValue(true);

        // The returned progress dialog is kept in demoProgress and dismissed by onResume when the
        // user comes back. No progress dialog is shown over the apology dialog.
        return "диалог с извинениями".equals(eventLabel) ? null : AppUtils.showProgressDialog(this, R.string.settings_dialog_miscDemoProgress);
    }

    void showPrivacyDialog() {
        new InfoDialog().show(SettingsActivity.this.getSupportFragmentManager(), InfoDialog.class.getName());
    }

    /**
     * The kilometers item maps to 0 and any other item to 1. The analytics event fires only when
     * the value actually changes, but the value and the subtitle are written on every pick.
     */
    void showUnitsMenu() {
        PopupMenu popup = new PopupMenu(this, unitsItem, 0, 0, R.style.MyPopupMenu);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                IntPref intPref = new SettingsPreferences(SettingsActivity.this.getApplicationContext()).getUnits();

                int newValue = item.getItemId() == R.id.kilometers ?
                        0 : 1;

                if (((int)intPref.getValue()) != newValue){
                    AnalyticsHelper.logUnitsChanged(newValue);
                }

                intPref.setValue(newValue);
                unitsItem.setSubtitle(item.getTitle().toString());

                return true;
            }
        });
        popup.inflate(R.menu.settings_units);
        popup.show();
    }

    void openSupport() {
        SupportHelper.openSettingsSupport(this);
    }

    /**
     * The license and privacy pages pass the current language code in lower case as the lang query
     * parameter, for example "de" for German.
     */
    void openLicense() {
        WebActivity_.builder(SettingsActivity.this)
                .withTitle(this.getString(R.string.settings_miscLicense))
                .withUrl(String.format(Locale.ENGLISH, "http://app.example/terms.php?lang=%s&platform=android", currentLocale().getLanguage().toLowerCase()))
                .withFrom(getScreenName())
                .start();
    }

    void openPrivacyPolicy() {
        WebActivity_.builder(SettingsActivity.this)
                .withTitle(this.getString(R.string.settings_miscPrivacy))
                .withUrl(String.format(Locale.ENGLISH, "http://app.example/privacy.php?lang=%s&platform=android", currentLocale().getLanguage().toLowerCase()))
                .withFrom(getScreenName())
                .start();
    }

    /**
     * Only records that the screen was opened; the rows are built later by refreshSettings.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsHelper.trackSettingsOpened();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.support_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_support:
                SupportHelper.openSettingsSupport(this);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Setting the flag here makes the next onResume rebuild the rows, so changes made on screens
     * opened from here are picked up.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.needsRefresh = true;
    }

    /**
     * An empty grantResults array, as when the request is interrupted, is ignored. A grant under
     * VIDEO_PERMISSION_CODE clicks the recorder switch again so the toggle goes through. A grant
     * under VIDEOS_LIST_PERMISSION_CODE re-runs checkStoragePermission. A grant under
     * SHOW_POP_UP_DIALOG_PERMISSION_CODE shows the info dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        if (grantResults.length != 0) {
            switch (requestCode) {
                case VIDEOS_LIST_PERMISSION_CODE:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        checkStoragePermission(this.getApplicationContext());
                    }
                    break;
                case SHOW_POP_UP_DIALOG_PERMISSION_CODE:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        showPrivacyDialog();
                    }
                    break;
                case VIDEO_PERMISSION_CODE:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        dvrEnabledSwitch.performClick();
                    }
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The rebuild runs first, and then any progress dialog left over from the demo link is
        // dismissed.
        this.refreshSettings();
        if (demoProgress != null) {
            demoProgress.dismiss();
        }
    }

    /**
     * If the free period ends in the future, the status shows the remaining days plus one, so a
     * period that getDays reports as 0 days shows as 1 day. If the end time has passed, or there
     * is no end time but a positive previous end, the status shows the ended text. Otherwise the
     * empty text stays.
     */
    private void updateReferralStatus(Context applicationContext) {
        ReferralPrefs prefs = new ReferralPrefs(applicationContext);
        long endDate = (Long) prefs.getFreePremiumEndTime().getValue();
        String status = this.getString((R.string.referralSettingsStatusEmpty));
        if (endDate > 0) {
            RideDuration premiumTime = new RideDuration(Clock.now().getMillis(), endDate);
            if (premiumTime.getMillis() > 0) {
                long days = premiumTime.getDays();
                days += 1;
                status = this.getString(R.string.settings_referralStatusText, days, AppUtils.getPluralText(applicationContext, days, R.array.days, R.plurals.days));
            } else {
                status = this.getString(R.string.referralSettingsStatusEnd);
            }
        } else if (((Long) prefs.previousPremiumEnd().getValue()) > 0) {
            status = this.getString(R.string.referralSettingsStatusEnd);
        }

        promoStatusItem.setSubtitle(status);
    }

    /**
     * Counts one more invite, adds 7 days to the accumulated bonus and starts the bonus clock now
     * if it had not started. It then hands PushListenerService.handleMessage a message with the
     * end time in seconds and a sale tier. Ten or more invites give Super, 5 to 9 give Medium and
     * fewer give Empty, so the fifth call sends Medium. The counters are written before the try
     * block, so they stay updated even if building or handling the message fails.
     */
    void sendReferralPush() {
        Context applicationContext = this.getApplicationContext();

        ReferralPrefs pushPrefs = new ReferralPrefs(applicationContext);
        pushPrefs.invitedCount().setValue((Long) pushPrefs.invitedCount().getValue() + 1);

        long endTime = (Long) pushPrefs.accumulatedBonus().getValue();
        endTime += RideDuration.ofDays(7L).getMillis();
        pushPrefs.accumulatedBonus().setValue(endTime);

        try {
            final Map<String, String> payload = new HashMap<String, String>();
            payload.put("push_type", "rph_sd_referral");

            LongPreference testPremiumEndPref = pushPrefs.bonusStart();
            if (((Long) testPremiumEndPref.getValue()) == 0 && ((Long) pushPrefs.accumulatedBonus().getValue()) > 0) {
                Clock clock = Clock.now();
                testPremiumEndPref.setValue(clock.getMillis());
            }
            long freePremiumEnd = ((Long) testPremiumEndPref.getValue()) + ((Long) pushPrefs.accumulatedBonus().getValue());
            // The millisecond sum is divided by 1000 to get seconds, so 1000000 becomes 1000.
            freePremiumEnd = freePremiumEnd / 1000;
            long rides = (Long) pushPrefs.invitedCount().getValue();
            GenerationFix.Sale sale;
            if (rides >= 10) {
                sale = GenerationFix.Sale.Super;
            } else if (rides >= 5) {
                sale = GenerationFix.Sale.Medium;
            } else {
                sale = GenerationFix.Sale.Empty;
            }
            payload.put("free_premium_end", "" + freePremiumEnd);
            payload.put("sale", sale.name());
            payload.put("rides", "" + rides);
            payload.put("invited", "" + rides);

            PushListenerService.handleMessage(applicationContext, null,
                    new RemoteMessage.Builder("com.example.app")
                            .setData(payload)
                            .build());
        } catch (Exception e) {
            AppLogger.error("SettingsFragment", "push " + e.getMessage(), e);
        }
    }

    /**
     * Spends 19 hours of the accumulated bonus; grantReferralBonus6 below spends 6 days.
     */
    void grantReferralBonus19(){
        RideDuration bonus = RideDuration.ofHours(19L);
        applyReferralBonus(bonus);
    }

    void grantReferralBonus6(){
        RideDuration bonus = RideDuration.ofDays(6L);
        applyReferralBonus(bonus);
    }

    /**
     * Moves bonus time from the accumulated balance to the total. The balance drops by the bonus
     * but never below zero: 7 days minus 6 leaves 1 day, and 5 days minus 6 leaves 0. The total
     * grows by the full bonus. The free premium end, bonus start plus remaining balance, is stored
     * in milliseconds. A push carrying that end in seconds is sent only when the end is no later
     * than the time clock.plus returns for one day.
     */
    private void applyReferralBonus(RideDuration bonus){
        Context applicationContext = this.getApplicationContext();
        ReferralPrefs prefs = new ReferralPrefs(applicationContext);

        long millis = bonus.getMillis();
        long accumulatedBonus = (Long) prefs.accumulatedBonus().getValue();
        accumulatedBonus -= millis;
        if(accumulatedBonus < 0){
            accumulatedBonus = 0;
        }
        prefs.accumulatedBonus().setValue(accumulatedBonus);

        long totalBonus = (Long) prefs.totalBonus().getValue();
        totalBonus += bonus.getMillis();
        prefs.totalBonus().setValue(totalBonus);

        final Map<String, String> payload = new HashMap<String, String>();
        payload.put("push_type", "rph_sd_referral");

        LongPreference testPremiumEndPref = prefs.bonusStart();
        Clock clock = Clock.now();
        // The start is set only when it was never set and a balance remains. If neither holds and
        // the balance is 0, the end works out to 0, which is below the threshold, so a push with
        // "0" is still sent.
        if (((Long) testPremiumEndPref.getValue()) == 0 && ((Long) prefs.accumulatedBonus().getValue()) > 0) {
            testPremiumEndPref.setValue(clock.getMillis());
        }
        long freePremiumEnd = ((Long) testPremiumEndPref.getValue()) + ((Long) prefs.accumulatedBonus().getValue());
        prefs.getFreePremiumEndTime().setValue(freePremiumEnd);
        if(freePremiumEnd <= clock.plus(RideDuration.ofDays(1L), 1).getMillis()){
            payload.put("free_premium_end", "" + freePremiumEnd / 1000);
            PushListenerService.handleMessage(applicationContext, null,
                    new RemoteMessage.Builder("com.example.app")
                            .setData(payload)
                            .build());
        }
    }

    /**
     * On a new thread, resets the referral state and then calls User.init with the analytics
     * tracker's client ID and the device ID. A missing tracker is only logged. A response with a
     * non-zero error code is logged and shown as a toast posted to the UI thread; a null response
     * or code 0 produces no message.
     */
    void loadUserInBackground() {
        new Thread() {
            public void run() {
                Context appContext = getApplicationContext();
                new ReferralPrefs(appContext).resetState();
                Tracker tracker = ((DetectorApplication) appContext.getApplicationContext()).getTracker(DetectorApplication.TrackerType.APP_TRACKER);
                if (tracker == null) {
                    AppLogger.logError("SettingsFragment", "Empty GA tracker");
                } else {
                    // получаем данные клиента
                    PromoCodeResponse response = User.init(appContext, AnalyticsIds.getClientId(tracker), User.getDeviceId(appContext));
                    if (response != null && response.getErrorCode() != 0L) {
                        final String errorText = "Error " + response.getErrorCode() + ": " + response.getErrorMessage();
                        AppLogger.logError("SettingsFragment", errorText);
                        // тост можно показать только из UI-потока
                        SettingsActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SettingsActivity.this, errorText, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        }.start();
    }

    /**
     * An inner class, so it can start the free-update screen from this activity and pass the
     * current screen name as the source.
     */
    final class FreeUpdateObserver implements ConfirmListener {

        public void onConfirmed() {
            FreeUpdateActivity_.builder(SettingsActivity.this)
                    .setFrom(getScreenName())
                    .start();
        }
    }
}
