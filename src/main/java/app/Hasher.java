package app;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes a text (its UTF-8 bytes) with a message digest and returns the digest as lower-case hex.
 */
public class Hasher {

    /** MD5, the digest used for the point-change device id. */
    public static final Hasher DEFAULT = new Hasher("MD5");

    private final String algorithm;

    public Hasher(String algorithm) {
        this.algorithm = algorithm;
    }

    public String hash(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
        StringBuilder result = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            result.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return result.toString();
    }
}
