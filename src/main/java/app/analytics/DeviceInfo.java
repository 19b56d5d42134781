/*
 * Supplies package metadata and a per-install device identifier. getDeviceId resolves the
 * identifier once per process: it uses the value stored in a private preferences file if there is
 * one, otherwise the system Android ID, and it saves the result so later launches reuse it.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

public final class DeviceInfo
{
    private static String logTag = "DeviceInfo";
    private static String sDeviceId;

    public static PackageInfo getPackageInfo2(Context context)
    {
        PackageInfo packageInfo;
        try
        {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // When the package lookup fails, a placeholder with versionCode -1 is returned instead
            // of throwing.
            packageInfo = new PackageInfo();
            packageInfo.packageName = context.getPackageName();
            packageInfo.versionCode = -1;
        }
        // Makes sure versionName is not null, for both real and placeholder results.
        if (packageInfo.versionName == null) {
            packageInfo.versionName = "unknown";
        }
        return packageInfo;
    }

    public static String getDeviceId(Context context)
    {
        String prefKey = "di";
        if (sDeviceId == null)
        {
            // Set before the lookup so that the exception path below still leaves the fallback
            // value.
            sDeviceId = "NoAndroidId";
            SharedPreferences preferences = context.getSharedPreferences("DeviceHelper", Context.MODE_PRIVATE);
            String storedId = preferences.getString(prefKey, "");
            if (StringUtils2.isBlank(storedId))
            {
                try
                {
                    sDeviceId = Settings.Secure.getString(context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    if (sDeviceId == null)
                    {
                        sDeviceId = "NoAndroidId";
                        Log.e(logTag, "No Android ID", new Exception("Android ID is null"));
                    }
                }
                catch (Exception e)
                {
                    Log.e(logTag, "No Android ID", e);
                }
                // The fallback is saved too, so a device without an Android ID keeps "NoAndroidId"
                // on later launches instead of retrying.
                preferences.edit().putString(prefKey, sDeviceId).apply();
            }
            else
            {
                sDeviceId = storedId;
            }
        }
        return sDeviceId;
    }
}
