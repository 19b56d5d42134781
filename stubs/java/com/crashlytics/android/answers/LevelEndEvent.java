// Stand-in for com.crashlytics.android.answers.LevelEndEvent (answers), which is not served on
// Maven Central.
package com.crashlytics.android.answers;

/**
 * Answers' "level end" event.
 */
public class LevelEndEvent extends AnswersEvent {

    public LevelEndEvent putLevelName(String levelName) {
        putAttribute("levelName", levelName);
        return this;
    }

    public LevelEndEvent putScore(Number score) {
        putAttribute("score", score);
        return this;
    }

    public LevelEndEvent putSuccess(boolean success) {
        putAttribute("success", success);
        return this;
    }

    @Override
    public String getPredefinedType() {
        return "levelEnd";
    }
}
