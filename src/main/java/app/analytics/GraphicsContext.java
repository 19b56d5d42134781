package app.analytics;

/**
 * Process-wide graphics state shared by the renderers.
 */
public final class GraphicsContext {
    private static final FontLibraryHandle FONT_LIBRARY_HANDLE = new FontLibraryHandle();

    private GraphicsContext() {
    }

    public static FontLibraryHandle getFontLibraryHandle() {
        return FONT_LIBRARY_HANDLE;
    }
}
