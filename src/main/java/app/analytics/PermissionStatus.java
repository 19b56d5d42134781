package app.analytics;

/**
 * AVAILABLE: granted; REQUESTABLE: not granted but can be asked for at run time; UNAVAILABLE:
 * neither.
 */
public enum PermissionStatus {
    AVAILABLE,
    REQUESTABLE,
    UNAVAILABLE
}
