package main.java.com.usefulsoft.radardetector.general;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.analytics.ActivationNotifier;
import app.analytics.ActivityDetection;
import app.analytics.AppLogger;

/**
 * Распознавание активности (ActivityRecognitionClient): когда пользователь едет в машине,
 * показывает пуш активации с предложением запустить радар.
 */
public class ActivityRecognitionReceiver extends BroadcastReceiver {

    public static final String ACTION_ACTIVITY_RECOGNITION = "main.java.com.usefulsoft.radardetector.general.ACTION_ACTIVITY_RECOGNITION";

    /**
     * Confidence (0..100) from which a detected activity counts.
     */
    private static final int MIN_CONFIDENCE = 75;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_ACTIVITY_RECOGNITION.equals(intent.getAction())) {
            return;
        }
        int type = intent.getIntExtra(ActivityDetection.EXTRA_ACTIVITY_TYPE, ActivityDetection.UNKNOWN);
        int confidence = intent.getIntExtra(ActivityDetection.EXTRA_CONFIDENCE, 0);
        AppLogger.debug("ActivityRecognitionReceiver", "activity " + type + ", confidence " + confidence);
        if (type == ActivityDetection.IN_VEHICLE && confidence >= MIN_CONFIDENCE) {
            ActivationNotifier.showNotification(context, true, "Распознавание активности");
        }
    }
}
