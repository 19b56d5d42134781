package app.analytics;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.smartdriver.antiradar.pro.R;

import main.java.com.usefulsoft.radardetector.general.DetectorApplication;
import main.java.com.usefulsoft.radardetector.tracking.gui.RideActivity;

/**
 * Singleton overlay over other apps; popupView exists only while the window is added.
 */
public class AlertPopup extends CameraPopupView {
    private static AlertPopup instance = new AlertPopup();

    private volatile boolean visible;

    private View popupView;
    private View notificationView;
    private ImageView additionalSignImage;
    private View voteBlock, signBlock, indicatorBlock;
    private View confirmNoButton, confirmYesButton, confirmImage, confirmThanksView;
    private View backSignBlock;
    private View speedLimitLayout;
    private TextView limitText;
    private TextView speedText;
    private TextView speedUnitsText;
    private TextView voteTimerText;

    private final Object lock2 = new Object();
    /**
     * lastWarningId is set on a tap dismissal, so the same warning is not shown again until a
     * non-forced hide clears it.
     */
    private int currentWarningId = 0;
    private int lastWarningId = 0;

    private AlertPopup() {}

    public static AlertPopup getInstance() {
        return instance;
    }

    private void startConfirmation(final Context context, final Warning mWarning, final int speed, final boolean confirmed) {
        confirmNoButton.setVisibility(View.GONE);
        confirmYesButton.setVisibility(View.GONE);
        confirmImage.setVisibility(View.GONE);
        confirmThanksView.setVisibility(View.VISIBLE);

        // After 2 s the buttons come back, the thanks view hides and the popup closes.
        new Handler(Looper.getMainLooper())
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        confirmNoButton.setVisibility(View.VISIBLE);
                        confirmYesButton.setVisibility(View.VISIBLE);
                        confirmImage.setVisibility(View.VISIBLE);
                        confirmThanksView.setVisibility(View.GONE);
                        hideVote(context);
                    }
                }, 2000);

        // The rating is sent at once, while the thanks view is showing.
        RideActivity.ratePointAsync((DetectorApplication)ServiceLocator2.getContext(), mWarning.point.id, mWarning.getType(), mWarning.point.source, speed, confirmed);
    }

    private void setBackground(AlertBackground value) {
        notificationView.setBackgroundResource(value == AlertBackground.Red
                ? R.drawable.alert_red
                : R.drawable.alert_black);
    }

    private void displayAlert(Context context, final int speed, final Warning warning) {
        setBackground(warning.background);
        RideActivity.showSpeedLimit(context, speedText, speedUnitsText, warning, speed);
        showWarning(context, warning);

        RideActivity.showWarningIcon(context, warning, additionalSignImage, speedLimitLayout, limitText, true, AppScreen.Background);
    }

    private void createPopupView(final Context context) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.alert_camera, null);

        float width = context.getResources().getDimension(R.dimen.background_width);
        // Before Android O overlays use TYPE_PHONE; from O on only TYPE_APPLICATION_OVERLAY is
        // allowed.
        int type = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

        // Not focusable and not touch-modal, so touches outside the popup reach the app below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                (int)width,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT
        );

        params.gravity = Gravity.TOP;

        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                synchronized (lock2) {
                    lastWarningId = currentWarningId;
                }
                hide(context, true);
            }
        });

        // Base views are bound first, from the same inflated view as the fields below.
        bindViews(context, popupView);
        speedText = popupView.findViewById(R.id.currentSpeedText);
        speedUnitsText = popupView.findViewById(R.id.currentSpeedUnits);
        speedUnitsText.setText(AppUtils.isOptionDisabled(context) ? R.string.radar_speedUnits : R.string.radar_speedUnitsMiles);

        limitText = popupView.findViewById(R.id.limitText);
        speedLimitLayout = popupView.findViewById(R.id.speedLimitLayout);
        notificationView = popupView.findViewById(R.id.popup_notification);
        additionalSignImage = popupView.findViewById(R.id.additionalSign);
        backSignBlock = popupView.findViewById(R.id.backSignBlock);

        indicatorBlock = popupView.findViewById(R.id.indicatorBlock);
        signBlock = popupView.findViewById(R.id.signBlock);
        voteBlock = popupView.findViewById(R.id.voteBlock);
        confirmImage = popupView.findViewById(R.id.fullscreenConfirmImage);
        confirmNoButton = popupView.findViewById(R.id.fullscreenConfirmNo);
        confirmYesButton = popupView.findViewById(R.id.fullscreenConfirmYes);
        confirmThanksView = popupView.findViewById(R.id.fullscreenConfirmThanks);
        voteTimerText = popupView.findViewById(R.id.voteTimer);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // visible is set only after addView returns; hide clears it with removeView.
        wm.addView(popupView, params);

        visible = true;
    }

    private void hideVote(Context context) {
        voteBlock.setVisibility(View.GONE);
        hide(context, true);
    }

    public void showAlert(final Context context, final int speed, final Warning warning) {
        synchronized (lock2) {
            currentWarningId = warning.hash;
            // A warning dismissed by tap is skipped while its hash equals lastWarningId; hash 0 is
            // never skipped.
            if (currentWarningId == lastWarningId && currentWarningId != 0) {
                return;
            }
            // Created under lock2 so two concurrent calls do not add two windows.
            if (!visible) {
                createPopupView(context);
            }
        }

        // Drawing happens outside the lock.
        displayAlert(context, speed, warning);
    }

    public void hide(final Context context, boolean force) {
        synchronized (lock2) {
            // A non-forced hide keeps the popup while voting and clears the dismissal, so the same
            // warning may show again.
            if (!force) {
                if (voteBlock != null && voteBlock.getVisibility() == View.VISIBLE) {
                    return;
                }
                lastWarningId = 0;
            }

            // Without an attached view a repeated hide does nothing.
            if (popupView != null) {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                wm.removeView(popupView);
                visible = false;
                popupView = null;
            }
        }
    }

    public void showVoteBlock(final Context context, final Warning warning, final int speed) {
        // A second call while voting, or with no popup, closes the popup instead.
        if (popupView == null || voteBlock.getVisibility() == View.VISIBLE) {
            hide(context, true);
        } else {
            voteBlock.setVisibility(View.VISIBLE);
            indicatorBlock.setVisibility(View.GONE);
            signBlock.setVisibility(View.GONE);
            setBackground(AlertBackground.Default);
            voteTimerText.setText(context.getString(R.string.background_vote_close, 10));

            confirmNoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On a successful delete the tracker reloads and alerts clear before the
                    // thanks step; on failure the vote just closes.
                    if (RideActivity.deleteWarningPoint(context, warning, "Фон")) {
                        ServiceLocator2.getTracker().setActive(true);
                        ServiceLocator2.getAlerts().reset();
                        startConfirmation(context, warning, speed, false);
                    } else {
                        hideVote(context);
                    }
                }
            });

            confirmYesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (RideActivity.saveWarningPoint(context, warning, "Фон")) {
                        startConfirmation(context, warning, speed, true);
                    } else {
                        hideVote(context);
                    }
                }
            });

            // Counts 9 down to 0, one per second. At 0 the vote closes if still shown. The thread
            // is not kept, so nothing here interrupts it.
            final View block = voteBlock;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 9; i >= 0; i--) {
                        final int seconds = i;
                        try {
                            Thread.sleep(1000);
                            new Handler(Looper.getMainLooper())
                                    .post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Ticks do nothing once the vote block is hidden or replaced.
                                            if (block == voteBlock && voteBlock.getVisibility() == View.VISIBLE) {
                                                if (seconds > 0) {
                                                    voteTimerText.setText(context.getString(R.string.background_vote_close, seconds));
                                                } else {
                                                    hideVote(context);
                                                }
                                            }
                                        }
                                    });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
            }).start();
        }
    }
}
