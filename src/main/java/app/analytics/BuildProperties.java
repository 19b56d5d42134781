/*
 * Loads the key/value pairs of build.prop under the system root directory once, inside load(), and
 * answers every later lookup from that in-memory copy. A missing or unreadable file surfaces as an
 * IOException from load().
 */
package app.analytics;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Properties read from the build.prop file in the system root directory.
 */
public class BuildProperties {
    private final Properties properties;

    private BuildProperties() throws IOException {
        InputStream inputStream = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
        properties = new Properties();
        properties.load(inputStream);
        inputStream.close();
    }

    public static BuildProperties load() throws IOException {
        return new BuildProperties();
    }

    public String getProperty(final String propertyName) {
        return properties.getProperty(propertyName);
    }

    /**
     * Returns defaultValue only when the key is absent from the loaded file.
     */
    public String getPropertyOrDefault(final String propertyName, final String defaultValue) {
        return properties.getProperty(propertyName, defaultValue);
    }

}
