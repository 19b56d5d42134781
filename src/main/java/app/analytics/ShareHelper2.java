/*
 * Builds and shows the list of apps the user can share the app through, and maps a package name to
 * a display label. shareApp is the entry point: it queries the PackageManager three times through
 * buildShareList (email handlers, SMS handlers, plain-text senders) and hands the ordered result
 * to ShareDialogFragment, or shows a toast when nothing matched. getAppLabel stands apart and is a
 * fixed lookup over the same package names plus SMS and mail fallbacks.
 */
package app.analytics;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import com.smartdriver.antiradar.pro.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import main.java.com.usefulsoft.radardetector.analytics.gui.BaseActivity;
import main.java.com.usefulsoft.radardetector.utils.ShareProgramItem;

public class ShareHelper2 {

    // приложения, через которые можно отправить текст
    private static final String[] shareAppPackages = new String[]{
            "com.vkontakte.android",
            "com.facebook.katana",
            "ru.ok.android",
            "com.viber.voip",
            "com.whatsapp",
            "org.telegram.messenger",
            "com.facebook.orca",
            "com.facebook.lite",
            "com.twitter.android",
            "com.skype.raider",
    };

    private static final String[] priorityPackages = new String[]{
            "com.vkontakte.android",
            "com.facebook.katana",
            "ru.ok.android",
            "com.viber.voip",
            "com.whatsapp",
            "org.telegram.messenger",
            "com.facebook.orca"
    };

    private static final String[] smsPackages = new String[]{
            "com.google.android.apps.messaging",
            "com.android.mms"
    };

    /**
     * Known packages get fixed labels. Otherwise the SMS list is checked, then any name containing
     * "mail" in any case counts as mail, and everything else gets the last label. For example,
     * "org.example.MyMail" lowercases to "org.example.mymail" and gets the mail label. A null
     * packageName throws on the first equals.
     */
    public static String getAppLabel(String packageName) {
        if (packageName.equals("com.facebook.katana")) {
            return "Facebook";
        } else if (packageName.equals("com.facebook.orca")) {
            return "Messenger";
        } else if (packageName.equals("com.facebook.lite")) {
            return "Facebook Lite";
        } else if (packageName.equals("ru.ok.android")) {
            return "Одноклассники";
        } else if (packageName.equals("com.skype.raider")) {
            return "Skype";
        } else if (packageName.equals("org.telegram.messenger")) {
            return "Telegram";
        } else if (packageName.equals("com.twitter.android")) {
            return "Twitter";
        } else if (packageName.equals("com.viber.voip")) {
            return "Viber";
        } else if (packageName.equals("com.vkontakte.android")) {
            return "ВКонтакте";
        } else if (packageName.equals("com.whatsapp")) {
            return "WhatsApp";
        } else {
            for (String smsPackage : smsPackages) {
                if (packageName.equals(smsPackage)) {
                    return "СМС";
                }
            }

            // Locale.ENGLISH keeps lowercasing independent of the device locale, so letters such
            // as "I" always map to ASCII.
            boolean isMail = packageName.toLowerCase(Locale.ENGLISH).contains("mail");
            if (isMail) {
                return "Почта";
            } else {
                return "Другое";
            }
        }
    }

    /**
     * A null activity does nothing. An empty list shows a toast instead of an empty dialog.
     */
    public static void shareApp(BaseActivity activity) {
        if (activity == null) {
            return;
        }

        ArrayList<ShareProgramItem> shareList = buildShareList(activity);
        if (shareList.size() > 0) {
            ShareDialogFragment.show(activity, shareList);
        } else {
            Toast.makeText(activity, R.string.notFoundSuitableApp, Toast.LENGTH_SHORT).show();
        }
    }

    private static ArrayList<ShareProgramItem> buildShareList(BaseActivity activity) {
        // итоговый порядок: приоритетные приложения, почта, СМС, остальные

        final PackageManager pm = activity.getPackageManager();

        ArrayList<ShareProgramItem> shareOrdered = new ArrayList<>();

        // Email handlers are added first, so when one package resolves for several queries, its
        // Email entry comes before its SMS or Default entry in shareOrdered.
        Intent emailIntent = new Intent()
                .setAction(Intent.ACTION_SENDTO)
                .setData(Uri.parse("mailto:"));
        List<ResolveInfo> emailApps = pm.queryIntentActivities(emailIntent, 0);
        for (ResolveInfo app : emailApps) {
            shareOrdered.add(new ShareProgramItem(app, ShareType.Email));
        }

        final List<ResolveInfo> smsRawInfos = new ArrayList<>();
        Intent smsIntent = new Intent()
                .setAction(Intent.ACTION_SENDTO)
                .setData(Uri.parse("smsto:"));
        // The SMS query may return any app handling smsto:, so only the packages in smsPackages
        // are kept.
        smsRawInfos.addAll(pm.queryIntentActivities(smsIntent, 0));
        List<String> smsPackagesList = Arrays.asList(smsPackages);
        for (ResolveInfo info : smsRawInfos) {
            // Entries without activityInfo are skipped because the package name is read from it.
            if (info.activityInfo != null && smsPackagesList.contains(info.activityInfo.packageName)) {
                shareOrdered.add(new ShareProgramItem(info, ShareType.SMS));
            }
        }


        final List<ResolveInfo> rawInfos = new ArrayList<>();
        Intent plainTextIntent = new Intent()
                .setAction(Intent.ACTION_SEND)
                .setType("text/plain");
        rawInfos.addAll(pm.queryIntentActivities(plainTextIntent, 0));
        final List<String> packagesInList = Arrays.asList(shareAppPackages);
        // The first seven entries of shareAppPackages equal priorityPackages, so after the
        // priority pass the Default items left over come only from the last three entries.
        for (ResolveInfo info : rawInfos) {
            if (info.activityInfo != null) {
                if (packagesInList.contains(info.activityInfo.packageName)) {
                    ShareProgramItem item = new ShareProgramItem(info, ShareType.Default);
                    shareOrdered.add(item);
                }
            }
        }

        ArrayList<ShareProgramItem> priorityItems = new ArrayList<>();

        // The outer loop follows priorityPackages order, so the result lists priority apps in that
        // fixed order, not in PackageManager order. break keeps at most one item per package, the
        // earliest in shareOrdered. For example, a package found by both the mailto and text/plain
        // queries contributes its Email item.
        for (String priorityPackage : priorityPackages) {
            for (ShareProgramItem item : shareOrdered) {
                ActivityInfo activityInfo = item.getResolveInfo().activityInfo;
                if (activityInfo == null) continue;

                if (priorityPackage.equals(activityInfo.packageName)) {
                    priorityItems.add(item);
                    break;
                }
            }
        }
        // The matched items are taken out so the email, SMS and remainder passes below do not list
        // them twice.
        shareOrdered.removeAll(priorityItems);

        ArrayList<ShareProgramItem> emailItems = new ArrayList<>();

        for (ShareProgramItem item : shareOrdered) {
            if (item.getShareType() == ShareType.Email) {
                emailItems.add(item);
            }
        }
        shareOrdered.removeAll(emailItems);

        ArrayList<ShareProgramItem> smsItems = new ArrayList<>();

        for (ShareProgramItem item : shareOrdered) {
            if (item.getShareType() == ShareType.SMS) {
                smsItems.add(item);
            }
        }
        shareOrdered.removeAll(smsItems);

        // The result is built on priorityItems: priority apps, then the remaining email apps, then
        // SMS, then whatever is left in shareOrdered.
        priorityItems.addAll(emailItems);
        priorityItems.addAll(smsItems);
        priorityItems.addAll(shareOrdered);
        return priorityItems;
    }
}
