package app.analytics;

/**
 * A chat message as sent to the server.
 */
public interface ChatMessage extends Model {
}
