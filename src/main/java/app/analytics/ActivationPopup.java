/*
 * Shows and removes one overlay window at the top of the screen that starts a stored intent when
 * tapped. Window changes are posted to the main looper. showPopup and hidePopup are synchronized
 * and track the view in popupView, so repeated calls do not stack windows. Both posts go to the
 * same looper in order, so a hide issued right after a show removes the view only after it was
 * added.
 */
package app.analytics;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.smartdriver.antiradar.pro.R;

public class ActivationPopup {
    private static ActivationPopup instance = new ActivationPopup();
    private Intent pendingIntent;
    /**
     * Set on the main thread once the view is added or removed; volatile so reads on other
     * threads see the latest value.
     */
    private volatile boolean visible;
    private View popupView;

    private ActivationPopup() {
    }

    public static ActivationPopup getInstance() {
        return instance;
    }

    private void addPopupView(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with no parent because the window manager, not a view tree, hosts
        // it.
        popupView = inflater.inflate(R.layout.popup_activation, null);

        // TYPE_SYSTEM_ALERT draws above other apps and needs the SYSTEM_ALERT_WINDOW permission.
        // Not focusable and not touch-modal let touches outside the strip reach whatever is
        // beneath it.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);

        params.gravity = Gravity.TOP;

        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read at click time, so the intent from the latest showPopup call is
                // the one started.
                context.startActivity(pendingIntent);
            }
        });

        popupView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePopup(context);
            }
        });

        final View view = popupView;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                wm.addView(view, params);
                visible = true;
            }
        });
    }

    public synchronized void hidePopup(final Context context) {
        if (popupView != null) {
            final View view = popupView;
            // Cleared at once under the lock, so a second hide posts no second removal and a later
            // show can add a new view.
            popupView = null;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    wm.removeView(view);
                    visible = false;
                }
            });
        }
    }

    public synchronized void showPopup(final Context context, Intent pendingIntent) {
        this.pendingIntent = pendingIntent;

        if (popupView == null) {
            addPopupView(context);
        }
    }

}
