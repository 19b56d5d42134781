package app.analytics;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.smartdriver.antiradar.pro.R;

import java.util.Locale;

import main.java.com.usefulsoft.radardetector.tracking.gui.controls.CameraIndicator;

/**
 * bindViews must run before any other method, or the view fields are null.
 */
public class CameraPopupView {
    private ImageView cameraIcon;
    private TextView distanceText;
    private TextView distanceUnitText;
    private View distanceBlock;
    private CameraIndicator leftIndicator;
    private CameraIndicator rightIndicator;
    private boolean initialized;
    private Thread hideThread;
    private final Object lock = new Object();
    /**
     * Holds a color resource id, not a color; it is resolved on each updatePercentage.
     */
    private int textColor = R.color.my_primary_text_default_material_dark;

    private void showCameraIcon() {
        cameraIcon.setVisibility(View.VISIBLE);
        distanceBlock.setVisibility(View.GONE);
    }

    /** Показывает значок камеры и прерывает поток, если он запущен */
    public void cancelPending(final Context context) {
        showCameraIcon();

        synchronized (lock) {
            // The percentage is reset to 0 only when a live thread was interrupted here.
            if (hideThread != null && !hideThread.isInterrupted()) {
                hideThread.interrupt();
                hideThread = null;

                updatePercentage(context, 0);
            }
        }
    }

    public void updatePercentage(Context context, final int percentage) {
        leftIndicator.setPercentage(percentage);
        rightIndicator.setPercentage(percentage);

        // The icon follows the right indicator's level; the left one gets the same percentage.
        switch (rightIndicator.getWarningLevel()) {
            case LowLevel:
                cameraIcon.setImageResource(R.drawable.camera_green);
                break;
            case MediumLevel:
                cameraIcon.setImageResource(R.drawable.camera_orange);
                break;
            case HighLevel:
                cameraIcon.setImageResource(R.drawable.camera_red_notification);
                break;
        }
        distanceText.setTextColor(AppUtils.getColorCompat(context, textColor));
        distanceUnitText.setTextColor(AppUtils.getColorCompat(context, textColor));
    }

    public void bindViews(Context context, View view) {
        leftIndicator = view.findViewById(R.id.left_camera_indicator);
        rightIndicator = view.findViewById(R.id.right_camera_indicator);
        // Only the right indicator runs right to left.
        rightIndicator.setDirection(TextDirection.RightToLeft);

        cameraIcon = view.findViewById(R.id.popup_camera_icon);
        distanceBlock = view.findViewById(R.id.distanceBlock);
        distanceText = view.findViewById(R.id.distance);
        distanceUnitText = view.findViewById(R.id.distanceUnit);

        updatePercentage(context, 0);
        initialized = true;
    }

    public void showWarning(Context context, Warning warning) {
        updatePercentage(context, warning.percent);
        showDistance(context, warning.distance);
    }

    /**
     * Only stores the color; it applies on the next updatePercentage, which runs here only for a
     * non-null warning.
     */
    public void showWarningWithColor(Context context, Warning warning, int color) {
        textColor = color;
        if (warning != null) {
            updatePercentage(context, warning.percent);
        }
    }

    public void resetDisplay(Context context) {
        updatePercentage(context, 0);
        showCameraIcon();
    }

    public void showDistance(Context context, int meters) {
        int distance = GeoUtils.toFeetIfImperial(context, meters);
        // Округляем большие расстояния
        if (distance > 1000) {
            distance = (distance / 100) * 100;
        } else if (distance > 100) {
            distance = (distance / 10) * 10;
        }

        // "%4d" pads with leading spaces, e.g. 60 becomes "  60".
        distanceText.setText(String.format(Locale.ENGLISH, "%4d", distance));
        // The unit label switches on isOptionDisabled: true picks radar_pointDistance, false picks
        // the Feet string.
        distanceUnitText.setText(AppUtils.isOptionDisabled(context) ? R.string.radar_pointDistance : R.string.radar_pointDistanceFeet);

        cameraIcon.setVisibility(View.GONE);
        distanceBlock.setVisibility(View.VISIBLE);
    }
}
