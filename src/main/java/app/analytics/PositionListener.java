package app.analytics;

/**
 * Host of RadarSpeedDialog: receives the newly picked speed threshold.
 */
public interface PositionListener {

    void onPositionChanged(int position);
}
