/*
 * Callback through which VoiceDialog passes the chosen voice name to its host activity.
 */
package app.analytics;

public interface VoiceListener {
    void onVoiceSelected(String voice);
}
