/*
 * Runs the screen where a driver adds a new radar point at the current position or edits an
 * existing point's type and speed limit, then stores, syncs and reports the result. init() greys
 * every type icon, picks an initial speed-limit index, highlights the current type and, in edit
 * mode, scrolls to a related control. Sign taps and the plus and minus buttons change the shared
 * type and speedIndex fields, and each change refreshes the done button text. onDonePressed()
 * hands the choice to a background thread that writes the point, may sync it with the server and
 * reports to analytics. type, initialType, speedIndex and initSpeedIndex survive recreation
 * through the saved-instance bundle.
 */
package main.java.com.usefulsoft.radardetector.tracking.gui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.smartdriver.antiradar.pro.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import main.java.com.usefulsoft.radardetector.analytics.gui.BaseActivity;
import main.java.com.usefulsoft.radardetector.general.DetectorApplication;
import main.java.com.usefulsoft.radardetector.server.Server;
import main.java.com.usefulsoft.radardetector.server.mobile.MobilePoints;
import main.java.com.usefulsoft.radardetector.tracking.PositionInfo;

import app.analytics.AnalyticsHelper;
import app.analytics.AnalyticsIds;
import app.analytics.AppLogger;
import app.analytics.AppPreferences;
import app.analytics.AppUtils;
import app.analytics.Clock;
import app.analytics.CountryUtils;
import app.analytics.GeoUtils;
import app.analytics.PointStorage;
import app.analytics.PointType;
import app.analytics.RadarPoint;
import app.analytics.RideDuration;
import app.analytics.ServiceLocator2;
import app.analytics.WarningThreshold;

/**
 * Phones start with the controls hidden behind an empty-state view and reveal them through
 * showControls(); tablets show them all at once.
 */
public class AddPointActivity extends BaseActivity {
    private static String logTag = "AddPointActivity";

    private View scrollContainer;

    View defaultTargetView;
    View controlsRow;
    View cityPanel;
    ImageView stopLineIcon;
    ImageView ambushIcon;
    ImageView cameraIcon;
    ImageView pairIcon;
    ImageView dangerIcon;
    ImageView publicTransportIcon;
    ImageView allRulesIcon;
    View ruralPanel;
    ImageView roadSideIcon;
    ImageView lineIcon;
    TextView speedLimitText;
    View speedPanel;
    ImageView policeIcon;
    ImageView tunnelIcon;
    ImageView paidIcon;
    View signPanel;
    TextView scrollHint;
    View emptyStateView;
    ImageView increaseButton;
    ImageView decreaseButton;
    ImageView speedLimitIcon;
    View typeIndicator;
    View pairBeginView;
    View pairEndView;
    View extraPanel;
    TextView infoText;
    View rulesPanel;
    View fieldsPanel;
    TextView statusText;
    TextView labelText;
    TextView tipText;
    View spareView;
    View modeRow;
    View hintOverlay;

    /**
     * The type selected now; it starts as Ambush unless a caller or the restored bundle sets
     * another.
     */
    PointType type = PointType.Ambush;
    /**
     * The type when the screen opened; init() fills it from type if it is still null, and
     * updateDoneText() and onSaveInstanceState() read it without a null check, so init() must run
     * before either.
     */
    private PointType initialType;
    /**
     * Index into getSpeedLimitOptions(); -1 means unset. Until init() runs, any other value is
     * read as a speed value and turned into an index there.
     */
    int speedIndex = -1;
    /**
     * Index chosen when the screen opened; -1 tells init() to compute it once, while a value
     * restored from the bundle skips that step.
     */
    private int initSpeedIndex = -1;
    PositionInfo positionInfo;
    boolean editMode;
    /**
     * Identifier of the stored point; used only on the edit path of onDonePressed().
     */
    long pointId;

    /**
     * Returns an index into getSpeedLimitOptions(), not a speed, so each index must fit that
     * country's list. For example, in Russia with metric units and a speed above 80, index 6 gives
     * 90 from the Russian list; at 80 or below, index 3 gives 60. With imperial units the list
     * ignores country, so index 12 gives 60 and index 6 gives 30.
     */
    public static int defaultSpeedIndex(Context context, PositionInfo positionInfo) {
        boolean isMetric = AppUtils.isOptionDisabled(context);
        int speed;

        if (CountryUtils.isGermany(context)) {
            // 10. * 8 is 80; speeds above it pick the larger default limit.
            if (positionInfo.getSpeed() > 10. * 8) {
                speed = isMetric ? 7 : 12;
            } else {
                speed = isMetric ? 3 : 6;
            }
        } else if (CountryUtils.isRussia(context)) {
            if (positionInfo.getSpeed() > 10. * 8) {
                speed = isMetric ? 6 : 11;
            } else {
                speed = isMetric ? 3 : 4;
            }
        } else {
            if (positionInfo.getSpeed() > 10. * 8) {
                speed = isMetric ? 10 : 12;
            } else {
                speed = isMetric ? 5 : 6;
            }
        }

        return speed;
    }

    /**
     * Returns the limit in km/h whichever unit the options use, e.g. 30 from the mile list becomes
     * (int) 48.0 = 48, and 0 stays 0, which stands for no limit.
     */
    private Integer getSpeedLimitValue(Context context, List<Integer> speeds, int index) {
        int speed = speeds.get(index);

        // speeds measure in miles
        if (!AppUtils.isOptionDisabled(context)) {
            // convert to km
            speed = (int) (speed * 1.6);
        }

        return speed;
    }

    /**
     * Speed limit options in km/h for metric units, otherwise in mph
     */
    public static List<Integer> getSpeedLimitOptions(Context context) {
        // The true branch holds the km/h lists, matching isMetric in defaultSpeedIndex(); index 0
        // is always 0, the no-limit entry.
        if (AppUtils.isOptionDisabled(context)) {
            // kilometers
            if (CountryUtils.isRussia(context)) {
                return Arrays.asList(0, 40, 50, 60, 70, 80, 90, 100, 110, 130);
            } else if (CountryUtils.isGermany(context)) {
                return Arrays.asList(0, 30, 40, 50, 60, 70, 80, 100, 130);
            } else {
                return Arrays.asList(0, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120, 130);
            }
        } else {
            return Arrays.asList(0, 5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60, 65, 70, 75, 80);
        }
    }

    /**
     * Index 0 hides the number and the minus button and swaps in the no-limit icon; the last index
     * hides the plus button. With the 14-entry generic km list, index 13 (130) hides plus.
     */
    private synchronized void showSpeedLimit(int speedIndex) {
        List<Integer> limits = getSpeedLimitOptions(getApplicationContext());
        speedLimitText.setText(String.format(Locale.ENGLISH, "%d", limits.get(speedIndex)));
        if (speedIndex > 0) {
            decreaseButton.setVisibility(View.VISIBLE);
            speedLimitText.setVisibility(View.VISIBLE);
            speedLimitIcon.setImageResource(R.drawable.speed_limit);
        } else {
            decreaseButton.setVisibility(View.INVISIBLE);
            speedLimitText.setVisibility(View.INVISIBLE);
            speedLimitIcon.setImageResource(R.drawable.no_speed_limit);
        }

        if (speedIndex < limits.size() - 1) {
            increaseButton.setVisibility(View.VISIBLE);
        } else {
            increaseButton.setVisibility(View.INVISIBLE);
        }

        // A speed change may make the edit differ from the initial values, so the button text is
        // recomputed.
        updateDoneText();
    }

    private void setViewAlpha(ImageView view, float alpha) {
        // View.setAlpha is only available from API 11, so older devices keep full opacity.
        if (Build.VERSION.SDK_INT >= 11) {
            view.setAlpha(alpha);
        }
    }


    /**
     * Foreground entry point: no clock, so no ride duration is recorded, and showUndo is true.
     */
    public static void addPoint(DetectorApplication app, Context context, PositionInfo positionInfo,
                                PointType type, Integer speedLimit, final Integer initialSpeedLimit) {
        addPointInBackground(app, context, positionInfo, type, speedLimit, initialSpeedLimit, null, true);
    }

    public static void addPointInBackground(final DetectorApplication app, final Context context,
                                            final PositionInfo positionInfo, final PointType type,
                                            final Integer speedLimit, final Integer initialSpeedLimit,
                                            final Clock clock, final boolean showUndo) {

        // A ride duration is built only when a clock is supplied; otherwise analytics receives
        // null.
        final RideDuration duration = clock != null ? new RideDuration(clock, Clock.now()) : null;

        // Storage, server and analytics calls run on a new thread, so the caller returns at once
        // and the result arrives after the activity may have finished.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One-element and two-element arrays are passed to canSync so it can write into
                // them; serverMessage[0] and extraInfo are then sent to analytics.
                final String[] serverMessage = {""};
                final String[] extraInfo = {"", ""};
                boolean canSync = Server.canSync(context, serverMessage, extraInfo);
                float threshold = WarningThreshold.calculateThreshold(context, type, true);

                // -1L is passed as the id of a point that has no stored id yet; the direction is
                // cut to whole degrees by the int cast.
                RadarPoint radarPoint = new RadarPoint(
                        -1L,
                        positionInfo.getLatitude(),
                        positionInfo.getLongitude(),
                        type.getCode(),
                        speedLimit,
                        RadarPoint.DirectionType.Front,
                        (int) positionInfo.getDirection(),
                        threshold,
                        1000,
                        18,
                        1
                );
                // The returned flag is not used to branch; it only goes to analytics.
                boolean iAdded = ServiceLocator2.getPointStorage().updatePoint(radarPoint, canSync);
                ServiceLocator2.getTracker().setActive(false);

                // Merged points are uploaded only when canSync reported true.
                if (canSync) {
                    Server.sync(context, ServiceLocator2.getPointStorage().loadMergePoints(context), "Добавление");
                }

                String deviceId = Server.getDeviceId(context);

                // Only hazard types are sent to the mobile-points service, and only when the
                // tracker reports mobile enabled.
                if (PointStorage.isHazardType(type) && ServiceLocator2.getTracker().isMobileEnabled()) {
                    Tracker tracker = app.getTracker(DetectorApplication.TrackerType.APP_TRACKER);
                    // A missing tracker ends the thread here, so the analytics event below is also
                    // skipped.
                    if (tracker == null) {
                        AppLogger.logError(logTag, "Empty GA tracker");
                        return;
                    }
                    String clientId = AnalyticsIds.getClientId(tracker);
                    MobilePoints.addPoint(context, radarPoint, clientId, deviceId, (int) positionInfo.getSpeed());
                }

                AnalyticsHelper.sendPointAdded(type, speedLimit,
                        canSync, threshold, iAdded, serverMessage[0], Server.getLevel(new AppPreferences(context).pointChangeLevel().get()), deviceId, lastSegment(deviceId),
                        positionInfo.getLatitude(), positionInfo.getLongitude(), extraInfo, initialSpeedLimit,
                        ServiceLocator2.getRideStatistics().getReport(), duration, showUndo);
            }
        }).start();
    }

    /**
     * Greys the icon of the old type before storing the new one, so only the selected icon stays
     * in colour. Types with an empty case change no icon; types without a case reach the default
     * branch, which logs an error.
     */
    private void setPointType(PointType type) {
        setInactiveIcon(this.type);
        this.type = type;

        switch (type) {
            case Camera:
                cameraIcon.setImageResource(R.drawable.type_1);
                break;
            case Ambush:
                ambushIcon.setImageResource(R.drawable.type_5);
                break;
            case Surveillance:
                break;
            case Paid:
                paidIcon.setImageResource(R.drawable.type_17);
                break;
            case Police:
                policeIcon.setImageResource(R.drawable.type_2);
                break;
            case StopLine:
                stopLineIcon.setImageResource(R.drawable.type_3);
                break;
            case Crosswalk:
                break;
            case AllRules:
                allRulesIcon.setImageResource(R.drawable.type_10);
                break;
            case PublicTransport:
                publicTransportIcon.setImageResource(R.drawable.type_11);
                break;
            case Pair:
                pairIcon.setImageResource(R.drawable.type_4);
                break;
            case RoadSide:
                roadSideIcon.setImageResource(R.drawable.type_12);
                break;
            case Line:
                lineIcon.setImageResource(R.drawable.type_13);
                break;
            case Tunnel:
                tunnelIcon.setImageResource(R.drawable.type_14);
                break;
            case BadRoad:
                break;
            case Fake:
                break;
            case Danger:
                dangerIcon.setImageResource(R.drawable.type_6);
                break;
            case Accident:
                break;
            case RoadWorks:
                break;
            default:
                AppLogger.logError(logTag, "Unknown type");
                break;
        }

        updateDoneText();
    }

    /**
     * Controls are shown at once; the scroll and hint changes run 300 ms later on the helper's
     * handler. A null target only shows the controls.
     */
    private void scrollToView(final View targetView) {
        showControls();

        if (targetView != null) {
            getHelper().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The scroll offset is one view size past the target's far edge, e.g. a view
                    // with bottom 800 and height 200 scrolls to 1000. The cast must match the
                    // container init() picked for this orientation.
                    if (isPortrait()) {
                        ((ScrollView) scrollContainer).smoothScrollTo(0, targetView.getBottom() + targetView.getHeight());
                    } else {
                        ((HorizontalScrollView) scrollContainer).smoothScrollTo(targetView.getRight() + targetView.getWidth(), 0);
                    }
                    // Shows the hint overlay and dims the Ambush and Camera icons to half opacity;
                    // the touch listener in init() and scrollToTop() undo this.
                    hintOverlay.setVisibility(View.VISIBLE);
                    setViewAlpha(ambushIcon, 0.5f);
                    setViewAlpha(cameraIcon, 0.5f);
                    scrollHint.setVisibility(View.GONE);
                    tipText.setVisibility(View.GONE);
                }
            }, 300L);
        }
    }

    /**
     * Decodes the coloured resource again on each call and draws a grey half-transparent copy, so
     * calling it for every type costs one decode per listed type.
     */
    private void setInactiveIcon(PointType type) {
        switch (type) {
            case Camera:
                cameraIcon.setImageBitmap(toGrayscale(BitmapFactory.decodeResource(getResources(), R.drawable.type_1)));
                break;
            case Ambush:
                ambushIcon.setImageBitmap(toGrayscale(BitmapFactory.decodeResource(getResources(), R.drawable.type_5)));
                break;
            case Surveillance:
                break;
            case Paid:
                paidIcon.setImageBitmap(toGrayscale(BitmapFactory.decodeResource(getResources(), R.drawable.type_17)));
                break;
            case Police:
                policeIcon.setImageBitmap(toGrayscale(BitmapFactory.decodeResource(getResources(), R.drawable.type_2)));
                break;
            case StopLine:
                stopLineIcon.setImageBitmap(toGrayscale(BitmapFactory.decodeResource(getResources(), R.drawable.type_3)));
                break;
            case Crosswalk:
                break;
            case AllRules:
                allRulesIcon.setImageBitmap(toGrayscale(BitmapFactory.decodeResource(getResources(), R.drawable.type_10)));
                break;
            case PublicTransport:
                publicTransportIcon.setImageBitmap(toGrayscale(BitmapFactory.decodeResource(getResources(), R.drawable.type_11)));
                break;
            case RoadSide:
                roadSideIcon.setImageBitmap(toGrayscale(BitmapFactory.decodeResource(getResources(), R.drawable.type_12)));
                break;
            case Line:
                lineIcon.setImageBitmap(toGrayscale(BitmapFactory.decodeResource(getResources(), R.drawable.type_13)));
                break;
            case Tunnel:
                tunnelIcon.setImageBitmap(toGrayscale(BitmapFactory.decodeResource(getResources(), R.drawable.type_14)));
                break;
            case Pair:
                pairIcon.setImageBitmap(toGrayscale(BitmapFactory.decodeResource(getResources(), R.drawable.type_4)));
                break;
            case BadRoad:
                break;
            case Fake:
                break;
            case Danger:
                dangerIcon.setImageBitmap(toGrayscale(BitmapFactory.decodeResource(getResources(), R.drawable.type_6)));
                break;
            case Accident:
                break;
            case PairBegin:
            case PairEnd:
            case RoadWorks:
                break;
            default:
                AppLogger.logError(logTag, "Unknown type");
                break;
        }
    }

    /**
     * Returns the text after the last underscore, e.g. "abc_def_123" gives "123"; with no
     * underscore lastIndexOf is -1, so the whole id is returned.
     */
    private static String lastSegment(String deviceId) {
        return deviceId.substring(deviceId.lastIndexOf("_") + 1, deviceId.length());
    }

    private void hideSystemUi() {
        // Hide the status bar to enter full-screen mode.
        if (Build.VERSION.SDK_INT < 16) {
            // Use deprecated API for lower versions
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        } else {
            // Use non-deprecated UI flags for newer APIs
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        // The action bar is hidden too, when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    /**
     * Also called from setPointType() and showSpeedLimit(), so it needs initialType set before the
     * first of those calls.
     */
    private void updateDoneText() {
        if (isPortrait()) {
            // Only portrait layouts change the button text. In edit mode it shows OK while both
            // type and index match their initial values and Save after any change; outside edit
            // mode it shows Add.
            int titleId = editMode ?
                    type == initialType && speedIndex == initSpeedIndex ? R.string.radar_point_ok : R.string.radar_point_save
                    : R.string.radar_point_add;
            ((TextView) findViewById(R.id.doneText)).setText(titleId);
        }

        AppLogger.verbose(logTag, "speedLimit = " + speedIndex);
        AppLogger.verbose(logTag, "initSpeedLimit = " + initSpeedIndex);
        AppLogger.verbose(logTag, "type = " + type.name());
        AppLogger.verbose(logTag, "initial type = " + initialType.name());
    }

    /**
     * Does nothing on tablets, whose controls init() never hides.
     */
    private void showControls() {
        if (!AppUtils.isTabletDevice(getApplicationContext())) {
            controlsRow.setVisibility(View.VISIBLE);
            boolean isGermany = CountryUtils.isGermany(getApplicationContext());
            // In Germany the city and rural panels become INVISIBLE rather than GONE, so they keep
            // their layout space.
            cityPanel.setVisibility(isGermany ? View.INVISIBLE : View.VISIBLE);
            ruralPanel.setVisibility(isGermany ? View.INVISIBLE : View.VISIBLE);
            speedPanel.setVisibility(View.VISIBLE);
            rulesPanel.setVisibility(View.VISIBLE);
            signPanel.setVisibility(View.VISIBLE);
            fieldsPanel.setVisibility(View.VISIBLE);
            speedPanel.setVisibility(View.VISIBLE);
            pairBeginView.setVisibility(View.VISIBLE);
            pairEndView.setVisibility(View.VISIBLE);
            defaultTargetView.setVisibility(View.VISIBLE);
            emptyStateView.setVisibility(View.GONE);
        }
    }

    private boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Draws the source through a zero-saturation colour matrix with alpha 128, giving a new grey
     * ARGB_8888 bitmap of the same size at about half opacity.
     */
    public Bitmap toGrayscale(Bitmap src) {
        int height = src.getHeight();

        Bitmap dest = Bitmap.createBitmap(src.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(dest);
        Paint p = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        p.setColorFilter(f);
        p.setAlpha(128);
        c.drawBitmap(src, 0, 0, p);

        return dest;
    }

    void onSignTapped(View view) {
        PointType pointTypeAfterTap;

        // Each sign view id maps to one type; any other id logs and throws, so a new sign view
        // needs a case here.
        switch (view.getId()) {
            case R.id.post:
                pointTypeAfterTap = PointType.Police;
                break;
            case R.id.camera:
                pointTypeAfterTap = PointType.Camera;
                break;
            case R.id.ambush:
                pointTypeAfterTap = PointType.Ambush;
                break;
            case R.id.pair:
                pointTypeAfterTap = PointType.Pair;
                break;
            case R.id.stop:
                pointTypeAfterTap = PointType.StopLine;
                break;
            case R.id.publicTransport:
                pointTypeAfterTap = PointType.PublicTransport;
                break;
            case R.id.allRules:
                pointTypeAfterTap = PointType.AllRules;
                break;
            case R.id.roadSide:
                pointTypeAfterTap = PointType.RoadSide;
                break;
            case R.id.line:
                pointTypeAfterTap = PointType.Line;
                break;
            case R.id.tunnel:
                pointTypeAfterTap = PointType.Tunnel;
                break;
            case R.id.danger:
                pointTypeAfterTap = PointType.Danger;
                break;
            case R.id.paid:
                pointTypeAfterTap = PointType.Paid;
                break;
            default:
                AppLogger.logError(logTag, "Unknown sign tapped");
                throw new IllegalStateException("Unknown sign tapped");
        }

        setPointType(pointTypeAfterTap);
    }

    @Override
    public String getScreenName() {
        return "Добавление объекта";
    }

    void init() {
        // Greys every type first, so the setPointType() call below highlights exactly one icon.
        for (PointType type : PointType.values()) {
            setInactiveIcon(type);
        }
        Context context = getApplicationContext();
        // Tablets only drop the empty-state view; phones hide every control panel and show the
        // empty state until showControls() runs.
        if (AppUtils.isTabletDevice(context)) {
            emptyStateView.setVisibility(View.GONE);
        } else {
            controlsRow.setVisibility(View.GONE);
            cityPanel.setVisibility(View.GONE);
            pairBeginView.setVisibility(View.GONE);
            pairEndView.setVisibility(View.GONE);
            defaultTargetView.setVisibility(View.GONE);
            rulesPanel.setVisibility(View.GONE);
            signPanel.setVisibility(View.GONE);
            fieldsPanel.setVisibility(View.GONE);
            ruralPanel.setVisibility(View.GONE);
            speedPanel.setVisibility(View.GONE);
            emptyStateView.setVisibility(View.VISIBLE);
            hintOverlay.setVisibility(View.GONE);
        }

        // The mode row is shown only in Russia.
        modeRow.setVisibility(CountryUtils.isRussia(context) ? View.VISIBLE : View.GONE);

        // The container is fixed here by orientation, and later scroll calls cast it to the
        // matching scroll view class.
        scrollContainer = findViewById(isPortrait() ? R.id.scrollVertical : R.id.scrollHorizontal);

        int titleId = editMode ? R.string.radar_point_editHeader : R.string.radar_point_addHeader;
        ((TextView) findViewById(android.support.v4.R.id.title)).setText(titleId);

        // Keeping an existing initialType lets a restored value survive recreation.
        if (initialType == null) {
            initialType = type;
        }
        // Runs only once: with no preset value the country default is used; a preset speed is
        // converted, then looked up in the options. A value that is not in the list falls back to
        // index 0, no limit.
        if (initSpeedIndex == -1) {
            if (speedIndex == -1) {
                speedIndex = defaultSpeedIndex(context, positionInfo);
            } else {
                List<Integer> limits = getSpeedLimitOptions(context);
                speedIndex = GeoUtils.convertDistanceUnitRounded(speedIndex, AppUtils.isOptionDisabled(context));
                if (limits.contains(speedIndex)) {
                    // if value in the options
                    speedIndex = limits.indexOf(speedIndex);
                } else {
                    // default
                    speedIndex = 0;
                }
            }
            // The starting index is recorded so updateDoneText() and onDonePressed() can detect a
            // change.
            initSpeedIndex = speedIndex;
        }

        // Must follow the initialType and index setup above, because it calls updateDoneText().
        showSpeedLimit(speedIndex);

        setInactiveIcon(PointType.Ambush);
        setPointType(type);

        updateDoneText();

        if (!AppUtils.isTabletDevice(context)) {
            // Any drag undoes the hint state set by scrollToView(); returning false leaves the
            // event to the scroll view so scrolling still works.
            scrollContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        hintOverlay.setVisibility(View.GONE);
                        scrollHint.setVisibility(View.VISIBLE);
                        tipText.setVisibility(View.VISIBLE);
                        setViewAlpha(ambushIcon, 1f);
                        setViewAlpha(cameraIcon, 1f);
                    }
                    return false;
                }
            });
        }

        if (editMode) {
            // The type indicator stays visible only when the point being edited is an Ambush.
            if (initialType != PointType.Ambush) {
                typeIndicator.setVisibility(View.INVISIBLE);
            }

            // Picks the control to scroll to for the edited type; Camera and Ambush scroll
            // nowhere, and several types scroll only in one orientation. On tablets it stays null,
            // so only showControls() runs, and that does nothing there.
            View controlView = null;
            if (!AppUtils.isTabletDevice(context)) {
                switch (initialType) {
                    case PublicTransport:
                        controlView = isPortrait() ? null : cityPanel;
                        break;
                    case Danger:
                    case Pair:
                        controlView = defaultTargetView;
                        break;
                    case StopLine:
                        controlView = isPortrait() ? null : controlsRow;
                        break;
                    case PairBegin:
                        controlView = isPortrait() ? pairBeginView : null;
                        break;
                    case PairEnd:
                        controlView = isPortrait() ? pairEndView : null;
                        break;
                    case Camera:
                    case Ambush:
                        controlView = null;
                        break;
                    default:
                        controlView = defaultTargetView;
                        break;
                }
            }
            scrollToView(controlView);
        }
    }

    /**
     * Stops at index 0, the no-limit entry.
     */
    void decreaseSpeedLimit() {
        if (speedIndex != 0) {
            speedIndex--;
            showSpeedLimit(speedIndex);
        }
    }

    /**
     * Stops at the last option, whose position depends on country and units.
     */
    void increaseSpeedLimit() {
        List<Integer> limits = getSpeedLimitOptions(getApplicationContext());
        if (speedIndex != limits.size() - 1) {
            speedIndex++;
            showSpeedLimit(speedIndex);
        }
    }

    void scrollToDefaultView() {
        scrollToView(defaultTargetView);
    }

    /**
     * Returns to the start and reverses the hint state that scrollToView() set.
     */
    void scrollToTop() {
        if (isPortrait()) {
            ((ScrollView) scrollContainer).smoothScrollTo(0, 0);
        } else {
            ((HorizontalScrollView) scrollContainer).smoothScrollTo(0, 0);
        }
        hintOverlay.setVisibility(View.GONE);
        setViewAlpha(ambushIcon, 1f);
        setViewAlpha(cameraIcon, 1f);
        scrollHint.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.VISIBLE);
    }

    /**
     * Speeds are read as km/h values through getSpeedLimitValue() before any storage or analytics
     * call.
     */
    void onDonePressed() {
        final Context context = getApplicationContext();
        final List<Integer> speeds = getSpeedLimitOptions(context);

        if (!editMode) {
            // Without a position nothing is added and no result is set, though the screen still
            // finishes.
            if (positionInfo != null) {
                addPoint((DetectorApplication) getApplication(), context, positionInfo, type, getSpeedLimitValue(context, speeds, speedIndex), getSpeedLimitValue(context, speeds, initSpeedIndex));
                // The chosen type name is returned to the caller in the result intent.
                setResult(RESULT_OK, new Intent().putExtra("typeName", type.name()));
            }
        } else if (type != initialType || speedIndex != initSpeedIndex) {
            // Storage, sync and analytics run on a new thread, while RESULT_OK is set right away
            // without waiting for them.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String[] serverMessage = {""};
                    final String[] extraInfo = {"", ""};
                    boolean canSync = Server.canSync(context, serverMessage, extraInfo);

                    Integer newSpeed = getSpeedLimitValue(context, speeds, speedIndex);
                    // Updates the stored point by pointId with the new type and km/h limit.
                    ServiceLocator2.getPointStorage().updatePointType(context, pointId, type, newSpeed, canSync);
                    ServiceLocator2.getTracker().setActive(false);

                    if (canSync) {
                        Server.sync(context, ServiceLocator2.getPointStorage().loadMergePoints(context), "Добавление");
                    }
                    String deviceId = Server.getDeviceId(context);

                    // As in the add path, only hazard types go to the mobile-points service, and a
                    // missing tracker also skips the edit analytics below.
                    if (PointStorage.isHazardType(type) && ServiceLocator2.getTracker().isMobileEnabled()) {
                        Tracker tracker = ((DetectorApplication) getApplication()).getTracker(DetectorApplication.TrackerType.APP_TRACKER);
                        if (tracker == null) {
                            AppLogger.logError(logTag, "Empty GA tracker");
                            return;
                        }
                        String clientId = AnalyticsIds.getClientId(tracker);

                        MobilePoints.editPoint(context, pointId, type, newSpeed, clientId, deviceId, (int) positionInfo.getSpeed());
                    }

                    // Reports both the initial and the new type and limit, each converted to km/h.
                    AnalyticsHelper.trackPointEdited(context, initialType, type, getSpeedLimitValue(context, speeds, initSpeedIndex), newSpeed, pointId, canSync, serverMessage[0], deviceId, lastSegment(deviceId));
                }
            }).start();
            setResult(RESULT_OK);
        }

        // The screen closes on every path, even when nothing was saved.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar colour API exists only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(AppUtils.getColorCompat(getApplicationContext(), R.color.recordStatusBar));
        }

        if (!AppUtils.isTabletDevice(getApplicationContext())) {
            hideSystemUi();
        }

        // State is restored only when both the type and speedLimit keys are present; the types
        // come back from enum ordinals written by onSaveInstanceState(), so reordering PointType
        // would restore the wrong types.
        if (savedInstanceState != null && savedInstanceState.containsKey("type") && savedInstanceState.containsKey("speedLimit")) {
            type = PointType.values()[savedInstanceState.getInt("type")];
            initialType = PointType.values()[savedInstanceState.getInt("initType")];
            speedIndex = savedInstanceState.getInt("speedLimit");
            initSpeedIndex = savedInstanceState.getInt("initSpeedLimit");
        }

        AppLogger.verbose(logTag, "type = " + type.name());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Phones hide the system UI again each time the screen resumes.
        if (!AppUtils.isTabletDevice(getApplicationContext())) {
            hideSystemUi();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Types are saved as ordinals, which onCreate() maps back through PointType.values().
        outState.putInt("type", type.ordinal());
        outState.putInt("initType", initialType.ordinal());
        outState.putInt("speedLimit", speedIndex);
        outState.putInt("initSpeedLimit", initSpeedIndex);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Phones hide the system UI again each time the screen becomes visible.
        if (!AppUtils.isTabletDevice(getApplicationContext())) {
            hideSystemUi();
        }
    }

    void closeActivity() {
        finish();
    }
}
