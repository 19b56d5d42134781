/*
 * Creates an EGL window surface from a SurfaceTexture or a Surface. On release it frees the EGL
 * surface first, then releases the Surface only if the caller asked for that.
 */
package app.analytics;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public class EglWindowSurface extends EglSurface
{

    private Surface surface;
    private boolean releaseSurfaceOnRelease;

    public EglWindowSurface(EglCore eglCore, SurfaceTexture surface)
    {
        super(eglCore);
        createWindowSurface(surface);
    }

    public EglWindowSurface(EglCore eglCore, Surface surface, boolean release)
    {
        super(eglCore);
        createWindowSurface(surface);
        this.surface = surface;
        this.releaseSurfaceOnRelease = release;
    }

    public void release()
    {
        releaseSurface();
        // The SurfaceTexture constructor never stores its argument, so only a surface built from a
        // Surface reaches this branch.
        if (surface != null)
        {
            if (releaseSurfaceOnRelease)
            {
                surface.release();
            }
            surface = null;
        }
    }
}
