/*
 * Answers device and environment queries on Android, reading each value fresh on every call from
 * Build constants, system properties, system services or the Context's resources. The Context is
 * the only state held. setLocale is the only method that changes anything: it rewrites that
 * Context's resource configuration. Permission checks and getCurrentLocale both branch on the SDK
 * level that getSdkInt reports.
 */
package app.analytics;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

class AndroidDeviceInfo implements CacheStore {
    private final Context context;

    AndroidDeviceInfo(Context context) {
        this.context = context;
    }

    /**
     * Checks run in a fixed order. Below SDK 19 the permission counts as available without any
     * check. A granted permission is available. Otherwise, below 23 it is unavailable with no
     * request check. From 23 up it is requestable when PermissionRequestUtil allows a request,
     * else unavailable.
     */
    private PermissionStatus checkPermission(String permission) {
        int sdkInt = getSdkInt();
        if (sdkInt < 19) {
            return PermissionStatus.AVAILABLE;
        }
        if (PermissionHelper.isGranted(this.context, permission)) {
            return PermissionStatus.AVAILABLE;
        }
        if (sdkInt < 23) {
            return PermissionStatus.UNAVAILABLE;
        }
        if (PermissionRequestUtil.canRequest(this.context, permission)) {
            return PermissionStatus.REQUESTABLE;
        }
        return PermissionStatus.UNAVAILABLE;
    }

    @Override
    public String getPlatformName() {
        return "Android";
    }

    @Override
    public PermissionStatus getPermissionStatus(PermissionType permissionType) {
        // Stays null for any permission type other than the two storage types, so callers get null
        // rather than a status for those.
        PermissionStatus permissionStatus = null;
        switch (permissionType) {
            case READ_STORAGE:
                permissionStatus = checkPermission("android.permission.READ_EXTERNAL_STORAGE");
                break;
            case WRITE_STORAGE:
                permissionStatus = checkPermission("android.permission.WRITE_EXTERNAL_STORAGE");
                break;
            default:
                break;
        }
        return permissionStatus;
    }

    @Override
    public void setLocale(Locale locale) {
        Resources resources = this.context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        // Changes the Configuration object held by the Resources, then passes it back through
        // updateConfiguration so the new locale applies to later resource lookups from this
        // Context.
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
    }

    @Override
    public String getLibraryVersion() {
        return "6.3.0";
    }

    @Override
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    @Override
    public String getInstallId() {
        return PermissionHelper.getInstallId(this.context);
    }

    @Override
    public String getDeviceSerial() {
        return PermissionHelper.getDeviceSerial(this.context);
    }

    @Override
    public String getPackageName() {
        return this.context.getPackageName();
    }

    @Override
    public String getLocaleTag() {
        return Locale.getDefault().toString();
    }

    @Override
    public String getPlatformCode() {
        return "2";
    }

    @Override
    public Locale getCurrentLocale() {
        Configuration configuration = this.context.getResources().getConfiguration();
        // From SDK 24 the first entry of the configuration's locale list is returned; below that
        // the single locale field is read.
        return Build.VERSION.SDK_INT >= 24 ? configuration.getLocales().get(0) : configuration.locale;
    }

    @Override
    public String getDeviceModel() {
        return Build.MODEL;
    }

    @Override
    public String getBuildFingerprint() {
        // Joins the kernel version from the os.version system property to the build fingerprint
        // with a colon.
        return System.getProperty("os.version") + ":" + Build.FINGERPRINT;
    }

    @Override
    public String getSimCountry() {
        return ((TelephonyManager) this.context.getSystemService("phone")).getSimCountryIso();
    }

    @Override
    public String getTimestamp() {
        // The trailing Z is a literal, so the output is true UTC only because the time zone is set
        // to UTC on the next line.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    @Override
    public String getNetworkOperator() {
        return ((TelephonyManager) this.context.getSystemService("phone")).getNetworkOperatorName();
    }

    @Override
    public String getNetworkType() {
        String typeName = null;
        try {
            // With no active network this yields null; that case and a SecurityException both end
            // in "Unknown" below.
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) this.context.getSystemService("connectivity")).getActiveNetworkInfo();
            typeName = activeNetworkInfo != null ? activeNetworkInfo.getTypeName() : null;
        } catch (SecurityException e) {
            // missing network state permission is reported as unknown
        }
        if (typeName == null) {
            return "Unknown";
        }
        return typeName;
    }

    @Override
    public String getChargingStatus() {
        Intent registerReceiver = this.context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        int intExtra = registerReceiver.getIntExtra("status", -1);
        // Only status values 2 and 5 give "Charging"; any other value, including the -1 default
        // for a missing extra, gives "Not charging".
        boolean z = intExtra == 2 || intExtra == 5;
        return z ? "Charging" : "Not charging";
    }

    @Override
    public String getBatteryLevel() {
        Intent registerReceiver = this.context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        // Level divided by scale, times 100, truncated by the int cast: level 2 with scale 3 gives
        // 66.67 and so "66%".
        return ((int) ((((float) registerReceiver.getIntExtra("level", -1)) / ((float) registerReceiver.getIntExtra("scale", -1))) * 100.0f)) + "%";
    }

    @Override
    public StorageInfo getStorageInfo() {
        double availableBlocksLong;
        double blockCountLong;
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // sizes in GB, rounded to two decimals
        if (Build.VERSION.SDK_INT >= 18) {
            // Bytes are blocks times block size, divided by 2^30, then rounded to two decimals:
            // 1,000,000 blocks of 4096 bytes are 4,096,000,000 bytes, 3.8147 after division, 381
            // after scaling and rounding, so 3.81.
            availableBlocksLong = ((double) Math.round((((double) statFs.getAvailableBlocksLong()) * ((double) statFs.getBlockSizeLong())) / 1.073741824E9d * 100.0d)) / 100.0d;
            blockCountLong = ((double) Math.round((((double) statFs.getBlockCountLong()) * ((double) statFs.getBlockSizeLong())) / 1.073741824E9d * 100.0d)) / 100.0d;
        } else {
            // Below SDK 18 the int-returning StatFs methods are used, but the product is still
            // taken in double, so it cannot overflow int.
            availableBlocksLong = ((double) Math.round((((double) statFs.getAvailableBlocks()) * ((double) statFs.getBlockSize())) / 1.073741824E9d * 100.0d)) / 100.0d;
            blockCountLong = ((double) Math.round((((double) statFs.getBlockCount()) * ((double) statFs.getBlockSize())) / 1.073741824E9d * 100.0d)) / 100.0d;
        }
        // Total size comes first and free size second, each formatted like "3.81 GB"; the last two
        // fields stay null.
        return new StorageInfo(blockCountLong + " GB", availableBlocksLong + " GB", null, null);
    }
}
