package app.analytics;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

/*
 * Loads color state lists and drawables; below API 23 inflated color state lists
 * are cached per context and configuration.
 */
public final class ColorStateListCompat {

    /**
     * Each thread has one TypedValue, reused by isColorResource without locking. Its contents are
     * overwritten on every call.
     */
    private static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();
    /**
     * Keys are weak, so a cache never keeps its Context alive. WeakHashMap is not synchronized, so
     * every access goes through cacheLock.
     */
    private static final WeakHashMap<Context, SparseArray<CachedColorStateList>> colorStateListCaches = new WeakHashMap<>(0);
    private static final Object cacheLock = new Object();

    public static ColorStateList getColorStateList(Context context, int resId) {
        ColorStateList csl;
        // From API 23 the framework call is used directly and nothing is stored in the cache.
        if (Build.VERSION.SDK_INT >= 23) {
            csl = context.getColorStateList(resId);
        } else {
            // First check our cache
            csl = getCachedColorStateList(context, resId);
            if (csl == null) {
                // Else, we will try and inflate it as a ColorStateList
                csl = inflateColorStateList(context, resId);
                if (csl != null) {
                    // If we inflated it, add it to the cache
                    addToCache(context, resId, csl);
                } else {
                    // Otherwise leave it to the framework, without caching
                    csl = ContextCompat.getColorStateList(context, resId);
                }
            }
        }
        return csl;
    }

    private static TypedValue obtainTypedValue() {
        TypedValue tv = typedValueCache.get(); // get the existing instance or create a new one
        if (tv == null) {
            tv = new TypedValue();
            typedValueCache.set(tv);
        }
        return tv;
    }

    private static void addToCache(Context context, int resId, ColorStateList csl) {
        synchronized (cacheLock) {
            SparseArray<CachedColorStateList> entries = colorStateListCaches.get(context);
            if (entries == null) {
                entries = new SparseArray<>();
                colorStateListCaches.put(context, entries);
            }
            // append replaces an older entry for the same id. The configuration stored with the
            // entry decides later whether it is still valid.
            entries.append(resId, new CachedColorStateList(csl, context.getResources().getConfiguration()));
        }
    }

    public static Drawable getDrawable(Context context, int resId) {
        return AppCompatDrawableManager.get().getDrawable(context, resId);
    }

    private static ColorStateList inflateColorStateList(Context context, int resId) {
        if (isColorResource(context, resId)) {
            // Plain color values are not inflated from XML
            return null;
        }
        final Resources r = context.getResources();
        final XmlResourceParser xmlParser = r.getXml(resId);
        try {
            // Any parse failure returns null, so the caller falls back to the framework and caches
            // nothing.
            return ColorStateListParser.createFromXml(r, xmlParser, context.getTheme());
        } catch (Exception e) {
            Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
        }
        return null;
    }

    private static ColorStateList getCachedColorStateList(Context context, int resId) {
        synchronized (cacheLock) {
            final SparseArray<CachedColorStateList> entries = colorStateListCaches.get(context);
            if (entries != null && entries.size() > 0) {
                final CachedColorStateList entry = entries.get(resId);
                if (entry != null) {
                    // If we have the cached entry and the configuration is what we expect, return
                    // the cached instance. Otherwise we remove it and return null
                    if (entry.configuration.equals(context.getResources().getConfiguration())) {
                        return entry.colorStateList;
                    } else {
                        // Dropping the stale entry lets getColorStateList inflate it again and
                        // cache it under the current configuration.
                        entries.remove(resId);
                    }
                }
            }
        }
        return null;
    }

    private static boolean isColorResource(Context context, int resId) {
        Resources r = context.getResources();
        // Always load the Value each time since we don't know what it is
        TypedValue value = obtainTypedValue();
        // resolveRefs is true, so a reference to a plain color resolves to that color and is not
        // inflated as XML.
        r.getValue(resId, value, true);
        return value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
    }

    static class CachedColorStateList { // used only by this compat class!
        final ColorStateList colorStateList;
        final Configuration configuration;

        CachedColorStateList(ColorStateList colorStateList, Configuration configuration) {
            this.colorStateList = colorStateList;
            this.configuration = configuration;
        }
    }
}
