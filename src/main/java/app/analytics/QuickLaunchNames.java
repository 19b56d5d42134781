/*
 * Turns a stored quick-launch choice into display text; the choice is either a package name or one
 * of the keywords disable, foreground and background. Both lookup methods branch the same way:
 * blank input gives a fixed placeholder, each keyword gives a label, and any other value is looked
 * up in the map from buildKnownApps. They differ only in where the keyword labels come from:
 * string resources in getQuickLaunchTitle, fixed literals in getQuickLaunchStatusText. Passing a
 * prebuilt map lets repeated calls skip rebuilding it.
 */
package app.analytics;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.smartdriver.antiradar.pro.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class QuickLaunchNames {
    /**
     * Keywords are compared with the constant on the left, so these equals calls cannot throw even
     * for a null packageName. The keyword disable is also the default returned by
     * SettingsPreferences.getQuickLaunch.
     */
    @Nullable
    public static String getQuickLaunchTitle(Context context, @Nullable String packageName, @Nullable HashMap<String, String> knownApps) {
        final String title;
        if (StringUtils2.isBlank(packageName)) {
            title = "Пусто";
        } else if ("disable".equals(packageName)) {
            title = context.getString(R.string.settings_dialog_quickLaunchDisable);
        } else if ("foreground".equals(packageName)) {
            title = context.getString(R.string.settings_dialog_quickLaunchForeground);
        } else if ("background".equals(packageName)) {
            title = context.getString(R.string.settings_dialog_quickLaunchBackground);
        } else {
            if (knownApps == null) {
                // With no map supplied, a full map is built on every call, reading each label from
                // resources again. Callers resolving many entries can build one map and pass it
                // in.
                knownApps = buildKnownApps(context);
            }
            // A package absent from the map yields a fixed placeholder rather than null, and that
            // covers any package not listed in buildKnownApps.
            title = knownApps.containsKey(packageName) ? knownApps.get(packageName) : "Неизвестно";
        }
        return title;
    }

    /**
     * Maps package names to labels from string resources and returns a new map on each call.
     * LinkedHashMap keeps insertion order, so code iterating the result sees entries in the order
     * written here.
     */
    @NonNull
    public static LinkedHashMap<String, String> buildKnownApps(Context context) {
        LinkedHashMap<String, String> knownApps = new LinkedHashMap<>();

        knownApps.put("ru.yandex.yandexnavi", context.getString(R.string.settings_dialog_quickLaunchYandexNavigator));
        knownApps.put("com.google.android.apps.maps", context.getString(R.string.settings_dialog_quickLaunchGoogleMaps));
        knownApps.put("ru.yandex.yandexmaps", context.getString(R.string.settings_dialog_quickLaunchYandexMaps));
        knownApps.put("ru.dublgis.dgismobile", context.getString(R.string.settings_dialog_quickLaunch2Gis));
        knownApps.put("com.mapswithme.maps.pro", context.getString(R.string.settings_dialog_quickLaunchMapsMe));
        knownApps.put("com.waze", context.getString(R.string.settings_dialog_quickLaunchWaze));
        knownApps.put("com.sygic.aura", context.getString(R.string.settings_dialog_quickLaunchSygic));
        knownApps.put("com.tomtom.gplay.navapp", context.getString(R.string.settings_dialog_quickLaunchTomTom));
        knownApps.put("com.skobbler.forevermapng", context.getString(R.string.settings_dialog_quickLaunchScount));
        knownApps.put("com.navikey.seven_ways", context.getString(R.string.settings_dialog_quickLaunchSevenRoads));
        knownApps.put("cz.aponia.bor3", context.getString(R.string.settings_dialog_quickLaunchBeOnRoad));
        knownApps.put("com.navigon.navigator_one", context.getString(R.string.settings_dialog_quickLaunchNavigonMaps));
        knownApps.put("com.camonroad.app", context.getString(R.string.settings_dialog_quickLaunchCamOnRoad));
        knownApps.put("ru.roadar.android", context.getString(R.string.settings_dialog_quickLaunchRoadAr));
        knownApps.put("com.dailyroads.v", context.getString(R.string.settings_dialog_quickLaunchDailyRoads));
        knownApps.put("org.prowl.torquefree", context.getString(R.string.settings_dialog_quickLaunchTorqueLite));
        knownApps.put("org.prowl.torque", context.getString(R.string.settings_dialog_quickLaunchTorquePro));
        knownApps.put("com.palmerperformance.DashCommand", context.getString(R.string.settings_dialog_quickLaunchDashCommand));
        knownApps.put("com.navitel", context.getString(R.string.settings_dialog_quickLaunchNavitel));
        knownApps.put("com.cdcom.naviapps.progorod", context.getString(R.string.settings_dialog_quickLaunchProgorod));
        knownApps.put("cityguide.probki.net", context.getString(R.string.settings_dialog_quickLaunchCityGuide));
        knownApps.put("com.here.app.maps", context.getString(R.string.settings_dialog_quickLaunchHereMaps));
        knownApps.put("com.navigon.navigator_select", context.getString(R.string.settings_dialog_quickLaunchNavigonTelekomMaps));

        // This second group is inserted after the first, so it comes last when the map is
        // iterated.
        knownApps.put("com.ubercab.driver", context.getString(R.string.settings_dialog_quickLaunchUberDriver));
        knownApps.put("ru.yandex.taximeter", context.getString(R.string.settings_dialog_quickLaunchYandexTaximetr));
        knownApps.put("com.gettaxi.dbx.android", context.getString(R.string.settings_dialog_quickLaunchGettDriver));
        knownApps.put("com.taxsee.driver", context.getString(R.string.settings_dialog_quickLaunchTaxseeDriver));
        return knownApps;
    }

    /**
     * Uses the same branching as getQuickLaunchTitle, but the keyword labels are fixed literals
     * rather than resources, so they do not follow the device language.
     */
    @NonNull
    public static String getQuickLaunchStatusText(Context context, @Nullable String packageName, @Nullable HashMap<String, String> knownApps) {
        final String title;
        if (StringUtils2.isBlank(packageName)) {
            title = "Пусто";
        } else if ("disable".equals(packageName)) {
            title = "Выключен";
        } else if ("foreground".equals(packageName)) {
            title = "Запуск на экране";
        } else if ("background".equals(packageName)) {
            title = "В фоне";
        } else {
            if (knownApps == null) {
                knownApps = QuickLaunchNames.buildKnownApps(context);
            }
            title = knownApps.containsKey(packageName) ? knownApps.get(packageName) : "Неизвестно";
        }
        return title;
    }
}
