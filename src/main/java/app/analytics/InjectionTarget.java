package app.analytics;

/**
 * Receives the views once its layout is in place: binds them to fields, wires listeners and then
 * runs the host's "after views" step.
 */
public interface InjectionTarget {

    void bindViews(ViewFinder finder);
}
