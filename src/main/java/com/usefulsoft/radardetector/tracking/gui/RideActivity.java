package main.java.com.usefulsoft.radardetector.tracking.gui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.TextureView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.smartdriver.antiradar.pro.R;

import java.util.List;
import java.util.Locale;

import app.analytics.AnalyticsHelper;
import app.analytics.AnalyticsIds;
import app.analytics.AppLogger;
import app.analytics.AppScreen;
import app.analytics.AppUtils;
import app.analytics.CameraWarningListener;
import app.analytics.Clock;
import app.analytics.AlertBackground;
import app.analytics.DetectorService;
import app.analytics.LocationTracker;
import app.analytics.PointType;
import app.analytics.RecorderControl;
import app.analytics.RecorderUtils;
import app.analytics.ServiceLocator2;
import app.analytics.SettingsPreferences;
import app.analytics.TrackingListener;
import app.analytics.TrackingStatus;
import app.analytics.Warning;
import main.java.com.usefulsoft.radardetector.general.DetectorApplication;
import main.java.com.usefulsoft.radardetector.main.MainActivity;
import main.java.com.usefulsoft.radardetector.server.Server;
import main.java.com.usefulsoft.radardetector.server.mobile.MobilePoints;
import main.java.com.usefulsoft.radardetector.settings.gui.PointTypesActivity;
import main.java.com.usefulsoft.radardetector.sound.VolumeAdjustActivity;
import main.java.com.usefulsoft.radardetector.tracking.PositionInfo;
import main.java.com.usefulsoft.radardetector.tracking.gui.controls.CameraIndicator;
import main.java.com.usefulsoft.radardetector.tracking.gui.controls.RadarView;

/**
 * Экран поездки: запуск и остановка детектора, предупреждения о камерах, оценка камеры,
 * быстрое добавление объекта, фоновый режим и видеорегистратор. RideActivity_ binds the views
 * and wires the handlers.
 */
public class RideActivity extends VolumeAdjustActivity implements CameraWarningListener, TrackingListener {

    private static final String TAG = "RideActivity";
    /**
     * Warnings nearer than this show the rating panel (as the ride notification does).
     */
    private static final int RATING_DISTANCE = 300;
    private static final int REQUEST_LOCATION = 1;

    RadarView radarView;
    View gradientBackground;
    View speedPanel;
    TextView speedValue;
    TextView speedUnits;
    TextView warningSpeedText;
    ImageView warningIcon;
    View warningIconBackground;
    View gpsSearchIndicator;
    View startDrivingPanel;
    TextView rightActionText;
    View recorderPanel;
    CompoundButton recorderSwitch;
    View gpsLostPanel;
    View gpsOffPanel;
    TextView gpsLostTitle;
    ImageView gpsLostIndicator;
    TextView gpsLostAction;
    TextView leftActionText;
    CameraIndicator gpsStatusView;
    View controlsBar;
    View contentOverlay;
    View mapFrame;
    ImageView videoButton;
    View overlayImage;
    View speedDial;
    View fabMenu;
    TextView startButton;
    View touchOverlay;
    View startProgress;
    View stopProgress;
    View pointPanel;
    View pointPanelRowA;
    View pointPanelRowB;
    View pointPanelRowC;
    TextView confirmationText;
    TextView thumbUpText;
    ImageView thumbUpIcon;
    TextView thumbDownText;
    TextView alertPanel;
    View fullscreenConfirm;
    TextView voteOptionTwo;
    ImageView voteOptionOne;
    View voteOptionThree;
    View voteOptionFour;
    View voteCloseButton;
    View voteProgressView;
    View addPanel;
    View addPanelFooter;
    View addPanelOverlay;
    TextView addTitleText;
    View thanksText;
    View ambushCircle;
    ImageView ambushIcon;
    TextView ambushLabel;
    View cameraCircle;
    ImageView cameraIcon;
    TextView cameraLabel;
    View policeCircle;
    ImageView policeIcon;
    View stopLineCircle;
    ImageView stopLineIcon;
    View transportCircle;
    ImageView transportIcon;
    View pairStartCircle;
    ImageView pairStartIcon;
    View pairEndCircle;
    ImageView pairEndIcon;
    View tutorialPanel;
    TextView tutorialTitle;
    TextView tutorialMessage;
    TextView mapOverlayText;
    TextureView videoTextureView;

    private Warning currentWarning;
    /**
     * The warning the rating panel and the fullscreen confirmation are about.
     */
    private Warning ratedWarning;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public String getScreenName() {
        return "Радар";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServiceLocator2.getScreenController().setWarningListener(this);
    }

    void afterViews() {
        Context context = getApplicationContext();
        if (speedUnits != null) {
            speedUnits.setText(AppUtils.isOptionDisabled(context) ? R.string.radar_speedUnits : R.string.radar_speedUnitsMiles);
        }
        hide(pointPanel);
        hide(fullscreenConfirm);
        hide(addPanel);
        hide(gpsLostPanel);
        hide(warningIconBackground);
        hide(warningIcon);
        if (recorderSwitch != null) {
            recorderSwitch.setChecked(new SettingsPreferences(context).getRecordVideo().get());
        }

        LocationTracker detector = ServiceLocator2.getDetector();
        if (radarView != null) {
            detector.addListener(context, radarView);
        }
        detector.addListener(context, this);

        Intent intent = getIntent();
        if (intent.getBooleanExtra("start", false) && !getPlayer().isRunning()) {
            intent.putExtra("start", false);
            startRide(intent.getStringExtra("quickLaunch"));
        }
        updateStartButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPlayer().setSettings(AppScreen.Radar);
    }

    @Override
    protected void onPause() {
        // While the ride goes on without this screen, warnings go to the overlay popup.
        getPlayer().setSettings(AppScreen.Background);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LocationTracker detector = ServiceLocator2.getDetector();
        if (radarView != null) {
            detector.removeListener(radarView);
        }
        detector.removeListener(this);
        super.onDestroy();
    }

    private static DetectorService getPlayer() {
        return ServiceLocator2.getPlayer();
    }

    private static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    private void updateStartButton() {
        if (startButton != null) {
            startButton.setText(getPlayer().isRunning() ? R.string.notification_actionStop : R.string.ride_start);
        }
        hide(stopProgress);
    }

    // ---- start / stop

    private void startRide(String quickLaunch) {
        AppLogger.info(TAG, "start ride");
        Context context = getApplicationContext();
        SettingsPreferences settings = new SettingsPreferences(context);
        getPlayer().startDetection(getScreenName(), quickLaunch != null && quickLaunch.length() > 0, quickLaunch,
                (Integer) settings.getStartScreen().get(), new RecorderControl.RecordingCallback() {
                    @Override
                    public void onComplete(boolean result, int reason) {
                        // The ride was stopped (here, from the notification or by quick stop).
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    finish();
                                }
                            }
                        });
                    }
                });
        show(startDrivingPanel);
        if (settings.getRecordVideo().get()) {
            startRecorder(context);
        }
        updateStartButton();
    }

    private void stopRide(String from) {
        AppLogger.info(TAG, "stop ride from " + from);
        show(stopProgress);
        getPlayer().stop(from, null);
        AnalyticsHelper.logStopPressed();
        updateStartButton();
    }

    void onStartStopClick() {
        if (getPlayer().isRunning()) {
            stopRide(getScreenName());
        } else {
            startRide(null);
        }
    }

    /**
     * Быстрая остановка (ярлык быстрого запуска): останавливает поездку и уводит приложение в
     * фон, если быстрый запуск настроен.
     */
    public static void quickLaunch(MainActivity activity, String quickLaunch) {
        AppLogger.info(TAG, "quick stop, quick launch = " + quickLaunch);
        if (getPlayer().isRunning()) {
            getPlayer().stop("Быстрый запуск", null);
        }
        if (quickLaunch != null && quickLaunch.length() > 0 && !quickLaunch.equals("disable")) {
            activity.moveTaskToBack(true);
        }
    }

    // ---- recorder

    private void startRecorder(Context context) {
        RecorderControl camera = ServiceLocator2.getCamera();
        if (!RecorderUtils.hasCamera(context) || !RecorderUtils.hasEnoughSpace(context)) {
            Toast.makeText(this, R.string.start_toast_recorderCheckFailed, Toast.LENGTH_LONG).show();
            new SettingsPreferences(context).getRecordVideo().set(false);
            if (recorderSwitch != null) {
                recorderSwitch.setChecked(false);
            }
            return;
        }
        show(startProgress);
        // The recorder holds the camera session back until a given texture view has its surface;
        // without one the renderer records off-screen.
        boolean preview = videoTextureView != null && videoTextureView.isAvailable();
        if (preview) {
            camera.setTextureView(videoTextureView);
        }
        camera.setRecordingWillBeInProgress(new RecorderControl.RecordingCallback() {
            @Override
            public void onComplete(final boolean result, int reason) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hide(startProgress);
                        updateRecorderViews(result);
                        if (!result) {
                            Toast.makeText(RideActivity.this, R.string.start_dialog_recordStartFailedMessage, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
        // The renderer's GL thread opens the camera (onRendererReady); recording starts once the
        // capture session is configured.
        if (camera.getRenderer() == null) {
            camera.startRenderer(context, preview ? videoTextureView.getSurfaceTexture() : null,
                    preview ? videoTextureView.getWidth() : 0, preview ? videoTextureView.getHeight() : 0,
                    camera.getRotation());
        }
    }

    private void stopRecorder(Context context) {
        ServiceLocator2.getCamera().stopRecording2(context, new RecorderControl.RecordingCallback() {
            @Override
            public void onComplete(boolean result, int reason) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateRecorderViews(false);
                    }
                });
            }
        });
    }

    private void updateRecorderViews(boolean recording) {
        if (overlayImage != null) {
            overlayImage.setVisibility(recording ? View.VISIBLE : View.GONE);
        }
        if (recorderSwitch != null) {
            recorderSwitch.setChecked(recording);
        }
    }

    /**
     * The recorder switch: stores the choice and starts or stops recording during a ride.
     */
    void onRecorderSwitchChanged() {
        Context context = getApplicationContext();
        boolean enabled = recorderSwitch != null && recorderSwitch.isChecked();
        new SettingsPreferences(context).getRecordVideo().set(enabled);
        if (getPlayer().isRunning()) {
            if (enabled) {
                startRecorder(context);
            } else {
                stopRecorder(context);
            }
        }
    }

    void toggleRadarRecorder() {
        if (recorderSwitch != null) {
            recorderSwitch.setChecked(!recorderSwitch.isChecked());
        }
        if (recorderPanel != null) {
            show(recorderPanel);
        }
        onRecorderSwitchChanged();
    }

    // ---- background, GPS, map

    /**
     * Фоновый режим: предупреждения показывает всплывающее окно поверх других приложений.
     */
    void moveToBackground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            try {
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
            } catch (RuntimeException e) {
                AppLogger.error(TAG, "overlay permission screen", e);
                Toast.makeText(this, R.string.start_toast_permissionOverlayOpenFailed, Toast.LENGTH_LONG).show();
            }
            return;
        }
        getPlayer().setSettings(AppScreen.Background);
        moveTaskToBack(true);
    }

    void onGpsButtonClick() {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    void onPermissionDialogClick(View view) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        } else {
            onGpsButtonClick();
        }
    }

    void onStartDrivingClick(View view) {
        hide(startDrivingPanel);
    }

    void onMapClick() {
        if (controlsBar != null) {
            controlsBar.setVisibility(controlsBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    // ---- rating of the warned point

    void onConfirmClick() {
        final Warning warning = ratedWarning;
        hide(pointPanel);
        if (warning != null && saveWarningPoint(getApplicationContext(), warning, getScreenName())) {
            ratePointAsync((DetectorApplication) getApplication(), warning.point.id, warning.getType(), warning.point.source, warning.speed, true);
            showThanks();
        }
    }

    void onThumbDownClick() {
        hide(pointPanel);
        if (ratedWarning == null) {
            return;
        }
        if (voteOptionOne != null) {
            voteOptionOne.setImageResource(PointTypesActivity.getTypeIcon(ratedWarning.getType()));
        }
        hide(voteProgressView);
        show(fullscreenConfirm);
    }

    void onEditClick() {
        Warning warning = ratedWarning;
        hide(pointPanel);
        if (warning == null) {
            return;
        }
        Intent intent = new Intent(this, AddPointActivity_.class)
                .putExtra("edit", true)
                .putExtra("id", warning.point.id)
                .putExtra("type", warning.getType())
                .putExtra("speedLimit", warning.point.speed);
        PositionInfo position = ServiceLocator2.getDetector().getLastPosition();
        if (position != null) {
            intent.putExtra("position", position);
        }
        startActivity(intent);
    }

    /**
     * Close, "no camera" and "camera is there" of the fullscreen confirmation.
     */
    void onFullscreenConfirmClick(View view) {
        Warning warning = ratedWarning;
        int id = view.getId();
        if (id == R.id.fullscreenConfirmClose || warning == null) {
            hideFullscreenConfirm();
            return;
        }
        Context context = getApplicationContext();
        boolean confirmed = id == R.id.fullscreenConfirmYes;
        boolean saved = confirmed
                ? saveWarningPoint(context, warning, getScreenName())
                : deleteWarningPoint(context, warning, getScreenName());
        if (saved) {
            ratePointAsync((DetectorApplication) getApplication(), warning.point.id, warning.getType(), warning.point.source, warning.speed, confirmed);
            if (!confirmed) {
                // As the popup's vote does: the tracker reloads its points without the removed one.
                ServiceLocator2.getTracker().setActive(true);
                ServiceLocator2.getAlerts().reset();
            }
            show(voteProgressView);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideFullscreenConfirm();
                }
            }, 2000);
        } else {
            hideFullscreenConfirm();
        }
    }

    void hideFullscreenConfirm() {
        hide(fullscreenConfirm);
        hide(voteProgressView);
    }

    private void showThanks() {
        show(thanksText);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hide(thanksText);
            }
        }, 2000);
    }

    /**
     * Confirms the point in the base and sends the change to the merge server.
     */
    public static boolean saveWarningPoint(final Context context, Warning warning, String screen) {
        boolean confirmed = ServiceLocator2.getPointStorage().confirmPoint(context, warning.point.id);
        if (confirmed) {
            AnalyticsHelper.trackPointConfirmed(context, warning, ServiceLocator2.getRideStatistics().getReport(), screen);
            syncAsync(context, screen);
        }
        return confirmed;
    }

    /**
     * Removes the point from the base and sends the change to the merge server.
     */
    public static boolean deleteWarningPoint(final Context context, Warning warning, String screen) {
        boolean removed = ServiceLocator2.getPointStorage().removePoint(context, warning.point.id);
        if (removed) {
            AnalyticsHelper.trackRidePointRejected(context, warning, ServiceLocator2.getRideStatistics().getReport(), screen);
            syncAsync(context, screen);
        }
        return removed;
    }

    private static void syncAsync(final Context context, final String screen) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Server.sync(context, ServiceLocator2.getPointStorage().loadMergePoints(context), "Голосование: " + screen);
            }
        }).start();
    }

    /**
     * Rates a point of the live (mobile) base; points of the radar base (source 1) go through
     * the merge server only.
     */
    public static void ratePointAsync(final DetectorApplication app, final long pointId, final PointType type, final int source,
                                      final int speed, final boolean confirmed) {
        if (source != 2) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Tracker tracker = app.getTracker(DetectorApplication.TrackerType.APP_TRACKER);
                if (tracker == null) {
                    AppLogger.logError(TAG, "Empty GA tracker");
                    return;
                }
                AppLogger.verbose(TAG, "rate " + type + " point " + pointId);
                MobilePoints.ratePoint(app, pointId, AnalyticsIds.getClientId(tracker), Server.getDeviceId(app), speed, confirmed);
            }
        }).start();
    }

    // ---- quick add

    void showAddTutorial() {
        hide(pointPanel);
        show(addPanel);
        show(addPanelFooter);
        show(addPanelOverlay);
        show(tutorialPanel);
        hide(thanksText);
    }

    /**
     * Adds a point of the tapped type at the current position; cancel closes the panel.
     */
    void onAddTypeClick(View view) {
        int id = view.getId();
        PointType type = id == R.id.addAmbush ? PointType.Ambush
                : id == R.id.addCamera ? PointType.Camera
                : id == R.id.addDps ? PointType.Police
                : id == R.id.addStop ? PointType.StopLine
                : id == R.id.addLine ? PointType.Line
                : id == R.id.addPairStart ? PointType.PairBegin
                : id == R.id.addPairFinish ? PointType.PairEnd
                : null;
        hide(tutorialPanel);
        if (type == null) {
            hide(addPanel);
            return;
        }
        Context context = getApplicationContext();
        PositionInfo position = ServiceLocator2.getDetector().getLastPosition();
        if (position == null) {
            Toast.makeText(this, R.string.ride_toast_noPosition, Toast.LENGTH_SHORT).show();
            return;
        }
        List<Integer> speeds = AddPointActivity.getSpeedLimitOptions(context);
        Integer speedLimit = speeds.get(AddPointActivity.defaultSpeedIndex(context, position));
        AddPointActivity.addPointInBackground((DetectorApplication) getApplication(), context, position, type, speedLimit, speedLimit,
                Clock.now(), false);
        hide(addPanel);
        showThanks();
    }

    // ---- warnings

    @Override
    public void showCameraWarning(final Context context, int id, final Warning warning, boolean isAlert) {
        currentWarning = warning;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PositionInfo position = ServiceLocator2.getDetector().getLastPosition();
                int speed = position != null ? (int) position.getSpeed() : warning.speed;
                if (speedValue != null && speedUnits != null) {
                    showSpeedLimit(context, speedValue, speedUnits, warning, speed);
                }
                if (warningIcon != null && warningSpeedText != null) {
                    showWarningIcon(context, warning, warningIcon, warningIconBackground, warningSpeedText, false, AppScreen.Radar);
                }
                if (gpsStatusView != null) {
                    gpsStatusView.setPercentage(warning.percent);
                }
                if (gradientBackground != null) {
                    gradientBackground.setBackgroundColor(warning.background == AlertBackground.Red ? Color.argb(96, 255, 0, 0) : Color.TRANSPARENT);
                }
                // The panel follows the warning on screen: only the camera now warned, and only while near.
                if (fullscreenConfirm != null && fullscreenConfirm.getVisibility() != View.VISIBLE) {
                    ratedWarning = warning.distance < RATING_DISTANCE ? warning : null;
                    if (ratedWarning != null) {
                        show(pointPanel);
                    } else {
                        hide(pointPanel);
                    }
                }
            }
        });
    }

    @Override
    public void hideCameraWarning(Context context, Warning warning) {
        currentWarning = null;
        hide(warningIcon);
        hide(warningIconBackground);
        if (gpsStatusView != null) {
            gpsStatusView.setPercentage(0);
        }
        if (gradientBackground != null) {
            gradientBackground.setBackgroundColor(Color.TRANSPARENT);
        }
        // An ambush is asked about after it is passed; other points only while near.
        if (warning != null && warning.getType() == PointType.Ambush) {
            ratedWarning = warning;
            show(pointPanel);
        } else {
            hide(pointPanel);
        }
    }

    @Override
    public Warning getCurrentWarning() {
        return currentWarning;
    }

    /**
     * Current speed in the chosen units; red above the limit of the warned point.
     */
    public static void showSpeedLimit(Context context, TextView speedText, TextView unitsText, Warning warning, int speed) {
        boolean metric = AppUtils.isOptionDisabled(context);
        int shown = metric ? speed : Math.round(speed / 1.609344f);
        speedText.setText(String.format(Locale.getDefault(), "%d", shown));
        speedText.setTextColor(warning != null && warning.background == AlertBackground.Red ? Color.RED : Color.WHITE);
        unitsText.setText(metric ? R.string.radar_speedUnits : R.string.radar_speedUnitsMiles);
    }

    /**
     * The speed limit sign when the point has a limit, else the sign of its type.
     */
    public static void showWarningIcon(Context context, Warning warning, ImageView icon, View limitLayout, TextView limitText,
                                       boolean background, AppScreen screen) {
        int limit = warning.point.speed;
        if (limit > 0) {
            boolean metric = AppUtils.isOptionDisabled(context);
            limitText.setText(String.format(Locale.getDefault(), "%d", metric ? limit : Math.round(limit / 1.609344f)));
            if (limitLayout != null) {
                limitLayout.setVisibility(View.VISIBLE);
            }
        } else if (limitLayout != null) {
            limitLayout.setVisibility(View.GONE);
        }
        icon.setImageResource(PointTypesActivity.getTypeIcon(warning.getType()));
        icon.setVisibility(View.VISIBLE);
        AppLogger.verbose(TAG, "warning icon " + warning.getType() + " on " + screen + (background ? " (background)" : ""));
    }

    // ---- tracking

    @Override
    public void onPositionChanged(Context context, final PositionInfo position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (speedValue != null && speedUnits != null) {
                    showSpeedLimit(getApplicationContext(), speedValue, speedUnits, currentWarning, (int) position.getSpeed());
                }
                if (ServiceLocator2.getTracker() != null && ServiceLocator2.getTracker().isDriving()) {
                    hide(startDrivingPanel);
                }
            }
        });
    }

    @Override
    public void onTrackingStatusChanged(final Context context, final TrackingStatus status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                boolean gpsOn = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (status == TrackingStatus.LostGps || (status != TrackingStatus.Stop && !gpsOn)) {
                    if (gpsLostTitle != null) {
                        gpsLostTitle.setText(gpsOn ? R.string.notification_gpsLostTitle : R.string.notification_gpsOffTitle);
                    }
                    if (gpsLostAction != null) {
                        gpsLostAction.setText(gpsOn ? R.string.notification_gpsStillWaitingSubtitle : R.string.notification_enableGpsSubtitle);
                    }
                    if (gpsLostIndicator != null) {
                        gpsLostIndicator.setImageResource(gpsOn ? R.drawable.ic_location_searching_white_24dp : R.drawable.ic_location_disabled_white_24dp);
                    }
                    if (gpsOffPanel != null) {
                        gpsOffPanel.setVisibility(gpsOn ? View.GONE : View.VISIBLE);
                    }
                    show(gpsLostPanel);
                } else {
                    hide(gpsLostPanel);
                }
                if (status == TrackingStatus.Stop) {
                    updateStartButton();
                }
            }
        });
    }
}
