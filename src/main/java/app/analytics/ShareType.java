package app.analytics;

/**
 * buildShareList puts Email entries before SMS, then Default, all after the priority packages.
 */
public enum ShareType {
    // приложения, принимающие текст через ACTION_SEND
    Default,
    // стандартное приложение для СМС
    SMS,
    // приложение для email
    Email
}
