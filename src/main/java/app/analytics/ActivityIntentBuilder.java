package app.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;

import java.io.Serializable;

/**
 * Base of the screens' intent builders: an Intent for one activity class, its extras and flags,
 * started from the given context.
 *
 * @param <I> the concrete builder, returned by every setter for chaining
 */
public class ActivityIntentBuilder<I extends ActivityIntentBuilder<I>> {

    protected final Context context;
    protected final Intent intent;
    /** Activity options handed to the start call; null for none. */
    protected Bundle options;

    public ActivityIntentBuilder(Context context, Class<?> activityClass) {
        this.context = context;
        this.intent = new Intent(context, activityClass);
    }

    @SuppressWarnings("unchecked")
    private I self() {
        return (I) this;
    }

    public I extra(String name, boolean value) {
        intent.putExtra(name, value);
        return self();
    }

    public I extra(String name, int value) {
        intent.putExtra(name, value);
        return self();
    }

    public I extra(String name, long value) {
        intent.putExtra(name, value);
        return self();
    }

    public I extra(String name, String value) {
        intent.putExtra(name, value);
        return self();
    }

    public I extra(String name, Serializable value) {
        intent.putExtra(name, value);
        return self();
    }

    public I extra(String name, Parcelable value) {
        intent.putExtra(name, value);
        return self();
    }

    public I flags(int flags) {
        intent.setFlags(flags);
        return self();
    }

    public I addFlags(int flags) {
        intent.addFlags(flags);
        return self();
    }

    /** The built intent. */
    public Intent get() {
        return intent;
    }

    public void start() {
        startForResult(-1);
    }

    /**
     * Starts the screen; only an activity context receives the result, any other context starts
     * it without the request code.
     */
    public ActivityResult startForResult(int requestCode) {
        if (context instanceof Activity) {
            ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, options);
        } else {
            context.startActivity(intent, options);
        }
        return new ActivityResult(context);
    }
}
