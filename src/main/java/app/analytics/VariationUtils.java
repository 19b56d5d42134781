package app.analytics;

import android.content.Context;

import java.security.InvalidParameterException;

/**
 * The A/B test variation of this install, reported to the settings and users servers.
 */
public class VariationUtils {

    /**
     * Default is the control variation and OutOfTest an install left out of a running test; a
     * test adds its own variations here.
     */
    public enum Variation {
        Default,
        OutOfTest
    }

    /**
     * Throws InvalidParameterException when no A/B test is running, as in this version: the callers
     * then send no variation.
     */
    public static Variation getVariation(Context context) {
        throw new InvalidParameterException("No A/B test is running");
    }
}
