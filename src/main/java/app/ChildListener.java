package app;

/**
 * Stands in for Firebase Realtime Database (not served here): the child-event listener of a
 * {@link NodeRef}. Events arrive on the main thread.
 */
public interface ChildListener {

    void onChildAdded(DataNode snapshot, String previousChildKey);

    void onChildChanged(DataNode snapshot, String previousChildKey);

    void onChildRemoved(DataNode snapshot);

    void onChildMoved(DataNode snapshot, String previousChildKey);

    void onCancelled(ListenError error);
}
