/*
 * Declares the operations the UI uses to drive a camera preview and recorder: preview and output
 * surfaces, the texture view, focus taps, renderer start, recording start and stop with a
 * completion callback, camera close and state queries. It extends the renderer's host contract.
 */
package app.analytics;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

public interface RecorderControl extends RendererContract.Host {

    /**
     * Receives the outcome of a recording request as a success flag and an integer reason code.
     */
    interface RecordingCallback {
        void onComplete(boolean result, int reason);
    }

    void restartPreview(Context context);

    void onPreviewSizeChanged(Context context, int width, int height);

    void startRenderer(Context context, SurfaceTexture surface, int width, int height, int rotation);

    void setFocus(Context context, View textureView, MotionEvent event);

    public void stopRecording2(Context context, RecordingCallback completionCallback);

    void setPreviewSurface(SurfaceTexture surface, int width, int height);
    void setOutputSurface(Surface surface);
    void setTextureView(TextureView textureView);

    void setRecordingWillBeInProgress(RecordingCallback completionCallback);
    void closeCamera(boolean restart);

    CameraRenderer getRenderer();

    boolean isRecording();

    String getOutputPath();

    /** The recorder's state in one line, for problem reports. */
    String getInfo();

    int getRotation();

    Integer getSensorOrientation();

    void release();

    boolean isPreviewAvailable();
}
