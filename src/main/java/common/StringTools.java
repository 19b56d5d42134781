package common;

/**
 * String checks.
 */
public final class StringTools {

    private StringTools() {
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
