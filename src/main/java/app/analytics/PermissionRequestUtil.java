package app.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * A permission can be requested at run time only when the app's manifest declares it.
 */
public final class PermissionRequestUtil {
    private PermissionRequestUtil() {
    }

    public static boolean canRequest(Context context, String permission) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String requested : info.requestedPermissions) {
                    if (requested.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log2.error("PermissionRequestUtil", "Own package not found", e);
        }
        return false;
    }
}
