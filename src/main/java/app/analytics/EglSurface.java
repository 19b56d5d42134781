/*
 * Wraps one EGL surface held by an EglCore and routes making current, swapping, presentation time,
 * size queries and release through that core. A surface is created once, by createPbufferSurface
 * or createWindowSurface, before the other calls are made. Creating a second surface throws until
 * releaseSurface resets the handle to EGL_NO_SURFACE. Only pbuffers cache their size; window
 * surfaces keep -1 and ask EGL on each getWidth or getHeight call.
 */
package app.analytics;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.util.Log;

public class EglSurface {
    protected static final String TAG = EglSurface.class.getSimpleName();

    protected EglCore eglCore;
    private EGLSurface surface = EGL14.EGL_NO_SURFACE;
    private int width = -1;
    private int height = -1;

    protected EglSurface(EglCore eglCore) {
        this.eglCore = eglCore;
    }

    public int getWidth() {
        return width < 0 ? eglCore.querySurface(surface, EGL14.EGL_WIDTH) : width;
    }

    public void createPbufferSurface(int w, int h) {
        if (surface != EGL14.EGL_NO_SURFACE)
            throw new IllegalStateException("surface already created");
        surface = eglCore.createOffscreenSurface(w, h);
        width = w;
        height = h;
    }

    public void setPresentationTime(long nsec) {
        eglCore.setPresentationTime(surface, nsec);
    }

    public void createWindowSurface(Object surface) {
        if (this.surface != EGL14.EGL_NO_SURFACE)
            throw new IllegalStateException("surface already created");

        this.surface = eglCore.createWindowSurface(surface);
    }

    public void makeCurrentReadFrom(EglSurface readSurface) {
        eglCore.makeCurrentWithRead(surface, readSurface.surface);
    }

    public int getHeight() {
        return height < 0 ? eglCore.querySurface(surface, EGL14.EGL_HEIGHT) : height;
    }

    public void releaseSurface() {
        eglCore.releaseSurface(surface);
        surface = EGL14.EGL_NO_SURFACE;
        // Resetting the size to -1 makes a later window surface query EGL instead of returning the
        // old pbuffer size.
        height = width = -1;
    }

    public void makeCurrent() {
        eglCore.makeCurrent(surface);
    }

    public boolean swapBuffers2() {
        boolean result = eglCore.swapBuffers(surface);
        if (!result) {
            Log.d(TAG, "WARNING: swapBuffers() failed");
        }
        return result;
    }
}
