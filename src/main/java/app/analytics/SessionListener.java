/*
 * Declares two callbacks, one for a session starting and one for it ending.
 */
package app.analytics;

public interface SessionListener {
  void onSessionStart();
  void onSessionEnd();
}
