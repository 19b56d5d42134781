package app.analytics;

import android.content.res.AssetManager;

/**
 * Collects the font of a TextRenderer: the library, the assets, the font file and the size in
 * pixels.
 */
public final class FontBuilder {
    private FontLibrary fontLibrary;
    private AssetManager assets;
    private String fontPath;
    private int fontSize;

    private FontBuilder() {
    }

    public static FontBuilder create() {
        return new FontBuilder();
    }

    public FontBuilder setFontLibrary(FontLibrary fontLibrary) {
        this.fontLibrary = fontLibrary;
        return this;
    }

    public FontBuilder setAssets(AssetManager assets) {
        this.assets = assets;
        return this;
    }

    public FontBuilder setFontPath(String fontPath) {
        this.fontPath = fontPath;
        return this;
    }

    public FontBuilder setFontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public TextRenderer build() {
        return new TextRenderer(fontLibrary.load(assets, fontPath), fontSize);
    }
}
