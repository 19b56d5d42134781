// Stand-in for com.crashlytics.android.Crashlytics (crashlytics), which is not served on Maven
// Central.
package com.crashlytics.android;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.core.CrashlyticsCore;

import java.util.Arrays;
import java.util.Collection;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;
import io.fabric.sdk.android.KitGroup;

/**
 * The kit group that Fabric sets up: the crash reporter ({@link #core}) and Answers
 * ({@link #answers}).
 */
public class Crashlytics extends Kit implements KitGroup {

    public final Answers answers;
    public final CrashlyticsCore core;

    public Crashlytics() {
        answers = new Answers();
        core = new CrashlyticsCore();
    }

    /** The instance set up with {@link Fabric#with}; throws IllegalStateException before that. */
    public static Crashlytics getInstance() {
        return Fabric.getKit(Crashlytics.class);
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android.crashlytics";
    }

    @Override
    public Collection<? extends Kit> getKits() {
        return Arrays.asList(answers, core);
    }
}
