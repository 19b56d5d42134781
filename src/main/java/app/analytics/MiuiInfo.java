package app.analytics;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

/**
 * Xiaomi MIUI facts read from the system properties that MIUI sets, and the intents of MIUI's own
 * permission and battery screens.
 */
public class MiuiInfo {

    private static final String TAG = "MiuiInfo";

    /** AppOpsManager.OP_SYSTEM_ALERT_WINDOW, hidden in the SDK. */
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    public static boolean isMiui() {
        return !StringUtils2.isBlank(getVersionName());
    }

    /** For example "V10"; empty off MIUI. */
    public static String getVersionName() {
        return getSystemProperty("ro.miui.ui.version.name");
    }

    /** For example "8"; empty off MIUI. */
    public static String getVersionCode() {
        return getSystemProperty("ro.miui.ui.version.code");
    }

    public static String getInternalStorage() {
        return getSystemProperty("ro.miui.internal.storage");
    }

    /** MIUI's screen of the app's permissions, where drawing over other apps is allowed. */
    public static Intent getOverlaySettingsIntent(Context context, String packageName) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setComponent(new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.permissions.PermissionsEditorActivity"));
        intent.putExtra("extra_pkgname", packageName);
        return intent;
    }

    /** MIUI's battery saver screen of the app, where it may be let run in the background. */
    public static Intent getPowerSettingsIntent(Context context, String packageName) {
        Intent intent = new Intent("miui.intent.action.HIDDEN_APPS_CONFIG_ACTIVITY");
        intent.setComponent(new ComponentName("com.miui.powerkeeper",
                "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"));
        intent.putExtra("package_name", packageName);
        intent.putExtra("package_label", context.getApplicationInfo().loadLabel(context.getPackageManager()));
        return intent;
    }

    /**
     * From Android 6 the system setting decides; before that MIUI keeps the permission as an app
     * op, which is read through the hidden AppOpsManager.checkOp.
     */
    public static boolean hasOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        try {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method checkOp = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            int mode = (Integer) checkOp.invoke(appOps, OP_SYSTEM_ALERT_WINDOW,
                    context.getApplicationInfo().uid, context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            AppLogger.error(TAG, "checkOp", e);
            return false;
        }
    }

    /** The value of a system property through the hidden android.os.SystemProperties; empty if unset. */
    private static String getSystemProperty(String key) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            AppLogger.error(TAG, "SystemProperties " + key, e);
            return "";
        }
    }
}
