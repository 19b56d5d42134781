package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Size;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;

import app.analytics.CameraRenderer;
import app.analytics.ServiceLocator2;

/**
 * The dashcam side of the device: one back camera (seen through both camera APIs) and the shared
 * storage mounted with some free space. Call {@link #install} before the app starts: the recorder
 * picks its storage folder at start-up.
 */
public final class CameraDevice {

    private CameraDevice() {
    }

    /** A back camera (sensor turned 90°, profiles up to 1080p) and the shared storage with the free space. */
    public static void install(long freeBytes) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(new Size(1920, 1080)).addOutputSize(new Size(1280, 720)).addOutputSize(new Size(640, 480))
                .build());
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", characteristics);
        int[][] profiles = {{CamcorderProfile.QUALITY_480P, 640, 480}, {CamcorderProfile.QUALITY_720P, 1280, 720},
                {CamcorderProfile.QUALITY_1080P, 1920, 1080}};
        for (int[] profile : profiles) {
            ShadowCamcorderProfile.addProfile(0, profile[0], ShadowCamcorderProfile.createProfile(0, profile[0],
                    MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 3000000, 30, profile[1], profile[2],
                    MediaRecorder.AudioEncoder.AAC, 96000, 48000, 1));
        }

        // The shared storage, mounted, holds DCIM (Robolectric gives one storage: no SD card).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(root().toPath());
        setFreeSpace(root(), freeBytes);
    }

    public static File root() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile();
    }

    /** The recording folder the settings offer on the shared storage (DCIM/SmartDriver). */
    public static File folder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "SmartDriver");
    }

    /** Free space on the storage whose root is given. */
    public static void setFreeSpace(File root, long freeBytes) {
        int blocks = (int) (freeBytes / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats(root, blocks * 2, blocks, blocks);
    }

    /** A recording of the name's time stamp (yyyy_MM_dd_HH_mm_ss) and size, as the recorder leaves it. */
    public static File lay(File folder, String stamp, long bytes) throws Exception {
        folder.mkdirs();
        File file = new File(folder, "recorded_" + stamp + ".mp4");
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(bytes);
        }
        return file;
    }

    /** The MediaRecorder the app's renderer is writing through now, or null. */
    public static MediaRecorder recorder() throws Exception {
        CameraRenderer renderer = ServiceLocator2.getCamera().getRenderer();
        if (renderer == null) {
            return null;
        }
        Field field = CameraRenderer.class.getDeclaredField("mediaRecorder");
        field.setAccessible(true);
        return (MediaRecorder) field.get(renderer);
    }
}
