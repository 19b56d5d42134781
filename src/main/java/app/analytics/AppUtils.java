/*
 * Static helpers used across the app for theme-aware resources, locale-aware plural text, network
 * and location checks, store links and a few dialogs. Most methods read platform services or
 * preferences afresh on each call and keep no state between calls. The only field is a log tag,
 * used when the insurance upload finds no tracker. syncInsurance writes preferences first and then
 * hands the upload to a background thread. getLastKnownLocation and isInMonitoredRegion query
 * location providers in the same GPS, network, passive order.
 */
package app.analytics;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.google.android.gms.analytics.Tracker;
import com.smartdriver.antiradar.pro.R;

import java.util.HashMap;
import java.util.Locale;

import main.java.com.usefulsoft.radardetector.analytics.gui.BaseActivity;
import main.java.com.usefulsoft.radardetector.general.DetectorApplication;
import main.java.com.usefulsoft.radardetector.server.user.User;

public class AppUtils {

    /**
     * Tag passed to AppLogger; it is public and non-final, so any caller can reassign it.
     */
    public static String LOG_TAG = "Utils";

    /**
     * Uses the theme-aware getColor overload on API 23 and later; older releases only have the
     * deprecated single-argument form, which resolves the color without a theme.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @SuppressWarnings("deprecation")
    public static int getColorCompat(Context context, int colorId) {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return context.getResources().getColor(colorId);
        } else {
            return context.getResources().getColor(colorId, context.getTheme());
        }
    }

    /**
     * Russian locales take the plural form from a string array through StringUtils2.plural; every
     * other locale uses the platform quantity string. The value is cast to int for
     * getQuantityString, so longs beyond int range wrap before the plural form is chosen.
     */
    public static String getPluralText(Context context, long value, int textArrayId, int textResourceId){
        String pluralText = null;

        if(isRussianLocale(context)){
            pluralText = StringUtils2.plural(value, context.getResources().getStringArray(textArrayId));
        }else{
            pluralText = context.getResources().getQuantityString(textResourceId, (int) value);
        }

        return pluralText;
    }

    /**
     * The %3D and %26 escapes encode = and & so that the whole UTM chain stays inside the single
     * referrer parameter. Example: source "app", medium "menu", content "x" gives
     * &referrer=utm_source%3Dapp%26utm_medium%3Dmenu%26utm_content%3Dx%26utm_campaign%3Dcross_app_promotion.
     */
    public static void openAppInStore(Activity activity, String packageName, String source, String medium, String content){
        String referrer = "&referrer=utm_source%3D"+source+"%26utm_medium%3D"+medium+"%26utm_content%3D"+content+"%26utm_campaign%3Dcross_app_promotion";

        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName+referrer)));
        } catch (android.content.ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName+referrer)));
        }
    }

    /**
     * Shows the dialog only while the activity is not finishing, so no dialog is attached to a
     * window being torn down; the analytics event is logged only when the dialog is actually
     * shown.
     */
    public static void showRecordStartFailedDialog(final BaseActivity activity) {
        if(!activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.start_dialog_recordStartFailedTitle)
                    .setMessage(R.string.start_dialog_recordStartFailedMessage)
                    .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.dialog_support, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SupportHelper.openRecordingNotStartedSupport(activity);
                        }
                    })
                    .show();

            AnalyticsHelper.trackRecordNotStartedDialog(activity.getScreenName());
        }
    }

    /**
     * Returns true for a blank manufacturer, or for any manufacturer that differs from the
     * compared name after a default-locale toLowerCase.
     */
    public static boolean isNotLenovoDevice(){
        String manufacturer = Build.MANUFACTURER;
        return StringUtils2.isBlank(manufacturer) || !manufacturer.toLowerCase().equals("lenovo");
    }

    /**
     * A missing active network counts as offline, and so does one that exists but is not
     * connected.
     */
    public static boolean isOffline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return (activeNetwork == null || !activeNetwork.isConnected());
    }

    /**
     * Returns true when no ConnectivityManager is available, so callers proceed rather than block.
     * Otherwise the active network must be connected and the device must run API 16 or later, the
     * level that provides isActiveNetworkMetered; in metered mode a metered link is then rejected.
     * Example: connected unmetered Wi-Fi with isMeteredMode true gives true, while a metered
     * cellular link gives false.
     */
    public static boolean isNetworkUsable(Context context, boolean isMeteredMode) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return true;
        }

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        boolean usable = activeNetwork != null && activeNetwork.isConnected() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
        if (usable) {
            if(isMeteredMode){
                usable = !cm.isActiveNetworkMetered();
            }
        }

        return usable;
    }

    /**
     * Uses the theme-aware getDrawable overload on API 21 and later; earlier releases fall back to
     * the deprecated single-argument form.
     */
    @SuppressWarnings("deprecation")
    public static Drawable getDrawableCompat(Context context, int resId) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return context.getResources().getDrawable(resId);
		} else {
			return context.getResources().getDrawable(resId, context.getTheme());
		}
    }

    public static String getFileProviderAuthority(){
        return "com.smartdriver.antiradar.pro.fileprovider";
    }

    /**
     * Maps package names to display labels of other driving, camera, navigation and taxi apps.
     * Entries guarded by !isLimited are dropped when isLimited is true, and the country checks add
     * region-only entries. Because this is a HashMap, iteration order does not follow insertion
     * order. Example: with isLimited true and the country Germany, every !isLimited entry is
     * dropped and the Russia-only blocks are skipped. The Germany-only pair replaces the
     * else-branch pair, and the entries under the combined condition stay because the country is
     * not Russia.
     */
    public static HashMap<String, String> getKnownNavigationApps(Context context, boolean isLimited){
        HashMap<String, String> packages = new HashMap<>();

        boolean isGermanyCountry = CountryUtils.isGermany(context);
        boolean isRussianCountry = CountryUtils.isRussia(context);

        packages.put("com.sygic.speedcamapp", "Sygic Антирадар");
        packages.put("info.mapcam.droid", "MapCam");
        packages.put("com.lelic.speedcam", "SpeedCam");
        packages.put("com.tomtom.speedcams.android.map", "TomTom Speed Cameras");
        packages.put("de.navigating.poibase", "Blitzer POIbase Radarwarner");
        packages.put("com.vialsoft.radarbot_free", "Radarbot Free");

        if(!isLimited) {
            packages.put("com.radarbeep", "Radar Beep");
        }

        if(!isLimited) {
            packages.put("com.arkannsoft.stopradar", "Стоп-Радар");
        }

        if(isRussianCountry) {
            packages.put("air.StrelkaHUDFREE", "Air HUDSpeed");
            packages.put("air.StrelkaHUDPREMIUM", "Air HUDSpeed Платный");
            packages.put("air.StrelkaSDFREE", "Air GPS Антирадар");
            packages.put("air.StrelkaSD", "Air GPS Антирадар Платный");
            packages.put("com.ivolk.StrelkaGPS", "Стрелка");
        }

        // Either the Germany pair or the alternative pair is added, never both.
        if(isGermanyCountry) {
            packages.put("de.blitzer", "Blitzer.de");
            packages.put("de.blitzer.plus", "Blitzer.de PLUS");
        }else{
            packages.put("com.camsam", "CamSam");
            packages.put("com.camsam.plus", "CamSam PLUS");
        }

        packages.put("com.camonroad.app", "CamOnRoad");
        packages.put("ru.roadar.android", "RoadAr");
        packages.put("com.dailyroads.v", "Видеорегистратор DailyRoads");
        packages.put("mobi.nexar.dashcam", "Nexar");

        if(!isLimited) {
            packages.put("rubberbigpepper.VideoReg", "Видеорегистратор RubberBigPepper");
        }

        if(!isLimited) {
            packages.put("com.at.autovideosregistrator", "Видеорегистратор AVR");
        }

        if(!isLimited) {
            packages.put("com.ayvas.carblackbox", "Видеорегистратор AYV");
        }

        if(!isLimited) {
            packages.put("dadny.recorder.lite.google", "Видеорегистратор MyCar");
        }

        if(!isLimited) {
            packages.put("com.androidlab.videoroad", "Видеорегистратор VideoRoad");
        }

        if(!isLimited) {
            packages.put("com.androidlab.videoroad2", "Видеорегистратор VideoRoad Платный");
        }

        packages.put("ru.yandex.yandexnavi", "Яндекс.Навигатор");
        packages.put("com.waze", "Waze");
        packages.put("com.tomtom.gplay.navapp", "TomTom GPS Navigation Traffic");

        packages.put("com.sygic.aura", "Sygic Навигатор");
        packages.put("com.coyotesystems.android", "Coyote");
        if(!isLimited) {
            packages.put("com.sygic.incar", "Навигатор Sygic Car");
        }
        if(!isLimited) {
            packages.put("com.sygic.truck", "Навигатор Sygic Truck");
        }
        if(!isLimited) {
            packages.put("com.sygic.taxi", "Навигатор Sygic Taxi");
        }
        packages.put("com.navigation.navigator", "Навигатор Navigation");

        // This and the other combined checks leave an entry out only when the list is limited and
        // the country is Russia at the same time.
        if(!isLimited || !isRussianCountry) {
            packages.put("com.mapfactor.navigator", "MapFactor");
        }

        if(!isLimited || !isRussianCountry) {
            packages.put("com.alk.copilot.mapviewer", "CoPilot GPS");
        }

        if(!isLimited || !isRussianCountry) {
            packages.put("com.alk.copilot.eumarket.premiumeupan", "CoPilot Europa GPS Navigation");
        }

        if(!isLimited || !isRussianCountry) {
            packages.put("com.alk.copilot.eumarket.premiumeumaj", "CoPilot DACH GPS Navigation");
        }

        packages.put("com.skobbler.forevermapng", "Scout");
        packages.put("com.navikey.seven_ways", "Навигатор Семь Дорог");
        packages.put("cz.aponia.bor3", "Навигатор BE-ON-ROAD");
        packages.put("com.navigon.navigator_one", "NAVIGON");
        packages.put("cz.aponia.bor3.offlinemaps", "Offline maps & Navigation");
        packages.put("com.nng.igo.primong.igoworld", "iGO Navigation");
        packages.put("com.navigon.navigator_select_sony_eu", "Garmin Xperia Edition");

        if(isRussianCountry) {
            packages.put("com.navitel", "Навител");
            packages.put("com.cdcom.naviapps.progorod", "ПРОГОРОД");
            packages.put("cityguide.probki.net", "CityGuide");
        }

        if(isGermanyCountry) {
            packages.put("com.navigon.navigator_select", "NAVIGON Telekom Edition");
            packages.put("com.atudo", "atudo");
        }

        packages.put("com.google.android.apps.maps", "Google Карты");
        packages.put("com.mapswithme.maps.pro", "Maps.me");

        if(!isLimited || !isRussianCountry) {
            packages.put("com.here.app.maps", "Here");
        }

        if(isRussianCountry) {
            packages.put("cru.yandex.yandexmaps", "Яндекс.Карты");
            packages.put("ru.dublgis.dgismobile", "2ГИС");
        }

        packages.put("org.mrchops.android.digihud", "DigiHUD Speedometer");

        packages.put("com.ubercab.driver", "Uber Driver");
        packages.put("ru.yandex.taximeter", "Яндекс Таксометр");
        packages.put("com.gettaxi.dbx.android", "Gett Driver");
        packages.put("com.taxsee.driver", "Taxsee Driver");

        return packages;
    }

    /**
     * Same guard as showRecordStartFailedDialog: the dialog and its analytics event happen only
     * while the activity is not finishing, and the negative button opens the no-camera support
     * path.
     */
    public static void showNoCameraDialog(final BaseActivity activity) {
        if(!activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.start_dialog_noCameraTitle)
                    .setMessage(R.string.start_dialog_noCameraMessage)
                    .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.dialog_support, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SupportHelper.openNoCameraSupport(activity);
                        }
                    })
                    .show();

            AnalyticsHelper.logNoCameraDialog(activity.getScreenName());
        }
    }

    /**
     * Compares only the language code of the configuration's primary locale. The code is
     * lowercased with Locale.ENGLISH so the result does not depend on the default locale's case
     * rules.
     */
    public static boolean isRussianLocale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        String language = config.locale.getLanguage().toLowerCase(Locale.ENGLISH);
        return "ru".equals(language);
    }

    /**
     * The dialog is not cancelable, so back presses and outside taps do not close it; the caller
     * must dismiss the returned instance.
     */
    public static ProgressDialog showProgressDialog(Context context, int resId) {
        ProgressDialog progressDialog = new ProgressDialog(context);

        progressDialog.setCancelable(false);
        progressDialog.setTitle(null);
        progressDialog.setMessage(context.getString(resId));
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        return progressDialog;
    }

    /**
     * Uploads only when the value changed or the previous sync is not marked done. Example: stored
     * enabled=true and synced=true with isEnabled true does nothing, while isEnabled false stores
     * false, resets synced to false and starts an upload.
     */
    public static void syncInsurance(Context context, boolean isEnabled){
        AppPreferences appPreferences = new AppPreferences(context);

        if(isEnabled != appPreferences.insuranceEnabled().get() || !appPreferences.insuranceSynced().get()){
            appPreferences.edit().insuranceEnabled().put(isEnabled).insuranceSynced().put(false).apply();
            sendInsuranceToServer(context);
        }
    }

    /**
     * Starts a new unjoined thread on each call. The client id from the application's APP_TRACKER
     * and the device id are passed to User.setInsurance. A null tracker only logs an error;
     * nothing here marks the sync as done in that case.
     */
    private static void sendInsuranceToServer(final Context context) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The cast requires the application context to be a DetectorApplication, or the
                // thread dies with ClassCastException.
                DetectorApplication application = ((DetectorApplication) context.getApplicationContext());
                Tracker tracker = application.getTracker(DetectorApplication.TrackerType.APP_TRACKER);

                if (tracker == null) {
                    AppLogger.logError(LOG_TAG, "Empty GA tracker");
                } else {
                    String gaID = AnalyticsIds.getClientId(tracker);
                    User.setInsurance(context, gaID, User.getDeviceId(context));
                }
            }
        });

        thread.start();
    }

    /**
     * Same language-code check as isRussianLocale, for "de".
     */
    public static boolean isGermanLocale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        String language = config.locale.getLanguage().toLowerCase(Locale.ENGLISH);
        return "de".equals(language);
    }

    public static boolean isTabletDevice(Context context){
        return context.getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * A stored value of the wrong type throws ClassCastException. In that case the preference is
     * overwritten with AppScreen.Radar's name and that name is returned, so later reads succeed.
     */
    public static String getRadarMode(Context context){
        AppPreferences appPreferences = new AppPreferences(context);

        String mode;

        try {
            mode = appPreferences.radarMode().get();
        } catch (ClassCastException e) {
            mode = AppScreen.Radar.name();
            appPreferences.radarMode().put(mode);
        }

        return mode;
    }

    /**
     * Returns false without fine location permission or when no enabled provider has a cached fix.
     * Providers are tried in GPS, network, passive order, and the first non-null fix is used.
     */
    public static boolean isInMonitoredRegion(Context context){
        boolean result = false;

        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Location location = null;

            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }

            if((location == null) && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            if((location == null) && locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            }

            // True when the fix lies within 110,000 m of the first fixed point or within 130,000 m
            // of the second, as measured by GeoUtils.distanceMeters.
            if(location != null && (GeoUtils.distanceMeters(location.getLatitude(), location.getLongitude(), 55.753215, 37.622504) <= 110000
                                    || GeoUtils.distanceMeters(location.getLatitude(), location.getLongitude(), 60.018353, 31.293352) <= 130000)){
                result = true;
            }
        }

        return result;
    }

    /**
     * Tests whether the package is installed by asking for its PackageInfo; NameNotFoundException
     * means it is absent, so the result stays false.
     */
    public static boolean isCascoInstalled(Context context){
        boolean result = false;

        try {
            context.getPackageManager().getPackageInfo("ru.rtelematica.startcasco", 0);
            result = true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return result;
    }

    /**
     * True only while the system UI mode type is car.
     */
    public static boolean isCarMode(Context context){
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR;
    }

    /**
     * True only when the stored units id is 0; any other id returns false.
     */
    public static boolean isOptionDisabled(Context context) {
        SettingsPreferences settingsPreferences = new SettingsPreferences(context);
        int unitsId = settingsPreferences.getUnits().get();
        return unitsId == 0;
    }

    /**
     * Returns null without fine location permission or when no enabled provider has a cached fix.
     * Cached fixes are not refreshed here, so the result may be old; GPS is preferred, then
     * network, then passive.
     */
    public static Location getLastKnownLocation(Context context){
        Location result = null;

        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                result = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }

            if((result == null) && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                result = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            if((result == null) && locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                result = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            }
        }

        return result;
    }
}
