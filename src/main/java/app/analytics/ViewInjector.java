package app.analytics;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Collects the injection targets of one screen and hands them the views when its content is set.
 * A screen makes its injector the current one around super.onCreate ({@link #replace}); targets
 * registered meanwhile ({@link #register}) join it, and each setContentView calls
 * {@link #notifyViewsChanged}.
 */
public class ViewInjector {

    private static ViewInjector current;

    private final Set<InjectionTarget> targets = new LinkedHashSet<>();

    /** Makes the given injector the current one and returns the one it replaces (may be null). */
    public static ViewInjector replace(ViewInjector injector) {
        ViewInjector previous = current;
        current = injector;
        return previous;
    }

    /** Adds the target to the current injector; without a current injector nothing happens. */
    public static void register(InjectionTarget target) {
        if (current != null) {
            current.targets.add(target);
        }
    }

    /** Lets every registered target bind the views the finder holds. */
    public void notifyViewsChanged(ViewFinder finder) {
        for (InjectionTarget target : targets) {
            target.bindViews(finder);
        }
    }
}
