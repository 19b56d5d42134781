package app.analytics;

import android.content.res.AssetManager;
import android.graphics.Typeface;

/**
 * Loads font files from the assets, each file once per handle.
 */
public final class FontLibrary {
    private final FontLibraryHandle handle;

    private FontLibrary(FontLibraryHandle handle) {
        this.handle = handle;
    }

    public static FontLibrary from(FontLibraryHandle handle) {
        return new FontLibrary(handle);
    }

    Typeface load(AssetManager assets, String path) {
        synchronized (handle.typefaces) {
            Typeface typeface = handle.typefaces.get(path);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(assets, path);
                handle.typefaces.put(path, typeface);
            }
            return typeface;
        }
    }
}
