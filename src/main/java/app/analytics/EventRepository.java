/*
 * Declares finding an Event by its key, plus saving and removing events.
 */
package app.analytics;

public interface EventRepository {
  public Event find(Event.Key key);

  public void save(Event event);

  public void remove(Event event);
}
