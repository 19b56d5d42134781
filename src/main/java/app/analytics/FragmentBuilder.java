package app.analytics;

import android.os.Bundle;

/**
 * Base of the fragments' builders: collects the arguments and hands them to the fragment it
 * builds.
 *
 * @param <I> the concrete builder, returned by its setters for chaining
 * @param <F> the fragment type it builds
 */
public abstract class FragmentBuilder<I extends FragmentBuilder<I, F>, F> {

    protected final Bundle args = new Bundle();

    public abstract F build();
}
