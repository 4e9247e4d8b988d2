/*
 * Posts Runnables to an Android Handler while holding each caller's Runnable only through a
 * WeakReference, so a Runnable the caller no longer references may be collected and then silently
 * skipped. Each post creates a TaskNode, and schedule inserts it right after a fixed sentinel in a
 * doubly linked list guarded by one shared lock. The Handler receives the node's WeakRunnable.
 * That wrapper unlinks its node before running. removeCallbacks with a Runnable unlinks and
 * cancels every node posted for it.
 */
package tech.belnevex.core;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class WeakHandler {

    /**
     * One lock is shared by the sentinel and every node, so inserts and removals anywhere in the
     * list are serialized; being reentrant lets unlink call TaskNode.remove while already holding
     * it.
     */
    private Lock lock = new ReentrantLock();
    /**
     * The sentinel has a null task and is never removed; insertion right after it makes the list
     * newest-first.
     */
    final TaskNode sentinel = new TaskNode(lock, null);
    private final CallbackHandler handler;

    /**
     * default WeakHandler.
     */
    public WeakHandler() {
        this.handler = new CallbackHandler();
    }

    public final boolean postDelayed(Runnable command, long delayMillis) {
        return handler.postDelayed(schedule(command), delayMillis);
    }

    public final void removeCallbacks(Object token) {
        if (token instanceof Runnable) {
            WeakRunnable task;
            // The same Runnable may be posted several times; each pass unlinks one matching node,
            // so three posts take three passes and a fourth returns null.
            while ((task = unlink((Runnable) token)) != null) {
                handler.removeCallbacks(task);
            }
            return;
        }
        handler.removeCallbacksAndMessages(token);
    }

    private WeakRunnable unlink(Runnable command) {
        lock.lock();
        try {
            for (TaskNode n = sentinel.next; n != null; n = n.next) {
                // Compares by identity; nodes whose Runnable was collected hold null and cannot
                // match the non-null command.
                if (n.task.runnableRef.get() == command) {
                    return n.remove();
                }
            }
            return null;
        } finally {
            lock.unlock();
        }
    }

    private WeakRunnable schedule(Runnable command) {
        Objects.requireNonNull(command, "Runnable can't be null");
        final TaskNode node = new TaskNode(lock, command);
        sentinel.insertAfter(node);
        return node.task;
    }

    static class TaskNode {
        final WeakRunnable task;
        TaskNode prev;
        TaskNode next;

        Lock lock;

        public TaskNode(Lock lock, Runnable task) {
            this.lock = lock;
            // The node refers to itself only weakly here, so the Handler's queue does not keep it
            // alive; while linked, it stays reachable from the sentinel chain.
            this.task = new WeakRunnable(new WeakReference<Runnable>(task), new WeakReference<TaskNode>(this));;
        }

        /**
         * Clearing prev and next makes a second remove a no-op that still returns the task.
         */
        public WeakRunnable remove() {
            lock.lock();
            try {
                TaskNode pre = prev;
                if (pre != null) {
                    pre.next = next;
                }
                TaskNode nxt = next;
                if (nxt != null) {
                    nxt.prev = pre;
                }
                prev = null;
                next = null;
                return task;
            } finally {
                lock.unlock();
            }
        }

        public void insertAfter(TaskNode in) {
            lock.lock();
            try {
                TaskNode nxt = next;
                if (nxt != null) {
                    nxt.prev = in;
                }
                in.next = nxt;
                next = in;
                in.prev = this;
            } finally {
                lock.unlock();
            }
        }
    }

    static class WeakRunnable implements Runnable {

        private final WeakReference<Runnable> runnableRef;
        private final WeakReference<TaskNode> nodeRef;

        WeakRunnable(WeakReference<Runnable> runnableRef, WeakReference<TaskNode> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run() {
            final Runnable runnable = runnableRef.get();
            final TaskNode weakRef = nodeRef.get();
            // Unlinking before running means a removeCallbacks issued from inside the Runnable no
            // longer finds this entry, and a re-post from inside it adds a fresh node.
            if (weakRef != null) {
                weakRef.remove();
            }

            if (runnable != null) {
                runnable.run();
            }
        }
    }

    private static class CallbackHandler extends Handler {
        private final WeakReference<Callback> callbackRef;

        CallbackHandler() {
            // With callbackRef null, handleMessage returns at its first check; posted runnables
            // are dispatched by Handler itself rather than through handleMessage.
            this.callbackRef = null;
        }

        @Override
        public void handleMessage(Message msg) {
            if (callbackRef == null) {
                return;
            }

            Callback callback = callbackRef.get();
            if (callback == null) {
                return;
            }
            callback.handleMessage(msg);
        }
    }
}
