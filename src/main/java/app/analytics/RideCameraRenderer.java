/*
 * Extends CameraRenderer to record camera frames through a MediaRecorder surface into an
 * MPEG-4/H.264 file, drawing a time and GPS text line on each frame. onSurfaceCreated builds the
 * font renderer and blending. onSurfaceChanged recomputes the centring offsets, projection and
 * ortho matrices and the text scale, and drawFrame combines them after the camera image. The
 * MediaRecorder callbacks restart or stop recording on errors. When the maximum duration ends a
 * file, onInfo passes that file to the media scanner.
 */
package app.analytics;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.MediaRecorder;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import main.java.com.usefulsoft.radardetector.tracking.PositionInfo;

public class RideCameraRenderer extends CameraRenderer {
    /**
     * Built in onSurfaceCreated and used by drawFrame without a null check, so drawing relies on
     * surface creation having run first.
     */
    private TextRenderer textRenderer;
    /**
     * Pixel shifts that centre the text when the GL surface is larger than the display; they stay
     * 0 offscreen.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    private float[] projectionMatrix = new float[16];
    private float[] orthoMatrix = new float[16];
    private float[] mvpMatrix = new float[16];
    private String outputPath;
    /**
     * Permits one automatic restart after an unclassified recorder error. It is cleared when used
     * and set again when a file completes by duration.
     */
    private boolean restartOnUnknownError = true;

    public RideCameraRenderer(final Context context, final SurfaceTexture surfaceTexture,
                              final int cameraWidth, final int cameraHeight,
                              final int encoderWidth, final int encoderHeight,
                              final boolean useHardwareScaler, final boolean useForwardFacingCamera,
                              final boolean useOpenGLES20)
    {
        super(context, surfaceTexture, cameraWidth, cameraHeight, encoderWidth, encoderHeight, useHardwareScaler, useForwardFacingCamera, useOpenGLES20);
    }

    @Override
    public void startRecording(boolean mirror)
    {
        AppLogger.debug("RideCameraRenderer", "startRecording, offscreen = " + mirror);
        super.startRecording(mirror);
    }

    @Override
    protected void prepareRecorder(int angle) throws IOException
    {
        // MediaRecorder takes its sources before setOutputFormat and its encoders, size and rates
        // after it, which is the order kept here. The audio settings are applied only when the
        // sound setting is on.
        Boolean withAudio = new SettingsPreferences(context).recorderSound().get();
        mediaRecorder = new MediaRecorder();
        if (withAudio)
        {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        }
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        // Stores the new path in outputPath in the same step, so getOutputPath and onInfo can find
        // the file later.
        mediaRecorder.setOutputFile(outputPath = RecorderUtils.createRecordingPath(context));
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setVideoEncodingBitRate(3000000);

        // rotations 1 and 3 swap width and height
        boolean isRotated = (angle == 1 || angle == 3);
        // For example, a 1280x720 recording at angle 1 gives the recorder a 720x1280 size.
        int videoWidth = isRotated ? recordingHeight : recordingWidth;
        int videoHeight = isRotated ? recordingWidth : recordingHeight;

        mediaRecorder.setVideoSize(videoWidth, videoHeight);
        AppLogger.debug("Sizes", "recorder: " + videoWidth + "x" + videoHeight);
        mediaRecorder.setVideoFrameRate(30);
        if (withAudio)
        {
            mediaRecorder.setAudioSamplingRate(48000);
            mediaRecorder.setAudioEncodingBitRate(96000);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }
        mediaRecorder.setOrientationHint(computeOrientationHint(angle, host.getSensorOrientation(), cameraFacing));

        mediaRecorder.setOnInfoListener(this);
        mediaRecorder.setOnErrorListener(this);

        mediaRecorder.setMaxDuration(RecorderUtils.getMaxDurationMs(context));
        mediaRecorder.prepare();
        // getSurface is usable only after prepare, so the surface is checked last.
        Log.d("RideCameraRenderer", "MediaRecorder surface: " + mediaRecorder.getSurface() + " isValid: " + mediaRecorder.getSurface().isValid());
    }

    @Override
    public String getOutputPath()
    {
        // Returns null when no recorder exists, even though outputPath may still hold the last
        // path.
        return mediaRecorder != null ? outputPath : null;
    }

    private void updateTextScale(int width, int height)
    {
        if (textRenderer != null)
        {
            // Scales against a 1920x1080 reference in landscape or 1080x1920 in portrait; e.g. a
            // 1280x720 surface gives 0.667 on both axes.
            textRenderer.setScaleX((float) width / (width > height ? 1920 : 1080));
            textRenderer.setScaleY((float) height / (width > height ? 1080 : 1920));
        }
    }

    @Override
    public void onSurfaceChanged(final int width, final int height)
    {
        super.onSurfaceChanged(width, height);

        // Reset on every size change so an offscreen surface never keeps offsets from an earlier
        // on-screen size.
        offsetX = 0;
        offsetY = 0;

        if (!isOffscreen())
        {
            // center the overlay when the surface is larger than the display
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            if (width > size.x)
            {
                // For example, a surface 1200 wide on a display 1080 wide gives offsetX 60.
                offsetX = (width - size.x) / 2;
            }

            if (height > size.y)
            {
                offsetY = (height - size.y) / 2;
            }
        }

        // Rotations 1 and 3 swap the axes, so the matrices are built for the upright frame size.
        int realWidth = (getRotation() == 1 || getRotation() == 3) ? height : width;
        int realHeight = (getRotation() == 1 || getRotation() == 3) ? width : height;

        // The shorter side spans -1..1 and the longer side is stretched by the ratio; e.g.
        // 1920x1080 gives an x range of about ±1.78.
        float ratio = (float) realWidth / (float) realHeight;
        if (realWidth > realHeight)
        {
            Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1f, 1f, 1f, 10);
        } else
        {
            Matrix.frustumM(projectionMatrix, 0, -1f, 1f, -1 / ratio, 1 / ratio, 1f, 10);
        }

        // Halving uses integer division before the value widens to float; e.g. dimension 1080
        // gives an ortho box of -540..540 on both axes.
        int dimension = Math.min(realWidth, realHeight);
        Matrix.orthoM(orthoMatrix, 0,
                -dimension / 2, dimension / 2,
                -dimension / 2, dimension / 2,
                0.1f, 100f);

        updateTextScale(width, height);
    }

    @Override
    protected void onSurfaceCreated()
    {
        super.onSurfaceCreated();

        FontLibraryHandle handle = GraphicsContext.getFontLibraryHandle();

        textRenderer = FontBuilder.create()
                .setFontLibrary(FontLibrary.from(handle))
                .setAssets(context.getAssets())
                .setFontPath("fonts/Roboto-Regular.ttf")
                .setFontSize(45)
                .build();

        updateTextScale(getSurfaceWidth(), getSurfaceHeight());

        // GL_ONE as the source factor expects colours already multiplied by their alpha.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // Reports the GL version both as a Firebase user property and through the app's own
        // analytics client.
        FirebaseAnalytics.getInstance(context).setUserProperty("opengl", "" + getGlVersion());

        AnalyticsClient.getInstance().send(new EventBuilder().put("opengl", getGlVersion()));
    }

    @Override
    public void drawFrame()
    {
        AppLogger.verbose("RideCameraRenderer", "draw");

        super.drawFrame();

        // The MVP matrix is rebuilt each frame as projection times ortho. It is then rotated about
        // Z by -90 degrees per rotation step; e.g. rotation 3 gives -270.
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, orthoMatrix, 0);

        float angle = -getRotation() * 90f;
        Matrix.rotateM(mvpMatrix, 0, angle, 0.0f, 0.0f, 1.0f);

        // The time-only text stays unless tracking uses GPS and a recent fix exists.
        String text = Clock.now().format("dd.MM.yyyy HH:mm:ss ZZ") + " No GPS location";
        if (ServiceLocator2.getDetector().getStatus() == TrackingStatus.UseGps)
        {
            PositionInfo positionInfo = ServiceLocator2.getDetector().getLastPosition();
            // show the position only while the fix is fresh
            if (positionInfo != null && new RideDuration(positionInfo.getGpsStamp(), Clock.now().getMillis()).getSeconds() < 5)
            {
                // The format arguments are indexed: fix time (4) comes first, then speed (3)
                // rounded to whole km/h, then latitude (1) and longitude (2) to four decimals.
                text = String.format(Locale.ENGLISH,
                        "%4$s %3$.0fkmh %1$.4f,%2$.4f",
                        positionInfo.getLatitude(),
                        positionInfo.getLongitude(),
                        positionInfo.getSpeed(),
                        new Clock(positionInfo.getGpsStamp(), Clock.now().getZone()).format("dd.MM.yyyy HH:mm:ss ZZ"));
            }
        }

        // Starts one digit-width in from the left edge and half a text height up from the bottom,
        // in coordinates centred on 0, then shifts by the centring offsets.
        float x = -getSurfaceWidth() / 2 + offsetX + textRenderer.getTextWidth("0");
        float y = -getSurfaceHeight() / 2 + offsetY + textRenderer.getHeight() * 0.5f;

        textRenderer.begin(1, 1, 1, 1, mvpMatrix);
        textRenderer.draw(text, x, y);
        textRenderer.end();
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra)
    {
        super.onError(mr, what, extra);

        AppLogger.logError("RideCameraRenderer",
                "recording stopped with error: " + what + " and extra: " + extra);

        // Unknown and server-died errors restart at once, what == 2 stops recording, and any other
        // code stops and restarts at most once.
        switch (what)
        {
            case MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN:
            case MediaRecorder.MEDIA_ERROR_SERVER_DIED:
                AppLogger.logError("RideCameraRenderer", "Error " + what + ", restart recording");
                stopRecording();
                resumeRecording();
                break;
            case 2:
                AppLogger.logError("RideCameraRenderer", "Error " + what + ", stop recording");
                stopRecording();
                break;
            default:
                // stop recording and restart it once until a file is recorded successfully
                AppLogger.logError("RideCameraRenderer", "Error " + what + ", stop recording");
                stopRecording();
                // For example, two unclassified errors in a row with no completed file between
                // them give one restart, then a final stop.
                if (restartOnUnknownError)
                {
                    AppLogger.logError("RideCameraRenderer", "restartOnUnknownError");
                    restartOnUnknownError = false;
                    resumeRecording();
                }
                break;
        }
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra)
    {
        // Other info codes are ignored and not passed to the base class.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED)
        {
            AppLogger.info("RideCameraRenderer", "Recording complete by duration");
            // indicate that some file was recorded successfully
            restartOnUnknownError = true;
            // The path is copied before super.onInfo runs, so the finished file is still
            // referenced whatever the base does next.
            String path = outputPath;
            super.onInfo(mr, what, extra);

            if (!StringUtils2.isBlank(path))
            {
                File file = new File(path);
                scanMediaFile(context, file);

                long bytes = file.length();
                // Integer division truncates; e.g. 3,500,000 bytes log as 3 MB.
                long mbytes = bytes / 1024 / 1024;
                AppLogger.debug("RideCameraRenderer",
                        String.format(Locale.ENGLISH,
                                "Recorded file size %d (%d MB)",
                                bytes,
                                mbytes));
            }
        }
    }

    private static void scanMediaFile(Context context, File file)
    {
        // broadcast new file to android for media library scanner
        try
        {
            Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // The scanner only accepts file-scheme addresses for this broadcast. The catch
            // below turns any failure into a log entry.
            Uri fileUri = Uri.fromFile(file);
            scanFileIntent.setData(fileUri);
            context.sendBroadcast(scanFileIntent);
        } catch (Exception x)
        {
            AppLogger.error("RideCameraRenderer", "Broadcast new file for media scanner failed", x);
        }
    }
}
