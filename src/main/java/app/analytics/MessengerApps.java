/*
 * Reports which messaging apps are installed by asking the package manager for each package's info
 * and treating NameNotFoundException as absent. getInstalledMessengerNames applies this to a fixed
 * built-in list and returns display names. The other two helpers apply the same check to a single
 * package the caller supplies.
 */
package app.analytics;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessengerApps {
    public static List<String> getInstalledMessengerNames(Context context) {
        List<String> names = new ArrayList<>();
        // A linked map keeps insertion order, so results follow this order: with Viber and Skype
        // installed, the result is [Viber, Skype].
        Map<String, String> packageNames = new LinkedHashMap<>();
        packageNames.put("com.whatsapp", "Whatsapp");
        packageNames.put("com.viber.voip", "Viber");
        packageNames.put("org.telegram.messenger", "Telegram");
        packageNames.put("com.facebook.orca", "Facebook Messenger");
        packageNames.put("com.skype.raider", "Skype");
        packageNames.put("com.igg.android.linkmessenger", "Link");

        for (Map.Entry<String, String> entry : packageNames.entrySet()) {
            String packageName = entry.getKey();
            String displayName = entry.getValue();

            try {
                context.getPackageManager().getPackageInfo(packageName, 0);
                names.add(displayName);
            } catch (PackageManager.NameNotFoundException e) {}
        }

        return names;
    }

    /**
     * Appends displayName to the caller's list in place, and only when the package is found;
     * nothing is returned and an absent package leaves the list unchanged.
     */
    public static void addIfInstalled(Context context, String packageName, String displayName, List<String> list) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            list.add(displayName);
        } catch (PackageManager.NameNotFoundException e) {}
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
