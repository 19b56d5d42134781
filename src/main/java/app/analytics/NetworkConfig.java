/*
 * Public mutable static settings: an HTTPS URL prefix, a buffer size and a connection limit.
 */
package app.analytics;

public class NetworkConfig {

    public static String secureUrlPrefix = "https://";

    public static int bufferSize = 4096;

    public static int maxConnections = 8;

}
