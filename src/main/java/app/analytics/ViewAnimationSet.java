/*
 * Runs a group of view property animators as one unit. Duration, interpolator and listener are
 * collected while the set is idle, and start() applies them to each animator. Once the set has
 * started, configuration calls are ignored until it ends or is cancelled. The inner listener
 * adapter merges the per-view callbacks, so the outer listener sees one start and one end for the
 * whole set, and then the started flag is cleared.
 */
package app.analytics;

import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;

public class ViewAnimationSet
{
    private boolean started;
    /**
     * -1 means each animator keeps its own duration.
     */
    private long duration = -1;
    private Interpolator interpolator;
    ViewPropertyAnimatorListener listener;

    final ArrayList<ViewPropertyAnimatorCompat> animators = new ArrayList<ViewPropertyAnimatorCompat>();

    private final ViewPropertyAnimatorListenerAdapter listenerAdapter = new ViewPropertyAnimatorListenerAdapter()
    {
        private boolean started = false;
        private int endCount = 0;

        void reset()
        {
            this.endCount = 0;
            this.started = false;
            resetStarted();
        }

        @Override
        public void onAnimationEnd(View view)
        {
            endCount++;
            // The end is reported only after every animator in the list has ended, for example on
            // the third end of three.
            if (endCount == animators.size())
            {
                if (listener != null)
                {
                    // Null is passed because the event covers the whole set, not one view.
                    listener.onAnimationEnd(null);
                }
                reset();
            }
        }

        @Override
        public void onAnimationStart(View view)
        {
            // Only the first animator to start triggers the outer start callback.
            if (!started)
            {
                started = true;
                if (listener != null)
                {
                    listener.onAnimationStart(null);
                }
            }
        }
    };

    public ViewAnimationSet setDuration(long duration)
    {
        if (!started)
        {
            this.duration = duration;
        }
        return this;
    }

    public ViewAnimationSet addAnimator(ViewPropertyAnimatorCompat animator)
    {
        if (!started)
        {
            animators.add(animator);
        }
        return this;
    }

    /**
     * Adds both animators and delays the second by the first's duration as read at this call, e.g.
     * 300 ms, so the second begins as the first ends.
     */
    public ViewAnimationSet playSequentially(ViewPropertyAnimatorCompat first, ViewPropertyAnimatorCompat second)
    {
        animators.add(first);
        second.setStartDelay(first.getDuration());
        animators.add(second);
        return this;
    }

    public ViewAnimationSet setListener(ViewPropertyAnimatorListener listener)
    {
        if (!started)
        {
            this.listener = listener;
        }
        return this;
    }

    public ViewAnimationSet setInterpolator(Interpolator interpolator)
    {
        if (!started)
        {
            this.interpolator = interpolator;
        }
        return this;
    }

    public void start()
    {
        if (!started)
        {
            for (ViewPropertyAnimatorCompat animator : animators)
            {
                if (duration >= 0)
                {
                    animator.setDuration(duration);
                }
                if (interpolator != null)
                {
                    animator.setInterpolator(interpolator);
                }
                if (listener != null)
                {
                    // The adapter is attached only when a listener was given, so without a
                    // listener the started flag is cleared only by cancel().
                    animator.setListener(listenerAdapter);
                }
                animator.start();
            }
            started = true;
        }
    }

    void resetStarted()
    {
        started = false;
    }

    public void cancel()
    {
        if (started)
        {
            for (ViewPropertyAnimatorCompat animator : animators)
            {
                animator.cancel();
            }
            started = false;
        }
    }
}
