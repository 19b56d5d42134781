package app.analytics;

/**
 * An entry of an issue (a custom field or meta value) as sent to the server.
 */
public interface IssueItem extends Model {
}
