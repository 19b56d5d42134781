package app.analytics;

/**
 * EglSurface backed by off-screen buffer.
 */
public class EglPbufferSurface extends EglSurface
{

    public EglPbufferSurface(EglCore eglCore, int width, int height)
    {
        super(eglCore);
        // The size is fixed here, so getWidth and getHeight return it without asking EGL.
        createPbufferSurface(width, height);
    }

    /**
     * Releases the native surface.
     *
     * @see #releaseSurface()
     */
    public void release()
    {
        releaseSurface();
    }
}
