package main.java.com.usefulsoft.radardetector.settings.gui;

import android.content.Context;
import android.os.Environment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import java.io.File;
import app.analytics.RecorderUtils;
import launch.CameraDevice;

@RunWith(RobolectricTestRunner.class)
public class ProbeDvrTest {
    @Test
    public void probe() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CameraDevice.install(4096L << 20);
        System.out.println("def " + RecorderUtils.getDefaultFolder(app));
        for (File f : app.getExternalFilesDirs(Environment.DIRECTORY_MOVIES)) System.out.println("extfiles " + f);
        for (app.analytics.StorageInfo2 i : RecorderUtils.listStorageInfos(app, true)) System.out.println("info " + i.path + " | " + i.prefix + " " + i.freeSpace);
    }
}
