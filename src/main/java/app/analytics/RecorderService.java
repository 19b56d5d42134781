/*
 * Drives the first camera through Camera2 into a CameraRenderer, which draws the preview and
 * records video, and reacts to rotation values, screen-mode changes and renderer lifecycle events.
 * Control runs in a chain: startRenderer builds and starts the renderer, onRendererReady takes the
 * renderer's SurfaceTexture and calls openCamera, onOpened calls startPreview, and the session's
 * onConfigured starts the repeating request. If setRecordingWillBeInProgress was called earlier,
 * onConfigured also starts recording and reports success. stopRecording2 closes the camera and
 * tears down the renderer and the background thread. A one-permit semaphore orders camera open and
 * close, and each path that fires the pending completion callback then clears it.
 */
package app.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.util.Size;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class RecorderService implements RecorderControl, ValueListener2, ModeListener, RendererContract.Listener {
    private final Context appContext;

    private TextureView textureView;
    private SurfaceTexture surfaceTexture;

    private CameraRenderer renderer;

    private boolean recordingInProgress;
    private AppScreen uiState;

    /**
     * Long side of the video frame for a quality setting: 720 gives 1280, 1080 gives 1920, and any
     * other value gives 640.
     */
    protected static int mapQualityToLongSide(Integer value) {
        int newW = 640;
        switch (value) {
            case 720:
                newW = 1280;
                break;
            case 1080:
                newW = 1920;
                break;
        }
        return newW;
    }

    /**
     * Quarter-turn rotation index, set by onValueChanged and applyPreviewTransform; the values 1
     * and 3 are treated as sideways everywhere in this class.
     */
    private int rotation;

    /**
     * Stored by setRecordingWillBeInProgress and fired at most once, then cleared: (true, 0) when
     * the session is configured, (false, 2) when configuration fails, and (false, 1) on a camera
     * error.
     */
    private RecordingCallback completionCallback;

    /**
     * Thread whose handler receives capture-session callbacks and repeating-request results;
     * startRenderer recreates it and stopRecording2 joins it.
     */
    private HandlerThread backgroundThread;
    private Handler backgroundHandler;

    private CameraDevice cameraDevice;
    private CaptureRequest.Builder requestBuilder;
    private CameraCaptureSession captureSession;

    /**
     * Metering rectangle from the last focus tap, in sensor active-array coordinates.
     */
    private MeteringRectangle focusRegion;

    /**
     * Single permit, held from openCamera until a CameraDevice callback releases it. closeCamera
     * takes the permit too, so a close waits until a pending open has reported.
     */
    private Semaphore cameraLock = new Semaphore(1);
    private boolean cameraOpened = false;

    /**
     * Filled lazily by getSensorOrientation.
     */
    private Integer sensorOrientation;
    /**
     * Current preview buffer size, recomputed by updatePreviewSize; startPreview does nothing
     * while it is null.
     */
    private Size previewSize;

    private RendererContract.SizeListener sizeListener;

    /**
     * Registers for screen-state and setting changes before storing the context, so those
     * listeners can reach this instance as soon as it is constructed.
     */
    public RecorderService(Context appContext) {
        ServiceLocator2.getScreenController().setStateListener(this);
        ServiceLocator2.getSettingStore().setObserver(this);

        RecorderUtils.initStorage(appContext);

        this.appContext = appContext;
    }

    /**
     * Short side for a quality setting: 720 gives 720, 1080 gives 1080, and any other value gives
     * 480.
     */
    private static int mapQualityToShortSide(Integer value) {
        int newH = 480;
        switch (value) {
            case 720:
                newH = 720;
                break;
            case 1080:
                newH = 1080;
                break;
        }
        return newH;
    }

    /**
     * Recording size for a rotation. For example, quality 1080 with rotation 1 (sideways) gives
     * 1920x1080, and with rotation 0 it gives 1080x1920. In fixed-landscape mode, if the camera
     * does not list the computed pair as a SurfaceTexture output but does list the swapped pair,
     * the swapped pair is used: 1080x1920 becomes 1920x1080. If neither pair is listed, or the
     * camera cannot be reached, the computed size is kept.
     */
    private Size computePreviewSize(Context context, int rotation) {
        SettingsPreferences preferences = new SettingsPreferences(context);

        int quality = preferences.getVideoQuality().get();

        int shortSide = mapQualityToShortSide(quality);
        int longSide = mapQualityToLongSide(quality);

        boolean sideways = rotation == 1 || rotation == 3;
        int newW = sideways ? Math.max(shortSide, longSide) : Math.min(shortSide, longSide);
        int newH = sideways ? Math.min(shortSide, longSide) : Math.max(shortSide, longSide);

        boolean rotate = (Boolean) new AppPreferences(context).getFixedLandscape().get();
        if (rotate) {
            try {
                Size[] sizes = getSurfaceOutputSizes(context);
                boolean profileFound = false;
                for (Size item : sizes) {
                    if (newW == item.getWidth() && newH == item.getHeight()) {
                        profileFound = true;
                    }
                }
                if (!profileFound) {
                    // fall back to the swapped size when the camera offers it
                    for (Size item : sizes) {
                        if (newW == item.getHeight() && newH == item.getWidth()) {
                            newW = item.getWidth();
                            newH = item.getHeight();
                        }
                    }
                }
            } catch (CameraAccessException e) {
                AppLogger.error("RecorderService", "Camera has been disconnected", e);
            }
        }

        return new Size(newW, newH);
    }

    private static String getFirstCameraId(CameraManager cameraManager) throws CameraAccessException {
        return cameraManager.getCameraIdList()[0];
    }

    /**
     * True only when fixed landscape is enabled and the screen is Radar or Map.
     */
    private boolean shouldRotatePreview(Context context, AppScreen s) {
        return new AppPreferences(context).getFixedLandscape().get()
                && (s == AppScreen.Radar || s == AppScreen.Map);
    }

    private boolean isRecorderState(AppScreen s) {
        return s == AppScreen.Recorder;
    }

    /**
     * Sizes the first camera can output to a SurfaceTexture, which computePreviewSize uses to
     * check for swapped dimensions.
     */
    public static Size[] getSurfaceOutputSizes(Context context) throws CameraAccessException {
        CameraManager cameraManager = (CameraManager) context
                .getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics = cameraManager
                .getCameraCharacteristics(getFirstCameraId(cameraManager));
        StreamConfigurationMap map = characteristics.get(
                CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

        return map.getOutputSizes(SurfaceTexture.class);
    }

    private static CameraCharacteristics getCameraCharacteristics(
            Context context) throws CameraAccessException {

        CameraManager cameraManager = (CameraManager) context
                .getSystemService(Context.CAMERA_SERVICE);

        return cameraManager.getCameraCharacteristics(
                getFirstCameraId(cameraManager));
    }

    /**
     * Sets previewSize and reports it to sizeListener. Off the Recorder screen the size comes from
     * the quality setting: long x short in fixed landscape (1280x720 for 720), long x short when
     * the rotation is sideways, and short x long when upright (720x1280). On the Recorder screen
     * it takes the texture view's current pixel size, so textureView must be set by then.
     */
    private void updatePreviewSize(Context context) {
        if (!isRecorderState(uiState)) {
            SettingsPreferences preferences = new SettingsPreferences(context);

            int quality = preferences.getVideoQuality().get();

            int newH = mapQualityToShortSide(quality);
            int newW = mapQualityToLongSide(quality);

            AppPreferences appPreferences = new AppPreferences(context);
            if ((Boolean) appPreferences.getFixedLandscape().get()) {
                previewSize = new Size(newW, newH);
            } else {
                boolean sideways = getRotation() == 1 || getRotation() == 3;
                previewSize = sideways ? new Size(newW, newH) : new Size(newH, newW);
            }
        } else {
            previewSize = new Size(textureView.getWidth(), textureView.getHeight());
        }

        Log.d("Sizes", "preview: " + previewSize.getWidth() + "x" + previewSize.getHeight());
        if (sizeListener != null) {
            sizeListener.onSizeChanged(previewSize.getWidth(), previewSize.getHeight());
        }
    }

    /**
     * Quits any earlier thread without waiting for it, then starts a fresh thread and binds
     * backgroundHandler to its looper.
     */
    private void startBackgroundThread() {
        if (backgroundThread != null) {
            backgroundThread.quitSafely();
        }
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    /**
     * quitSafely lets queued messages run, and join waits for the thread to end. The fields are
     * cleared only after the join succeeds; on interruption they stay set.
     */
    private void stopBackgroundThread() {
        backgroundThread.quitSafely();
        try {
            backgroundThread.join();
            backgroundThread = null;
            backgroundHandler = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns silently when there is no camera, no preview size, or a texture view that is not yet
     * available. Because && binds tighter than ||, a null textureView does not block the preview.
     */
    private void startPreview() {
        if (cameraDevice == null || textureView != null
                && !textureView.isAvailable() || previewSize == null) return;

        AppLogger.debug("RecorderService", "startPreview");
        try {
            // Sizes the renderer's texture buffer so that camera frames arrive at previewSize.
            surfaceTexture.setDefaultBufferSize(
                    previewSize.getWidth(), previewSize.getHeight());
            // The record template is built once here and reused by updatePreview and setFocus. Its
            // only target is a Surface that wraps surfaceTexture.
            requestBuilder = cameraDevice
                    .createCaptureRequest(CameraDevice.TEMPLATE_RECORD);

            List<Surface> surfaces = new ArrayList<Surface>();
            assert surfaceTexture != null;

            Surface previewSurface = new Surface(surfaceTexture);

            surfaces.add(previewSurface);
            requestBuilder.addTarget(previewSurface);

            // Cleared so that setFocus ignores taps until onConfigured stores the new session.
            captureSession = null;
            cameraDevice.createCaptureSession(surfaces,
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigureFailed(
                                CameraCaptureSession cameraCaptureSession) {
                            // Runs on backgroundHandler and reports reason 2 to any pending start
                            // request.
                            Log.e("RecorderService", "config failed: " + cameraCaptureSession);
                            if (completionCallback != null) {
                                completionCallback.onComplete(false, 2);
                                completionCallback = null;
                            }
                        }

                        @Override
                        public void onConfigured(
                                CameraCaptureSession cameraCaptureSession) {
                            // The session must be stored before updatePreview, because
                            // updatePreview issues its repeating request on it.
                            captureSession = cameraCaptureSession;
                            updatePreview();

                            if (textureView != null) {
                                // Posted to the main looper because the TextureView transform is
                                // view work, and this callback runs on the camera background
                                // thread.
                                new Handler(Looper.getMainLooper())
                                        .post(new Runnable() {
                                            @Override
                                            public void run() {
                                                applyPreviewTransform(
                                                        textureView.getWidth(),
                                                        textureView.getHeight(), rotation
                                                );
                                            }
                                        });
                            }

                            // Recording starts only after a start was requested and only once. The
                            // flag passed is true when the screen is not Recorder, which matches
                            // the off-screen flag given to the renderer in startRenderer.
                            if (!renderer.isRecording() && recordingInProgress) {
                                renderer.startRecording(!isRecorderState(uiState));

                                if (completionCallback != null) {
                                    completionCallback.onComplete(true, 0);
                                    completionCallback = null;
                                }
                            }
                        }
                    }, backgroundHandler);
        } catch (CameraAccessException e) {
            AppLogger.error("RecorderService", "start preview", e);
        }
    }

    @Override
    public void onRendererReady() {
        AppLogger.debug("RecorderService", "onRendererReady");
        setSurfaceTexture(renderer.getCameraSurfaceTexture());
        openCamera(appContext);
    }

    @Override
    public void onValueChanged(int value) {
        AppLogger.debug("RecorderService", "Set mRotation " + value);
        rotation = value;
        if (renderer != null && renderer.isRecording()) {
            renderer.setRotation(value);
            Size size = computePreviewSize(appContext, value);
            updatePreviewSize(appContext);
            renderer.setRecordingSize(
                    size.getWidth(), size.getHeight());
        }
    }

    /**
     * For sideways rotations, maps the view rectangle onto a centred buffer rectangle with the
     * preview's width and height swapped, scales it up to cover the view, and rotates by (rotation
     * - 2) * 90, which is -90 degrees for 1 and +90 for 3. For example, a 1920x1080 view with a
     * 1280x720 preview gives scale max(1080/720, 1920/1280) = 1.5. For rotations 0 and 2 the
     * identity matrix resets the transform. Nothing happens, and the rotation is not stored, until
     * both a view and a preview size exist.
     */
    public void applyPreviewTransform(int width, int height, int rotation) {
        if (textureView != null && previewSize != null) {
            Matrix matrix = new Matrix();
            if (rotation == 1 || rotation == 3) {
                RectF viewRect = new RectF(0, 0, width, height);
                float centerX = viewRect.centerX();
                float centerY = viewRect.centerY();
                RectF bufferRect = new RectF(
                        0, 0, previewSize.getHeight(), previewSize.getWidth());
                bufferRect.offset(
                        (centerX - bufferRect.centerX()), (centerY - bufferRect.centerY()));

                matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);

                float scale = Math.max(
                        (float) height / previewSize.getHeight(),
                        (float) width / previewSize.getWidth());
                matrix.postScale(scale, scale, centerX, centerY);
                matrix.postRotate((rotation - 2) * 90, centerX, centerY);
            }
            textureView.setTransform(matrix);
            this.rotation = rotation;

            if (renderer != null) {
                renderer.setRotation(rotation);
            }
        }
    }

    @Override
    public void restartPreview(Context context) {
        AppLogger.debug("RecorderService", "restartPreview");
        updatePreviewSize(context);
        startPreview();
    }

    @Override
    public void onPreviewSizeChanged(Context context, int w, int h) {
        AppLogger.verbose("RecorderService", "onPreviewSizeChanged: " + w + "x" + h);

        renderer.setPreviewSize(w, h);
        updatePreviewSize(context);
        applyPreviewTransform(w, h, getRotation());
    }

    @Override
    public void startRenderer(Context context, SurfaceTexture surface,
                              int w, int h, int deviceOrientation) {
        AppLogger.debug("RecorderService", "setReady " + w + "x" + h);

        startBackgroundThread();

        Size size = computePreviewSize(context, deviceOrientation);
        renderer = new RideCameraRenderer(context,
                surface, w, h, size.getWidth(), size.getHeight(),
                AppUtils.isTabletDevice(context),
                !isRecorderState(uiState),
                shouldRotatePreview(context, uiState)
        );
        renderer.setHost((RendererContract.Host) this);
        renderer.setListener((RendererContract.Listener) this);

        renderer.setRotation(deviceOrientation);

        renderer.start();
    }

    @Override
    public void setFocus(Context context, View view, MotionEvent event) {
        if (renderer == null || cameraDevice == null || captureSession == null) {
            return;
        }

        try {
            CameraCharacteristics characteristics = getCameraCharacteristics(context);

            Rect sensorArraySize = characteristics.get(
                    CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            if (sensorArraySize != null) {
                float viewWidth = view.getWidth() - view.getX();
                float viewHeight = view.getHeight() - view.getY();
                float yRatio = event.getX() / viewWidth;
                float xRatio = event.getY() / viewHeight;
                if (!(viewWidth < viewHeight)) {
                    float temp = xRatio;
                    xRatio = yRatio;
                    yRatio = temp;
                }
                int y = (int) (sensorArraySize.height() * yRatio);
                int x = (int) (sensorArraySize.width() * xRatio);
                int halfTouchWidth = (int) (Math.min(viewWidth, viewHeight) / 20);
                x = Math.max(x - halfTouchWidth, 0);
                y = Math.max(y - halfTouchWidth, 0);

                focusRegion = new MeteringRectangle(x, y, halfTouchWidth * 2, halfTouchWidth * 2,
                        MeteringRectangle.METERING_WEIGHT_MAX - 1);

                // The repeating request is paused so that a single autofocus trigger can run. The
                // request is tagged, and captureCallback resumes repeating when that capture
                // completes.
                captureSession.stopRepeating();

                requestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                        CaptureRequest.CONTROL_AF_MODE_AUTO);
                requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                        CameraMetadata.CONTROL_AF_TRIGGER_START);

                Integer maxRegionsAF = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
                if (maxRegionsAF != null && maxRegionsAF > 0) {
                    requestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS,
                            new MeteringRectangle[]{focusRegion});
                }
                requestBuilder.setTag("FOCUS_TAG");

                captureSession.capture(requestBuilder.build(), captureCallback, backgroundHandler);
            }
        } catch (CameraAccessException e) {
            AppLogger.error("RecorderService", "setFocus", e);
        }

    }

    /**
     * Serves both the repeating preview request and the single focus capture. After a tagged focus
     * capture completes, it clears the trigger and tag and resumes repeating. The AF mode stays
     * AUTO with the tapped region until updatePreview runs again.
     */
    private CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request,
                                       TotalCaptureResult result) {
            super.onCaptureCompleted(session, request, result);
            if (request.getTag() == "FOCUS_TAG") {
                try {
                    requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, null);
                    requestBuilder.setTag(null);
                    captureSession.setRepeatingRequest(requestBuilder.build(),
                            captureCallback, backgroundHandler);
                } catch (CameraAccessException e) {
                    AppLogger.error("RecorderService", "onCaptureCompleted", e);
                }
            }
        }
    };

    @Override
    public void stopRecording2(Context context, RecordingCallback callback) {
        if (isRecording()) {
            AppLogger.debug("RecorderService", "stopRecording()");

            closeCamera(false);

            if (renderer != null) {
                renderer.finishRecording();
                if (renderer.getRenderHandler() != null) {
                    renderer.getRenderHandler().sendShutdown();
                }
                renderer = null;
                stopBackgroundThread();
            }

            textureView = null;

            recordingInProgress = false;
            uiState = null;

            if (callback != null) {
                AppLogger.debug("RecorderService", "Stop: run on complete");
                callback.onComplete(true, 0);
            }
        } else {
            if (callback != null) {
                AppLogger.debug("RecorderService", "Stop: run on complete fast");
                callback.onComplete(true, 0);
            }
        }
    }

    /**
     * The texture that startPreview feeds; isPreviewAvailable also reads it.
     */
    public void setSurfaceTexture(SurfaceTexture texture) {
        surfaceTexture = texture;
    }

    @Override
    public void setPreviewSurface(SurfaceTexture surface, int w, int h) {
        AppLogger.debug("RecorderService", "setPreviewSurface " + w + "x" + h);

        renderer.setPreviewSurface(surface, w, h);
        updatePreviewSize(appContext);

        if (textureView != null) {
            applyPreviewTransform(textureView.getWidth(), textureView.getHeight(), getRotation());
        }

        if (Build.VERSION.SDK_INT == 23 && isRecorderState(uiState)) {
            renderer.updateDisplayMode(
                    false, shouldRotatePreview(appContext, uiState)
            );
        }
    }

    @Override
    public void setOutputSurface(Surface surface) {

    }

    @Override
    public void setTextureView(TextureView textureView) {
        this.textureView = textureView;
    }

    @Override
    public void setRecordingWillBeInProgress(RecordingCallback callback) {
        AppLogger.debug("RecorderService", "setRecordingWillBeInProgress");
        recordingInProgress = true;
        completionCallback = callback;
        AnalyticsHelper.trackRecordInit(appContext);
        AnalyticsHelper.logTrialUsed(appContext, "регистратор", "recorder");
    }

    @Override
    public void onModeChanged(AppScreen state) {
        AppLogger.debug("RecorderService", "Set UI state " + state.name());

        if (state != uiState) {
            if (renderer != null) {
                if (Build.VERSION.SDK_INT == 23 && uiState == AppScreen.Background) {
                    // on API 23 the renderer is left as it is when leaving the background state
                } else {
                    renderer.updateDisplayMode(
                            !isRecorderState(state),
                            shouldRotatePreview(appContext, state)
                    );
                }
            }
            uiState = state;
        }
    }

    @Override
    public void setSizeListener(RendererContract.SizeListener sizeListener) {
        this.sizeListener = sizeListener;
    }

    @Override
    public void closeCamera(boolean recreate) {
        try {
            cameraLock.acquire();
            AppLogger.debug("RecorderService", "closeCamera");
            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
                captureSession = null;
                cameraOpened = false;
            }
        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted while trying to lock camera closing.");
        } finally {
            cameraLock.release();
        }

        restartPending = recreate;
    }

    @Override
    public boolean isRecording() {
        return recordingInProgress;
    }

    @Override
    public String getOutputPath() {
        return renderer != null ? renderer.getOutputPath() : null;
    }

    @Override
    public String getInfo() {
        return "recording requested: " + recordingInProgress
                + ", renderer: " + (renderer == null ? "none" : renderer.isRecording() ? "recording" : "idle")
                + ", camera open: " + cameraOpened
                + ", screen: " + uiState
                + ", rotation: " + rotation
                + ", preview: " + (previewSize == null ? "none" : previewSize.getWidth() + "x" + previewSize.getHeight());
    }

    @Override
    public int getRotation() {
        return rotation;
    }

    @Override
    public Integer getSensorOrientation() {
        if (sensorOrientation == null) {
            try {
                CameraCharacteristics characteristics = getCameraCharacteristics(appContext);
                sensorOrientation = characteristics.get(
                        CameraCharacteristics.SENSOR_ORIENTATION);
            } catch (Exception e) {
                AppLogger.error("RecorderService", "", e);
            }
        }

        return sensorOrientation;
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isPreviewAvailable() {
        return surfaceTexture != null;
    }

    @Override
    public CameraRenderer getRenderer() {
        return renderer;
    }

    /**
     * Called from onConfigured. It uses continuous-video autofocus when the camera lists it and
     * plain auto otherwise, turns auto-exposure on, and meters exposure on a centred region. For a
     * 4000x3000 sensor, an upright rotation gives a 2400x3000 region at (800, 0), and a sideways
     * rotation gives 4000x2400 at (0, 300).
     */
    public void updatePreview() {
        if (null == cameraDevice) {
            return;
        }
        try {
            CameraCharacteristics characteristics = getCameraCharacteristics(appContext);

            int[] autoFocusModes = characteristics.
                    get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
            boolean continuousFocusSupport = false;
            if (autoFocusModes != null) {
                for (int autoFocusMode : autoFocusModes) {
                    if (autoFocusMode == CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO) {
                        continuousFocusSupport = true;
                        break;
                    }
                }
            }

            requestBuilder.set(CaptureRequest.CONTROL_MODE,
                    CaptureRequest.CONTROL_MODE_AUTO);
            requestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                    continuousFocusSupport
                            ? CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO
                            : CaptureRequest.CONTROL_AF_MODE_AUTO);
            requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);

            Rect sensorArraySize = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            if (sensorArraySize != null) {
                boolean sideways = rotation == 1 || rotation == 3;
                float sizeX = sideways ? 1f : 0.6f;
                float sizeY = sideways ? 0.8f : 1f;
                int w = (int) (sensorArraySize.width() * sizeX);
                int h = (int) (sensorArraySize.height() * sizeY);
                int x, y;
                x = (sensorArraySize.width() - w) / 2;
                y = (sensorArraySize.height() - h) / 2;

                MeteringRectangle region = new MeteringRectangle(x, y, w, h,
                        MeteringRectangle.METERING_WEIGHT_MAX - 1);
                requestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{region});
            }

            captureSession.setRepeatingRequest(requestBuilder.build(),
                    captureCallback, backgroundHandler);
        } catch (CameraAccessException e) {
            AppLogger.error("RecorderService", "updatePreview", e);
        }
    }

    /**
     * Set by closeCamera(recreate) and consumed once by onRendererFinished.
     */
    private boolean restartPending = false;

    @Override
    public void onRendererFinished() {
        AppLogger.debug("RecorderService", "onRendererFinished");
        if (restartPending) {
            AppLogger.debug("RecorderService", "onRendererFinished restart");
            SettingsPreferences preferences = new SettingsPreferences(appContext);

            int quality = preferences.getVideoQuality().get();
            if (isRecorderState(uiState) && textureView != null) {
                startRenderer(appContext, textureView.getSurfaceTexture(),
                        mapQualityToShortSide(quality),
                        mapQualityToLongSide(quality), rotation
                );
            } else {
                setPreviewSurface(null, mapQualityToShortSide(quality),
                        mapQualityToLongSide(quality));
            }
            restartPending = false;
        }
    }

    @SuppressLint("MissingPermission")
    public void openCamera(Context context) {
        if (cameraDevice != null && cameraOpened) {
            return;
        }

        AppLogger.debug("RecorderService", "openCamera");
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        boolean openRequested = false;
        try {
            if (!cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                throw new RuntimeException("Time out waiting to lock camera opening.");
            }
            updatePreviewSize(context);
            String cameraId = getFirstCameraId(cameraManager);

            CameraCharacteristics characteristics = cameraManager
                    .getCameraCharacteristics(cameraId);
            AppLogger.debug("TAG", "camera level " + characteristics.get(
                    CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL));

            StreamConfigurationMap map = characteristics
                    .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size[] sizes = map.getOutputSizes(MediaRecorder.class);
            Size[] sizes2 = map.getOutputSizes(SurfaceTexture.class);

            StringBuilder builder = new StringBuilder();
            StringBuilder builder2 = new StringBuilder();
            for (Size size : sizes) {
                builder.append(size.getWidth())
                        .append("x").append(size.getHeight()).append(", ");
            }
            for (Size size : sizes2) {
                builder2.append(size.getWidth())
                        .append("x").append(size.getHeight()).append(", ");
            }

            AppLogger.debug("Sizes", "camera recorder: " + builder);
            AppLogger.debug("Sizes", "camera surface: " + builder2);

            // A failed openCamera also reports onError or onDisconnected, which release the permit.
            openRequested = true;
            cameraManager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice device) {
                    AppLogger.debug("RecorderService", "camera onOpened");
                    cameraLock.release();
                    cameraDevice = device;
                    cameraOpened = true;
                    startPreview();
                }

                @Override
                public void onDisconnected(CameraDevice device) {
                    // Releases the permit and closes the device. No completion callback is fired
                    // here.
                    AppLogger.debug("RecorderService", "camera onDisconnected");
                    cameraLock.release();
                    device.close();
                    cameraDevice = null;
                    cameraOpened = false;
                }

                @Override
                public void onError(CameraDevice device, int error) {
                    // Releases the permit, drops the device and reports reason 1 to any pending
                    // start request.
                    AppLogger.debug("RecorderService", "camera onError " + error);
                    cameraLock.release();
                    device.close();
                    cameraDevice = null;
                    cameraOpened = false;
                    Log.e("RecorderService", "open camera: error code" + error);
                    if (completionCallback != null) {
                        completionCallback.onComplete(false, 1);
                        completionCallback = null;
                    }
                }
            }, null);
        } catch (CameraAccessException e) {
            // The permit is released only when the open was never requested; after the request,
            // the device callbacks release it.
            if (!openRequested) cameraLock.release();
            AppLogger.error("RecorderService", "Cannot access the camera", e);
        } catch (NullPointerException e) {
            if (!openRequested) cameraLock.release();
            AppLogger.error("RecorderService", "Camera API 2 not supported", e);
        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted while trying to lock camera opening.");
        }
    }

}
