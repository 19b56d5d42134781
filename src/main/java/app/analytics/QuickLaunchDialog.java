package app.analytics;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.smartdriver.antiradar.pro.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Lets the user pick what the quick-launch icon does: start the radar on screen or in the
 * background, start it together with one of the installed navigation apps, or (when allowed) turn
 * quick launch off. The pick is stored in SettingsPreferences.getQuickLaunch() and reported to the
 * host activity, which must implement {@link EventLogger}.
 */
public class QuickLaunchDialog extends DialogFragment {

    /** Argument: offer the "disable" entry. */
    public static final String argAllowDisable = "allowDisable";
    /** Argument: the dialog can only be closed by picking an entry. */
    public static final String argNotCancelable = "notCancelable";
    /** Argument: screen the dialog is opened from, for analytics. */
    public static final String argFrom = "from";

    /** Quick launch is a premium feature. */
    public static boolean isPremium(Context context) {
        return ServiceLocator2.getSpeech().isEnabled(context);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        final Context context = getActivity().getApplicationContext();

        final StringPreference preference = new SettingsPreferences(context).getQuickLaunch();
        final String previous = preference.get();
        final LinkedHashMap<String, String> knownApps = QuickLaunchNames.buildKnownApps(context);

        final List<String> values = new ArrayList<>();
        values.add("foreground");
        values.add("background");
        PackageManager packageManager = context.getPackageManager();
        for (String packageName : knownApps.keySet()) {
            if (packageManager.getLaunchIntentForPackage(packageName) != null) {
                values.add(packageName);
            }
        }
        if (args.getBoolean(argAllowDisable, false)) {
            values.add("disable");
        }

        String[] titles = new String[values.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = QuickLaunchNames.getQuickLaunchTitle(context, values.get(i), knownApps);
        }

        setCancelable(!args.getBoolean(argNotCancelable, false));
        AnalyticsHelper.logQuickStartDialog(args.getString(argFrom));

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.quickLaunchDialog_title)
                .setSingleChoiceItems(titles, values.indexOf(previous), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String current = values.get(which);
                        preference.set(current);
                        dismiss();
                        ((EventLogger) getActivity()).logEvent(previous, current, knownApps);
                    }
                })
                .create();
    }
}
