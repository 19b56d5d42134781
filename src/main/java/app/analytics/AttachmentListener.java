package app.analytics;

/**
 * Host of the new-conversation form; enables or disables its actions (menu items, buttons).
 */
public interface AttachmentListener {
    void setActionEnabled(AttachmentAction action, boolean enabled);
}
