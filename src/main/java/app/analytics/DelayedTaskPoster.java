/*
 * Posts Runnables to a Handler for delayed execution, while the Handler's queue holds only
 * WeakRunnable wrappers with weak references to each task. A TaskNode linked into a doubly linked
 * list from head keeps each task strongly reachable. The node unlinks itself just before the task
 * runs. All nodes share one ReentrantLock, which guards every change to the list.
 */
package app.analytics;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DelayedTaskPoster {
    private Lock lock;
    /**
     * Sentinel node with no task. New nodes go directly after it, so the list runs newest first.
     */
    final TaskNode head;
    private final Handler.Callback callback;
    private final WeakCallbackHandler handler;

    public DelayedTaskPoster() {
        this.lock = new ReentrantLock();
        this.head = new TaskNode(this.lock, (Runnable)null);
        this.callback = null;
        // A no-argument Handler binds to the constructing thread's Looper, so tasks run on that
        // thread.
        this.handler = new DelayedTaskPoster.WeakCallbackHandler();
    }

    // Links the task into the list so it stays strongly reachable until it has run.
    private WeakRunnable wrapRunnable(Runnable runnable) {
        if(runnable == null) {
            throw new NullPointerException("Runnable can\'t be null");
        } else {
            // newNode.runnable is the strong reference that keeps the task alive while the queued
            // wrapper holds only weak ones.
            DelayedTaskPoster.TaskNode newNode = new DelayedTaskPoster.TaskNode(this.lock, runnable);
            this.head.insertAfter(newNode);
            return newNode.wrapper;
        }
    }

    public final boolean postDelayed(Runnable runnable, long delayMillis) {
        // Returns the Handler's answer whether the message was queued.
        return this.handler.postDelayed(this.wrapRunnable(runnable), delayMillis);
    }

    static class WeakCallbackHandler extends Handler {
        private final WeakReference<Callback> callbackRef;

        public WeakCallbackHandler() {
            this.callbackRef = null;
        }

        @Override
        public void handleMessage(Message message) {
            if(this.callbackRef != null) {
                Callback callback = this.callbackRef.get();
                if(callback != null) {
                    callback.handleMessage(message);
                }
            }

        }
    }

    static class WeakRunnable implements Runnable {
        private final WeakReference<Runnable> runnableRef;
        private final WeakReference<DelayedTaskPoster.TaskNode> nodeRef;

        WeakRunnable(WeakReference<Runnable> runnableRef, WeakReference<DelayedTaskPoster.TaskNode> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run() {
            Runnable runnable = this.runnableRef.get();
            DelayedTaskPoster.TaskNode node = this.nodeRef.get();
            // Detaching first drops the list's strong reference; the local runnable variable keeps
            // the task alive while it runs.
            if(node != null) {
                node.detach();
            }

            if(runnable != null) {
                runnable.run();
            }

        }
    }

    static class TaskNode {
        TaskNode prev;
        final Runnable runnable;
        Lock lock;
        TaskNode next;
        final WeakRunnable wrapper;

        public TaskNode(Lock lock, Runnable runnable) {
            this.runnable = runnable;
            this.lock = lock;
            // The wrapper refers weakly to both the task and this node, so queued messages alone
            // never keep either reachable.
            this.wrapper = new WeakRunnable(new WeakReference<>(runnable), new WeakReference<>(this));
        }

        public DelayedTaskPoster.WeakRunnable detach() {
            this.lock.lock();

            try {
                if(this.prev != null) {
                    this.prev.next = this.next;
                }

                if(this.next != null) {
                    this.next.prev = this.prev;
                }

                // Clearing both links means a second detach leaves its former neighbours
                // untouched.
                this.next = this.prev = null;
            } finally {
                this.lock.unlock();
            }

            return this.wrapper;
        }

        public void insertAfter(DelayedTaskPoster.TaskNode node) {
            this.lock.lock();

            try {
                // Example: head <-> A becomes head <-> B <-> A when B is inserted. A.prev is
                // repointed to B before head.next changes.
                if(this.next != null) {
                    this.next.prev = node;
                }

                node.next = this.next;
                this.next = node;
                node.prev = this;
            } finally {
                this.lock.unlock();
            }

        }
    }
}
