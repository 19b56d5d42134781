/*
 * Records the app version code that was first installed and compares it with the running version.
 * checkInstallVersion works that code out from the package's install and update times. It stores
 * the code, or a negative error code, in the default shared preferences under
 * InstallationVersionCode, and the query methods read it back later. Version name and version code
 * are cached in static fields for the life of the process.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

public class VersionHelper
{
    /**
     * Values of zero or below are not real version codes: isValidVersion accepts only positive
     * ones, and each negative code records why detection failed.
     */
    public static final int INSTALL_VERSION_DONT_KNOW = 0;
    public static final int INSTALL_VERSION_ERR_NULL = -1;
    public static final int INSTALL_VERSION_ERR_NO_INSTALL = -2;
    public static final int INSTALL_VERSION_ERR_NO_INSTALL_TIME = -3;
    public static final int INSTALL_VERSION_ERR_NO_UPDATE_TIME = -4;
    private static String cachedVersionName = null;

    private static Integer cachedVersionCode = null;

    /**
     * Formats epoch milliseconds for logging with a 1–24 hour clock (kk).
     */
    private static CharSequence formatTime(long ms)
    {
        return DateFormat.format("dd.MM.yyyy kk:mm:ss", ms);
    }

    /**
     * Проверяет, задана ли версия установки, и задает ее принудительно, если она еще не задана
     * <p>
     * Проверить версию установки и задать принудительно, если она еще не задана
     *
     * @param context контекст для доступа к SharedPreferences, PackageManager и файлу настроек
     */
    public static void checkInstallVersion(Context context)
    {
        CrashLogger.debug("VersionHelper", "Check install version code");
        SharedPreferences prefs = getPreferences(context);
        int res = prefs.getInt("InstallationVersionCode", INSTALL_VERSION_DONT_KNOW);
        try
        {
            // Detection runs only while the stored value is still the default 0; a stored version
            // or a negative error code is left as it is.
            if (res == INSTALL_VERSION_DONT_KNOW)
            {
                CrashLogger.debug("VersionHelper", "Install version code is unknown");
                PackageInfo packageInfo = getPackageInfo3(context);
                CrashLogger.debug("VersionHelper", "First install time is " + formatTime(packageInfo.firstInstallTime));
                CrashLogger.debug("VersionHelper", "Last update time is " + formatTime(packageInfo.lastUpdateTime));
                // Equal install and update times mean the app has not been updated since install,
                // so the running version code is the install version; if both are 0, the times are
                // missing.
                if (packageInfo.firstInstallTime == packageInfo.lastUpdateTime)
                {
                    if (packageInfo.firstInstallTime == 0)
                    {
                        res = INSTALL_VERSION_ERR_NO_INSTALL;
                    }
                    else
                    {
                        res = packageInfo.versionCode;
                    }
                }
                else if (packageInfo.firstInstallTime <= 0)
                {
                    res = INSTALL_VERSION_ERR_NO_INSTALL_TIME;
                }
                else if (packageInfo.lastUpdateTime <= 0)
                {
                    res = INSTALL_VERSION_ERR_NO_UPDATE_TIME;
                }
                // When the times differ and both are positive, res stays 0, so the stored value
                // remains unknown and the next call runs detection again.
                if (res < 0)
                {
                    CrashLogger.error("VersionHelper", "Failed get install version", new Exception("Failed get install version"));
                }
                saveInstallVersion(prefs, res);
            }
            else
            {
                CrashLogger.debug("VersionHelper", "Install version code is " + res);
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            CrashLogger.error("VersionHelper", "Failed get install version: get package info exception", e);
            // A missing package is stored as -1, so detection is not tried again.
            saveInstallVersion(prefs, INSTALL_VERSION_ERR_NULL);
        }
    }

    private static void saveInstallVersion(SharedPreferences prefs, int installVersionCode)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("InstallationVersionCode", installVersionCode);
        editor.apply();
        CrashLogger.debug("VersionHelper", "Set install version code to " + installVersionCode);
    }

    public static boolean isValidVersion(int version)
    {
        return (version > INSTALL_VERSION_DONT_KNOW);
    }

    public static boolean isCurrentVersion(Context context)
    {
        int installVersionCode = getInstallVersion(context);
        // Example: installed as 40 and still running 40 gives true; after an update to 41 this
        // returns false and isUpdateAvailable returns true.
        return isValidVersion(installVersionCode) && (getVersionCode(context) == installVersionCode);
    }

    public static boolean isUpdateAvailable(Context context)
    {
        int installVersionCode = getInstallVersion(context);
        // True when the running code is higher than the recorded install code, meaning the app was
        // updated after the install version was recorded.
        return isValidVersion(installVersionCode) && (getVersionCode(context) > installVersionCode);
    }

    public static int getInstallVersion(Context context)
    {
        SharedPreferences prefs = getPreferences(context);
        return prefs.getInt("InstallationVersionCode", INSTALL_VERSION_DONT_KNOW);
    }

    public static PackageInfo getPackageInfo3(Context context)
            throws PackageManager.NameNotFoundException
    {
        // Unlike DeviceInfo.getPackageInfo2, a missing package throws here, and
        // checkInstallVersion relies on that to store -1.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static String getVersionName(Context context)
    {
        if (cachedVersionName == null)
        {
            try
            {
                cachedVersionName = context
                        .getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0)
                        .versionName;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
                // An empty name is cached on failure, so the lookup is not repeated in this
                // process.
                cachedVersionName = "";
            }
        }
        return cachedVersionName;
    }

    private static int getVersionCode(Context context)
    {
        if (cachedVersionCode == null)
        {
            // Goes through DeviceInfo.getPackageInfo2, so a failed lookup caches -1, which never
            // equals or exceeds a valid install code.
            cachedVersionCode = DeviceInfo.getPackageInfo2(context).versionCode;
        }
        return cachedVersionCode;
    }

    private static SharedPreferences getPreferences(Context ctx)
    {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

}
