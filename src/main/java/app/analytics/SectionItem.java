package app.analytics;

/**
 * A FAQ section as sent to the server.
 */
public interface SectionItem extends Model {
}
