package app.analytics;

/**
 * The permissions whose status the support screens ask about.
 */
public enum PermissionType {
    READ_STORAGE,
    WRITE_STORAGE
}
