/*
 * SurfaceView that shows the camera preview and fits its own box to a preview size. onLayout keeps
 * the first bounds it gets. Unless fillScreen is set, it centres a box taken from the smallest
 * supported preview size, shrunk to keep a 4px margin. surfaceChanged waits until those bounds
 * exist, then restarts the preview with a chosen size and orientation, hands the surface to
 * ServiceLocator2's camera and runs the start callback. setCamera must come before layout and
 * surface callbacks, since both read the camera's parameters.
 */
package main.java.com.usefulsoft.radardetector.camera.controls;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.List;

import app.analytics.AppLogger;
import app.analytics.ServiceLocator2;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Adding 360 keeps the left operand of % non-negative for inputs in 0..359. Example at the
     * call site: sensor 90 and display 270 give (360+90-270)%360 = 180.
     */
    private static int getRotationDiff(int previewOrientation, int rotationMode) {
        return (360 + rotationMode - previewOrientation) % 360;
    }

    /**
     * Turns the Surface.ROTATION_* constant into degrees; any other value gives 0.
     */
    private static int getDisplayRotation(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        int result = 0;

        switch (rotation) {
            case Surface.ROTATION_0: result = 0; break;
            case Surface.ROTATION_90: result = 90; break;
            case Surface.ROTATION_180: result = 180; break;
            case Surface.ROTATION_270: result = 270; break;
        }

        return result;
    }

    /**
     * API 13 and above use getSize, and older ones use getWidth/getHeight. The size is written
     * into dest and dest is returned.
     */
    private static Point getDisplaySize(Context context, Point dest) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= 13) {
            display.getSize(dest);
        } else {
            dest.set(display.getWidth(), display.getHeight());
        }
        return dest;
    }

    /**
     * Static, so it is shared by all instances. Every non-null chooseOptimalSize call resets it,
     * and onLayout reads it.
     */
    private static Camera.Size smallestPreviewSize;

    /**
     * A null list returns null and leaves smallestPreviewSize untouched; an empty list makes
     * get(0) throw.
     */
    private static Camera.Size chooseOptimalSize(Context context, List<Camera.Size> sizeList, double aspectRatio, boolean acceptCameraAspectRatio) {

        if (sizeList == null) {
            return null;
        }

        double minDiff = Double.MAX_VALUE;
        Camera.Size optimalSize = null;

        Point displaySize = getDisplaySize(context, new Point());

        // The shorter display side is the target that each size's height is compared with.
        int screenSize = Math.min(displaySize.x, displaySize.y);

        smallestPreviewSize = sizeList.get(0);
        for (Camera.Size size : sizeList) {
            // Both sides must be strictly smaller to replace the current size, so 800x400 does not
            // replace 640x480.
            if (size.height < smallestPreviewSize.height && size.width < smallestPreviewSize.width) {
                smallestPreviewSize = size;
            }
            double ratio = (double) size.width / size.height;
            // Only sizes within 0.001 of the profile's width/height ratio compete. 1280x720
            // (1.7778) matches a 1920x1080 profile, while 640x480 (1.3333) is skipped.
            if (Math.abs((ratio - aspectRatio)) > 0.001)
                continue;
            // The height nearest the short side wins, and ties keep the earlier size. With a 1080
            // short side, 1920x1080 (diff 0) beats 1280x720 (diff 360).
            if (Math.abs(size.height - screenSize) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - screenSize);
            }
        }

        // The fallback drops the ratio test and picks by height alone.
        if (optimalSize == null) {
            AppLogger.warn("CameraPreview", "No preview size match the aspect ratio");
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizeList) {
                if (Math.abs(size.height - screenSize) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - screenSize);
                }
            }
        }

        // The loop above still runs for its side effect on smallestPreviewSize; the ratio-based
        // choice is then discarded.
        if (!acceptCameraAspectRatio) {
            optimalSize = smallestPreviewSize;
        }

        return optimalSize;
    }

    // Only fills smallestPreviewSize; the chosen size is not used
    private static void initPreviewSize(Context context, Camera camera) {
        Camera.Parameters cameraParams = camera.getParameters();

        List<Camera.Size> sizeList = cameraParams.getSupportedPreviewSizes();

        // With a null QUALITY_HIGH profile nothing is chosen, and smallestPreviewSize stays as it
        // was.
        CamcorderProfile camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);

        if (camcorderProfile != null) {
            double ratio = (double) camcorderProfile.videoFrameWidth / (double) camcorderProfile.videoFrameHeight;

            chooseOptimalSize(context, sizeList, ratio, false);
        }
    }

    private boolean fillScreen;

    private Camera camera;

    private SurfaceHolder holder;

    /**
     * While true, surfaceChanged leaves the camera alone.
     */
    public boolean stopped;

    /**
     * Run after each preview start that gets past startPreview and the surface hand-off.
     */
    private Runnable startCallback;

    /**
     * These bounds are kept from the first changed layout, so later passes centre within the
     * original area rather than the box this view set for itself.
     */
    private int previewTop;
    private int previewBottom;
    private int previewLeft;
    private int previewRight;

    /**
     * Also gates surfaceChanged: no preview starts before the first layout unless fillScreen is
     * set.
     */
    private boolean boundsSaved;

    protected CameraPreview() {
        super(null);
    }

    public CameraPreview(Context context) {
        super(context);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            if (!boundsSaved) {
                previewTop = top;
                previewBottom = bottom;
                previewLeft = left;
                previewRight = right;
                boundsSaved = true;
            }
            if (fillScreen) {
                layout(left, top, right, bottom);
            } else {
                // initPreviewSize reads the camera set through setCamera.
                if (smallestPreviewSize == null) {
                    initPreviewSize(getContext(), camera);
                }

                double ratio = (double)smallestPreviewSize.width / (double)smallestPreviewSize.height;
                // Example: bounds 1080 wide and 1920 tall with 176x144 give dx=452 and dy=888, so
                // the box keeps its own size and is centred.
                int dy = ((previewBottom - previewTop) - smallestPreviewSize.height)/2;
                int dx = ((previewRight - previewLeft) - smallestPreviewSize.width)/2;

                int width = smallestPreviewSize.width;
                int height = smallestPreviewSize.height;
                // When either margin falls under 4px, the box is scaled to leave 4px on the
                // tighter axis. Example: 600x400 bounds with 640x480 give dx=-20 and dy=-40, so
                // height=392, width=522, dx=39, dy=4.
                if (dx < 4 || dy < 4) {
                    if (dy < dx) {
                        height = (previewBottom - previewTop) - 8;
                        width = (int)(height * ratio);
                        dx = ((previewRight - previewLeft) - width)/2;
                        dy = 4;
                    } else {
                        width = (previewRight - previewLeft) - 8;
                        height = (int)(width / ratio);
                        dx = 4;
                        dy = ((previewBottom - previewTop) - height)/2;
                    }
                }
                // Positions are offsets from the saved left and top, not from this pass's
                // arguments.
                layout(previewLeft + dx, previewTop + dy, previewLeft + dx + width, previewTop + dy + height);
            }
        }
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    public void setOnStart(Runnable onStart) {
        this.startCallback = onStart;
    }

    /**
     * Does nothing until a surface exists, stopped is false, and the bounds are saved or
     * fillScreen is set.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        this.holder = holder;
        if ((this.holder.getSurface() != null) && (!stopped)) {

            if (fillScreen || boundsSaved) {
                AppLogger.info("CameraPreview", "surfaceChanged");

                try {
                    // The preview must be stopped before its size changes; the exception thrown
                    // when nothing is running is only logged.
                    camera.stopPreview();
                    AppLogger.info("CameraPreview", "stop preview");
                } catch (Exception e) {
                    AppLogger.info("CameraPreview", "stop preview exception: " + e.getMessage());
                }

                try {
                    Camera.Parameters cameraParams = camera.getParameters();

                    List<Camera.Size> sizeList = cameraParams.getSupportedPreviewSizes();

                    CamcorderProfile camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);

                    if (camcorderProfile != null) {
                        double ratio = (double) camcorderProfile.videoFrameWidth / (double) camcorderProfile.videoFrameHeight;

                        // fillScreen is passed as acceptCameraAspectRatio, so without it the
                        // smallest size is used, matching onLayout's box.
                        Camera.Size optimalSize = chooseOptimalSize(getContext(), sizeList, ratio, fillScreen);

                        int rotate = getDisplayRotation(getContext());

                        // setRotation affects the orientation of captured pictures; here it is the
                        // display rotation in degrees.
                        cameraParams.setRotation(rotate);

                        cameraParams.setPreviewSize(optimalSize.width, optimalSize.height);

                        camera.setParameters(cameraParams);

                        int turn;
                        // CameraInfo needs API 9 and camera 0 is read. Older devices use the
                        // display rotation, which makes the difference 0.
                        if (Build.VERSION.SDK_INT > 8) {
                            Camera.CameraInfo info = new Camera.CameraInfo();
                            Camera.getCameraInfo(0, info);
                            turn = info.orientation;
                        } else {
                            turn = rotate;
                        }

                        camera.setDisplayOrientation(getRotationDiff(rotate, turn));

                        camera.setPreviewDisplay(this.holder);
                        camera.startPreview();

                        ServiceLocator2.getCamera().setOutputSurface(this.holder.getSurface());

                        if (startCallback != null) {
                            startCallback.run();
                        }
                    }

                } catch (Exception e) {
                    // Any failure in the block is logged here, and startCallback is not run.
                    AppLogger.error("CameraPreview", "Error starting camera preview " + e.getMessage(), e);
                }
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
