package app.analytics;

/**
 * The new-conversation form's actions that can be switched on and off.
 */
public enum AttachmentAction {
    SCREENSHOT_ATTACHMENT,
    START_NEW_CONVERSATION
}
