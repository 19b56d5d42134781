package main.java.com.usefulsoft.radardetector.analytics.gui;

import com.smartdriver.antiradar.pro.R;

/**
 * Активити, где при первом запуске появляется анимация slide_up_rl, а при последующих — slide_up_lr
 */
public abstract class HorizontalTransitionActivity extends BaseActivity {

    private boolean firstStart = true;

    @Override
    protected void onStart() {
        super.onStart();
        if (firstStart) {
            overridePendingTransition(R.anim.slide_up_rl, R.anim.stand);
            firstStart = false;
        } else {
            overridePendingTransition(0, R.anim.slide_up_lr);
        }
    }
}
