package app;

/**
 * Digests used for the users-server identity.
 */
public class LicenseHelper {

    /** SHA-1 as lower-case hex. */
    public static final Hasher sha1Digest = new Hasher("SHA-1");
}
