package app.analytics;

import java.util.Locale;

/**
 * Facts about the device and app that go with support requests.
 */
public interface CacheStore {
    String getPlatformName();

    PermissionStatus getPermissionStatus(PermissionType permissionType);

    void setLocale(Locale locale);

    String getLibraryVersion();

    String getOsVersion();

    int getSdkInt();

    String getInstallId();

    String getDeviceSerial();

    String getPackageName();

    String getLocaleTag();

    String getPlatformCode();

    Locale getCurrentLocale();

    String getDeviceModel();

    String getBuildFingerprint();

    String getSimCountry();

    String getTimestamp();

    String getNetworkOperator();

    String getNetworkType();

    String getChargingStatus();

    String getBatteryLevel();

    StorageInfo getStorageInfo();
}
