package launch;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;

import app.analytics.BackendUrl;
import backend.BackendServer;

/**
 * Starts the app as Android does, under Robolectric: Robolectric has already created the
 * application class named in the manifest; the MAIN/LAUNCHER activity is found through
 * PackageManager and run to resumed. The backend stand-in runs on this machine and the app is
 * pointed at it by the backend.url setting.
 */
public final class AppLauncher {

    private static BackendServer backend;

    private AppLauncher() {
    }

    /** The backend stand-in, started once per JVM; sets the backend.url setting to it. */
    public static synchronized BackendServer backend() throws IOException {
        if (backend == null) {
            backend = BackendServer.start();
            Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        }
        System.setProperty(BackendUrl.PROPERTY, backend.url());
        return backend;
    }

    /** The launcher intent, resolved through PackageManager from the manifest. */
    public static Intent launcherIntent() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        if (info == null) {
            throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        }
        return main.setClassName(pkg, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Starts the backend stand-in and the launcher activity, run to resumed. */
    public static Activity launch() throws Exception {
        backend();
        Intent intent = launcherIntent();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /**
     * Runs a start of the service the app (or a library in it) has asked Android for, as Android
     * does: the class the manifest declares for the started intent, created and started with that
     * intent. Starts of other services before it are passed over.
     */
    public static <T extends Service> ServiceController<T> runStartedService(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        Intent intent;
        while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            if (info != null && type.getName().equals(info.serviceInfo.name)) {
                return Robolectric.buildService(type, intent).create().startCommand(0, 1);
            }
        }
        throw new AssertionError("no start of " + type.getSimpleName());
    }

    /** The texts the user sees: the activity's visible views, then the dialog on top, if any. */
    public static String visibleTexts(Activity activity) {
        StringBuilder out = new StringBuilder();
        out.append("[").append(activity.getClass().getSimpleName()).append("] ").append(activity.getTitle()).append('\n');
        collect(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            out.append("[dialog]\n");
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.append("  ").append(text.toString().trim().replace('\n', ' ')).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
