package app.analytics;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.MediaRecorder;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.FloatBuffer;

/**
 * Draws the camera frames with OpenGL ES on its own thread: onto the preview surface (a
 * TextureView's SurfaceTexture) unless the preview is off-screen, and while recording onto the
 * input surface of a MediaRecorder that writes the video file. Subclasses set up the recorder and
 * may draw over each frame.
 * <p>
 * Life cycle: start() makes the GL thread and the camera texture, then the listener's
 * onRendererReady() lets the host open the camera into getCameraSurfaceTexture();
 * getRenderHandler().sendShutdown() ends the thread and reports onRendererFinished().
 */
public abstract class CameraRenderer implements SurfaceTexture.OnFrameAvailableListener,
        MediaRecorder.OnInfoListener, MediaRecorder.OnErrorListener {

    private static final String TAG = "CameraRenderer";

    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";
    private static final FloatBuffer FULL_RECTANGLE = GlUtil.createFloatBuffer(new float[]{
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f});
    private static final FloatBuffer FULL_RECTANGLE_TEXTURE = GlUtil.createFloatBuffer(new float[]{
            0f, 0f,
            1f, 0f,
            0f, 1f,
            1f, 1f});

    protected final Context context;
    protected MediaRecorder mediaRecorder;
    protected int recordingWidth;
    protected int recordingHeight;
    /** CameraCharacteristics.LENS_FACING_* of the camera in use (the first one). */
    protected int cameraFacing = CameraCharacteristics.LENS_FACING_BACK;
    protected RendererContract.Host host;

    private final boolean useHardwareScaler;
    private RendererContract.Listener listener;

    private SurfaceTexture previewSurfaceTexture;
    private int previewWidth;
    private int previewHeight;
    private boolean offscreen;
    private boolean rotatePreview;
    private volatile int rotation;
    private volatile int cameraFrameWidth;
    private volatile int cameraFrameHeight;

    private RenderHandler renderHandler;
    private EglCore eglCore;
    private EglSurface displaySurface;
    private EglWindowSurface recorderSurface;
    private SurfaceTexture cameraSurfaceTexture;
    private int cameraTextureId;
    private int program;
    private final float[] textureMatrix = new float[16];
    private final float[] frameMatrix = new float[16];

    private volatile boolean recording;
    private boolean recordingOffscreen;
    private boolean drawingOffscreen;
    private int surfaceWidth;
    private int surfaceHeight;

    /**
     * @param surfaceTexture    the preview surface, null for none
     * @param previewWidth      size of the preview surface
     * @param useHardwareScaler draw the preview at the recording size and let the display scale it
     * @param offscreen         the preview is not shown
     * @param rotatePreview     the preview is turned a quarter to stay landscape
     */
    public CameraRenderer(Context context, SurfaceTexture surfaceTexture,
                          int previewWidth, int previewHeight,
                          int recordingWidth, int recordingHeight,
                          boolean useHardwareScaler, boolean offscreen, boolean rotatePreview) {
        this.context = context;
        this.previewSurfaceTexture = surfaceTexture;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.recordingWidth = recordingWidth;
        this.recordingHeight = recordingHeight;
        this.useHardwareScaler = useHardwareScaler;
        this.offscreen = offscreen;
        this.rotatePreview = rotatePreview;
        try {
            CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            Integer facing = cameraManager.getCameraCharacteristics(cameraManager.getCameraIdList()[0])
                    .get(CameraCharacteristics.LENS_FACING);
            if (facing != null) {
                cameraFacing = facing;
            }
        } catch (CameraAccessException e) {
            AppLogger.error(TAG, "camera facing", e);
        }
    }

    /**
     * Sets up the MediaRecorder for the next file, up to prepare(); angle is the device rotation
     * (0 to 3) when the file starts.
     */
    protected abstract void prepareRecorder(int angle) throws IOException;

    /** The file being recorded now, null when none. */
    public abstract String getOutputPath();

    public void setHost(RendererContract.Host host) {
        this.host = host;
    }

    public void setListener(RendererContract.Listener listener) {
        this.listener = listener;
        listener.setSizeListener(new RendererContract.SizeListener() {
            @Override
            public void onSizeChanged(int width, int height) {
                cameraFrameWidth = width;
                cameraFrameHeight = height;
            }
        });
    }

    /** Starts the GL thread; returns once its handler can take work. */
    public void start() {
        final Object lock = new Object();
        Thread thread = new Thread("CameraRenderer") {
            @Override
            public void run() {
                Looper.prepare();
                synchronized (lock) {
                    renderHandler = new RenderHandler(Looper.myLooper());
                    lock.notifyAll();
                }
                setUpGl();
                Looper.loop();
            }
        };
        synchronized (lock) {
            thread.start();
            while (renderHandler == null) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    throw new RuntimeException("Interrupted while starting the renderer", e);
                }
            }
        }
    }

    public RenderHandler getRenderHandler() {
        return renderHandler;
    }

    public SurfaceTexture getCameraSurfaceTexture() {
        return cameraSurfaceTexture;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /** The device rotation, 0 to 3 (Surface.ROTATION_*). */
    public int getRotation() {
        return rotation;
    }

    public int getGlVersion() {
        return eglCore != null ? eglCore.getGlVersion() : 0;
    }

    public int getSurfaceWidth() {
        return surfaceWidth;
    }

    public int getSurfaceHeight() {
        return surfaceHeight;
    }

    /** True while the frame is drawn onto a surface nobody looks at (the recording or no preview). */
    public boolean isOffscreen() {
        return drawingOffscreen;
    }

    public boolean isRecording() {
        return recording;
    }

    /** The preview surface changed size. */
    public void setPreviewSize(final int width, final int height) {
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                previewWidth = width;
                previewHeight = height;
                sizePreviewBuffer();
            }
        });
    }

    /** A new preview surface; null leaves the preview off-screen. */
    public void setPreviewSurface(final SurfaceTexture surfaceTexture, final int width, final int height) {
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                previewSurfaceTexture = surfaceTexture;
                previewWidth = width;
                previewHeight = height;
                createDisplaySurface();
            }
        });
    }

    public void updateDisplayMode(final boolean offscreen, final boolean rotatePreview) {
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                CameraRenderer.this.offscreen = offscreen;
                CameraRenderer.this.rotatePreview = rotatePreview;
                createDisplaySurface();
            }
        });
    }

    /** A new recording size; a running recording goes on in a new file of that size. */
    public void setRecordingSize(final int width, final int height) {
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                recordingWidth = width;
                recordingHeight = height;
                if (mediaRecorder != null) {
                    releaseRecorder();
                    startRecorder();
                }
            }
        });
    }

    /**
     * Starts writing video files; offscreen tells whether the preview is hidden meanwhile.
     */
    public void startRecording(final boolean offscreen) {
        recording = true;
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                recordingOffscreen = offscreen;
                CameraRenderer.this.offscreen = offscreen;
                createDisplaySurface();
                startRecorder();
            }
        });
    }

    /** Starts the next file after stopRecording(), with the same preview mode. */
    public void resumeRecording() {
        startRecording(recordingOffscreen);
    }

    /** Ends the current file. */
    public void stopRecording() {
        recording = false;
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                releaseRecorder();
            }
        });
    }

    /** Ends recording for good before the renderer shuts down. */
    public void finishRecording() {
        stopRecording();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                renderFrame();
            }
        });
    }

    /** The recorder reported a failure; the subclass decides whether to go on. */
    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        AppLogger.logError(TAG, "MediaRecorder error " + what + ", " + extra);
    }

    /** A file reached its maximum duration: the next file starts. */
    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            stopRecording();
            resumeRecording();
        }
    }

    /**
     * Rotation for the video player: the sensor orientation less the device rotation for a back
     * camera, plus it for a front one, in degrees.
     */
    protected static int computeOrientationHint(int angle, Integer sensorOrientation, int cameraFacing) {
        int degrees = angle * 90;
        int sensor = sensorOrientation != null ? sensorOrientation : 0;
        return cameraFacing == CameraCharacteristics.LENS_FACING_FRONT
                ? (sensor + degrees) % 360
                : (sensor - degrees + 360) % 360;
    }

    /** Called on the GL thread once the context is current, before the first frame. */
    protected void onSurfaceCreated() {
        program = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    /** Called on the GL thread before drawing onto a surface of another size. */
    public void onSurfaceChanged(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        GLES20.glViewport(0, 0, width, height);
    }

    /** Draws the latest camera frame over the whole current surface, cropped to its shape. */
    public void drawFrame() {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        Matrix.setIdentityM(frameMatrix, 0);
        boolean turned = !drawingOffscreen && rotatePreview;
        if (turned) {
            Matrix.rotateM(frameMatrix, 0, 90f, 0f, 0f, 1f);
        }
        if (cameraFrameWidth > 0 && cameraFrameHeight > 0 && surfaceWidth > 0 && surfaceHeight > 0) {
            float frameAspect = turned
                    ? (float) cameraFrameHeight / cameraFrameWidth
                    : (float) cameraFrameWidth / cameraFrameHeight;
            float surfaceAspect = (float) surfaceWidth / surfaceHeight;
            // Stretches the quad past the surface on one axis, so the frame keeps its shape.
            float scaleX = frameAspect > surfaceAspect ? frameAspect / surfaceAspect : 1f;
            float scaleY = frameAspect > surfaceAspect ? 1f : surfaceAspect / frameAspect;
            // The quarter turn is applied after the scale, so the axes swap.
            Matrix.scaleM(frameMatrix, 0, turned ? scaleY : scaleX, turned ? scaleX : scaleY, 1f);
        }

        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTextureId);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, frameMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, textureMatrix, 0);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int textureCoord = GLES20.glGetAttribLocation(program, "aTextureCoord");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, FULL_RECTANGLE);
        GLES20.glEnableVertexAttribArray(textureCoord);
        GLES20.glVertexAttribPointer(textureCoord, 2, GLES20.GL_FLOAT, false, 0, FULL_RECTANGLE_TEXTURE);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(textureCoord);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glUseProgram(0);
        GlUtil.checkGlError("draw camera frame");
    }

    private void runOnGlThread(Runnable task) {
        if (Looper.myLooper() == renderHandler.getLooper()) {
            task.run();
        } else {
            renderHandler.post(task);
        }
    }

    private void setUpGl() {
        eglCore = new EglCore();
        createDisplaySurface();

        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        cameraTextureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTextureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        cameraSurfaceTexture = new SurfaceTexture(cameraTextureId);
        cameraSurfaceTexture.setOnFrameAvailableListener(this);

        onSurfaceCreated();
        if (listener != null) {
            listener.onRendererReady();
        }
    }

    /** The preview window, or a small off-screen buffer that keeps the context current. */
    private void createDisplaySurface() {
        if (eglCore == null) {
            return;
        }
        releaseDisplaySurface();
        if (!offscreen && previewSurfaceTexture != null) {
            sizePreviewBuffer();
            displaySurface = new EglWindowSurface(eglCore, previewSurfaceTexture);
        } else {
            displaySurface = new EglPbufferSurface(eglCore, 1, 1);
        }
        displaySurface.makeCurrent();
    }

    private void sizePreviewBuffer() {
        if (previewSurfaceTexture == null) {
            return;
        }
        if (useHardwareScaler) {
            previewSurfaceTexture.setDefaultBufferSize(recordingWidth, recordingHeight);
        } else if (previewWidth > 0 && previewHeight > 0) {
            previewSurfaceTexture.setDefaultBufferSize(previewWidth, previewHeight);
        }
    }

    private void releaseDisplaySurface() {
        if (displaySurface instanceof EglWindowSurface) {
            ((EglWindowSurface) displaySurface).release();
        } else if (displaySurface instanceof EglPbufferSurface) {
            ((EglPbufferSurface) displaySurface).release();
        }
        displaySurface = null;
    }

    private void startRecorder() {
        try {
            prepareRecorder(rotation);
            recorderSurface = new EglWindowSurface(eglCore, mediaRecorder.getSurface(), false);
            mediaRecorder.start();
            recording = true;
        } catch (IOException | RuntimeException e) {
            AppLogger.error(TAG, "start recording", e);
            releaseRecorder();
            recording = false;
        }
        displaySurface.makeCurrent();
    }

    private void releaseRecorder() {
        if (recorderSurface != null) {
            recorderSurface.release();
            recorderSurface = null;
        }
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // stop() throws when no frame was written; the file is then unusable.
                AppLogger.error(TAG, "stop recording", e);
            }
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (displaySurface != null) {
            displaySurface.makeCurrent();
        }
    }

    private void renderFrame() {
        if (displaySurface == null || cameraSurfaceTexture == null) {
            return;
        }
        displaySurface.makeCurrent();
        cameraSurfaceTexture.updateTexImage();
        cameraSurfaceTexture.getTransformMatrix(textureMatrix);

        if (displaySurface instanceof EglWindowSurface) {
            drawOnto(displaySurface, false);
            displaySurface.swapBuffers2();
        }
        if (recorderSurface != null) {
            recorderSurface.makeCurrent();
            drawOnto(recorderSurface, true);
            recorderSurface.setPresentationTime(cameraSurfaceTexture.getTimestamp());
            recorderSurface.swapBuffers2();
            displaySurface.makeCurrent();
        }
    }

    private void drawOnto(EglSurface surface, boolean offscreenTarget) {
        drawingOffscreen = offscreenTarget;
        int width = surface.getWidth();
        int height = surface.getHeight();
        if (width != surfaceWidth || height != surfaceHeight) {
            onSurfaceChanged(width, height);
        }
        drawFrame();
    }

    private void shutdown() {
        releaseRecorder();
        recording = false;
        releaseDisplaySurface();
        if (cameraSurfaceTexture != null) {
            cameraSurfaceTexture.release();
            cameraSurfaceTexture = null;
        }
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
        Looper.myLooper().quit();
        if (listener != null) {
            listener.onRendererFinished();
        }
    }

    /** Takes work for the GL thread. */
    public final class RenderHandler extends Handler {
        RenderHandler(Looper looper) {
            super(looper);
        }

        /** Ends recording, frees the GL resources and stops the thread. */
        public void sendShutdown() {
            post(new Runnable() {
                @Override
                public void run() {
                    shutdown();
                }
            });
        }
    }
}
