package app.analytics;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * The typefaces loaded so far, by asset path; shared by every FontLibrary made from it.
 */
public final class FontLibraryHandle {
    final Map<String, Typeface> typefaces = new HashMap<>();

    FontLibraryHandle() {
    }
}
