package app.analytics;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.UUID;

/**
 * Platform helpers of the support screens: permission checks, the support notifications (posted
 * under a tag with the fixed id 1), the device and install ids, and the context the support
 * fragments are attached with.
 */
public final class PermissionHelper {
    private static final int NOTIFICATION_ID = 1;

    private static ContextWrapper attachedContext;

    private PermissionHelper() {
    }

    public static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void postNotification(Context context, String tag, Notification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(tag, NOTIFICATION_ID, notification);
        }
    }

    public static void cancelNotification(Context context, String tag, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(tag, id);
        }
    }

    /**
     * Takes back the notification posted for the key, if any.
     */
    public static void revoke(String key) {
        Context context = ContextHolder.getAppContext();
        if (context != null) {
            cancelNotification(context, key, NOTIFICATION_ID);
        }
    }

    public static String getDeviceSerial(Context context) {
        return DeviceInfo.getDeviceId(context);
    }

    /**
     * A random id made on first use and kept for the life of the installation.
     */
    public static synchronized String getInstallId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("support_install", Context.MODE_PRIVATE);
        String installId = preferences.getString("install_id", null);
        if (installId == null) {
            installId = UUID.randomUUID().toString();
            preferences.edit().putString("install_id", installId).apply();
        }
        return installId;
    }

    /**
     * The context a support fragment is attached with; it stays held until release().
     */
    public static synchronized Context wrapContext(Context context) {
        attachedContext = new ContextWrapper(context);
        return attachedContext;
    }

    public static synchronized void release() {
        attachedContext = null;
    }
}
