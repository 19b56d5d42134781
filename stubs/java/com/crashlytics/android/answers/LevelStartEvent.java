// Stand-in for com.crashlytics.android.answers.LevelStartEvent (answers), which is not served on
// Maven Central.
package com.crashlytics.android.answers;

/**
 * Answers' "level start" event.
 */
public class LevelStartEvent extends AnswersEvent {

    public LevelStartEvent putLevelName(String levelName) {
        putAttribute("levelName", levelName);
        return this;
    }

    @Override
    public String getPredefinedType() {
        return "levelStart";
    }
}
